package com.google.android.gms.plus.c;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the people API: the first person of the stand-in's data is the player, the others
 * are the people the player sees. A client that is not connected gets status 4, sign-in required.
 */
public final class e {
    /** The current person, or null while not connected. */
    public static com.google.android.gms.plus.a.a.a a(GoogleApiClient client) {
        return client.isConnected() ? new com.google.android.gms.plus.a.a.a(client.server.people.get(0)) : null;
    }

    /** The people the player sees; the page token is not used. */
    public static PendingResult<com.google.android.gms.plus.b.a> a(GoogleApiClient client, String pageToken) {
        return load(client, client.server.people.subList(1, client.server.people.size()));
    }

    /** The people with these ids. */
    public static PendingResult<com.google.android.gms.plus.b.a> a(GoogleApiClient client, String[] ids) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] person : client.server.people) {
            if (Arrays.asList(ids).contains(person[1])) {
                found.add(person);
            }
        }
        return load(client, found);
    }

    private static PendingResult<com.google.android.gms.plus.b.a> load(GoogleApiClient client, List<String[]> records) {
        List<com.google.android.gms.plus.a.a.a> people = new ArrayList<com.google.android.gms.plus.a.a.a>();
        for (String[] record : client.isConnected() ? records : new ArrayList<String[]>()) {
            people.add(new com.google.android.gms.plus.a.a.a(record));
        }
        Status status = new Status(client.isConnected() ? 0 : 4);
        return new PendingResult<com.google.android.gms.plus.b.a>(
                new com.google.android.gms.plus.b.a(status, new com.google.android.gms.plus.a.a.b(people)));
    }
}
