package com.gs.ftt.configuration;

/**
 * Failure while reading a model or generating or applying a changelog.
 */
public class LiquibaseProcessingException extends RuntimeException {
    /**
     * Unchecked, so it passes through the lambdas and the action handlers without being declared.
     */
    public LiquibaseProcessingException(String message) {
        super(message);
    }

    public LiquibaseProcessingException(Throwable cause) {
        super(cause);
    }

    public LiquibaseProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
