/*
 * Holds the one shared format for server time stamps, fixed to UTC. New messages are stamped with
 * it, and the message list parses it again to sort.
 */
package com.helpshift.common.util;

import com.helpshift.common.platform.Platform;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /** The server's time stamps, in UTC to the millisecond. */
    public static final DateFormat SERVER_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static {
        // Without this, the literal Z would label local time as UTC.
        SERVER_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static String getCurrentServerTime(Platform platform) {
        return SERVER_TIME_FORMAT.format(new Date());
    }
}
