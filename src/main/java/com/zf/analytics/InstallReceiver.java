/*
 * Receives an install broadcast with a "referrer" extra, splits it into key/value pairs and writes
 * each pair into the private "CATS" shared preferences. getUtmParams later reads four utm_ keys
 * back from that same store, so it can only return what an earlier onReceive committed.
 */
package com.zf.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zf.log.ZLog;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class InstallReceiver extends BroadcastReceiver {
    final static String TAG = "InstallReceiver";

    /**
     * Strips anything up to the first '?' and splits on '&' and '='. For example
     * "x?utm_source=a&utm_medium=b&bad" gives {utm_source=a, utm_medium=b}. "bad" and "k=" (split
     * drops the trailing empty part) have fewer than two parts and are skipped. In "k=a=b" only
     * "a" is kept. A repeated key keeps its last value, and values are not URL-decoded.
     */
    private static HashMap<String, String> parseQuery(String referrer) {
        // Parse query string
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // Drop everything up to and including '?'
        int queryStart = referrer.indexOf("?");
        if(queryStart != -1) {
            referrer = referrer.substring(queryStart + 1);
        }
        String[] chunks = referrer.split("&");
        for(int i=0;i<chunks.length;++i) {
            String chunk = chunks[i];
            String[] keyVal = chunk.split("=");
            if(keyVal.length < 2) continue; // ignore it
            String key = keyVal[0];
            String val = keyVal[1];
            queryParams.put(key, val);
        }
        return queryParams;
    }

    /**
     * Reads the key with an empty-string default and copies it into m only when that comparison
     * finds a stored value.
     */
    private void copyPreference(SharedPreferences prefs, String key, Map<String, String> m) {
        String p = prefs.getString(key, "");
        if(p != "") {
            m.put(key, p);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("CATS",
                Context.MODE_PRIVATE);
    }

    /**
     * A TreeMap returns the keys in sorted order. Any other referrer keys stored by onReceive are
     * not copied.
     */
    public Map<String, String> getUtmParams(Context context) {
        SharedPreferences prefs = getPreferences(context);
        Map<String, String> ret = new TreeMap<String, String>();
        copyPreference(prefs, "utm_source", ret);
        copyPreference(prefs, "utm_campaign", ret);
        copyPreference(prefs, "utm_medium", ret);
        copyPreference(prefs, "utm_content", ret);
        return ret;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // getExtras can return null, so the missing-bundle case is folded into the null referrer
        // check below.
        String referrer = extras != null ? extras.getString("referrer") : null;
        if(referrer == null) {
            ZLog.warn(TAG, "onReceive, referrer string is null");
            return;
        }
        ZLog.info(TAG, "onReceive, " + referrer);
        HashMap<String, String> params = parseQuery(referrer);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for(Map.Entry<String, String> entry : params.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
            ZLog.info(TAG, "UTM Tag: " + entry.getKey() + " -> " + entry.getValue());
        }
        // commit writes synchronously, so the values are stored before onReceive returns.
        editor.commit();
    }
}
