package com.selvavan.global.modelBean;

/**
 * One preset point of a "points_array" reply; index is the preset number.
 */
public class PtzHandleParamBean {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
