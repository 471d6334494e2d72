/*
 * Wraps a plain list, unlike the library's DataHolder-backed buffer.
 */
package com.google.android.gms.plus.model.people;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

/** Stand-in: a buffer of people. */
public class PersonBuffer extends DataBuffer<Person> {
    public PersonBuffer(List<Person> people) {
        super(people);
    }
}
