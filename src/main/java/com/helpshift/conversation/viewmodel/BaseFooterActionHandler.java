package com.helpshift.conversation.viewmodel;

import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.ConversationalRenderer;
import com.helpshift.conversation.activeconversation.message.ConversationFooterState;

/**
 * Puts the conversation's footer on the screen: its state, and the action the newest message asks
 * for.
 */
abstract class BaseFooterActionHandler {
    protected final Platform platform;
    protected ConversationalRenderer activeConversation;

    BaseFooterActionHandler(Domain domain) {
        this.platform = domain.getPlatform();
    }

    public void setFooterState(ConversationFooterState footerState) {
        activeConversation.updateConversationFooter(footerState);
    }

    protected abstract void dispatchLastMessageAction();
}
