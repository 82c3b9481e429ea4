/*
 * Clears the update_not_notice preference whenever the platform reports that this app's own
 * package was added, removed or replaced; broadcasts about other packages are ignored.
 */
package com.selvavan.global.angelaeyes.viewer.broadcaseReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * 安装后台广播
 */
public class InstalledBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // All three branches do the same work and differ only in the action they match.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // 接收安装广播
            String packageName = intent.getDataString().substring(8);
            // The data string has the form package:name, and substring(8) drops the
            // eight-character package: prefix, so package:a.b gives a.b.
            if (packageName.equals(context.getPackageName())) {
                SharedPreferences stepPreferences = context.getSharedPreferences(
                        "", Context.MODE_PRIVATE);
                // commit writes synchronously, so the key is gone before onReceive returns.
                stepPreferences.edit().remove("update_not_notice").commit();
            }

        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // 接收卸载广播
            String packageName = intent.getDataString().substring(8);
            if (packageName.equals(context.getPackageName())) {
                SharedPreferences stepPreferences = context.getSharedPreferences(
                        "", Context.MODE_PRIVATE);
                stepPreferences.edit().remove("update_not_notice").commit();
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            // 接收替换广播
            String packageName = intent.getDataString().substring(8);
            if (packageName.equals(context.getPackageName())) {
                SharedPreferences stepPreferences = context.getSharedPreferences(
                        "", Context.MODE_PRIVATE);
                stepPreferences.edit().remove("update_not_notice").commit();
            }
        }
    }
}
