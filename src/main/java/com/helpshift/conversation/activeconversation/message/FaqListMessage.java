package com.helpshift.conversation.activeconversation.message;

/** A list of FAQs suggested by the bot. */
public class FaqListMessage extends Message {
    public FaqListMessage(String serverId, String body, String serverTime, String authorName) {
        this(MessageType.FAQ_LIST, serverId, body, serverTime, authorName);
    }

    /** The FAQs of a message that offers options, without them. */
    public FaqListMessage(FaqListOptionInputMessage message) {
        this(message.serverId, message.body, message.serverTime, message.authorName);
    }

    protected FaqListMessage(MessageType type, String serverId, String body, String serverTime, String authorName) {
        super(type, serverId, body, serverTime, authorName);
    }
}
