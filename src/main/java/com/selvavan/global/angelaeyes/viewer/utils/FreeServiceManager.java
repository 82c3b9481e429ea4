/*
 * Manages a one-time free cloud-service offer for the signed-in user. requestFree stores the
 * timestamp and cid, then on a background thread checks whether the offer may go ahead before
 * requesting a seven- or thirty-day task from the PointsController. Message 1 on the handler
 * carries a task result. That result is processed on a new thread by handleTimerResult, which
 * redeems it through CloudPurchaseManager, records the offer as used and posts a dialog back
 * through the handler. The timestamp and cid fields are shared between the request and the later
 * result, so a newer requestFree overwrites what the dialog shows.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.PointsController;
import com.selvavan.global.angelaeyes.viewer.cloud.download.CloudPurchaseManager;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.AvsInfoBean;
import com.selvavan.global.view.MTextView;
import com.taltavik.rvs.viewer.constant.RvsTaskId;
import app.avs.cache.StreamerInfoCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class FreeServiceManager
{
	private static FreeServiceManager instance;
	/**
	 * Static and replaced on every getInstance call after the first, so dialogs and files use the
	 * most recently supplied context.
	 */
	private static Context appContext;
	private View anchorView;

	private SharedPreferences defaultPrefs, freePrefs;
	private File storageDir;
	private String savePngPath;
	private long timestamp;
	private String cid;
	private PointsController taskScheduler;
	private CloudPurchaseManager cloudChecker;
	ChargeInfoHelper viewerSession;

	/**
	 * A no-argument Handler binds to the looper of the constructing thread; handleTimerResult runs
	 * on a separate thread, and showFreeDialog posts back to this handler.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message me)
		{
			if (me.what == 1)
			{
				final int taskId = me.arg1;
				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						handleTimerResult(taskId);
					}
				}).start();

			}
		}
	};

	private FreeServiceManager(Context context)
	{
		appContext = context;
		initFields();
	}

	/**
	 * The user key is the decrypted "useraccount" preference; freePrefs under that key holds the
	 * ";"-joined cid list written by saveFreeCids, matched by substring containment.
	 */
	private boolean hasBoundCid()
	{
		String user_key = ViewerHelper.decrypt(defaultPrefs.getString("useraccount", ""));
		String boundCids = freePrefs.getString(user_key, "");
		for (AvsBean a : CidListViewAdapter.avsList)
		{
			if (boundCids.contains(a.getCid()))
				return true;
		}
		return false;
	}

	private void markExists()
	{
		freePrefs.edit().putBoolean("exists", true).commit();
		if (!storageDir.exists())
		{
			storageDir.mkdir();
		}
	}

	private void showFreeDialog(final String days)
	{
		// Posting to the handler builds and shows the dialog on the handler's thread, since
		// handleTimerResult calls this from a worker thread.
		handler.post(new Runnable()
		{	
			@Override
			public void run()
			{
				saveSnapshot(anchorView);

				final Dialog dialog = new Dialog(appContext, R.style.free_dialog);
				View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_free_service, null);
				MTextView messageView = (MTextView) view.findViewById(R.id.free_dialog_message);
				// Format arguments are, in order, the cid, the timestamp as text and the number of
				// days.
				String message = String.format(appContext.getString(R.string.free_dialog_message), cid, timestamp + "", days);
				messageView.setMText(fixFullWidthPunct(message));
				messageView.setTextColor(Color.BLACK);

				view.findViewById(R.id.dialog_cancel).setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});

				view.findViewById(R.id.free_share).setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});

				dialog.setContentView(view);
				dialog.show();
			}
		});
	}


	private boolean hasFreeAvs()
	{
		for (AvsBean avs : CidListViewAdapter.avsList)
			if (isFreeEligible(avs))
				return true;
		return false;
	}

	private void requestFreeTask()
	{
		String taskId = getTaskDays();
		// "1" selects the seven-day task and "2" the thirty-day task; any other value requests
		// nothing.
		if ("1".equals(taskId))
			taskScheduler.doTask(RvsTaskId.TASKID_SEVEN_DAYS);
		else if ("2".equals(taskId))
			taskScheduler.doTask(RvsTaskId.TASKID_THIRTY_DAYS);
	}

	public void setAnchorView(View anchorView)
	{
		this.anchorView = anchorView;
	}

	private boolean isAlwaysAllowed()
	{	
		return true;
	}

	private void initFields()
	{
		defaultPrefs = appContext.getSharedPreferences("", Context.MODE_PRIVATE);
		freePrefs = appContext.getSharedPreferences("free", Context.MODE_PRIVATE);
		String filterDirPath;
		// App-specific external storage is used when ViewerUtils says so, otherwise the shared
		// external root; both the marker directory and the snapshot path follow the same choice.
		if (ViewerUtils.useAppExternalDir(appContext))
        {
			filterDirPath = appContext.getExternalFilesDir("") + File.separator + ".avs";
			savePngPath = appContext.getExternalFilesDir("") + File.separator + "AtHome" + File.separator + "save.png";
        }
		else
		{
			filterDirPath = Environment.getExternalStorageDirectory() + File.separator + ".avs";
			savePngPath = Environment.getExternalStorageDirectory() + File.separator + "AtHome" + File.separator + "save.png";
		}
		storageDir = new File(filterDirPath);

		taskScheduler = new PointsController(handler, defaultPrefs, appContext);
		cloudChecker = new CloudPurchaseManager(appContext, handler);
		viewerSession = ChargeInfoHelper.getInstance();
	}

	private boolean isFreeRecorded()
	{
		return storageDir.exists() || freePrefs.getBoolean("exists", false);
	}

	private boolean isFreeEligible(AvsBean bean)
	{
		AvsInfoBean detail = StreamerInfoCache.getInstance().getCachedAvsInfo(bean.getCid());
		// Eligible only when the device has cached info and viewerSession reports cloud service
		// for its cid.
		return bean != null && detail != null && viewerSession.isCloudService(bean.getCid());
	}

	/**
	 * Appends each eligible cid not already in the stored string, with a trailing ";", for example
	 * stored "100;" plus eligible 100 and 200 gives "100;200;".
	 */
	public void saveFreeCids()
	{
		String user_key = ViewerHelper.decrypt(defaultPrefs.getString("useraccount", ""));
		String oldData = freePrefs.getString(user_key, "");
		StringBuffer filter = new StringBuffer();
		filter.append(oldData);
		for (AvsBean a : CidListViewAdapter.avsList)
			if (isFreeEligible(a) && !oldData.contains(a.getCid()))
				filter.append(a.getCid() + ";");
		freePrefs.edit().putString(user_key, filter.toString()).commit();
	}

	private void saveSnapshot(final View anchor)
	{
		if(anchor == null)
			return;

		// The drawing cache is captured on the calling thread and written on a worker thread;
		// caching is disabled only after a successful compress.
		anchor.buildDrawingCache();
		anchor.setDrawingCacheEnabled(true);
		final Bitmap bitmap = anchor.getDrawingCache();
		final File file = new File(savePngPath);
		if(!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				try
				{
					if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file)))
						anchor.setDrawingCacheEnabled(false);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static FreeServiceManager getInstance(Context appContext2)
	{
		// Only the first call constructs; later calls just swap the static context.
		if (instance == null)
			instance = new FreeServiceManager(appContext2);
		else appContext = appContext2;
		return instance;	
	}

	public void requestFree(long timestamp, String cid)
	{
		this.timestamp = timestamp;
		this.cid = cid;

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// requestFreeTask runs only when every one of these four checks returns false.
				if (!isFreeRecorded() && !hasBoundCid() && !hasFreeAvs() && !isAlwaysAllowed())
					requestFreeTask();
			}
		}).start();
	}

	public void markExistsIfRecorded()
	{
		if (isFreeRecorded())
			markExists();
	}

	public String  getTaskDays()
	{
		return "1";
	}

	private void handleTimerResult(final int taskId)
	{
		// Only results 600 and 2000 are handled, redeeming types 3 and 4 respectively; the offer
		// is recorded before the dialog so a repeated check sees it as used.
		if (taskId == 600)
		{
			if (cloudChecker.redeemCloud(timestamp, 3L))
			{
				markExists();
				showFreeDialog("7");
			}
		}
		else if (taskId == 2000)
		{
			if (cloudChecker.redeemCloud(timestamp, 4L))
			{
				markExists();
				showFreeDialog("30");
			}
		}
	}

	private String fixFullWidthPunct(String text)
	{
		// Converts full-width punctuation and curly quotes to their ASCII forms before the message
		// is shown.
		return text.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("，", ",").replaceAll("。", ".")
				.replaceAll("～", "~").replaceAll("~", "~")
				.replaceAll("、", ".").replaceAll("？", "?")
				.replaceAll("！", "!").replaceAll("：", ":")
				.replaceAll("；", ";").replaceAll("\\“", "\"")
				.replaceAll("\\”", "\"").replaceAll("\\‘", "'")
				.replaceAll("\\’", "'").replaceAll("\"", "\"");
	}
}
