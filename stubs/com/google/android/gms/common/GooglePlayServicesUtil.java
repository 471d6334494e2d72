package com.google.android.gms.common;

import android.content.Context;

/** Stand-in: whether Play services are there; the check gives 0, success. */
public final class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
