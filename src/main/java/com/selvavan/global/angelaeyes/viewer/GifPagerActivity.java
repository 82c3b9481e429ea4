/*
 * Shows an animated image either straight from a URL or from a GIF file built on the device. With
 * imageType 1, Glide loads the URL as a GIF. Otherwise a GIF stored at a path derived from cid and
 * createTime is shown if it exists. If it does not, the URL is downloaded on a background executor
 * and split into frame images. GifEncoder then writes the frames to that path, and its callback
 * shows the result. The progress bar is hidden when the GIF is displayed or when the download or
 * encode fails.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.avs.core.gif.GifEncoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GifPagerActivity extends BaseActivity {
    private ImageView gifImage;
    private String imageUrl;
    private long cid;
    private String createTime;
    private int imageType;
    private static final String TAG = "GifPagerActivity";
    /**
     * Runs the download and is also handed to GifEncoder for its encoding work.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();
    private List<Bitmap> imageList = new ArrayList<Bitmap>();
    /**
     * Number of header bytes skipped before the first frame's size prefix.
     */
    private final int bufferHeadOffset = 4;
    /**
     * Length of the size prefix in front of each frame.
     */
    private final int imageSizeBufferOffset = 4;
    /**
     * Passed to GifEncoder as its frame delay argument.
     */
    private int gifDelay = 400;
    private ProgressBar pb_loading;
    /**
     * Holds a copy of the first frame's bytes from the most recent decode.
     */
    private byte[] firstImageBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_pager_layout);
        // initView and getData must both run before setGifView, which reads the views and the
        // intent fields.
        initView();
        getData();
        setGifView();
    }

    private void getData() {
        try {
            imageUrl = getIntent().getStringExtra("imageUrl");
            // A missing cid gives 0 and a missing imageType gives 0, which takes the local-file
            // branch in setGifView.
            cid = getIntent().getLongExtra("cid", 0);
            createTime = getIntent().getStringExtra("createTime");
            imageType = getIntent().getIntExtra("imageType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        gifImage = (ImageView) findViewById(R.id.gifImage);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setGifView() {
        if (imageType == 1) {
            com.bumptech.glide.GifTypeRequest<String> drawableRequestBuilder = Glide.with(this)
                    .load(imageUrl).asGif();
            // SOURCE keeps the original downloaded data in Glide's disk cache.
            drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            drawableRequestBuilder.into(gifImage);
            pb_loading.setVisibility(View.GONE);
        } else {
            // A null path or a path that is not yet a file both fall back to downloading and
            // encoding.
            String filePath = StorageUtils2.getGifFilePath(this, String.valueOf(cid), createTime);
            if (filePath != null) {
                File file = new File(filePath);
                if (file.isFile()) {
                    com.bumptech.glide.GifTypeRequest<File> drawableRequestBuilder = Glide.with(this)
                            .load(file).asGif();
                    drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    drawableRequestBuilder.into(gifImage);
                    pb_loading.setVisibility(View.GONE);
                } else {
                    loadBitmap();
                }
            } else {
                loadBitmap();
            }
        }
    }

    private void loadBitmap() {
        mExecutorService.execute(new Runnable() {

            @Override
            public void run() {
                // The call is synchronous, so it runs on the executor thread to keep network work
                // off the UI thread.
                Request request = new Request.Builder().url(imageUrl).build();
                try {
                    Response response = new OkHttpClient().newCall(request).execute();
                    // Only status 200 counts as success, and its body is read fully into memory.
                    // Any other status has its body closed and the spinner hidden.
                    if (response != null && response.code() == 200) {
                        byte[] result = response.body().bytes();
                        encodeGif(result);
                    } else {
                        if (response != null) {
                            response.body().close();
                        }
                        hideLoading();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }
        });
    }

    private void hideLoading() {
        // Needed because the download and encode paths call this from background threads.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                pb_loading.setVisibility(View.GONE);
            }
        });
    }

    // The buffer holds a header followed by frames, each a 4-byte size and then the image bytes.
    private void encodeGif(byte[] buffer) {
        imageList.clear();
        // Below 8 bytes there is no room for the header plus one size prefix. The method returns
        // without encoding and without calling the callback.
        if (buffer.length < 8) {
            return;
        }
        int pos = bufferHeadOffset;
        // Loops while a full 4-byte size prefix remains after pos.
        while (pos + imageSizeBufferOffset <= buffer.length) {
            byte[] imageSizeBuffer = new byte[imageSizeBufferOffset];
            // 读取一张图的大小的Bytes数组
            System.arraycopy(buffer, pos, imageSizeBuffer, 0, imageSizeBuffer.length);
            int imageSize = ViewerUtils.bytesToInt(imageSizeBuffer);
            // Stops at a size of zero or less, or one larger than the bytes left. Example: with a
            // 20-byte buffer and a size of 10 at offset 4, 10 <= 20-4-4 = 12, so bytes 8 to 17 are
            // read and pos becomes 18. Then 18+4 > 20 ends the loop.
            if (imageSize > 0 && imageSize <= buffer.length - pos - imageSizeBufferOffset) {
                byte[] imageBuffer = new byte[imageSize];
                // 读取一张图的bytes数组
                pos = pos + imageSizeBufferOffset;
                System.arraycopy(buffer, pos, imageBuffer, 0, imageBuffer.length);
                // pos equals 8 only for the first frame, right after its size prefix is passed.
                if (pos == bufferHeadOffset + imageSizeBufferOffset) {
                    firstImageBuffer = new byte[imageSize];
                    System.arraycopy(imageBuffer, 0, firstImageBuffer, 0, firstImageBuffer.length);
                }
                pos = pos + imageSize;
                // decodeByteArray returns null for bytes it cannot decode, and that null is added
                // to the list as is.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length);
                imageList.add(bitmap);
            } else {
                break;
            }
        }
        // Same path that setGifView checks, so a later open finds the encoded file and skips the
        // download.
        String filePath = StorageUtils2.getGifFilePath(this, String.valueOf(cid), createTime);
        GifEncoder gifEncoder = new GifEncoder(gifDelay, mExecutorService);
        gifEncoder.encodeFrames(imageList, filePath, new GifEncoder.EncodeCallback() {

            @Override
            public void onEncoded(final String path) {
                // Only a non-null path that names an existing file is displayed. Otherwise nothing
                // further happens.
                if (path != null) {
                    final File file = new File(path);
                    if (file.isFile()) {
                        // Glide's into() and view changes must run on the UI thread, so the
                        // display step is posted there.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                com.bumptech.glide.GifTypeRequest<File> drawableRequestBuilder = Glide.with(GifPagerActivity.this)
                                        .load(file).asGif();
                                drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                                drawableRequestBuilder.into(gifImage);
                                pb_loading.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }

            @Override
            public void onEncodeFailed() {
                // On failure only the spinner is hidden, and no image is shown.
                hideLoading();
            }
        });

    }
}
