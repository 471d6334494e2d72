/*
 * Post-processes each prepared batch so that only the newest message keeps an interactive option
 * input. prepareMessages runs the base preparation and then processMessages. That first rebuilds
 * every earlier option-bearing message without its input, then expands the last one into a plain
 * message followed by an OptionInputMessage. Rebuilt messages get staggered timestamps and the
 * builder's resources and conversation. After each refresh, the shared FooterActionHandler acts on
 * the last message.
 */
package com.helpshift.conversation.viewmodel;

import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.Platform;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.activeconversation.message.AdminTextMessage;
import com.helpshift.conversation.activeconversation.message.AdminTextOptionInputMessage;
import com.helpshift.conversation.activeconversation.message.FaqListMessage;
import com.helpshift.conversation.activeconversation.message.FaqListOptionInputMessage;
import com.helpshift.conversation.activeconversation.message.Message;
import com.helpshift.conversation.activeconversation.message.OptionInputMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

class MessageListBuilder extends BaseMessageListBuilder {

    final FooterActionHandler actionHandler;

    // Constructors
    //----------------------------------------------------

    MessageListBuilder(Domain domain, Platform platform, FooterActionHandler actionHandler) {
        super(platform, domain);
        this.actionHandler = actionHandler;
    }

    // Parsing incoming messages
    //----------------------------------------------------

    private List<Message> buildAdminTextMessages(AdminTextOptionInputMessage adminTextMessage, boolean explicitOptionInputEnabled) {
        List<Message> msgs = new ArrayList<>();
        msgs.add(new AdminTextMessage(adminTextMessage));

        if (explicitOptionInputEnabled) {
            msgs.add(new OptionInputMessage(adminTextMessage));
        }

        applyContext(assignTimestamps(msgs));
        return msgs;
    }

    private List<Message> buildFaqListMessages(FaqListOptionInputMessage faqListMessage, boolean explicitOptionInputEnabled) {
        List<Message> msgs = new ArrayList<>();
        msgs.add(new FaqListMessage(faqListMessage));

        if (explicitOptionInputEnabled) {
            msgs.add(new OptionInputMessage(faqListMessage));
        }

        applyContext(assignTimestamps(msgs));
        return msgs;
    }

    /**
     * Only FAQ-list and admin-text option types produce replacements. Any other type yields an
     * empty list, so callers insert nothing.
     */
    private List<Message> buildMessagesFor(Message optionMessage, boolean explicitOptionInputEnabled) {
        switch (optionMessage.messageType) {
            case FAQ_LIST_WITH_OPTION_INPUT:
                return buildFaqListMessages((FaqListOptionInputMessage) optionMessage, explicitOptionInputEnabled);

            case ADMIN_TEXT_WITH_OPTION_INPUT:
                return buildAdminTextMessages((AdminTextOptionInputMessage) optionMessage, explicitOptionInputEnabled);

            default:
                return new ArrayList<>();
        }
    }

    Message getLastMessage() {
        int count = messages.size();
        if(count > 0) {
            return messages.get(count - 1);
        }
        return null;
    }

    @Override
    protected List<Message> prepareMessages(Collection<? extends Message> messageList) {
        List<Message> messages = super.prepareMessages(messageList);
        processMessages(messages);

        return messages;
    }

    void processMessages(List<Message> messages) {
        // The empty check also keeps subList(0, size - 1) below from receiving an end index of -1.
        if(messages == null || messages.size() == 0) {
            return;
        }

        replaceOptionMessages(messages);
        expandLastMessage(messages);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();

        if(actionHandler != null) {
            actionHandler.dispatchLastMessageAction();
        }
    }

    // Per-message secondary processing
    //----------------------------------------------------

    // Replaces option input messages, except the last one, with versions without option input.
    private void replaceOptionMessages(List<Message> messages) {

        // The sublist leaves out the last element for expandLastMessage, and removals and inserts
        // through this iterator change messages itself. For example,
        // [ADMIN_TEXT_WITH_OPTION_INPUT, OPTION_INPUT, FAQ_LIST_WITH_OPTION_INPUT] becomes
        // [AdminTextMessage, FAQ_LIST_WITH_OPTION_INPUT].
        ListIterator<Message> iterator = messages.subList(0, messages.size() - 1).listIterator();
        while(iterator.hasNext()) {
            Message current = iterator.next();
            switch(current.messageType) {
                case OPTION_INPUT:
                    iterator.remove();
                    break;

                case FAQ_LIST_WITH_OPTION_INPUT:
                case ADMIN_TEXT_WITH_OPTION_INPUT:
                    iterator.remove();

                    // Passing false leaves out the OptionInputMessage, so an earlier prompt stays
                    // visible but can no longer be answered.
                    List<Message> messageReplacements = buildMessagesFor(current, false);
                    if (messageReplacements.size() > 0) {
                        for(Message newMsg: messageReplacements) {
                            // Each add inserts before the iterator's cursor, so next() continues
                            // past the new items and they are not processed again.
                            iterator.add(newMsg);
                        }
                    }
                    break;
            }
        }
    }

    private List<Message> assignTimestamps(List<Message> messages) {
        // Index 0 keeps its time, and each later message gets its own epoch time plus its index in
        // milliseconds. For example, the second message of a pair built at time T becomes T+1, so
        // it sorts after the first.
        for(int i = 1; i < messages.size(); ++i) {
            Message message = messages.get(i);
            Date timestamp = new Date(message.getEpochTimeMillis() + i);
            message.setServerTime(DateUtils.SERVER_TIME_FORMAT.format(timestamp));
        }
        return messages;
    }

    // Replaces the last message with its versions that show the option input.
    private void expandLastMessage(List<Message> messages) {
        Message last = lastItemOf(messages);
        if(last == null) {
            return;
        }

        switch(last.messageType) {
            case FAQ_LIST_WITH_OPTION_INPUT:
            case ADMIN_TEXT_WITH_OPTION_INPUT:
                // The replacements are inserted at the position the original occupied.
                int index = messages.indexOf(last);
                messages.remove(index);

                List<Message> messageReplacements = buildMessagesFor(last, true);
                if(messageReplacements.size() > 0) {
                    messages.addAll(index, messageReplacements);
                }
                break;
        }
    }

    private Message lastItemOf(List<Message> messages) {
        int count = messages.size();
        if(count > 0) {
            return messages.get(count - 1);
        }
        return null;
    }

    /**
     * Gives every rebuilt message this builder's resources and conversation before it joins the
     * list.
     */
    private void applyContext(List<Message> messages) {
        for(Message m : messages) {
            m.setDependencies(resources, conversation);
        }
    }
}
