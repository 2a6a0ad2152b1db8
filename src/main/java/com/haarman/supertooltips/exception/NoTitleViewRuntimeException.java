/*
 * Unchecked exception that always carries the same fixed message about a missing title view.
 */
package com.haarman.supertooltips.exception;

public class NoTitleViewRuntimeException extends RuntimeException {
    public NoTitleViewRuntimeException() {
        super("No title View found. Are you sure it exists?");
    }

}
