/*
 * Pairs an icon Drawable with a text label, exposed through read-only getters; the only
 * constructor sets neither.
 */
package com.selvavan.global.angelaeyes.viewer.cloud.bean;

import android.graphics.drawable.Drawable;

public class AppIconInfo {
    private Drawable icon;
    private String label;

    public AppIconInfo(){
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

}
