/*
 * Keeps the displayed list, separate from the conversation's own list. Each batch is copied,
 * sorted by server time and appended, then one refresh is posted to the UI executor.
 */
package com.helpshift.conversation.viewmodel;

import com.helpshift.common.Resources;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.Conversation;
import com.helpshift.conversation.activeconversation.ConversationalRenderer;
import com.helpshift.conversation.activeconversation.message.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * The displayed list of messages: each batch is prepared, added at the end, and the view is
 * refreshed.
 */
abstract class BaseMessageListBuilder {
    protected final Platform platform;
    protected final Domain domain;
    /**
     * Not final; initGreeting clears it in place.
     */
    protected List<Message> messages = new ArrayList<>();
    protected Resources resources;
    protected Conversation conversation;
    protected ConversationalRenderer renderer;

    BaseMessageListBuilder(Platform platform, Domain domain) {
        this.platform = platform;
        this.domain = domain;
    }

    List<Message> getMessages() {
        // Returns the live list, not a copy.
        return messages;
    }

    void addMessages(Collection<? extends Message> incoming) {
        messages.addAll(prepareMessages(incoming));
        onRefresh();
    }

    /**
     * Orders the batch by time; equal times keep their order.
     */
    protected List<Message> prepareMessages(Collection<? extends Message> messageList) {
        List<Message> prepared = new ArrayList<>(messageList);
        // List.sort is stable: times 5, 3, 5 in ms sort to 3, 5, 5, with the two fives in input
        // order.
        prepared.sort(Comparator.comparingLong(Message::getEpochTimeMillis));
        return prepared;
    }

    protected void onRefresh() {
        // Posted through the domain so the renderer is called on its UI executor.
        domain.runOnUI(renderer::refreshMessages);
    }
}
