package com.selvavan.global.view;

/** A camera shown in a wheel: its index and name. */
public class CameraInfo {
	private int index;
	private String name;

	public CameraInfo(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}
}
