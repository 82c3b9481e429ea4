package com.taltavik.rvs.viewer.exception;

/** Thrown when a caller passes a value the SDK refuses; the message says which. */
public class IllegalParamException extends RuntimeException {
    public IllegalParamException(String message) { super(message); }
}
