package com.helpshift.conversation.activeconversation;

import com.helpshift.conversation.callbacks.ConversationCallbacks;

/**
 * Files a conversation with the server: on success the conversation gets its pre-issue id and
 * state, on failure the callback hears of it.
 */
public interface IssueCreator {
    void createPreIssue(Conversation conversation, ConversationCallbacks.IssueFilingCallback callback);
}
