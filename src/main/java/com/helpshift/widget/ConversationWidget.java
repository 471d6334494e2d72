package com.helpshift.widget;

import com.helpshift.common.Resources;
import com.helpshift.conversation.activeconversation.Conversation;
import com.helpshift.conversation.activeconversation.IssueCreator;

/** The conversation screen's state: the conversation, its strings and where it is filed. */
public class ConversationWidget {
    public final Resources resources;
    public final Conversation conversation;
    public final IssueCreator issueCreator;

    public ConversationWidget(Resources resources, Conversation conversation, IssueCreator issueCreator) {
        this.resources = resources;
        this.conversation = conversation;
        this.issueCreator = issueCreator;
    }
}
