/*
 * Carries an admin text together with its options; AdminTextMessage and OptionInputMessage can
 * each split part of it into a separate item.
 */
package com.helpshift.conversation.activeconversation.message;

import com.helpshift.conversation.activeconversation.message.input.OptionInput;

/** An admin text that offers options to choose from. */
public class AdminTextOptionInputMessage extends AdminTextMessage {
    /**
     * OptionInputMessage keeps this same object, not a copy.
     */
    public final OptionInput input;

    public AdminTextOptionInputMessage(String serverId, String body, String serverTime, String authorName, OptionInput input) {
        super(MessageType.ADMIN_TEXT_WITH_OPTION_INPUT, serverId, body, serverTime, authorName);
        this.input = input;
    }
}
