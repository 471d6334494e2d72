/*
 * Base of every conversation item. Type, id, body and author are fixed at construction, the server
 * time can change, and the collaborators arrive later through the two setDependencies overloads.
 */
package com.helpshift.conversation.activeconversation.message;

import com.helpshift.common.Resources;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.Platform;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.activeconversation.Conversation;

import java.text.ParseException;

/**
 * A message of the conversation, stamped with the server's time.
 */
public abstract class Message {
    public final MessageType messageType;
    public final String serverId;
    public final String body;
    public final String authorName;
    /**
     * Kept as text and parsed each time the message list sorts by time.
     */
    protected String serverTime;

    protected Domain domain;
    protected Platform platform;
    protected Resources resources;
    protected Conversation conversation;

    protected Message(MessageType messageType, String serverId, String body, String serverTime, String authorName) {
        this.messageType = messageType;
        this.serverId = serverId;
        this.body = body;
        this.serverTime = serverTime;
        this.authorName = authorName;
    }

    /**
     * A time that does not fit the server pattern throws IllegalArgumentException, which also
     * aborts any sort that compares this message.
     */
    public long getEpochTimeMillis() {
        try {
            return DateUtils.SERVER_TIME_FORMAT.parse(serverTime).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad server time " + serverTime, e);
        }
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Until this is called, domain and platform are null.
     */
    public void setDependencies(Domain domain, Platform platform) {
        this.domain = domain;
        this.platform = platform;
    }

    /**
     * Until this is called, resources and conversation are null.
     */
    public void setDependencies(Resources resources, Conversation conversation) {
        this.resources = resources;
        this.conversation = conversation;
    }

    @Override
    public String toString() {
        // For example, USER_TEXT with body hi gives "USER_TEXT hi".
        return messageType + " " + body;
    }
}
