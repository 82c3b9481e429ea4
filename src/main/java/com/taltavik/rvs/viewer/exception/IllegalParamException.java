package com.taltavik.rvs.viewer.exception;

public class IllegalParamException extends Exception {
}
