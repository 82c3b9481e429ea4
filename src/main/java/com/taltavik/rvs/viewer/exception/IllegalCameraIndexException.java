package com.taltavik.rvs.viewer.exception;

/** Thrown when a caller passes a value the SDK refuses; the message says which. */
public class IllegalCameraIndexException extends RuntimeException {
    public IllegalCameraIndexException(String message) { super(message); }
}
