// Stand-in for Google Play services' Wearable API, not the real library (see README.md).
package com.google.android.gms.common.api;

/** A result that is already there: await() returns it and a callback gets it at once. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Unlike Play services, allowed on the main thread.
     */
    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
