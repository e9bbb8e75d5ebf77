// Stand-in for the Play Games service (which these machines lack); it keeps its state in memory
// for every client in this process.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    /**
     * Fixed at construction, unlike a real result, which arrives from the service.
     */
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void a(x<R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(result));
    }
}
