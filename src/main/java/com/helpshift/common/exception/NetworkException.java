/*
 * Conversation.send throws NO_CONNECTION inside a RootAPIException when offline.
 */
package com.helpshift.common.exception;

public enum NetworkException implements ExceptionType {
    NO_CONNECTION
}
