package com.helpshift.conversation.activeconversation;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.callbacks.ConversationCallbacks;
import com.helpshift.conversation.dto.IssueState;

/**
 * Stand-in for filing with the support server, which cannot be had here. While the platform is
 * online it files each conversation as a new pre-issue with the next id; offline it reports a
 * network error through the callback.
 */
public class IssueServer implements IssueCreator {
    private final Platform platform;
    private int lastId;

    public IssueServer(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void createPreIssue(Conversation conversation, ConversationCallbacks.IssueFilingCallback callback) {
        if (!platform.isOnline()) {
            callback.onIssueFilingError(new RootAPIException(NetworkException.NO_CONNECTION));
            return;
        }
        conversation.preIssueId = String.valueOf(++lastId);
        conversation.issueState = IssueState.NEW;
    }
}
