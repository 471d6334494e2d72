package com.helpshift.conversation.viewmodel;

import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.ConversationalRenderer;
import com.helpshift.conversation.activeconversation.message.ConversationFooterState;

/**
 * Keeps the conversation's footer: its state, and the action the newest message asks for.
 */
abstract class BaseFooterActionHandler {
    protected final Platform platform;
    protected ConversationalRenderer activeConversation;
    ConversationFooterState footerState = ConversationFooterState.NONE;

    BaseFooterActionHandler(Domain domain) {
        this.platform = domain.getPlatform();
    }

    public void setFooterState(ConversationFooterState footerState) {
        this.footerState = footerState;
    }

    protected abstract void dispatchLastMessageAction();
}
