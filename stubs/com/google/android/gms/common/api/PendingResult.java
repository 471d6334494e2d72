package com.google.android.gms.common.api;

/**
 * Stand-in: the stand-in server answers at once, so the result is there when a callback is set,
 * and the callback is called on the caller's thread.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
