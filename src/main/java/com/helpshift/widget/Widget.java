package com.helpshift.widget;

/** A control of the conversation screen that can be turned on and off. */
public class Widget {
    private boolean enabled;

    public Widget(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
