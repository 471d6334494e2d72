package com.helpshift.common.exception;

/**
 * What kind of failure a RootAPIException reports.
 */
public interface ExceptionType {
}
