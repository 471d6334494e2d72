package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the people API: the first person of the stand-in's data is the player, the others
 * are the people the player sees. A client that is not connected gets status 4, sign-in required.
 */
public class People {
    /** Loaded people. */
    public static class LoadPeopleResult implements Result {
        private final Status status;
        private final PersonBuffer people;

        public LoadPeopleResult(Status status, PersonBuffer people) {
            this.status = status;
            this.people = people;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public PersonBuffer getPersonBuffer() {
            return people;
        }
    }

    /** The current person, or null while not connected. */
    public Person getCurrentPerson(GoogleApiClient client) {
        return client.isConnected() ? new Person(client.server.people.get(0)) : null;
    }

    /** The people the player sees; the page token is not used. */
    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        return load(client, client.server.people.subList(1, client.server.people.size()));
    }

    /** The people with these ids. */
    public PendingResult<LoadPeopleResult> load(GoogleApiClient client, String... ids) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] person : client.server.people) {
            if (Arrays.asList(ids).contains(person[1])) {
                found.add(person);
            }
        }
        return load(client, found);
    }

    private static PendingResult<LoadPeopleResult> load(GoogleApiClient client, List<String[]> records) {
        List<Person> people = new ArrayList<Person>();
        for (String[] record : client.isConnected() ? records : new ArrayList<String[]>()) {
            people.add(new Person(record));
        }
        Status status = new Status(client.isConnected() ? 0 : 4);
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(status, new PersonBuffer(people)));
    }
}
