/*
 * Keeps one conversation's identifiers, state and outgoing message list. Every send method either
 * wraps its input in a UserMessage stamped with the current server time or takes the message it is
 * given, then passes it to send. Send marks a user message SENDING, checks that the platform is
 * online, marks it SENT, appends it here and then tells the view model, so the view model always
 * sees the list already holding the new message. Offline, the exception leaves the list and the
 * view model untouched.
 */
package com.helpshift.conversation.activeconversation;

import com.helpshift.common.StringUtils;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.Platform;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.activeconversation.message.AdminTextInputMessage;
import com.helpshift.conversation.activeconversation.message.Message;
import com.helpshift.conversation.activeconversation.message.MessageType;
import com.helpshift.conversation.activeconversation.message.OptionInputMessage;
import com.helpshift.conversation.activeconversation.message.UserMessage;
import com.helpshift.conversation.activeconversation.message.UserMessageState;
import com.helpshift.conversation.activeconversation.message.input.OptionInput;
import com.helpshift.conversation.dto.IssueState;
import com.helpshift.conversation.viewmodel.BaseConversationViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with support. Until it has a server id it is a pre-issue, the bot's part of the
 * conversation. The user's messages are added to it and handed to its view model.
 */
public class Conversation {
    public String serverId;
    public String preIssueId;
    public IssueState issueState;
    public String initialMessage;
    /**
     * Appended only by send; hasBotMessages scans whatever list it is given, which need not be
     * this one.
     */
    public final List<Message> messages = new ArrayList<>();

    private final Platform platform;
    private final BaseConversationViewModel viewModel;

    public Conversation(Platform platform, BaseConversationViewModel viewModel) {
        this.platform = platform;
        this.viewModel = viewModel;
    }

    public boolean isPreIssue() {
        // A null server id and an empty one both mean pre-issue.
        return StringUtils.isEmpty(serverId);
    }

    public boolean isInProgress() {
        // Only NEW counts; RESOLUTION_ACCEPTED and COMPLETED_ISSUE_CREATED do not.
        return issueState == IssueState.NEW;
    }

    public boolean shouldShowReplyInput() {
        return isInProgress();
    }

    /**
     * From newest to oldest: a bot message that asks for input gives true, a plain admin message
     * false; user messages are passed over. With neither, defaultValue.
     */
    public boolean hasBotMessages(List<Message> messages, boolean defaultValue) {
        // User message types have no case, so the loop moves past them. For ADMIN_TEXT then
        // USER_TEXT, it skips USER_TEXT and returns false at ADMIN_TEXT; an empty list returns
        // defaultValue.
        for (int i = messages.size() - 1; i >= 0; --i) {
            switch (messages.get(i).messageType) {
                case ADMIN_TEXT_WITH_TEXT_INPUT:
                case ADMIN_TEXT_WITH_OPTION_INPUT:
                case FAQ_LIST_WITH_OPTION_INPUT:
                case OPTION_INPUT:
                    return true;
                case ADMIN_TEXT:
                case FAQ_LIST:
                    return false;
            }
        }
        return defaultValue;
    }

    public void sendMessage(Message message) {
        send(message);
    }

    public void sendOptionResponse(OptionInputMessage optionMessage, OptionInput.Option response, boolean userInitiated) {
        // The body of the reply is the chosen option's title.
        send(new UserMessage(MessageType.USER_RESP_FOR_OPTION_INPUT, response.title, now()));
    }

    public void sendTextInputResponse(String text, AdminTextInputMessage message, boolean skipped) {
        send(new UserMessage(MessageType.USER_RESP_FOR_TEXT_INPUT, text, now()));
    }

    public void submitInput(String key, String value, String language) {
        send(new UserMessage(MessageType.USER_TEXT, value, now()));
    }

    private String now() {
        return DateUtils.getCurrentServerTime(platform);
    }

    /**
     * Offline it throws a RootAPIException of type NetworkException and the message is not added.
     */
    private void send(Message message) {
        // Other message types pass through with no state change.
        UserMessage userMessage = message instanceof UserMessage ? (UserMessage) message : null;
        if (userMessage != null) {
            // This is set before the online check, so when offline the caller's message is left in
            // SENDING.
            userMessage.state = UserMessageState.SENDING;
        }
        if (!platform.isOnline()) {
            throw new RootAPIException(NetworkException.NO_CONNECTION);
        }
        if (userMessage != null) {
            userMessage.state = UserMessageState.SENT;
        }
        messages.add(message);
        viewModel.onNewItem(message);
    }
}
