/*
 * Declares a checked exception that carries only a message.
 */
package com.veldanex.captain.exception;

public class ListAnalyticsException extends Exception {
    public ListAnalyticsException(String msg) {
        super(msg);
    }
}
