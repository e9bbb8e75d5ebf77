// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
package com.google.android.gms.common.api;

public class Status {
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public int f() {
        return code;
    }
}
