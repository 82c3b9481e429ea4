/*
 * Sends file-management requests (list a folder, delete a file, fetch the root folder) to a remote
 * streamer as custom commands on the shared Command object. The JSON replies arrive in
 * onReceiveCustomData, are turned into RvsFile objects or a delete result, and are handed to the
 * one registered listener. Replies are routed only by the numeric flag at the start of their tag,
 * which matches the id that was sent. The singleton registers itself for custom data when it is
 * created, so Viewer must already hold a command by the first getInstance call. Two static helpers
 * format byte counts with a unit suffix.
 */
package com.taltavik.rvs.viewer;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.viewer.bean.RvsFile;
import com.taltavik.rvs.viewer.callback.CustomDataReceiveListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RVS文件管理类，用于查询，删除文件
 */
public class RvsFileManager implements CustomDataReceiveListener {
	/**
	 * The ids 4, 5 and 6 are both the command ids sent and the flags expected at the start of a
	 * reply tag; onReceiveCustomData dispatches on them.
	 */
	public final static int QUERYFILEID = 4; //获取当前路径下的文件名
	public final static int DELETEFILEID = 5; //删除文件
	public final static int QUERYROOTFILE= 6; //获取根文件夹
	public final static String ROOTPATHKEY = "kRootPathKey";
	/* 回调数据中的key value定义*/
	public final static String ISSUCCESS = "zy_is_success";
	/**
	 * Keys read from each JSON object in list and root replies; a missing key falls back to an
	 * empty string, 0 or false.
	 */
	public final static String FILENAMEKEY = "zy_file_name";
	public final static String FILECREATETIMEKEY = "zy_file_create_time";
	public final static String FILEPATHKEY = "zy_file_path";
	public final static String FILESIZEKEY = "zy_file_size";
	public final static String DELFILENAME = "zy_del_file_name";
	public final static String FILEISFOLDERKEY = "zy_file_is_folder";

	// 文件大小单位定义
	final public static int SIZETYPE_B = 1;// 获取文件大小单位为B的文件容量
	final public static int SIZETYPE_KB = 2;// 获取文件大小单位为KB的文件容量
	final public static int SIZETYPE_MB = 3;// 获取文件大小单位为MB的文件容量
	final public static int SIZETYPE_GB = 4;// 获取文件大小单位为GB的文件容量
	/**
	 * Created on the first getInstance call; the constructor also wires this object into the
	 * command.
	 */
	private static RvsFileManager rvsFileManager;
	private Command mCommand;
	private RequestRvsFileManagerListener requestFileManagerListener;
	
	private RvsFileManager(){
		init();
	}
	
	/**
	 * Get the RvsFileManager instance
	 * @return RvsFileManager
	 */
	public static RvsFileManager getInstance(){
		// Only the first call constructs; later calls return the same object, so every caller
		// shares one command reference and one listener.
		if (rvsFileManager == null) {
			rvsFileManager = new RvsFileManager();
		}
		return rvsFileManager;
	}
	
	/**
	 * 初始化RvsFileManager对象
	 * 
	 */
	private void init(){
		// The command fetched here is kept and used by every later request.
		mCommand = Viewer.getViewer().getCommand();
		// Registering this object is what routes replies into onReceiveCustomData.
		mCommand.setOnCustomDataReceiveListener(this);
	}
	
	/**
	 * 通知删除指定文件
	 * @param streamerCID 被监控端CID
	 * @param fileName 要删除的文件名，包括文件或文件夹的绝对地址
	 */
	public void requestDelFile(long streamerCID,String fileName){
		RvsLog.d(RvsFileManager.class, "requestDelFile()", new StringBuilder("requestDelFile -- ")
				.append(streamerCID).append(" -- ").append(fileName).toString());
		// The result comes back later as a reply flagged 5 and is reported through deleteFileMsg.
		mCommand.sendInternalCustomCommand(streamerCID, DELETEFILEID, fileName);
	}
	
	/**
	 * 获取当前文件夹下的所有文件和文件夹
	 * @param streamerCID 被监控端CID
	 * @param curPath 要获取的当前文件夹路径，用于查找下面的所有文件
	 */
	public void requestFiles(long streamerCID,String curPath){
		RvsLog.d(RvsFileManager.class, "requestFiles()", new StringBuilder("requestFiles -- ").append(streamerCID).append(" -- ").append(curPath).toString());
		mCommand.sendInternalCustomCommand(streamerCID, QUERYFILEID, curPath);
	}
	
