/*
 * Defines a checked exception that carries an optional extra string and an integer code besides
 * its message.
 */
package com.selvavan.global.angelaeyes.viewer.error;

public class AtHomeException extends Exception {


	private static final long serialVersionUID = 1L;
	private String mExtra;
	/**
	 * Stays 0 under constructors that take no code, just as mExtra stays null, so callers cannot
	 * tell a missing code from an explicit 0.
	 */
	private int mCode;
	
	public int getCode() {
		return mCode;
	}
	
    public String getExtra() {
        return mExtra;
    }
	
	public AtHomeException(String message) {
		super(message);
	}
	
    public AtHomeException(String message, String extra) {
        super(message);
        mExtra = extra;
    }
    
    public AtHomeException(String message, String extra, int code) {
        super(message);
        mExtra = extra;
        mCode = code;
    }
	
	public AtHomeException(String message, int code){
		super(message);
		mCode = code;
	}

}
