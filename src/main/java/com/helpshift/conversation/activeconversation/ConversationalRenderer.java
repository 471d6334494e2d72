/*
 * The screen callbacks driven by the view model, its message list builder and its footer handler.
 * refreshMessages arrives through Domain's UI executor; the rest are called directly.
 */
package com.helpshift.conversation.activeconversation;

import com.helpshift.conversation.activeconversation.message.ConversationFooterState;
import com.helpshift.conversation.activeconversation.message.input.OptionInput;
import com.helpshift.conversation.activeconversation.message.input.TextInput;

/**
 * The conversation screen, as the library's caller draws it.
 */
public interface ConversationalRenderer {
    /**
     * Called once after each batch is appended to the displayed list.
     */
    void refreshMessages();

    void notifyItemsRemoved(int start, int count);

    void notifyItemsChanged(int start, int count);

    void showErrorView(int errorType);

    void hideErrorView();

    void showInputError(String error);

    void hideInputError();

    void hideSkipButton();

    void showInput(TextInput input);

    void showInput(OptionInput input);

    void setReplyFieldVisible(boolean visible);

    void resetReplyField();

    void showReplyFooter();

    void hideReplyFooter();

    /**
     * Receives START_NEW_CONVERSATION only after a resolution is accepted.
     */
    void updateConversationFooter(ConversationFooterState footerState);
}
