package com.helpshift.conversation.activeconversation.message;

import com.helpshift.conversation.activeconversation.message.input.TextInput;

/** An admin text that asks the user to type an answer. */
public class AdminTextInputMessage extends AdminTextMessage {
    public final TextInput input;

    public AdminTextInputMessage(String serverId, String body, String serverTime, String authorName, TextInput input) {
        super(MessageType.ADMIN_TEXT_WITH_TEXT_INPUT, serverId, body, serverTime, authorName);
        this.input = input;
    }
}
