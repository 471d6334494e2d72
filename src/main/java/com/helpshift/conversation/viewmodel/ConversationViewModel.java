/*
 * Drives a bot-style conversation screen: it tracks connectivity, queues messages while offline,
 * starts pre-issue creation when neither a server id nor a pre-issue id exists, and decides when
 * the reply field is visible. Incoming messages flow through onMessagesLoaded or addMessage into
 * updateMessages, which recomputes the hasPendingOptions and startNewConversationPending flags and
 * then calls updateFooterState, which ends in updateConversationView. View work is posted through
 * executor.runOnUI, and sends run inside executor tasks. A RootAPIException from a send goes to
 * handleNetworkError and is then rethrown. initGreeting hands the message list to the
 * FooterActionHandler so the footer can act on the last message.
 */
package com.helpshift.conversation.viewmodel;

import com.helpshift.common.StringUtils;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.domain.DomainTask;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.Platform;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.activeconversation.ConversationalRenderer;
import com.helpshift.conversation.activeconversation.IssueCreator;
import com.helpshift.conversation.activeconversation.message.AdminTextInputMessage;
import com.helpshift.conversation.activeconversation.message.AdminTextMessage;
import com.helpshift.conversation.activeconversation.message.ConversationFooterState;
import com.helpshift.conversation.activeconversation.message.Message;
import com.helpshift.conversation.activeconversation.message.OptionInputMessage;
import com.helpshift.conversation.activeconversation.message.UserMessage;
import com.helpshift.conversation.activeconversation.message.UserMessageState;
import com.helpshift.conversation.activeconversation.message.input.OptionInput;
import com.helpshift.conversation.activeconversation.message.input.TextInput;
import com.helpshift.conversation.callbacks.ConversationCallbacks;
import com.helpshift.conversation.dto.IssueState;
import com.helpshift.logging.Logger;
import com.helpshift.widget.ConversationWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ConversationViewModel extends BaseConversationViewModel implements ConversationCallbacks.IssueFilingCallback {

    public static final int STATE_NONE = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_DONE = 2;

    // Flags
    boolean footerShown;
    /**
     * Set by shouldShowInput after each update: true when the newest input-related message is a
     * bot prompt, false when it is a user response, and unchanged when the batch holds neither.
     */
    boolean startNewConversationPending;
    /**
     * Set only when onInboxPollFailure shows its error view, so onInboxPollSuccess hides the view
     * once and then clears the flag.
     */
    boolean pollFailureShown;
    /**
     * Recomputed by conversation.hasBotMessages on every update, with its previous value passed in
     * as the fallback.
     */
    boolean hasPendingOptions;
    /**
     * Starts true and is flipped only by onConnectionLost and onConnectionRestored. While it is
     * false, sendMessage queues messages and startIssueCreation fails at once.
     */
    boolean isOnline = true;
    /**
     * Messages sent while offline, in order; onConnectionRestored sends them.
     */
    final List<Message> offlineMessages = new ArrayList<>();

    // Constructors
    //----------------------------------------------------

    public ConversationViewModel(Platform platform,
                                 Domain taskExecutor,
                                 ConversationCallbacks uiEventListener,
                                 IssueCreator issueCreator,
                                 ConversationalRenderer conversationView,
                                 boolean liveUpdateSupport) {
        super(platform, taskExecutor, uiEventListener, issueCreator,
                conversationView, liveUpdateSupport);
    }

    // Consumes incoming messages to generate the final list.
    private MessageListBuilder getMessageList() {
        // The cast depends on messageBuilder being the MessageListBuilder that createMessageList
        // returns.
        return (MessageListBuilder)messageBuilder;
    }

    // Event handlers.
    //----------------------------------------------------

    @Override
    public void onTimeout(long expiryDuration) {
        // The rebuild runs on the UI thread and is skipped when no view is attached. It re-adds
        // the greeting, refreshes the list, forces the reply field visible where allowed, and
        // hides the error view.
        executor.runOnUI(new DomainTask() {
            @Override
            public void execute() {
                if(conversationView == null) {
                    return;
                }
                initGreeting();
                conversationView.refreshMessages();
                updateConversationView(true);
                getActiveConversation().hideErrorView();
            }
        });
    }

    public void startIssueCreation() {
        // Offline creation is reported through the same onIssueFilingError path as a server
        // failure, so the error view appears without calling issueCreator.
        if(!isOnline) {
            onIssueFilingError(new Exception("No internet connection."));
            return;
        }

        clearLoading();
        updateConversationView(true);
        // Passing this as the callback routes creation failures back to onIssueFilingError.
        issueCreator.createPreIssue(conversation, this);
    }

    public void onConnectionRestored() {
        isOnline = true;

        // With no server id and no pre-issue id, no issue exists yet, so creation starts now.
        // Otherwise only the footer is recomputed.
        if(StringUtils.isEmpty(conversation.serverId) &&
                StringUtils.isEmpty(conversation.preIssueId)) {
            startIssueCreation();
        } else {
            updateFooterState();
        }
        getActiveConversation().hideErrorView();

        // isOnline is already true, so sendMessage does not re-queue these messages, and they go
        // out in the order they were queued. The list is cleared after the loop, because removing
        // items inside a for-each loop would throw ConcurrentModificationException.
        for (Message message : offlineMessages) {
            sendMessage(message);
        }
        offlineMessages.clear();
    }

    public void onConnectionLost() {
        isOnline = false;

        updateConversationView(false);

        if(conversation.isPreIssue() && (conversation.preIssueId == null) ||
                (startNewConversationPending == false) && (hasPendingOptions == true)) {
            getActiveConversation().showErrorView(1);
        }
    }

    @Override
    protected BaseFooterActionHandler createFooterActionHandler(Domain domain) {
        return new FooterActionHandler(domain);
    }

    @Override
    public void sendMessage(final Message message) {
        // While offline the message is kept and sent once the connection is restored.
        if(!isOnline) {
            // Appended in arrival order and sent later by onConnectionRestored.
            offlineMessages.add(message);
            return;
        }

        // The send is wrapped in runSerial, which hands the work to runParallel.
        // conversation.sendMessage and the reply-field update both run inside the inner task.
        executor.runSerial(new DomainTask() {
            @Override
            public void execute() {
                executor.runParallel(new DomainTask() {
                    @Override
                    public void execute() {
                        conversation.sendMessage(message);
                        // hasPendingOptions is read when the task runs, not when sendMessage was
                        // called.
                        updateConversationView(hasPendingOptions);
                    }
                });
            }
        });
    }

    @Override
    public void onMessagesLoaded(Collection<? extends Message> messages) {
        // The flags are refreshed first so the keyboard check below sees the new batch.
        updateMessages(messages);

        // footerShown limits keyboard hiding to once per stretch of pending options. It is cleared
        // when nothing is pending, so the next prompt hides the keyboard again.
        if(hasPendingOptions == true) {
            if(footerShown == false) {
                hideReplyKeyboard();
                footerShown = true;
            }
        } else {
            footerShown = false;
        }

        super.onMessagesLoaded(messages);
    }

    public void resendOptionResponse(final OptionInputMessage optionMessage, final OptionInput.Option response,
                                     final boolean userInitiated) {
        // Drops the newest displayed item and tells the view about it. For example, with 5
        // messages, index 4 is removed, then item 4 is reported removed and item 3 changed.
        int index = messageBuilder.getMessages().size() - 1;
        messageBuilder.messages.remove(index);

        conversationView.notifyItemsRemoved(index, 1);
        conversationView.notifyItemsChanged(index - 1, 1);

        resetReplyState();
        resetComposerState();

        executor.runSerial(new DomainTask() {
            @Override
            public void execute() {
                executor.runParallel(new DomainTask() {
                    @Override
                    public void execute() {
                        // A failed send shows the network error view if it applies and rethrows,
                        // so the reply-field update below is skipped.
                        try {
                            conversation.sendOptionResponse(optionMessage, response, userInitiated);
                        } catch (RootAPIException exception) {
                            handleNetworkError(exception);
                            throw exception;
                        }

                        updateConversationView(true);
                    }
                });
            }
        });
    }

    @Override
    public void onIssueStateChanged(IssueState state) {
        // The state is stored before branching so that updateFooterState and the base class both
        // read it.
        conversation.issueState = state;
        if (!conversation.isPreIssue()) {
            super.onIssueStateChanged(state);
            return;
        }

        switch (state) {
            // For a pre-issue, an accepted resolution switches the footer to
            // start-new-conversation and clears the pending flag. Other states only recompute the
            // footer below.
            case RESOLUTION_ACCEPTED:
                startNewConversationPending = false;
                footerActionHandler.setFooterState(ConversationFooterState.START_NEW_CONVERSATION);
                break;
        }

        updateFooterState();
    }

    @Override
    public void onIssueFilingError(Exception exception) {
        Logger.log(TAG, "Error filing a pre-issue", exception);

        executor.runOnUI(new DomainTask() {
            @Override
            public void execute() {
                updateConversationView(false);
                if (getActiveConversation() != null) {
                    // The error type follows connectivity: 0 while isOnline is true, 1 otherwise,
                    // the same type that onConnectionLost and handleNetworkError use.
                    int errorType = isOnline ? 0 : 1;
                    getActiveConversation().showErrorView(errorType);
                }
            }
        });
    }

    public void sendTextMessage(final String key, final String value, final String language) {
        // Input with an empty language is dropped without submitting anything.
        if (StringUtils.isEmpty(language)) {
            return;
        }

        executor.runParallel(new DomainTask() {
            @Override
            public void execute() {
                conversation.submitInput(key, value, language);
            }
        });
    }

    @Override
    public void onNewItem(Object item) {
        // Any item that is not a Message throws ClassCastException here.
        addMessage((Message) item);
    }

    @Override
    protected void onUserInput(String text) {

        resetReplyState();

        Message last = getMessageList().getLastMessage();
        // Only a pending admin text-input prompt gets validation here. Any other last message, or
        // an empty list, takes the base path.
        if(last == null || !(last instanceof AdminTextInputMessage)) {
            super.onUserInput(text);
            return;
        }

        final AdminTextInputMessage adminTextMessage = (AdminTextInputMessage)last;
        final TextInput inputState = adminTextMessage.input;
        // Validation runs on the calling thread, and its result is shown on the UI thread. Invalid
        // text stops below, before the composer is reset or anything is sent.
        final boolean valid = adminTextMessage.input.validate(text);

        executor.runOnUI(new DomainTask() {
            @Override
            public void execute() {
                if(getActiveConversation() == null) {
                    return;
                }

                if(valid) {
                    getActiveConversation().hideInputError();
                } else {
                    getActiveConversation().showInputError(inputState.validationError);
                }
            }
        });

        if(!valid) {
            return;
        }

        resetComposerState();

        clearReplyText();
        try {
            // This send runs on the caller's thread. On failure the error view is shown and the
            // exception propagates, so the reply field is not updated.
            conversation.sendTextInputResponse(text, adminTextMessage, false);
        } catch (RootAPIException exception) {
            handleNetworkError(exception);
            throw exception;
        }

        updateConversationView(true);
    }

    // Local helper methods
    //----------------------------------------------------

    private boolean shouldShowInput(List<Message> messages, boolean defaultVal) {
        // Scans from the newest message back to the oldest. The first bot prompt returns true and
        // the first user response returns false, while other types are skipped. For example,
        // [OPTION_INPUT, USER_RESP_FOR_OPTION_INPUT, ADMIN_TEXT] skips index 2 and returns false
        // at index 1. If neither kind is found, defaultVal is returned.
        for(int index = messages.size() - 1; index >= 0; --index) {
            Message message = messages.get(index);
            switch(message.messageType) {
                case ADMIN_TEXT_WITH_TEXT_INPUT:
                case ADMIN_TEXT_WITH_OPTION_INPUT:
                case FAQ_LIST_WITH_OPTION_INPUT:
                case OPTION_INPUT:
                    return true;

                case USER_RESP_FOR_OPTION_INPUT:
                case USER_RESP_FOR_TEXT_INPUT:
                    return false;
            }
        }
        return defaultVal;
    }

    private void handleNetworkError(RootAPIException exception) {
        // The error view is shown only for a network failure while the platform reports being
        // offline. Either way, the caller rethrows.
        if((exception.exceptionType instanceof NetworkException) &&
                (!platform.isOnline())) {
            executor.runOnUI(new DomainTask() {
                @Override
                public void execute() {
                    if(getActiveConversation() != null) {
                        getActiveConversation().showErrorView(1);
                    }
                }
            });
        }
    }

    // Shows the reply field only while the issue is open and the last input was answered.
    private void updateFooterState() {
        IssueState state = conversation.issueState;
        boolean showInput = false;
        // Once the resolution is accepted or the issue is created, showInput stays false.
        if(state != IssueState.RESOLUTION_ACCEPTED &&
                conversation.issueState != IssueState.COMPLETED_ISSUE_CREATED) {
            // With pending options and no pending prompt, the field shows only when the last
            // message is a UserMessage in state SENT. A bot prompt or an unsent user message as
            // the last item keeps it hidden.
            if(hasPendingOptions) {
                if(!startNewConversationPending) {
                    clearLoading();
                    if(getMessageList() != null) {
                        Message lastMessage = getMessageList().getLastMessage();
                        showInput = (lastMessage instanceof UserMessage) &&
                                (((UserMessage)lastMessage).state == UserMessageState.SENT);
                    }
                }
            } else if(conversation.isPreIssue()) {
                // A pre-issue without pending options always requests the field.
                clearLoading();
                showInput = true;
            }
        }

        updateConversationView(showInput);
    }

    void updateConversationView(final boolean showDraftMessage) {
        // Visibility is decided on the UI thread from the conversation state at that moment.
        // showDraftMessage can only force the field on while the conversation is in progress, is a
        // pre-issue or has pending options. In every other case the field is hidden.
        executor.runOnUI(new DomainTask() {
            @Override
            public void execute() {
                if(conversationView == null) {
                    return;
                }

                if(conversation.isInProgress() ||
                        conversation.isPreIssue() ||
                        hasPendingOptions) {
                    conversationView.setReplyFieldVisible(conversation.shouldShowReplyInput() || showDraftMessage);
                } else {
                    conversationView.setReplyFieldVisible(false);
                }
            }
        });
    }

    /**
     * Callers must have an attached view, because conversationView is used here without a null
     * check.
     */
    private void resetComposerState() {
        conversationView.resetReplyField();
        composer.setEnabled(false);
        clearLoading();
    }

    private void clearLoading() {
        loadingState.setEnabled(false);
    }

    private void updateMessages(Collection<? extends Message> messages) {
        // The collection is copied into a List, the type that hasBotMessages and shouldShowInput
        // take.
        List<Message> messageList = new ArrayList<>(messages);

        hasPendingOptions = conversation.hasBotMessages(messageList, hasPendingOptions);
        startNewConversationPending = shouldShowInput(messageList,
                startNewConversationPending);

        updateFooterState();
    }

    // Protected callbacks for subclass overrides
    //----------------------------------------------------

    @Override
    protected void initWidget() {
        widget = new ConversationWidget(resources, conversation, issueCreator);
    }

    @Override
    protected void initGreeting() {
        // The base greeting runs first. The bot greeting is added only before any issue exists and
        // only when the greeting resource is non-empty.
        super.initGreeting();
        if (StringUtils.isEmpty(conversation.serverId) &&
                StringUtils.isEmpty(conversation.preIssueId)) {
            String greeting = resources.getString("conversationGreetingMessage");
            if (!StringUtils.isEmpty(greeting)) {
                String serverTimestamp = DateUtils.getCurrentServerTime(platform);

                // The message has an empty id, the current server time and the author "Bot".
                AdminTextMessage greetingMessage = new AdminTextMessage("",
                        greeting,
                        serverTimestamp,
                        "Bot");
                greetingMessage.setDependencies(executor, platform);

                messageBuilder.addMessages(Collections.<Message>singletonList(greetingMessage));
            }
        }

        // Until this runs, the handler's messageList is null and dispatchLastMessageAction falls
        // back to the reply-footer setting.
        getFooterActionHandler().messageList = getMessageList();
    }

    @Override
    public void onStartConversation() {
        super.onStartConversation();
        // A brand-new conversation starts issue creation. An existing one feeds its initial
        // message through onUserInput instead.
        if (StringUtils.isEmpty(conversation.serverId) &&
                StringUtils.isEmpty(conversation.preIssueId)) {
            startIssueCreation();
        } else {
            onUserInput(conversation.initialMessage);
        }
    }

    @Override
    protected BaseMessageListBuilder createMessageList() {
        // The cast depends on createFooterActionHandler having produced a FooterActionHandler.
        return new MessageListBuilder(executor, platform, (FooterActionHandler) footerActionHandler);
    }

    @Override
    public void addMessage(Message message) {
        // The flags are updated from this single message before the base class adds it to the
        // list.
        updateMessages(Collections.singletonList(message));
        super.addMessage(message);
    }

    @Override
    public void onInboxPollFailure() {
        Logger.log(TAG, "On conversation inbox poll failure");
        updateConversationView(false);

        // Error view 2 appears only when the platform is online, the conversation is in progress,
        // no prompt is pending, and there are pending options or a pre-issue. Only that case sets
        // pollFailureShown.
        if (platform.isOnline() && startNewConversationPending == false && (hasPendingOptions || conversation.isPreIssue())) {
            if (conversation.isInProgress()) {
                executor.runOnUI(new DomainTask() {
                    @Override
                    public void execute() {
                        if(getActiveConversation() != null) {
                            getActiveConversation().showErrorView(2);
                        }
                    }
                });
                pollFailureShown = true;
            }
        }
    }

    @Override
    public void onInboxPollSuccess() {
        if (pollFailureShown) {
            executor.runOnUI(new DomainTask() {
                @Override
                public void execute() {
                    if(getActiveConversation() != null) {
                        getActiveConversation().hideErrorView();
                    }
                }
            });
            pollFailureShown = false;
        }
    }

    @Override
    public void resendOptionMessage() {
        resetReplyState();

        final Message lastMessage = getMessageList().getLastMessage();
        // Only an admin text-input prompt can be skipped. Its skipLabel is sent with the flag
        // true, unlike the false that onUserInput passes. The skip button is hidden whatever the
        // last message is.
        if(lastMessage instanceof AdminTextInputMessage) {
            hideReplyKeyboard();
            resetComposerState();
            executor.runParallel(new DomainTask() {
                @Override
                public void execute() {
                    AdminTextInputMessage adminTextMessage = (AdminTextInputMessage) lastMessage;
                    try {
                        conversation.sendTextInputResponse(adminTextMessage.input.skipLabel, adminTextMessage, true);
                    } catch (RootAPIException exception) {
                        handleNetworkError(exception);
                        throw exception;
                    }
                    updateConversationView(true);
                }
            });
        }
        getActiveConversation().hideSkipButton();
    }

    // Helpers
    //----------------------------------------------------

    ConversationalRenderer getActiveConversation() {
        // Returns the attached view, which callers check for null before use.
        return conversationView;
    }

    private FooterActionHandler getFooterActionHandler() {
        return (FooterActionHandler) footerActionHandler;
    }

    private static final String TAG = "Helpshift_ConvsatnlVM";
}