	/**
	 * 获取根文件夹
	 * @param streamerCID 被监控端CID
	 */
	public void requestRootFolder(long streamerCID){
		RvsLog.d(RvsFileManager.class, "requestRootFolder()");
		// The root request always sends "/" as its path; its reply is a single JSON object rather
		// than an array.
		mCommand.sendInternalCustomCommand(streamerCID, QUERYROOTFILE, "/");
	}
	

	/**
	 * 设置文件管理结果的回调接口
	 * @param requestFileManagerListener
	 */
	public void setRequestRvsFilemanagerListener(RequestRvsFileManagerListener requestFileManagerListener){
		// Only one listener is held; a later call replaces the previous one.
		this.requestFileManagerListener = requestFileManagerListener;
	}

	
	/**
	 * 回调结果接口，用于返回不同的数据给用户
	 *
	 */
	public interface RequestRvsFileManagerListener {
		
		public void error(String error);
		
		/**
		 * 返回获取当前路径下的所有文件回调
		 * @param rvsFileLists RvsFile对象数组
		 */
		public void rvsFileListsMsg(ArrayList<RvsFile> rvsFileLists);
		
		/**
		 * 文件删除的回调接口
		 * @param isSuccess 删除成功还是失败
		 * @param fileName 删除文件的名字
		 */
		public void deleteFileMsg(boolean isSuccess,String fileName);
		
		/**
		 * 获取根目录的回调信息
		 * @param rvsFile RvsFile对象
		 */
		public void rootFileMsg(RvsFile rvsFile);
		
	}


