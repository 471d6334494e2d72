package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in: a buffer of loaded items. */
public class DataBuffer<T> implements Iterable<T> {
    private final List<T> items;

    /**
     * Copies a list; library buffers wrap loaded data instead.
     */
    public DataBuffer(List<T> items) {
        this.items = new ArrayList<T>(items);
    }

    public int getCount() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    public void release() {
        items.clear();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
