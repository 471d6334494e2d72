/*
 * onIssueStateChanged picks START_NEW_CONVERSATION only for RESOLUTION_ACCEPTED, otherwise NONE.
 */
package com.helpshift.conversation.activeconversation.message;

public enum ConversationFooterState {
    NONE,
    START_NEW_CONVERSATION
}
