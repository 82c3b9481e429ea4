package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;

/**
 * QR scan screen for adding a camera. Preview frames are decoded one at a time; a code whose text
 * is a cid (digits only) opens WlanAddActivity for the user name and password, and its RESULT_OK
 * (with "add_cid_num") is handed back to the caller. Any other text keeps the scan going.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int ADD_CID_REQUEST = 1;
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		findViewById(R.id.capture_back).setOnClickListener(this);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// No camera, or it is in use: the screen stays without a preview.
			e.printStackTrace();
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void scanNextFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false));
		if (text != null) {
			handleDecode(text);
		} else {
			scanNextFrame();
		}
	}

	/**
	 * The text of the QR code in the image, or null when there is none.
	 */
	static String decode(LuminanceSource source) {
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * Takes the scanned text: a cid goes on to WlanAddActivity, anything else shows the invalid
	 * cid toast and the scan goes on.
	 */
	public void handleDecode(String text) {
		String cid = text.trim();
		if (!cid.matches("\\d+")) {
			showToast(R.string.client_add_invalid_cid_tips);
			scanNextFrame();
			return;
		}
		startActivityForResult(new Intent(this, WlanAddActivity.class).putExtra("cid", cid), ADD_CID_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_CID_REQUEST && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		} else {
			scanNextFrame();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.capture_back) {
			finish();
		}
	}
}
