/*
 * Returns the MD5 digest of a string as 32 uppercase hex characters, taking its bytes in the
 * platform default charset.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import java.security.MessageDigest;

public class Md5Util
{

     public static String md5Hex(String src)
     {

          MessageDigest md5 = null;
          byte[] bs = null;
          String digestStr = new String("");
          char[] hexDigData = {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
     };
          try
          {
               bs = src.getBytes();
               md5=MessageDigest.getInstance("MD5");
               md5.update(bs);
               byte[] tmp = md5.digest();
               char[] str= new char[tmp.length * 2];
               int k=0;

               for(int i=0;i<tmp.length;i++)
               {
                    byte byte0=tmp[i];

                    // The byte widens to int before >>>, and & 0xf keeps only the high nibble, so
                    // byte 0xA5 yields 'a' then '5', which becomes "A5" after toUpperCase.
                    str[k++]=hexDigData[byte0 >>> 4 & 0xf];
                    str[k++]=hexDigData[byte0 & 0xf];
               }

               digestStr=new String(str);

          } catch (Exception e)
          {
               e.printStackTrace();
          }
          
          return digestStr.toUpperCase();
     }
}
