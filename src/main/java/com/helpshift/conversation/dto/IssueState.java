/*
 * Only NEW counts as in progress; RESOLUTION_ACCEPTED changes the footer.
 */
package com.helpshift.conversation.dto;

public enum IssueState {
    NEW,
    RESOLUTION_ACCEPTED,
    COMPLETED_ISSUE_CREATED
}
