/*
 * Helpers for external storage: they check the mount state and free space, resolve and create the
 * GIF cache directory, build cache file paths, delete files, and ask the media scanner to index a
 * file. Directory choice goes through ViewerUtils.useAppExternalDir, which as shown always returns
 * true, so paths resolve under the app's own external files directory. getGifFilePath ties these
 * together: it builds a file name from cid and the modify time, then places it in the directory
 * from getGifDir, using AdUnitIds.localGifUrl as the subdirectory.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import java.io.File;
import java.util.Random;

public class StorageUtils2 {

    private static final Random RANDOM = new Random(SystemClock.uptimeMillis());
    
    public static boolean isExternalStorageMounted() {
        
        if (Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED)) {
        	return true;
        }
        return false;
    }
    
    public static double getAvailableStorageMb() {
        
        if (Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED)) {

           File path = Environment.getExternalStorageDirectory();
           StatFs stat = new StatFs(path.getPath());
           long blockSize = stat.getBlockSize();
           long availableBlocks = stat.getAvailableBlocks();
           // The product is divided by 1024 twice in long arithmetic before it is widened, so the
           // result is whole megabytes: 500,000 free blocks of 4,096 bytes give 2,048,000,000
           // bytes, which becomes 1953, not 1953.125.
           return availableBlocks * blockSize / 1024 / 1024;
        }
        return 0.;
    }
	
    /*
     * 扫描媒体文件，将文件加入到媒体库,用于显示在系统相册中 
     *  scanMediaFile
     *  
     */
    public static void scanMediaFile(Context context, String path) {

	   // The URI is built by prefixing the file scheme to the path, so the path should be
	   // absolute. The broadcast asks the system media scanner to add that file.
	   Uri data = Uri.parse("file://" + path);
	   context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    	 
    	 
    	return;
    }
    
    
    public static File getGifDir(Context context, String subDir) {
    	File myDir = null;
    	// A null subDir falls back to the default "AtHome/gif" subdirectory.
    	if(subDir==null) {
    		subDir = "AtHome/gif";
    	}
    	
    	
    	if(ViewerUtils.useAppExternalDir(context)){
    		
    		myDir = new File(context.getExternalFilesDir(""), subDir);
    		
    	}else{
    		// use public directory
    	 myDir = new File(Environment.getExternalStorageDirectory(), subDir);
    		
    	}
    	
    	
    	// The directory is created, with any missing parents, before it is returned, so callers
    	// can write into it directly; a mkdirs failure is not reported.
    	if(!myDir.exists()){
    		myDir.mkdirs();
    	}
    	
	    return myDir; 	
	   
    }
    
    public static void clearDirectory(Context context, String subDir) {

    	File myDir = null;
    	
    	if(ViewerUtils.useAppExternalDir(context)){
    		
    		myDir = new File(context.getExternalFilesDir(""), subDir);
    		
    	}else{
    		// use public directory
    	 myDir = new File(Environment.getExternalStorageDirectory(), subDir);
    		
    	}
    	
    	
    	// listFiles returns null when the directory does not exist, and the next check turns that
    	// into a no-op. Only direct children are deleted, and File.delete leaves non-empty
    	// subdirectories in place.
    	File[] temFile = myDir.listFiles();
		
		if(temFile!=null&&temFile.length>0){
				
				for(int i = 0; i < temFile.length; i ++){
					temFile[i].delete();
					
				}	
		}
    	
	
	   
    }
    
    /** Deletes a file in the given sub directory. */
    public static void deleteFileInDir(Context context, String filename, String subDir) {

    	File myDir = null;
    	
    	if(ViewerUtils.useAppExternalDir(context)){
    		
    		myDir = new File(context.getExternalFilesDir(""), subDir);
    		
    	}else{
    		// use public directory
    	 myDir = new File(Environment.getExternalStorageDirectory(), subDir);
    		
    	}
    	
    	// A missing file is ignored, and a failed delete is not reported.
    	File temFile = new File(myDir, filename);
		
		if(temFile.exists()){
			temFile.delete();
			
		}
	   
    }
    
    
    // /////////////////////////////////////////////////////////////
	//
	// 目的:此函数返回指定目录下文件的路径，
	// 如果目录不存在则创建目录。
	// 入参:传入的分别为文件夹路径和文件名。
	// 返回:返回字符串类型的文件路径。 
	// /////////////////////////////////////////////////////////////
	public static String getOrCreateFilePath(String folderString, String fileString) {
		String filePath = "";
		// Only the folder is created, not the file itself; the returned path is absolute.
		File tempFolder = new File(folderString);
		if (!tempFolder.exists())
			tempFolder.mkdirs();
		File tempFile = new File(folderString, fileString);
		filePath = tempFile.getAbsolutePath();
		return filePath;
	}
	
	// /////////////////////////////////////////////////////////////
	//
	// 目的:此函数返回gif缓存文件的完整路径，
	// 文件名由cid和去掉分隔符的修改时间组成。
	// /////////////////////////////////////////////////////////////
	public static String getGifFilePath(Context context, String cid, String lastModifyTime) {
		if(null==cid||null==lastModifyTime){
			return null;
		}

		// Spaces, hyphens and colons are stripped from the time, so cid "123" with time "10:20:30"
		// yields "123102030.data".
		String localFileName = cid +lastModifyTime.replace(" ","").replace("-","").replace(":","") + ".data";



		LogUtils.setDebug("getGifPath-ConfigSetting.local_gif_url: " + AdUnitIds.localGifUrl);

		// If localGifUrl is null, getGifDir uses its default subdirectory.
		String subDir = AdUnitIds.localGifUrl;

		String gifDir = StorageUtils2.getGifDir(context, subDir).getAbsolutePath();

		return gifDir+"/"+localFileName;
		
	}
	
	public static void deleteFileAtPath(String pathString) {
		File file = new File(pathString);
		if (file.exists()) {
			
			file.delete();
		}
	}
	

}
