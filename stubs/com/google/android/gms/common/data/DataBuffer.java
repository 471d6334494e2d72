package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in: a buffer of loaded items. a() count, b(i) the i-th, c() release. */
public class DataBuffer<T> implements Iterable<T> {
    private final List<T> items;

    public DataBuffer(List<T> items) {
        this.items = new ArrayList<T>(items);
    }

    public int a() {
        return items.size();
    }

    public T b(int index) {
        return items.get(index);
    }

    public void c() {
        items.clear();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
