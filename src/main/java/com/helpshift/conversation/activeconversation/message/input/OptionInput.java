/*
 * Holds the options offered by a message; a chosen option's title becomes the user's reply.
 */
package com.helpshift.conversation.activeconversation.message.input;

import java.util.List;

/** Options the user picks one of. */
public class OptionInput {
    public static class Option {
        public final String title;

        public Option(String title) {
            this.title = title;
        }
    }

    /**
     * The given list itself, not a copy.
     */
    public final List<Option> options;

    public OptionInput(List<Option> options) {
        this.options = options;
    }
}
