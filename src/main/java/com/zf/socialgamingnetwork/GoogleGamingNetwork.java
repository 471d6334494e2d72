package com.zf.socialgamingnetwork;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * A gaming network built on a Play services client.
 */
public interface GoogleGamingNetwork {
	GoogleApiClient getApiClient();
}
