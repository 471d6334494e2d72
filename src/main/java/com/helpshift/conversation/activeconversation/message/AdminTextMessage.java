/*
 * A plain admin text, and the base for admin texts that ask for input.
 */
package com.helpshift.conversation.activeconversation.message;

public class AdminTextMessage extends Message {
    public AdminTextMessage(String serverId, String body, String serverTime, String authorName) {
        this(MessageType.ADMIN_TEXT, serverId, body, serverTime, authorName);
    }

    /** The text of an admin message that offers options, without them. */
    public AdminTextMessage(AdminTextOptionInputMessage message) {
        // Copies id, body, time and author, but types the copy plain ADMIN_TEXT, which
        // hasBotMessages reads as a plain reply.
        this(message.serverId, message.body, message.serverTime, message.authorName);
    }

    protected AdminTextMessage(MessageType type, String serverId, String body, String serverTime, String authorName) {
        super(type, serverId, body, serverTime, authorName);
    }
}
