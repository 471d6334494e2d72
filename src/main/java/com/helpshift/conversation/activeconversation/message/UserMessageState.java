/*
 * Conversation.send sets SENDING, then SENT once the platform is online.
 */
package com.helpshift.conversation.activeconversation.message;

public enum UserMessageState {
    SENDING,
    SENT
}
