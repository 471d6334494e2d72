/*
 * Chooses what the footer shows each time the message list refreshes. If the last message carries
 * a text or option input, that input is shown; otherwise the platform's reply-footer setting
 * decides. ConversationViewModel assigns messageList in initGreeting, and
 * MessageListBuilder.onRefresh calls dispatchLastMessageAction.
 */
package com.helpshift.conversation.viewmodel;

import com.helpshift.common.domain.Domain;
import com.helpshift.conversation.activeconversation.ConversationalRenderer;
import com.helpshift.conversation.activeconversation.message.AdminTextInputMessage;
import com.helpshift.conversation.activeconversation.message.Message;
import com.helpshift.conversation.activeconversation.message.OptionInputMessage;

class FooterActionHandler extends BaseFooterActionHandler {

    public MessageListBuilder messageList;

    FooterActionHandler(Domain domain) {
        super(domain);
    }

    private ConversationalRenderer getActiveConversation() {
        return activeConversation;
    }

    @Override
    protected void dispatchLastMessageAction() {
        if(activeConversation == null) {
            return;
        }

        if(messageList != null) {
            Message lastMessage = messageList.getLastMessage();
            if(lastMessage != null) {
                // Only ADMIN_TEXT_WITH_TEXT_INPUT and OPTION_INPUT show an input and return. Any
                // other type, an empty list or a null messageList falls through to the footer
                // choice.
                switch(lastMessage.messageType) {
                    case ADMIN_TEXT_WITH_TEXT_INPUT:
                        AdminTextInputMessage adminTextMessage = (AdminTextInputMessage)lastMessage;
                        getActiveConversation().showInput(adminTextMessage.input);
                        return;

                    case OPTION_INPUT:
                        OptionInputMessage optionMessage = (OptionInputMessage)lastMessage;
                        getActiveConversation().showInput(optionMessage.input);
                        return;
                }
            }
        }

        if(platform.isReplyFooterEnabled()) {
            activeConversation.showReplyFooter();
        } else {
            activeConversation.hideReplyFooter();
        }
    }
}
