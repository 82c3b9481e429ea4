package com.asha.vrlib.texture;

public abstract class MD360Texture {

    /**
     * Needs to run on the GL thread.
     */
    public void create() {
        // Delegates to the subclass hook and discards the id it returns.
        createTextureId();
    }

    protected abstract int createTextureId();

    public abstract boolean updateTexture(com.asha.vrlib.MD360Program renderTarget, int param);
}
