package com.google.android.gms.games.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in: a buffer of achievements. a() count, b(i) the i-th, c() release. */
public class b implements Iterable<a> {
    private final List<a> items;

    public b(List<a> items) {
        this.items = new ArrayList<a>(items);
    }

    public int a() {
        return items.size();
    }

    public a b(int index) {
        return items.get(index);
    }

    public void c() {
        items.clear();
    }

    @Override
    public Iterator<a> iterator() {
        return items.iterator();
    }
}