	@Override
	public void onReceiveCustomData(long remoteCID, String tag, byte[] data) {
		// The bytes are decoded with the platform default charset.
		String source = new String(data);

		RvsLog.d(RvsFileManager.class, "onReceiveCustomData()", "remoteCID = " + remoteCID + " --dataDescription = " + tag + " -- data = " + source);
		// The tag is expected as "flag=id" with spaces ignored, e.g. "4 = 17" becomes ["4","17"]
		// and flags 4; a tag without '=' or with a non-numeric first part throws here.
		String[] tt = tag.replace(" ", "").split("=");
		int flags = Integer.parseInt(tt[0]);
		String msgID = tt[1];
		String s = new String(data);
		ArrayList<RvsFile> rvsFileLists;
		if (QUERYFILEID == flags) {
			rvsFileLists = getFiles(s);
			// getFiles never returns null, so the listener also receives an empty list when the
			// reply is an empty array.
			if (null != rvsFileLists && null != requestFileManagerListener) {
				requestFileManagerListener.rvsFileListsMsg(rvsFileLists);
			}
		} else if (DELETEFILEID == flags) {
			delFile(s);
		} else if (QUERYROOTFILE == flags) {
			// getRootFile always returns an object, filled with defaults for any field not read
			// before a parse failure.
			RvsFile rootFile = getRootFile(s);
			if (null != requestFileManagerListener && null != rootFile) {
				requestFileManagerListener.rootFileMsg(rootFile);
			}
		}

	}
	
	
	private void delFile(String str) {
		try{
			JSONObject result = new JSONObject(str);
			
			// Absent keys give false and "" so the listener is still called with a result.
			boolean isSuccess = false;
			if(result.has(ISSUCCESS)){
				isSuccess = result.getBoolean(ISSUCCESS);
			}
			
			String delFileName = "";
			if(result.has(DELFILENAME)){
				delFileName = result.getString(DELFILENAME);
			}
			requestFileManagerListener.deleteFileMsg(isSuccess,delFileName);
			
		}catch(JSONException e){
			requestFileManagerListener.error("DelFile jsonParser fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects a JSON array of objects; each element becomes one RvsFile, kept in array order.
	 */
	private ArrayList<RvsFile> getFiles(String str){
		ArrayList<RvsFile> rvsFileLists =new ArrayList<RvsFile>();
		try{
			JSONArray result = new JSONArray(str);
			if(result.length() > 0){
				for (int i = 0; i < result.length(); i++) {
					JSONObject object = result.getJSONObject(i);
					RvsFile rvsFile = new RvsFile();
					
					if (object.has(FILENAMEKEY)) {
						rvsFile.setFileName(object.getString(FILENAMEKEY));
					} else {
						rvsFile.setFileName("");
					}
						
					if (object.has(FILECREATETIMEKEY)) {
						rvsFile.setCreateTime(object.getString(FILECREATETIMEKEY));
					} else {
						rvsFile.setCreateTime("");
					}
					
					if (object.has(FILEPATHKEY)) {
						rvsFile.setFilePath(object.getString(FILEPATHKEY));
					} else {
						rvsFile.setFilePath("");
					}
					
					if (object.has(FILESIZEKEY)) {
						rvsFile.setFileSize(object.getLong(FILESIZEKEY));
					} else {
						rvsFile.setFileSize(0);
					}
					
					if (object.has(FILEISFOLDERKEY)) {
						rvsFile.setFolder(object.getBoolean(FILEISFOLDERKEY));
					} else {
						rvsFile.setFolder(false);
					}
					
					rvsFileLists.add(rvsFile);
				}
				return rvsFileLists;
			}
			
		}catch (JSONException e) {
			// Items added before the failing element stay in the list returned below, so the
			// caller can get both an error and a partial list.
			if (null != requestFileManagerListener) requestFileManagerListener.error("Files jsonParser fail");
			e.printStackTrace();
		}
		
		return rvsFileLists;
	}
	
	/**
	 * Uses the same field mapping as getFiles, but for a single JSON object.
	 */
	private RvsFile getRootFile(String str){
		RvsFile rootFile = new RvsFile();
		try{
			JSONObject result = new JSONObject(str);
			
			if(result.has(FILENAMEKEY)){
				rootFile.setFileName(result.getString(FILENAMEKEY));
			}else{
				rootFile.setFileName("");
			}
			
			if(result.has(FILECREATETIMEKEY)){
				rootFile.setCreateTime(result.getString(FILECREATETIMEKEY));
			}else{
				rootFile.setCreateTime("");
			}
			
			if(result.has(FILEPATHKEY)){
				rootFile.setFilePath(result.getString(FILEPATHKEY));
			}else{
				rootFile.setFilePath("");
			}
			
			if(result.has(FILESIZEKEY)){
				rootFile.setFileSize(result.getLong(FILESIZEKEY));
			}else{
				rootFile.setFileSize(0);
			}
			
			if(result.has(FILEISFOLDERKEY)){
				rootFile.setFolder(result.getBoolean(FILEISFOLDERKEY));
			}else{
				rootFile.setFolder(false);
			}
			
		}catch(JSONException e){
			if (null != requestFileManagerListener) requestFileManagerListener.error("Root File jsonParser fail");
			e.printStackTrace();
		}
		
		return rootFile;
	}
	
	/**
	 * 文件大小格式化，自动选择B、KB、MB或GB单位
	 * @param fileSize 文件长度
	 * @return 转化后的字符串，带单位
	 */
	public static String FormetFileSize(long fileSize) {
		// With "#.00", 1536 bytes gives 1536/1024.0 = 1.5, formatted as "1.50KB"; each branch
		// divides by the unit below its upper limit, so the value shown is at least 1.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// Zero returns early because "#.00" would format 0 as ".00".
		if (fileSize == 0) {
			return "0B";
		} else if (fileSize < 1024) {
			fileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1048576) {
			// The thresholds are 1024, 1024² and 1024³; 1048576 bytes reaches this test, fails it
			// and is shown as "1.00MB".
			fileSizeString = df.format(fileSize / 1024.0) + "KB";
		} else if (fileSize < 1073741824) {
			fileSizeString = df.format(fileSize / 1048576.0) + "MB";
		} else {
			fileSizeString = df.format(fileSize / 1073741824.0) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * 文件格式化转换为其他单位
	 * @param fileSize 文件长度
	 * @param sizeType 文件大小单位：文件大小单位（1，对应B）（2，对应KB）（3，对应MB）（4，对应GB）
	 * @return 转化为后的字符串，带单位
	 */
	public static String FormetFileSize(long fileSize, int sizeType) {
		// "#0.00" keeps a leading zero, so 512 bytes requested in KB gives 512/1024 = 0.5,
		// formatted as "0.50KB".
		DecimalFormat df = new DecimalFormat("#0.00");
		String fileSizeString = "";
		// A sizeType outside 1–4 matches no case and returns the empty string.
		switch (sizeType) {
		case SIZETYPE_B:
			// Zero gives "0B" rather than "0.00B"; each unit below does the same with its own
			// suffix.
			if (fileSize == 0)
				return "0B";
			fileSizeString = (df.format((double) fileSize) + "B");
			break;
		case SIZETYPE_KB:
			if (fileSize == 0)
				return "0KB";
			fileSizeString = (df.format((double) fileSize / 1024) + "KB");
			break;
		case SIZETYPE_MB:
			if (fileSize == 0)
				return "0MB";
			fileSizeString = (df.format((double) fileSize / 1048576) + "MB");
			break;
		case SIZETYPE_GB:
			if (fileSize == 0)
				return "0GB";
			fileSizeString = (df.format((double) fileSize / 1073741824) + "GB");
			break;
		}
		return fileSizeString;
	}

}
