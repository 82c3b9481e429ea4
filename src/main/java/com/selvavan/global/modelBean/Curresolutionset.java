/*
 * Pairs a camera index with a current resolution int, both 0 until set; CustomData.Param carries
 * these as a list for per-camera values.
 */
package com.selvavan.global.modelBean;

public class Curresolutionset {
    private int cameraindex;
    private int curresolution;

    public int getCameraindex() {
        return cameraindex;
    }

    public int getCurresolution() {
        return curresolution;
    }

    public void setCameraindex(int cameraindex) {
        this.cameraindex = cameraindex;
    }

    public void setCurresolution(int curresolution) {
        this.curresolution = curresolution;
    }
}
