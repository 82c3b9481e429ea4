package com.taltavik.rvs.viewer.exception;

public class IllegalCameraIndexException extends Exception {
}
