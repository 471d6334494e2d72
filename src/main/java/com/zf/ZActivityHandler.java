package com.zf;

import android.content.Intent;

public interface ZActivityHandler {
    /**
     * Returns true when the result was handled.
     */
    boolean onActivityResult(int requestCode, int responseCode, Intent intent);
}
