/*
 * Static helpers used by the viewer: regular-expression input validators, date-time parsing and
 * formatting in the "yyyy-MM-dd HH:mm:ss" pattern, merging of timeline items, ordering of device
 * lists, byte and IP packing, EXIF rotation, snapshot saving and a custom toast. groupTimeLine
 * uses parseDateTime to measure gaps, and saveFileWithWriter checks StorageUtils2's mount state
 * first. Both sort methods rank beans by ChargeInfoHelper's cloud-service flag, and
 * showCustomToast keeps one Toast in a static field across calls.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.AtHomeMain;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cloud.bean.CloudAvsBean;
import com.selvavan.global.angelaeyes.viewer.timeLine.TimeLineItem;
import com.selvavan.global.modelBean.AvsBean;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import app.avs.cache.StreamerInfoCache;
import app.avs.cache.VideoRenderer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewerUtils {
	private static CharsetEncoder asciiEncoder = Charset.forName("UTF-8").newEncoder();
	
	public static boolean isValidName(final int mode, final String name) {
		String regex="";
		// Mode 1 also accepts the CJK range U+4E00 to U+9FA5; any other mode accepts only ASCII
		// letters, digits and underscore. Because the pattern uses *, an empty name is valid.
		if(mode==1){
			regex="^[A-Za-z0-9\\u4e00-\\u9fa5\\_]*$";
		}else{
			regex="^[A-Za-z0-9\\_]*$";
		}	
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(name);
		if (matcher.matches()){
			return true;
		}else{
			return false;
		}
		
	}
	public static boolean isEmail(final String mail) {
		String regex="[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}"; 
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(mail);
		if (matcher.matches()){
			return true;
		}else{
			return false;
		}
	
	}
	
	
	public static boolean isBlank(final String input) {
		// Besides null and "", a single ASCII space, a single full-width space and the literal
		// text "null" count as blank; longer runs of spaces do not. isNotBlank returns the exact
		// opposite for every input.
		if (input == null || input.equals("") || input.equals("　") || input.equals(" ")
				|| input.equals("null")) {
			return true;
		}
		
		return false;
	}

	public static boolean hasOnlySafeChars(final String input) {
		String regex="[\\s@%#|?/&_+=\\-'~$:;<>,.{}()*!\"\\^\\]\\[a-zA-Z0-9_\u4e00-\u9FA5]*";
		 Pattern pattern = Pattern.compile(regex);
		try {
			
			Matcher matcher = null;
			// A null input leaves matcher null, so the matches call throws and the catch returns
			// false. The character class accepts whitespace, the listed punctuation, ASCII
			// letters, digits and the CJK range, and an empty string passes.
			if(null != input){
					matcher= pattern.matcher(input);
			}
			
			return matcher.matches();
			
		} catch (Exception e) {
			return false;
		}
	}
	public static boolean isDigits(final String input) {
		// An empty string matches. There is no null check, so null throws here.
		String regex="[0-9]*";
		 Pattern pattern = Pattern.compile(regex);
		 Matcher matcher = pattern.matcher(input);
		if (matcher.matches()) {
			 return true;
		}else{
			
			return false;
		}
		
	}
	public static boolean isStrongPassword(final String Pwd) {
		
		// The lookaheads require at least one letter, one digit and one of . ~ ! @ # $ % ^ & *,
		// with 9 to 16 characters of any kind in total; "Abcdefg1!" passes at exactly 9. A null
		// password lands in the catch and returns false.
		String regex="^(?=.*[a-zA-Z])(?=.*\\d)(?=.*[.~!@#$%^&*]).{9,16}$"; 

		try {
			
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(Pwd);
			
			return matcher.matches();
			
		} catch (Exception e) {
			return false;
		}
	}
	public static boolean isLettersOnly(final String input) {
		// Empty input matches; null is caught and returns false.
		String regex="[A-Za-z]*";
		try {
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(input);
			
			return matcher.matches();
			
		} catch (Exception e) {
			return false;
		}
	
	}

	public static boolean isNotBlank(final String input) {
		if (input != null && (!input.equals("")) && (!input.equals("null"))) {
			if (input.equals("　") || input.equals(" ")) {
				return false;
			} 
			return true;
		}	
		return false;
	}
	
	
	
	public static int getExifRotation(String imgPath) {

		// The value stays ORIENTATION_NORMAL if the file cannot be read, so an unreadable image
		// reports 0 degrees.
		int oritentation = ExifInterface.ORIENTATION_NORMAL;
		try {

			ExifInterface exifInterface = new ExifInterface(imgPath);
			oritentation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

		} catch (IOException e) {

			e.printStackTrace();
		}

		// Only the three pure rotations map to degrees; flipped or transposed orientations fall to
		// default and report 0.
		switch (oritentation) {
		case ExifInterface.ORIENTATION_ROTATE_90:

			return 90;

		case ExifInterface.ORIENTATION_ROTATE_180:

			return 180;

		case ExifInterface.ORIENTATION_ROTATE_270:

			return 270;

		default:

			return 0;

		}

	}
	
	
	/**
	 * The list must be non-empty and is walked with newer items first, since each item's end time
	 * is compared with the current group's start. A gap of 30,000 ms or more closes the group;
	 * otherwise the item joins it and moves the group start back.
	 */
	public static List<TimeLineItem> groupTimeLine(List<TimeLineItem> list){
		List<TimeLineItem> groupList =new ArrayList<TimeLineItem>();
		// thisTime tracks the open group's start, lastTime its end taken from the group's first
		// item, and detail is that first item's detail.
		String thisTime = list.get(0).getStartTime();
		String lastTime = list.get(0).getEndTime();
		TimeLineItem.TimeLineItemDetail detail = list.get(0).getDetail();

		

		
		for (int i = 1; i < list.size(); i++) {
			
			TimeLineItem item = list.get(i);
			String startTime = item.getStartTime();
			String newTime = item.getEndTime();
			
			
			
			long end = parseDateTime(thisTime);
			long start = parseDateTime(newTime);
			
			// Example: a group start of 10:00:40 and an item end of 10:00:05 give 35,000, so a new
			// group begins; an item end of 10:00:20 gives 20,000, so the item is merged.
			// Unparseable times become 0 through parseDateTime and skew this difference.
			long div = end-start;
		
			if(div>=(30000)){
				TimeLineItem groupItem =new TimeLineItem();
				groupItem.setStartTime(thisTime);
				groupItem.setEndTime(lastTime);
				
				groupItem.setDetail(detail);
				groupList.add(groupItem);
				detail = item.getDetail();
				lastTime=newTime;
				thisTime=startTime;
			}else{
				thisTime=startTime;
			}

			
		}
		// add last
		{
			// The group still open after the loop is never closed inside it, so it is added here.
			// A one-item list yields one group that copies that item's times.
			TimeLineItem groupItem =new TimeLineItem();
			groupItem.setStartTime(thisTime);
			groupItem.setEndTime(lastTime);
			
			groupItem.setDetail(detail);
			groupList.add(groupItem);
		}

		
		return groupList;
	}
	

	public static String getLanguage2() {
		return Locale.getDefault().getLanguage();
	}

	public static int getLanguageCode() {
		Locale locale = Locale.getDefault();
		String fl = locale.toString();
		String language = locale.getLanguage();
		String country = locale.getCountry().toLowerCase();
		// Returns 1, 2, 3, 5, 6 or 7. For Chinese on devices whose Build.BRAND is exactly
		// "HUAWEI", the script tag in the locale string decides: Hans gives 1, Hant gives 3, and
		// neither gives 2. On other devices, country cn gives 1 and any other Chinese gives 3.
		// Korean gives 7, Japanese 5, Spanish 6, and everything else 2.
		if ("zh".equalsIgnoreCase(language)) {
			if (Build.BRAND.equals("HUAWEI")) {
				if (fl.contains("Hans"))
					return 1;
				else if (fl.contains("Hant"))
					return 3;
				else
					return 2;

			} else {
				if ("cn".equals(country))
					return 1;
				else
					return 3;

			}
		} else if ("ko".equalsIgnoreCase(language))
			return 7;
		else if ("ja".equalsIgnoreCase(language))
			return 5;
		else if ("es".equalsIgnoreCase(language))
			return 6;
		else
			return 2;

	}
	
	public static void sortAvsList(List<AvsBean> list) {
		
		final int onlineState = StreamerPresenceState.ONLINE.intValue();
		final int authErrorState = StreamerPresenceState.USRNAME_PWD_ERR.intValue();
		
		 // Sets the system property that the JDK's Arrays consults to choose legacy merge sort
		 // instead of TimSort. The setting is process-wide and stays in effect after this call.
		 System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(list, new Comparator<Object>() {
			
			@Override
			public int compare(Object lhs, Object rhs) {
				try {

					AvsBean d1 = (AvsBean) lhs;
					AvsBean d2 = (AvsBean) rhs;
					
					int oneState =  d1.getStatus();
					String oneCid = d1.getCid();


					int twoState =  d2.getStatus();
					String twoCid = d2.getCid();
					
					StreamerInfoCache.getInstance().getCachedAvsInfo(oneCid);
					boolean one = ChargeInfoHelper.getInstance().isCloudService(oneCid);
					
					
					StreamerInfoCache.getInstance().getCachedAvsInfo(twoCid);
					boolean two = ChargeInfoHelper.getInstance().isCloudService(twoCid);

					
					// Resulting order: online or auth-error beans come first. Among them,
					// cloud-service beans come first, then online before auth-error, then by cid.
					// All other states follow, ordered by cid alone.
					if((onlineState==oneState||authErrorState==oneState)){

						if((onlineState==twoState||authErrorState==twoState)){

							if(one){

								if(two){

									if(onlineState==oneState){

										if(onlineState==twoState){
											return oneCid.compareTo(twoCid);
										}else{ //oneState!=twoState  
											return -1;
										}
										
									}else{ //oneState!=onlineState
										//online>autherror
										if(onlineState==twoState){
											return 1;
										}else{ //twoState!=onlineState
											return oneCid.compareTo(twoCid);
										}
										
									

									}

								}else{
									return -1;
								}

								
							}else{

								if(two){
									return 1;
								}else{
									if(onlineState==oneState){

										if(onlineState==twoState){
											return oneCid.compareTo(twoCid);
										}else{ //onestate!=towstate
											return -1;
										}
									}else{ //oneState!=onlineState
										if(onlineState==twoState){
											return 1;
										}else{
											return oneCid.compareTo(twoCid);
										}
									}
									
								}

							}

						}else{
							// one > two
							return -1;
						}
						
					}else{ //!(onlineState==oneState||authErrorState==oneState)
						if((onlineState==twoState||authErrorState==twoState)){
							return 1;
						}else{
							return oneCid.compareTo(twoCid);
						}
					}				
					

				} catch (Exception e) {
					// Any exception, for example from a null cid in compareTo, orders lhs first.
					return -1;
				}
			}
		});

	}
	
	
	/**
	 * This is the inverse of formatDateTime below, with the same pattern and the default time
	 * zone; a parse failure returns 0, the epoch.
	 */
	public static long parseDateTime(String text) {
		  
		//yyyy-MM-dd HH:mm:ss
        Date time1=null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time1 = sdf.parse(text);
            long ms1 = time1.getTime();
            return ms1;
        } catch (ParseException e) {
        	e.printStackTrace();
        }
        return 0;
    }
	
	public static String formatDateTime(long ms){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(ms));
	}
	
	 public static int saveFileWithWriter(String newFileFullPath, VideoRenderer vw) {
        if (!StorageUtils2.isExternalStorageMounted()) {
        	return 7003; // external storage not mounted
        }
        
        try {
            FileOutputStream outputStream = null;
            
            try {
                try {
                	File f=new File(newFileFullPath);
                    // If the file cannot be opened, the exception is printed and outputStream
                    // stays null. The finally block's flush then throws a NullPointerException,
                    // which the outer catch turns into 7005. An IOException from flush or close is
                    // only printed, so 7004 is still returned.
                    outputStream = new FileOutputStream(f);
                    vw.saveJpeg(outputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return 7004; // saved
        } catch (Exception e) {
            return 7005; // save failed
        }
    }
	 
	 
	 public static void sortCloudAvsList(List<CloudAvsBean> list) {
		
		 System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(list, new Comparator<Object>() {
			
			@Override
			public int compare(Object lhs, Object rhs) {
				try {

					CloudAvsBean d1 = (CloudAvsBean) lhs;
					CloudAvsBean d2 = (CloudAvsBean) rhs;
					

					String oneCid = d1.getCid();


					String twoCid = d2.getCid();
					
					StreamerInfoCache.getInstance().getCachedAvsInfo(oneCid);
					boolean one = ChargeInfoHelper.getInstance().isCloudService(oneCid);
					
					
					StreamerInfoCache.getInstance().getCachedAvsInfo(twoCid);
					boolean two = ChargeInfoHelper.getInstance().isCloudService(twoCid);

							// Cloud-service beans sort before the rest, and within each group
							// beans sort by cid; an exception orders lhs first.
							if(one){

								if(two){
											return oneCid.compareTo(twoCid);
							
								}else{
									return -1;
								}

								
							}else{

								if(two){
									return 1;
								}else{
											return oneCid.compareTo(twoCid);

									
								}

							}
						
					
					

				} catch (Exception e) {
					return -1;
				}
			}
		});

	}
	
	

	public static String intToIp(int i) {
			int o1=i&0xFF;  
			int o2=(i&0xFF00)>>8;  
			int o3=(i&0xFF0000)>>16;  
			int o4=(i>>24)&0xFF;  
			return o1+"."+o2+"."+o3+"."+o4;
	}
	 public static int bytesToInt(byte[] b){
		// Big-endian: b[0] is the most significant byte, so {0, 0, 1, 2} gives 258. The array
		// needs at least four bytes, and intToBytes is the inverse.
		return   b[3]&0xFF |   
		             (b[2]&0xFF)<<8 |   
		             (b[1]&0xFF)<<16 |   
		             (b[0]&0xFF)<<24   ;
	 }
	 public static boolean useAppExternalDir(Context context) {
		// Returns true whatever the context, so StorageUtils2 always uses the app's own external
		// files directory.
		return true;
	}
	 
	 public static byte[] intToBytes(int n) {
		    // 258 becomes {0, 0, 1, 2}; the & 0xff keeps one byte per slot.
		    byte[] b = new byte[4];
		    b[0] = (byte) (n >> 24 & 0xff);
		    b[1] = (byte) (n >> 16 & 0xff);
		    b[2] = (byte) (n >> 8 & 0xff);
		    b[3] = (byte) (n & 0xff);
		    return b;
		}
	 
	 public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
		    Matrix matrix = new Matrix();
		    // The degrees usually come from getExifRotation. The filter flag smooths the resampled
		    // pixels, and the source bitmap is not recycled here.
		    matrix.postRotate(orientation);
		    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
	 
	 /**
	  * One Toast is reused for the whole process and keeps only the application context.
	  */
	 static Toast myToast;
	 /**
	  * The context must be an Activity that is also an AtHomeMain, since both casts below fail
	  * otherwise.
	  */
	 public static void showCustomToast(Context context,int ImageID,String action) {
		 LayoutInflater mInflater=LayoutInflater.from(context.getApplicationContext());
		 View v=mInflater.inflate(R.layout.custom_toast_layout, null);
		 TextView tv = (TextView)v.findViewById(R.id.toast_text);
	     tv.setText(action);
	     ImageView imageView = (ImageView) v.findViewById(R.id.toast_image);
	     imageView.setImageResource(ImageID);
		 if(myToast==null)
			 myToast=new Toast(context.getApplicationContext());
		
		 
		 DisplayMetrics dm =new DisplayMetrics();
		 ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		 
		 // The vertical offset is a third of the screen width, so on a 1080-pixel-wide display the
		 // toast sits 360 pixels below the top.
		 myToast.setGravity(Gravity.TOP, 0, dm.widthPixels/3);
		 
		 myToast.setDuration(Toast.LENGTH_SHORT);
		 // Each call sets a freshly inflated view on the shared toast, so the latest call's text
		 // and image replace earlier ones.
		 myToast.setView(v);
		 myToast.show();
		 ((AtHomeMain) context).showToastBgView();
}
}
