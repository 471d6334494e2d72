/*
 * Base view model tying one Conversation to a ConversationalRenderer through a message list
 * builder and a footer handler that subclasses create. The constructor builds the conversation
 * with itself as view model, then calls the two factories and initWidget, so those overrides run
 * before any subclass field initialisers. Messages reach the screen through the builder, which
 * sorts each batch by time, appends it and asks for a refresh on the UI executor. A reply becomes
 * a USER_TEXT message handed to the subclass's sendMessage.
 */
package com.helpshift.conversation.viewmodel;

import com.helpshift.common.Resources;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.Platform;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.activeconversation.Conversation;
import com.helpshift.conversation.activeconversation.ConversationalRenderer;
import com.helpshift.conversation.activeconversation.IssueCreator;
import com.helpshift.conversation.activeconversation.message.ConversationFooterState;
import com.helpshift.conversation.activeconversation.message.Message;
import com.helpshift.conversation.activeconversation.message.MessageType;
import com.helpshift.conversation.activeconversation.message.UserMessage;
import com.helpshift.conversation.callbacks.ConversationCallbacks;
import com.helpshift.conversation.dto.IssueState;
import com.helpshift.widget.ConversationWidget;
import com.helpshift.widget.Widget;

import java.util.Collection;
import java.util.Collections;

/**
 * Joins a conversation to its screen: the messages shown, the footer and the reply field.
 */
public abstract class BaseConversationViewModel {
    protected final Platform platform;
    protected final Domain executor;
    protected final ConversationCallbacks uiEventListener;
    protected final IssueCreator issueCreator;
    protected final ConversationalRenderer conversationView;
    protected final boolean liveUpdateSupport;
    /**
     * Each view model reads the strings file again; a failed read makes construction throw.
     */
    protected final Resources resources = new Resources();
    protected final Conversation conversation;
    protected final BaseFooterActionHandler footerActionHandler;
    protected final BaseMessageListBuilder messageBuilder;
    protected final Widget composer = new Widget(true);
    protected final Widget loadingState = new Widget(true);
    protected ConversationWidget widget;

    protected BaseConversationViewModel(Platform platform, Domain executor, ConversationCallbacks uiEventListener,
                                        IssueCreator issueCreator, ConversationalRenderer conversationView,
                                        boolean liveUpdateSupport) {
        this.platform = platform;
        this.executor = executor;
        this.uiEventListener = uiEventListener;
        this.issueCreator = issueCreator;
        this.conversationView = conversationView;
        this.liveUpdateSupport = liveUpdateSupport;
        // Conversation only stores this reference during its constructor.
        this.conversation = new Conversation(platform, this);
        this.footerActionHandler = createFooterActionHandler(executor);
        // setFooterState calls this renderer, so it is set before any footer update can happen.
        this.footerActionHandler.activeConversation = conversationView;
        this.messageBuilder = createMessageList();
        // addMessages and onRefresh use these, so they are set before the first batch arrives.
        this.messageBuilder.resources = resources;
        this.messageBuilder.conversation = conversation;
        this.messageBuilder.renderer = conversationView;
        // Called last, so initWidget can use the conversation, the handler and the builder.
        initWidget();
    }

    protected abstract BaseFooterActionHandler createFooterActionHandler(Domain domain);

    protected abstract BaseMessageListBuilder createMessageList();

    protected abstract void initWidget();

    public abstract void onTimeout(long expiryDuration);

    public abstract void sendMessage(Message message);

    public abstract void onNewItem(Object item);

    public abstract void onInboxPollFailure();

    public abstract void onInboxPollSuccess();

    public abstract void resendOptionMessage();

    /**
     * Shows the conversation's messages.
     */
    public void onStartConversation() {
        initGreeting();
    }

    /**
     * Starts the displayed list again from the conversation's own messages.
     */
    protected void initGreeting() {
        // Cleared first so that a repeat call does not duplicate items. With three loaded items
        // and two conversation messages, the list ends with those two only.
        messageBuilder.messages.clear();
        messageBuilder.addMessages(conversation.messages);
    }

    public void onMessagesLoaded(Collection<? extends Message> messages) {
        // Only this batch is sorted, so a batch older than earlier ones still lands after them.
        messageBuilder.addMessages(messages);
    }

    public void addMessage(Message message) {
        messageBuilder.addMessages(Collections.singletonList(message));
    }

    public void onIssueStateChanged(IssueState state) {
        // RESOLUTION_ACCEPTED gives START_NEW_CONVERSATION; NEW, COMPLETED_ISSUE_CREATED and null
        // give NONE.
        footerActionHandler.setFooterState(state == IssueState.RESOLUTION_ACCEPTED
                ? ConversationFooterState.START_NEW_CONVERSATION : ConversationFooterState.NONE);
    }

    /**
     * The user sent text from the reply field.
     */
    public void sendReply(String text) {
        onUserInput(text);
    }

    /**
     * Sends the text as the user's message.
     */
    protected void onUserInput(String text) {
        // Stamped with the current server time; the subclass decides how it is sent.
        sendMessage(new UserMessage(MessageType.USER_TEXT, text, DateUtils.getCurrentServerTime(platform)));
    }

    protected void resetReplyState() {
        conversationView.hideInputError();
    }

    protected void hideReplyKeyboard() {
        conversationView.hideReplyFooter();
    }

    protected void clearReplyText() {
        conversationView.resetReplyField();
    }
}
