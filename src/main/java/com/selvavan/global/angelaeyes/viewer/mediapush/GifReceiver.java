/*
 * Shows a push alert as a floating overlay with an animated GIF. onReceive accepts only the
 * push.gif action and fills the title, body and time views of the shared
 * PeekaViewApplication.containerView. It then loads the GIF saved for the given cid and create
 * time and attaches the overlay through the application's WindowManager. When the file cannot be
 * read, it opens LoadingActivity2 instead. The static popupShowing flag records whether the
 * overlay is attached, and either overlay button clears it when removing the view.
 */
package com.selvavan.global.angelaeyes.viewer.mediapush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.LoadingActivity2;
import com.selvavan.global.angelaeyes.viewer.PeekaViewApplication;
import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifReceiver extends BroadcastReceiver implements View.OnClickListener {

    /**
     * Set on each onReceive and kept for loadGifBytes and for onClick, which runs later and starts
     * the activity from this stored context.
     */
    private Context context;
    /**
     * Assigned in bindPushViews; showGif writes the drawable into it, so the views must be bound
     * first.
     */
    GifImageView gifView;

    /**
     * Static because the overlay view is itself a single shared object; adding a view that is
     * already attached to a WindowManager throws, so this flag chooses between addView and
     * updateViewLayout.
     */
    public static boolean popupShowing = false;

    private void bindPushViews(String title, String body, String time) {
        gifView = (GifImageView) PeekaViewApplication.containerView.findViewById(R.id.gif_view);
        TextView pushTitle = (TextView) PeekaViewApplication.containerView.findViewById(R.id.push_title);
        TextView pushBody = (TextView) PeekaViewApplication.containerView.findViewById(R.id.push_body);
        TextView pushTime = (TextView) PeekaViewApplication.containerView.findViewById(R.id.push_time);
        Button pushAppBtn = (Button) PeekaViewApplication.containerView.findViewById(R.id.push_app_btn);
        ImageView pushClose = (ImageView) PeekaViewApplication.containerView.findViewById(R.id.push_close);
        pushAppBtn.setOnClickListener(this);
        pushClose.setOnClickListener(this);
        pushTitle.setText(title);
        pushBody.setText(body);
        pushTime.setText(time);
    }

    private void showGif(String cid, String createTime) {
        try {
            byte[] bytes = loadGifBytes(cid, createTime);
            if (bytes != null) {
                GifDrawable gif = new GifDrawable(bytes);
                gifView.setImageDrawable(gif);
                if (!popupShowing) {
                    PeekaViewApplication.windowManager.addView(PeekaViewApplication.containerView, PeekaViewApplication.params);
                    popupShowing = true;
                } else {
                    PeekaViewApplication.windowManager.updateViewLayout(PeekaViewApplication.containerView, PeekaViewApplication.params);
                }
            } else {
                // A missing or unreadable GIF falls back to opening the app instead of showing an
                // overlay without an image.
                DeviceStateConstants.isConnected = true;
                Intent intent = new Intent(context, LoadingActivity2.class);
                // NEW_TASK is required because a receiver's context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.push_app_btn:
                // Removes the overlay before opening the app, and clears the flag so the next push
                // adds the view again.
                PeekaViewApplication.windowManager.removeView(PeekaViewApplication.containerView);
                popupShowing = false;
                DeviceStateConstants.isConnected = true;
                Intent intent = new Intent(context, LoadingActivity2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.push_close:
                PeekaViewApplication.windowManager.removeView(PeekaViewApplication.containerView);
                popupShowing = false;
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.context = context;
            String action = intent.getAction();
            // Only the push.gif action is handled; any other action passes through without effect.
            if (ViewerUtils.isNotBlank(action)) {
                if (action.equals("com.selvavan.global.angelaeyes.viewer.push.gif")) {
                    String pushTitle = intent.getStringExtra("push_title");
                    String pushBody = intent.getStringExtra("push_body");
                    String pushTime = intent.getStringExtra("push_time");
                    String cid = intent.getStringExtra("cid");
                    String createTime = intent.getStringExtra("createtime");
                    bindPushViews(pushTitle, pushBody, pushTime);
                    showGif(cid, createTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] loadGifBytes(String cid, String createTime) {
        try {
            byte[] bbuf = new byte[1024];
            // Reads the whole file into memory in 1024-byte chunks; any exception, such as a
            // missing file, is printed and yields null, which showGif treats as the fallback case.
            String filePath = StorageUtils2.getGifFilePath(context, cid, createTime);
            FileInputStream is = new FileInputStream(filePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int hasRead = 0;
            while ((hasRead = is.read(bbuf)) != -1) {
                baos.write(bbuf, 0, hasRead);
            }
            byte[] bytes = baos.toByteArray();
            baos.close();
            is.close();
            return bytes;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
