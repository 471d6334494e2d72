package com.helpshift.conversation.activeconversation.message.input;

/** A typed answer: valid when it matches the pattern; skipLabel is sent when the user skips. */
public class TextInput {
    public final String pattern;
    public final String validationError;
    public final String skipLabel;

    public TextInput(String pattern, String validationError, String skipLabel) {
        this.pattern = pattern;
        this.validationError = validationError;
        this.skipLabel = skipLabel;
    }

    public boolean validate(String text) {
        return text != null && text.trim().matches(pattern);
    }
}
