package com.taltavik.rvs.viewer.exception;

public class IllegalCidException extends Exception {
}
