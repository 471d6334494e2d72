/*
 * Tests ConversationViewModel against a renderer that records calls and a platform whose online
 * and reply-footer flags the tests flip. viewModel() builds each instance with a dynamic-proxy
 * renderer that logs every call into calls. Its domain runs work inline, so effects show as soon
 * as a call returns. Tests usually clear calls before the step they check, then assert on those
 * calls, on what messageBuilder shows, or on the messages stored in conversation.
 */
package com.helpshift.conversation.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.helpshift.common.domain.Domain;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.Platform;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.activeconversation.ConversationalRenderer;
import com.helpshift.conversation.activeconversation.IssueServer;
import com.helpshift.conversation.activeconversation.message.AdminTextInputMessage;
import com.helpshift.conversation.activeconversation.message.AdminTextOptionInputMessage;
import com.helpshift.conversation.activeconversation.message.ConversationFooterState;
import com.helpshift.conversation.activeconversation.message.FaqListOptionInputMessage;
import com.helpshift.conversation.activeconversation.message.Message;
import com.helpshift.conversation.activeconversation.message.MessageType;
import com.helpshift.conversation.activeconversation.message.OptionInputMessage;
import com.helpshift.conversation.activeconversation.message.UserMessage;
import com.helpshift.conversation.activeconversation.message.UserMessageState;
import com.helpshift.conversation.activeconversation.message.input.OptionInput;
import com.helpshift.conversation.activeconversation.message.input.TextInput;
import com.helpshift.conversation.callbacks.ConversationCallbacks;
import com.helpshift.conversation.dto.IssueState;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ConversationViewModelTest {
    /**
     * The first entry shown after a start, in the message's toString form: type, then body.
     */
    private static final String GREETING = "ADMIN_TEXT Hi! How can we help you?";
    /**
     * Each renderer call is recorded as its method name plus Arrays.toString of its arguments,
     * e.g. "showErrorView[1]". A call with no arguments is recorded as just its name, e.g.
     * "hideErrorView".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The platform reads these fields on every call, so a test can change them between steps and
     * the view model sees the new value.
     */
    private boolean online = true;
    private boolean replyFooter = true;
    private final Platform platform = new Platform() {
        public boolean isOnline() {
            return online;
        }

        public boolean isReplyFooterEnabled() {
            return replyFooter;
        }
    };

    private ConversationViewModel viewModel() {
        // The proxy returns null from every method, so the renderer only records calls.
        ConversationalRenderer renderer = (ConversationalRenderer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ConversationalRenderer.class}, (proxy, method, arguments) -> {
                    calls.add(method.getName() + (arguments == null ? "" : Arrays.toString(arguments)));
                    return null;
                });
        // Each Runnable::run argument runs posted work at once on the calling thread, so no test
        // has to wait for background work.
        Domain domain = new Domain(platform, Runnable::run, Runnable::run, Runnable::run);
        return new ConversationViewModel(platform, domain, new ConversationCallbacks() { }, new IssueServer(platform),
                renderer, false);
    }

    private static String time(int second) {
        // A fixed base instant plus the given seconds, so time(1), time(2) and time(3) give
        // strictly increasing server timestamps.
        return DateUtils.SERVER_TIME_FORMAT.format(new Date(1700000000000L + second * 1000L));
    }

    /**
     * One Option per title, in the given order.
     */
    private static OptionInput options(String... titles) {
        List<OptionInput.Option> options = new ArrayList<>();
        for (String title : titles) {
            options.add(new OptionInput.Option(title));
        }
        return new OptionInput(options);
    }

    /**
     * What the list displays: each message as messageBuilder holds it, turned into a string.
     */
    private static List<String> shown(ConversationViewModel vm) {
        List<String> shown = new ArrayList<>();
        for (Message m : vm.messageBuilder.getMessages()) {
            shown.add(m.toString());
        }
        return shown;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    private static Message last(List<Message> messages) {
        return messages.get(messages.size() - 1);
    }

    /** A started conversation whose bot offered options that the user answered. */
    private ConversationViewModel answeredOptions() {
        ConversationViewModel vm = viewModel();
        vm.onStartConversation();
        vm.onMessagesLoaded(Collections.singletonList(
                new AdminTextOptionInputMessage("1", "Pick", time(1), "Bot", options("yes", "no"))));
        // The last shown entry is the option input itself, the one the user answers.
        OptionInputMessage offered = (OptionInputMessage) last(vm.messageBuilder.getMessages());
        // Answers with the first option, "yes".
        vm.resendOptionResponse(offered, offered.input.options.get(0), true);
        // Clearing here leaves only the calls made by the test's own steps.
        calls.clear();
        return vm;
    }

    @Test
    public void startGreetsAndFilesOrSendsTheInitialMessage() {
        ConversationViewModel fresh = viewModel();
        fresh.onStartConversation();
        assertEquals(Collections.singletonList(GREETING), shown(fresh));
        // A fresh start with the platform online files a pre-issue, and the tests expect its id to
        // be "1".
        assertEquals("1", fresh.conversation.preIssueId);

        // The platform still reports online here, so the assertions below depend only on the
        // onConnectionLost call.
        ConversationViewModel offline = viewModel();
        offline.onConnectionLost();
        calls.clear();
        offline.onStartConversation();
        assertNull(offline.conversation.preIssueId);
        assertEquals("showErrorView[1]", calls.get(calls.size() - 1));

        // Once a server id is set, start shows the stored initial message as user text and files
        // no pre-issue.
        ConversationViewModel existing = viewModel();
        existing.conversation.serverId = "42";
        existing.conversation.initialMessage = "hello";
        existing.onStartConversation();
        assertEquals(Collections.singletonList("USER_TEXT hello"), shown(existing));
        assertNull(existing.conversation.preIssueId);
    }

    @Test
    public void textPromptValidatesSendsAndSkips() {
        ConversationViewModel vm = viewModel();
        vm.onStartConversation();
        vm.onMessagesLoaded(Collections.singletonList(new AdminTextInputMessage("2", "Your age?", time(1), "Bot",
                new TextInput("\\d+", "Digits only", "Skip"))));
        // "abc" fails the \d+ pattern, so the prompt's error text is shown and nothing is stored.
        vm.sendReply("abc");
        assertTrue(calls.contains("showInputError[Digits only]"));
        assertTrue(vm.conversation.messages.isEmpty());

        calls.clear();
        // "42" matches, so the error is hidden and the answer is stored already in the SENT state.
        vm.sendReply("42");
        assertTrue(calls.contains("hideInputError"));
        UserMessage answer = (UserMessage) last(vm.conversation.messages);
        assertEquals("USER_RESP_FOR_TEXT_INPUT 42", answer.toString());
        assertEquals(UserMessageState.SENT, answer.state);

        vm.onMessagesLoaded(Collections.singletonList(new AdminTextInputMessage("3", "Your email?", time(2), "Bot",
                new TextInput("\\S+@\\S+", "Not an email", "No email"))));
        // With the email prompt pending, resendOptionMessage answers with the skip label "No
        // email" and hides the skip button.
        vm.resendOptionMessage();
        assertEquals("USER_RESP_FOR_TEXT_INPUT No email", last(vm.conversation.messages).toString());
        assertTrue(calls.contains("hideSkipButton"));
    }

    @Test
    public void onlyTheLastOptionMessageKeepsItsInputAndAnswerReplacesIt() {
        ConversationViewModel vm = viewModel();
        vm.onStartConversation();
        OptionInput lastOptions = options("a", "b");
        // Three option messages in a row, of which only the last should keep its input.
        vm.onMessagesLoaded(Arrays.asList(
                new AdminTextOptionInputMessage("1", "Pick", time(1), "Bot", options("x")),
                new FaqListOptionInputMessage("2", "FAQs", time(2), "Bot", options("y")),
                new AdminTextOptionInputMessage("3", "Again", time(3), "Bot", lastOptions)));
        // The list holds five entries: the greeting, the three bodies, and an "OPTION_INPUT "
        // entry with an empty body that belongs only to the last message.
        assertEquals(Arrays.asList(GREETING, "ADMIN_TEXT Pick", "FAQ_LIST FAQs", "ADMIN_TEXT Again", "OPTION_INPUT "),
                shown(vm));
        assertEquals("showInput[" + lastOptions + "]", calls.get(calls.size() - 1));

        // Turning the reply footer off makes the answer below hide the footer and never show it.
        replyFooter = false;
        calls.clear();
        OptionInputMessage offered = (OptionInputMessage) last(vm.messageBuilder.getMessages());
        vm.resendOptionResponse(offered, lastOptions.options.get(1), true);
        // The input entry at index 4 is removed (count 1) and index 3 is updated. The answer is
        // then appended, so the list is back to five entries.
        assertEquals(Arrays.asList("notifyItemsRemoved[4, 1]", "notifyItemsChanged[3, 1]"), calls.subList(0, 2));
        assertEquals("USER_RESP_FOR_OPTION_INPUT b", last(vm.messageBuilder.getMessages()).toString());
        assertEquals(5, vm.messageBuilder.getMessages().size());
        assertTrue(calls.contains("hideReplyFooter"));
        assertFalse(calls.contains("showReplyFooter"));
    }

    @Test
    public void connectionLossShowsOfflineErrorAndSendsMessagesOnceRestored() {
        ConversationViewModel vm = answeredOptions();
        vm.onConnectionLost();
        assertTrue(calls.contains("showErrorView[1]"));
        int sent = vm.conversation.messages.size();
        // While the connection is lost, the message is held back, so the stored count does not
        // change.
        vm.sendMessage(new UserMessage(MessageType.USER_TEXT, "kept", time(5)));
        assertEquals(sent, vm.conversation.messages.size());
        // Restoring the connection sends the held message, which adds exactly one.
        vm.onConnectionRestored();
        assertEquals(sent + 1, vm.conversation.messages.size());
        assertEquals("USER_TEXT kept", last(vm.conversation.messages).toString());

        online = false;
        // A view model whose connection drops while the platform is offline files its pre-issue
        // only once it is restored with the platform online.
        ConversationViewModel unfiled = viewModel();
        unfiled.onConnectionLost();
        online = true;
        unfiled.onConnectionRestored();
        assertEquals("1", unfiled.conversation.preIssueId);

        ConversationViewModel prompted = viewModel();
        prompted.onStartConversation();
        prompted.onMessagesLoaded(Collections.singletonList(new AdminTextInputMessage("2", "Age?", time(1), "Bot",
                new TextInput("\\d+", "Digits only", "Skip"))));
        online = false;
        calls.clear();
        // fail throws AssertionError, not RootAPIException, so it escapes the catch. The test
        // passes only if sendReply throws first.
        try {
            prompted.sendReply("42");
            fail("sent while offline");
        } catch (RootAPIException expected) {
        }
        assertTrue(calls.contains("showErrorView[1]"));
    }

    @Test
    public void pollFailureWithPendingOptionsShowsErrorUntilSuccess() {
        ConversationViewModel vm = answeredOptions();
        // A poll that fails after the options were answered shows error view 2, unlike the offline
        // view 1 above.
        vm.onInboxPollFailure();
        assertTrue(calls.contains("showErrorView[2]"));
        vm.onInboxPollSuccess();
        assertEquals("hideErrorView", calls.get(calls.size() - 1));
    }

    @Test
    public void acceptedResolutionOffersNewConversationAndHidesReply() {
        ConversationViewModel vm = viewModel();
        vm.onStartConversation();
        calls.clear();
        vm.onIssueStateChanged(IssueState.RESOLUTION_ACCEPTED);
        // Accepting the resolution makes exactly these two renderer calls, in this order: a footer
        // offering a new conversation, then a hidden reply field.
        assertEquals(Arrays.asList("updateConversationFooter[" + ConversationFooterState.START_NEW_CONVERSATION + "]",
                "setReplyFieldVisible[false]"), calls);
    }
}
