/*
 * Unchecked; its message is the type's string form, or "null" when there is no type.
 */
package com.helpshift.common.exception;

public class RootAPIException extends RuntimeException {
    public final ExceptionType exceptionType;

    public RootAPIException(ExceptionType exceptionType) {
        super(String.valueOf(exceptionType));
        this.exceptionType = exceptionType;
    }
}
