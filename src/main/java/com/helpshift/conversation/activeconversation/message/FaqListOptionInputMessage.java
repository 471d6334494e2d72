/*
 * A FAQ list typed FAQ_LIST_WITH_OPTION_INPUT, which hasBotMessages treats as asking for input.
 */
package com.helpshift.conversation.activeconversation.message;

import com.helpshift.conversation.activeconversation.message.input.OptionInput;

/** A list of FAQs with options to choose from. */
public class FaqListOptionInputMessage extends FaqListMessage {
    /**
     * Shared by reference with any OptionInputMessage built from this message.
     */
    public final OptionInput input;

    public FaqListOptionInputMessage(String serverId, String body, String serverTime, String authorName, OptionInput input) {
        super(MessageType.FAQ_LIST_WITH_OPTION_INPUT, serverId, body, serverTime, authorName);
        this.input = input;
    }
}
