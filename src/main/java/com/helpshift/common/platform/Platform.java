package com.helpshift.common.platform;

/**
 * What the library asks of the app that hosts it.
 */
public interface Platform {
    boolean isOnline();

    boolean isReplyFooterEnabled();
}
