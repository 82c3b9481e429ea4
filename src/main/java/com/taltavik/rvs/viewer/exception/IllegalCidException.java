package com.taltavik.rvs.viewer.exception;

/** Thrown when a caller passes a value the SDK refuses; the message says which. */
public class IllegalCidException extends RuntimeException {
    public IllegalCidException(String message) { super(message); }
}
