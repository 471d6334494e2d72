package com.google.android.gms.plus.a.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in: a buffer of people. a() count, b(i) the i-th, c() release. */
public class b implements Iterable<a> {
    private final List<a> people;

    public b(List<a> people) {
        this.people = new ArrayList<a>(people);
    }

    public int a() {
        return people.size();
    }

    public a b(int index) {
        return people.get(index);
    }

    public void c() {
        people.clear();
    }

    @Override
    public Iterator<a> iterator() {
        return people.iterator();
    }
}
