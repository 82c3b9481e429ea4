package com.asha.vrlib.o;

public abstract class a {

    /**
     * Needs to run on the GL thread.
     */
    public void a() {
        // Delegates to the subclass hook and discards the id it returns.
        b();
    }

    protected abstract int b();

    public abstract boolean a(com.asha.vrlib.MD360Program renderTarget, int param);
}
