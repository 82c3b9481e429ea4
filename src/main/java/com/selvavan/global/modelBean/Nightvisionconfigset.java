/*
 * Pairs a camera index with a night vision config int, both 0 until set; CustomData.Param carries
 * these as a list, in the same shape as Curresolutionset.
 */
package com.selvavan.global.modelBean;

public class Nightvisionconfigset {
    private int cameraindex;
    private int nightvisionconfig;

    public int getCameraindex() {
        return cameraindex;
    }

    public int getNightvisionconfig() {
        return nightvisionconfig;
    }

    public void setCameraindex(int cameraindex) {
        this.cameraindex = cameraindex;
    }

    public void setNightvisionconfig(int nightvisionconfig) {
        this.nightvisionconfig = nightvisionconfig;
    }
}
