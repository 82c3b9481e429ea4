package com.taltavik.rvs.viewer.callback;

public interface DownloadVideoToMP4Listener {
}
