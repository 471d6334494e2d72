package com.helpshift.conversation.activeconversation.message;

/**
 * A message from the user, with an empty server id and author.
 */
public class UserMessage extends Message {
    /**
     * Null until Conversation.send sets it.
     */
    public UserMessageState state;

    public UserMessage(MessageType type, String body, String serverTime) {
        super(type, "", body, serverTime, "");
    }
}
