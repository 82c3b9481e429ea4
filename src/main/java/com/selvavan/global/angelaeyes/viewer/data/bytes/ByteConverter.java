/*
 * Converts shorts into two-byte arrays in either a chosen byte order or the platform's native one,
 * through a lazily created shared instance.
 */
package com.selvavan.global.angelaeyes.viewer.data.bytes;

import java.nio.ByteOrder;

public class ByteConverter
{
	private static ByteConverter instance;
	
	public static ByteConverter getInstance() {
		if (instance == null) {
			instance = new ByteConverter();
		}
		return instance;
	}
	
	public boolean isBigEndian() {
		return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
	}
	
	public byte[] toBytes(short value, boolean bBigEndian) {
	    byte [] ret = new byte[2];
	    
	    if (bBigEndian) {
	    	// Big-endian fills from the last index, so the low byte lands at the end: 0x0102 gives
	    	// {0x01, 0x02}, while the little-endian branch gives {0x02, 0x01}.
	    	for (int i = ret.length - 1; i>=0; i--) {
		        ret[i] = (byte) (value & 0xFF);  
		        // The shift sign-extends negative values, which has no effect because only two
		        // bytes are taken.
		        value >>= 8;  
		    }
	    }
	    else {
	    	for (int i = 0; i<ret.length; i++) {
		        ret[i] = (byte) (value & 0xFF);  
		        value >>= 8;  
		    }
	    }
	    
	    return ret;
	}
	
	public byte[] toNativeBytes(short value) {
		return toBytes(value, isBigEndian());
	}
	
	public byte[] toNativeBytesArray(short [] values) {
		byte [] rlt = new byte[values.length * 2];
		
		for (int i=0; i<values.length; i++) {
			byte [] bs = toNativeBytes(values[i]);
			for (int j=0; j<bs.length; j++) {
				// Each short occupies two consecutive bytes starting at i*2, so n shorts give 2n
				// bytes.
				rlt[i*2+j] = bs[j];
			}
		}
		
		return rlt;
	}
}
