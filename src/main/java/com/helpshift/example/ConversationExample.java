/*
 * Runs the conversation view model with every executor inline and a printing renderer, so the
 * printed calls appear in the order the view model makes them.
 */
package com.helpshift.example;

import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.Platform;
import com.helpshift.common.util.DateUtils;
import com.helpshift.conversation.activeconversation.ConversationalRenderer;
import com.helpshift.conversation.activeconversation.IssueServer;
import com.helpshift.conversation.activeconversation.message.AdminTextInputMessage;
import com.helpshift.conversation.activeconversation.message.input.TextInput;
import com.helpshift.conversation.callbacks.ConversationCallbacks;
import com.helpshift.conversation.dto.IssueState;
import com.helpshift.conversation.viewmodel.ConversationViewModel;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

/**
 * Builds the conversation view model as its caller would, starts a conversation, answers the
 * bot's text prompt, first wrongly, and accepts the resolution. The renderer prints each call it
 * gets.
 */
public class ConversationExample {
    public static void main(String[] args) {
        // Always online, so sending never throws the no-connection exception.
        Platform platform = new Platform() {
            public boolean isOnline() {
                return true;
            }

            public boolean isReplyFooterEnabled() {
                return true;
            }
        };
        ConversationalRenderer renderer = (ConversationalRenderer) Proxy.newProxyInstance(
                ConversationalRenderer.class.getClassLoader(), new Class<?>[] {ConversationalRenderer.class},
                (proxy, method, arguments) -> {
                    // A call with no arguments passes null, which is printed as ().
                    System.out.println("renderer." + method.getName() + (arguments == null ? "()" : Arrays.toString(arguments)));
                    // Null is enough because every renderer method returns void.
                    return null;
                });
        // Runnable::run executes each task on the calling thread before execute returns.
        Domain domain = new Domain(platform, Runnable::run, Runnable::run, Runnable::run);
        ConversationViewModel viewModel = new ConversationViewModel(platform, domain,
                new ConversationCallbacks() { }, new IssueServer(platform), renderer, false);

        viewModel.onStartConversation();
        // Stamped now, so the prompt sorts by the current time.
        viewModel.onMessagesLoaded(Collections.singletonList(new AdminTextInputMessage("1",
                "What is your email?", DateUtils.getCurrentServerTime(platform), "Bot",
                new TextInput("\\S+@\\S+", "That is not an email.", "Skip"))));
        // This reply has no @, so it fails the pattern \S+@\S+. The next reply matches, with \S+
        // taking player and example.com on either side of @.
        viewModel.sendReply("not an email");
        viewModel.sendReply("player@example.com");
        // The base class maps this state to the START_NEW_CONVERSATION footer.
        viewModel.onIssueStateChanged(IssueState.RESOLUTION_ACCEPTED);
    }
}
