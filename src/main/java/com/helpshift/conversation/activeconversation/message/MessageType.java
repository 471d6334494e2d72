/*
 * hasBotMessages treats the four input kinds as prompts and ADMIN_TEXT and FAQ_LIST as plain
 * replies, and skips user kinds.
 */
package com.helpshift.conversation.activeconversation.message;

public enum MessageType {
    ADMIN_TEXT,
    ADMIN_TEXT_WITH_TEXT_INPUT,
    ADMIN_TEXT_WITH_OPTION_INPUT,
    FAQ_LIST,
    FAQ_LIST_WITH_OPTION_INPUT,
    OPTION_INPUT,
    USER_TEXT,
    USER_RESP_FOR_TEXT_INPUT,
    USER_RESP_FOR_OPTION_INPUT
}
