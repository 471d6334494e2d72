/*
 * The work Domain passes to its UI, serial or parallel executor.
 */
package com.helpshift.common.domain;

public interface DomainTask {
    void execute();
}
