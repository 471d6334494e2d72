package com.google.android.gms.plus.model.people;

/**
 * Stand-in: a person, from a person record of the stand-in's data. The image is null when the
 * record has no image url.
 */
public class Person {
    /** A person's gender: MALE, FEMALE, or any other value. */
    public static final class Gender {
        public static final int MALE = 0;
        public static final int FEMALE = 1;
    }

    /** A person's image. */
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String[] record;

    public Person(String[] record) {
        this.record = record;
    }

    public String getId() {
        return record[1];
    }

    public String getDisplayName() {
        return record[2];
    }

    public Image getImage() {
        return record[3].isEmpty() ? null : new Image(record[3]);
    }

    public String getLanguage() {
        return record[4];
    }

    public int getGender() {
        return Integer.parseInt(record[5]);
    }
}
