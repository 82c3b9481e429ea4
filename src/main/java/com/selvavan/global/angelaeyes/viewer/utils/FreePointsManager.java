/*
 * Decides whether a new user gets channel-based free points, and records when points have been
 * granted. requestFreeCloud goes ahead only if the user is not yet bound, channelTasks has
 * entries, and both new-user flags are set. grantChannelPoints then reads the app's UMENG_CHANNEL
 * meta-data, looks up a task id for that channel and asks the PointsController to run the matching
 * channel task. The handler is passed to the PointsController and CloudPurchaseManager. On message
 * 1 it records the bound state and broadcasts the granted point count.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.PointsController;
import com.selvavan.global.angelaeyes.viewer.cloud.download.CloudPurchaseManager;
import com.taltavik.rvs.viewer.constant.RvsTaskId;

import java.io.File;
import java.util.HashMap;

public class FreePointsManager
{
	private SharedPreferences prefs;
	private File storageDir;

	private PointsController taskScheduler;
	static FreePointsManager instance;
	private Context context;
	/**
	 * Maps a channel name, as read from UMENG_CHANNEL, to a task id from "1" to "4";
	 * hasChannelTasks and grantChannelPoints both depend on it having entries.
	 */
	HashMap<String, String> channelTasks = new HashMap<String, String>();


	/**
	 * For message 1, arg1 carries the point count; the user is marked bound before the broadcast
	 * so any later isBound check returns true.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message me)
		{
			if (me.what == 1)
			{
				int point = me.arg1;
				markExists();

				Intent intent = new Intent("com.selvavan.global.angelaeyes.viewer.new_user_give_points_success");
				intent.putExtra("point", point);
				context.sendBroadcast(intent);
			}
		}
	};

	private FreePointsManager(Context context)
	{
		this.context = context;
		initFields();
	}

	public void markBoundIfExists()
	{
		if (isBound())
			markExists();
	}

	public void release()
	{
	}

	/**
	 * Lazily creates the single instance; only the context of the first call is kept.
	 */
	public static synchronized FreePointsManager getInstance(Context context)
	{
		if (instance == null)
			instance = new FreePointsManager(context);
		return instance;
	}

	public void requestFreeCloud()
	{
		
		LogUtils.writeLog2("requestFreeCloud: isBindDevice"+isBound());
		LogUtils.writeLog2("requestFreeCloud: isNeedGivePoints"+hasChannelTasks());
		// All three checks must pass: for example not bound, one mapped channel, and both
		// "isnewuser" and "newregister" true leads to a grant.
		if (!isBound() && hasChannelTasks() && isNewUser())
			grantChannelPoints();
	}

	private void grantChannelPoints()
	{
		try
		{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// If the meta-data bundle or key is absent, this throws and the catch below only logs
			// it, so no task is run.
			String localChannel = appInfo.metaData.get("UMENG_CHANNEL").toString();
			LogUtils.writeLog2("getFreePoints: localChannel="+localChannel);
			if(channelTasks.size() > 0 && ViewerUtils.isNotBlank(localChannel))
			{
				String taskId = channelTasks.get(localChannel);
				LogUtils.writeLog2("getFreePoints: taskId="+taskId);
				if(ViewerUtils.isNotBlank(taskId))
				{
					// Two-step mapping, for example "3" becomes 2, which runs
					// TASKID_CHANNEL_THREE; any other id leaves -1 and neither switch does
					// anything.
					int taskCid = -1;
					switch (taskId)
					{
					case "1":
						taskCid = 0;
						break;
					case "2":
						taskCid = 1;
						break;
					case "3":
						taskCid = 2;
						break;
					case "4":
						taskCid = 3;
						break;
					}
					switch (taskCid)
					{
					case 0:
						taskScheduler.doTask(RvsTaskId.TASKID_CHANNEL_ONE);
						break;
					case 1:
						taskScheduler.doTask(RvsTaskId.TASKID_CHANNEL_TWO);
						break;
					case 2:
						taskScheduler.doTask(RvsTaskId.TASKID_CHANNEL_THREE);
						break;
					case 3:
						taskScheduler.doTask(RvsTaskId.TASKID_CHANNEL_FOUR);
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtils.writeLog2("getFreePoints: Exception"+e);
		}
	}

	private void initFields()
	{
		prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
		String filterDirPath;
		if (ViewerUtils.useAppExternalDir(context))
			filterDirPath = context.getExternalFilesDir("") + File.separator + ".free";
		else
			filterDirPath = Environment.getExternalStorageDirectory() + File.separator + ".free";
		// Marker directory that survives independently of the preferences; isBound counts either
		// marker.
		storageDir = new File(filterDirPath);

		// The handler is shared with the controller so task results come back through
		// handleMessage.
		taskScheduler = new PointsController(handler, prefs, context);
		CloudPurchaseManager cloudChecker = new CloudPurchaseManager(context, handler);
		ChargeInfoHelper viewerSession = ChargeInfoHelper.getInstance();
	}

	//用户是否认领过点数
	private boolean isBound()
	{
		// Either the marker directory or the "exists" preference is enough to count as bound.
		return storageDir.exists() || prefs.getBoolean("exists", false);
	}

	private boolean hasChannelTasks()
	{
		return channelTasks.size() > 0;
	}

	//是否新的用户
	private boolean isNewUser()
	{
		// Both flags default to false, so a user with neither stored is not new.
		boolean isNewUser = prefs.getBoolean("isnewuser", false);
		boolean isNewRigister = prefs.getBoolean("newregister", false);
		LogUtils.writeLog2("isNewUser: newUser"+isNewUser);
		LogUtils.writeLog2("isNewUser: newRigister"+isNewRigister);
		return isNewUser && isNewRigister;
	}

	private void markExists()
	{
		// commit writes synchronously; mkdir creates only the last path level, so its parent must
		// already exist.
		prefs.edit().putBoolean("exists", true).commit();
		if (!storageDir.exists())
		{
			storageDir.mkdir();
		}
	}
}
