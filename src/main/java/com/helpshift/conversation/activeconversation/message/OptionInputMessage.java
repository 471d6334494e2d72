/*
 * An OPTION_INPUT item built from either option-bearing message, taking its id, time, author and
 * options.
 */
package com.helpshift.conversation.activeconversation.message;

import com.helpshift.conversation.activeconversation.message.input.OptionInput;

/** The options of a message, shown as an item of their own. */
public class OptionInputMessage extends Message {
    public final OptionInput input;

    public OptionInputMessage(AdminTextOptionInputMessage message) {
        // It has the same time as the source, so the stable batch sort leaves the two in the order
        // they were given.
        super(MessageType.OPTION_INPUT, message.serverId, "", message.serverTime, message.authorName);
        this.input = message.input;
    }

    public OptionInputMessage(FaqListOptionInputMessage message) {
        super(MessageType.OPTION_INPUT, message.serverId, "", message.serverTime, message.authorName);
        this.input = message.input;
    }
}
