// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
package com.google.android.gms.common.api;

public interface x<R> {
    void a(R result);
}
