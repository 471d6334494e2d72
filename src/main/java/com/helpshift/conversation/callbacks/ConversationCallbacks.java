package com.helpshift.conversation.callbacks;

/**
 * The conversation's events for the library's caller.
 */
public interface ConversationCallbacks {
    interface IssueFilingCallback {
        void onIssueFilingError(Exception exception);
    }
}
