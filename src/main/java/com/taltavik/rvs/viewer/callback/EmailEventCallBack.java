package com.taltavik.rvs.viewer.callback;

public interface EmailEventCallBack {
}
