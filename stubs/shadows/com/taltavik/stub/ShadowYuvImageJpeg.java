package com.taltavik.stub;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

/**
 * Stands in for the phone's JPEG encoder behind android.graphics.YuvImage.compressToJpeg (native
 * in the framework, a no-op here): an NV21 picture's rectangle is encoded with the JDK's JPEG
 * writer at the given quality. Other formats are not encoded (false).
 */
@Implements(YuvImage.class)
public class ShadowYuvImageJpeg {

	@RealObject
	YuvImage real;

	@Implementation
	protected boolean compressToJpeg(Rect r, int quality, OutputStream out) {
		// Android's YuvImage also encodes YUY2 pictures, but this stub returns false for every
		// format other than NV21.
		if (real.getYuvFormat() != ImageFormat.NV21) {
			return false;
		}
		byte[] d = real.getYuvData();
		int w = real.getWidth(), h = real.getHeight();
		BufferedImage img = new BufferedImage(r.width(), r.height(), BufferedImage.TYPE_INT_RGB);
		for (int j = r.top; j < r.bottom; j++) {
			for (int i = r.left; i < r.right; i++) {
				int y = d[j * w + i] & 0xff, k = w * h + (j / 2) * w + (i / 2) * 2;
				int v = (d[k] & 0xff) - 128, u = (d[k + 1] & 0xff) - 128;
				int red = clamp(y + 1.402 * v), green = clamp(y - 0.344 * u - 0.714 * v), blue = clamp(y + 1.772 * u);
				img.setRGB(i - r.left, j - r.top, (red << 16) | (green << 8) | blue);
			}
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// This stub clamps a quality outside 0 to 100, where Android's YuvImage throws
		// IllegalArgumentException.
		param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
		try {
			writer.setOutput(ImageIO.createImageOutputStream(out));
			writer.write(null, new IIOImage(img, null, null), param);
			writer.dispose();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	static int clamp(double c) {
		return (int) Math.max(0, Math.min(255, c));
	}
}
