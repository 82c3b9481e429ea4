/*
 * Two PTZ types with integer codes 1 and 2. vauleOfInt maps a code back to its type, and any other
 * code, such as 0 or 3, falls back to TYPE_ONE.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

public enum PtzType {
	TYPE_ONE(1),TYPE_TWO(2);
	private int value = 0;
	private PtzType(int value) {
		this.value = value;
	}
	public static PtzType vauleOfInt(int value) {
		switch (value) {
		case 1:
			return PtzType.TYPE_ONE;
		case 2:
			return PtzType.TYPE_TWO;
		default:
			return PtzType.TYPE_ONE;
		}
	}
	
	public int intValue() {
		return value;
	}
}
