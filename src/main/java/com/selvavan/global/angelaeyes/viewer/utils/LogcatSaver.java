/*
 * Copies output of "logcat -v time" on a background thread into AtHome/log/logcat.log under
 * external storage, stopping after 5 MiB.
 */
package com.selvavan.global.angelaeyes.viewer.utils;

import android.content.Context;
import android.os.Environment;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LogcatSaver
{
	public static void saveLogcat(final Context con)
	{
		new Thread(new Runnable()
		{
			@SuppressWarnings("resource")
			@Override
			public void run()
			{
				InputStream in;
				try
				{
					Process p = Runtime.getRuntime().exec("logcat -v time");
					in = p.getInputStream();
					try
					{
					File f = null;
					int headLength = 1024;
					// When storage is not mounted, f stays null, the stream constructor below
					// throws and the outer catch logs it.
					boolean rs = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判斷記憶卡
					if (rs == true)
					{
						if (ViewerUtils.useAppExternalDir(con))
						{
							f = new File(con.getExternalFilesDir("").toString() + File.separator + "AtHome/log" + File.separator + "logcat.log");
							if (!f.exists())
								f.createNewFile();
						}
						else
						{
						f = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "AtHome/log" + File.separator + "logcat.log");
						if (!f.exists())
							f.createNewFile();
						}
					
					}
					int data = -1;
					byte[] buffer = new byte[headLength];
						FileOutputStream out = new FileOutputStream(f);
						// The cap is 5 × 1024 × 1024 bytes; each read asks for min(remaining,
						// 1024), so the copy ends exactly at the cap.
						int byteCount = 5242880;
						try
						{
							while (byteCount > 0)
							{
								int toRead = Math.min(byteCount, buffer.length);
								data = in.read(buffer, 0, toRead);
								if (data == -1)
								{
									// Reaching end of stream before the cap raises this, and the
									// catch logs it; bytes already written stay in the file.
									throw new EOFException("Unexpected end of data");
								}
								out.write(buffer, 0, data);
								byteCount -= data;
							}
						}
						catch (Exception e)
						{
							LogUtils.setDebug(e.getMessage());
						}
						finally
						{
							out.close();
						}
					}
					catch (Exception e)
					{
						LogUtils.setDebug(e.getMessage());
					}
					finally
					{
						in.close();
						// Destroying the process ends the logcat command once copying stops for
						// any reason.
						p.destroy();
					}
				}
				catch (IOException e)
				{
					LogUtils.setDebug(e.getMessage());
				}
			}
		}).start();
	}
}
