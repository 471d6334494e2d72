package com.google.android.gms.plus;

/** Stand-in: the Plus API, its options and its people API. */
public final class Plus {
    public static final People PeopleApi = new People();

    /** The Plus API's options: builder() gives a builder that builds them. */
    public static final class PlusOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }
}
