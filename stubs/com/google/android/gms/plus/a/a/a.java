package com.google.android.gms.plus.a.a;

/**
 * Stand-in: a person, from a person record of the stand-in's data. v() id, r() name, h() language,
 * t() gender (0 male, 1 female, else other), x() image or null.
 */
public class a {
    /** A person's image: d() its url. */
    public static class d {
        private final String url;

        d(String url) {
            this.url = url;
        }

        public String d() {
            return url;
        }
    }

    private final String[] record;

    public a(String[] record) {
        this.record = record;
    }

    public String v() {
        return record[1];
    }

    public String r() {
        return record[2];
    }

    public d x() {
        return record[3].isEmpty() ? null : new d(record[3]);
    }

    public String h() {
        return record[4];
    }

    public int t() {
        return Integer.parseInt(record[5]);
    }
}
