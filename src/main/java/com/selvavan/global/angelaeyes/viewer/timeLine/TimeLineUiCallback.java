/*
 * Callbacks through which timeline code hands a UI calendar strings, an event count, toast text,
 * an icon path and progress-dialog requests.
 */
package com.selvavan.global.angelaeyes.viewer.timeLine;

/**
 * timeline UI界面的回调
 */
public interface TimeLineUiCallback {
    void onGetTimeLineCalendar(String[] strings);

    void onGetALLTimeLineEvent(int sum);

    void onShowToast(String toast);

    void onDismissProgressDialog();

    void onShowProgressDialog();

    void onGetIconPath(String media_icon_name);

}
