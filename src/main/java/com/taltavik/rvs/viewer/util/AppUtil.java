/*
 * Static conversion helpers: Java serialization to and from byte arrays, raw bitmap pixel copies,
 * big-endian packing of shorts and ints, and the SDK language code for the device locale. The
 * serialization helpers print any exception and return null instead of throwing.
 */
package com.taltavik.rvs.viewer.util;

import android.graphics.Bitmap;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.constant.RvsLanguage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.Locale;

public class AppUtil {
	private static final String tag = "AppUtil";

	/**
	 * Returns null when the bytes are not a readable serialized object or its class cannot be
	 * loaded.
	 */
	public static Object ByteToObject(byte[] bytes) {  
		Object obj = null;  
		try {  
			// bytearray to object   
			ByteArrayInputStream bi = new ByteArrayInputStream(bytes);  
			ObjectInputStream oi = new ObjectInputStream(bi);  
			obj = oi.readObject();  
			bi.close();  
			oi.close();  
		} catch (Exception e) {  
			e.printStackTrace();     
		}  
		return obj;  
	}  

	public static byte[] ObjectToByte(Object obj) {  
		byte[] bytes = null;  
		try {  
			ByteArrayOutputStream bo = new ByteArrayOutputStream();  
			ObjectOutputStream oo = new ObjectOutputStream(bo);  
			oo.writeObject(obj);  

			bytes = bo.toByteArray();  
			bo.close();  
			oo.close();
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		return bytes;  
	} 

	/**
	 * Copies only the raw pixel bytes in the bitmap's own config layout, with no width, height or
	 * format header.
	 */
	public static byte[] bitmapTobyteArray(Bitmap bmp){
		int bytes = bmp.getByteCount();

		ByteBuffer buf = ByteBuffer.allocate(bytes);
		bmp.copyPixelsToBuffer(buf);

		byte[] byteArray = buf.array();
		return byteArray;
	}
	
	public static int byteArrayToInt(byte[] bytes) {
		int value;
		// Big-endian: bytes[0] is most significant, so {0,0,1,2} gives 258; masking with 0xFF
		// stops negative bytes from sign-extending into higher bits.
		value = (bytes[3]&0xFF)|(bytes[2]&0xFF)<<8|(bytes[1]&0xFF)<<16|(bytes[0]&0xFF)<<24;
		return value;
	}

	public static short byteArrayToShort(byte[] b) {  
		return (short) ((b[1] & 0xFF) | (b[0] & 0xFF) << 8);  
	}

	/**
	 * Chinese needs the country, so a zh_CN locale is looked up as "zh_CN", while en_US is looked
	 * up as "en"; a name with no RvsLanguage constant makes valueOf throw, and 2 is returned.
	 */
	public static int getDefaultRvsLanguage(){
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		int result = 2;
		try{
			if("zh".equals(language)){
				result = RvsLanguage.valueOf(language+"_"+country).intValue();
			}else{
				result = RvsLanguage.valueOf(language).intValue();
			}
		}catch(Exception e){
			RvsLog.e(AppUtil.class, "getDefaultRvsLanguage()", "defaut language not defined in sdk");
			result = 2;
		}
		return result;
	}

	public static byte[] shortToByteArray (short s) {  
		int shortBufferSize = 2;
		byte[] buff = new byte[shortBufferSize];
		for ( int i = 0; i < shortBufferSize; i++ ) {
			// Offset is 8 for i = 0 and 0 for i = 1, so 0x1234 gives {0x12, 0x34}.
			int offset = (buff.length - 1 - i) * 8;
			buff[i] = (byte) ((s >>> offset) & 0xFF);
		} 
		return buff;
	}

	public static int byteToInt( byte b ){
		// Reads the byte as unsigned: -1 gives 255.
		return b & 0xFF;
	}

	public static byte intToByte( int i ){
		// Keeps only the low 8 bits: 300 gives 44.
		return (byte)i;
	}
	/**
	 * Big-endian inverse of byteArrayToInt: 258 gives {0,0,1,2}.
	 */
	public static byte[] intToByteArray(int value) {  
		return new byte[] {  
				(byte)((value >> 24) & 0xFF),  
				(byte)((value >> 16) & 0xFF),    
				(byte)((value >> 8) & 0xFF),    
				(byte)(value & 0xFF)  
		}; 
	}
}
