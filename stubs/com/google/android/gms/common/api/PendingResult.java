package com.google.android.gms.common.api;

/**
 * Stand-in: the stand-in server answers at once, so the result is there when a callback is set,
 * and the callback is called on the caller's thread.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void a(p callback) {
        callback.b((o) result);
    }

    public void a(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
