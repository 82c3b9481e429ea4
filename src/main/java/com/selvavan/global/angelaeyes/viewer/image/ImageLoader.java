/*
 * Fetches a remote image over HTTP with OkHttp, decodes it into a Bitmap and delivers it to a
 * Handler as a message whose what is 1111. One lazily created instance holds the shared client and
 * the current handler. setHandler must be called before a response arrives, because onResponse
 * uses the handler directly.
 */
package com.selvavan.global.angelaeyes.viewer.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 本类提供了网络图片加载方法。 在使用此网络图片时，请取得此类的唯一实例，再调用方法。
 * 加载完成的图片以 what 为 1111 的消息发送给设置的 handler.
 */
public class ImageLoader {
    private Handler handler;
    private OkHttpClient client = new OkHttpClient();
    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        // Created on the first call, then the same object is returned from then on.
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 加载远程网络图片
     *
     * @param url 网络获取图片的url
     */
    public void loadImage(String url) {
        try {
            // A blank URL starts no request, so no message is ever sent.
            if (ViewerUtils.isNotBlank(url)) {
                final Request request = new Request.Builder().url(url).build();
                Call call = client.newCall(request);
                // enqueue returns at once, and the callbacks run later on an OkHttp worker thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Bitmap thumb;
                        try {
                            // decodeStream returns null when the bytes are not a decodable image,
                            // and that null is then sent as message.obj.
                            thumb = BitmapFactory.decodeStream(response.body().byteStream());
                        } finally {
                            // Closing in finally releases the response body and its connection
                            // even if decoding throws.
                            response.body().close();
                        }
                        // The handler moves the Bitmap from the worker thread to its own looper's
                        // thread.
                        Message message = handler.obtainMessage();
                        message.obj = thumb;
                        message.what = 1111;
                        handler.sendMessage(message);
                    }
                });

            }
        } catch (Exception e) {
            // Only errors raised while building or enqueuing the request reach here, such as an
            // invalid URL rejected by Request.Builder.
            LogUtils.writeLog2("getImage error:" + e.toString());
            e.printStackTrace();
        }
    }
}
