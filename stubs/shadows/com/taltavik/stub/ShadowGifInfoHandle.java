package com.taltavik.stub;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Stands in for android-gif-drawable's native library (libpl_droidsonroids_gif), which the JVM
 * can't load: the natives of pl.droidsonroids.gif.GifInfoHandle decode the GIF with Java's own
 * GIF reader (javax.imageio) and render its frames, one after the other, into the drawable's
 * bitmap. Data that is no GIF, and file descriptors, fail as the library fails (GifIOException).
 * Natives not written here return 0, false or null.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

	/** A decoded GIF: its frames (ARGB), their delays in ms, the frame rendered next. */
	static final class Gif {
		int width, height, next;
		int[][] frames;
		int[] delays;
	}

	static final Map<Long, Gif> gifs = new ConcurrentHashMap<Long, Gif>();

	private static IOException notGif() {
		try {
			java.lang.reflect.Constructor<?> k = Class.forName("pl.droidsonroids.gif.GifIOException").getDeclaredConstructor(int.class, String.class);
			k.setAccessible(true);
			return (IOException) k.newInstance(103, "not a GIF"); // D_GIF_ERR_NOT_GIF_FILE
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long open(InputStream in) throws IOException {
		try (ImageInputStream iis = ImageIO.createImageInputStream(in)) {
			Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
			ImageReader reader = readers.next();
			reader.setInput(iis);
			int n = reader.getNumImages(true);
			Gif g = new Gif();
			g.frames = new int[n][];
			g.delays = new int[n];
			for (int i = 0; i < n; i++) {
				BufferedImage img = reader.read(i);
				g.width = i == 0 ? img.getWidth() : g.width;
				g.height = i == 0 ? img.getHeight() : g.height;
				g.frames[i] = img.getRGB(0, 0, Math.min(g.width, img.getWidth()), Math.min(g.height, img.getHeight()), null, 0, g.width);
				Node gce = ((Node) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0")).getFirstChild();
				while (gce != null && !"GraphicControlExtension".equals(gce.getNodeName())) {
					gce = gce.getNextSibling();
				}
				g.delays[i] = gce == null ? 100 : Integer.parseInt(gce.getAttributes().getNamedItem("delayTime").getNodeValue()) * 10;
			}
			if (n == 0) {
				throw notGif();
			}
			long ptr = FakeCloud.nextId();
			gifs.put(ptr, g);
			return ptr;
		} catch (RuntimeException e) {
			throw notGif();
		}
	}

	@Implementation
	protected static long openByteArray(byte[] bytes) throws IOException {
		return open(new java.io.ByteArrayInputStream(bytes));
	}

	@Implementation
	protected static long openStream(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = stream.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return openByteArray(out.toByteArray());
	}

	@Implementation
	protected static long openFile(String path) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			return openStream(in);
		}
	}

	/** A resource or asset (e.g. a PNG src of a GifImageView) is read through its descriptor: it fails, so the view falls back. */
	@Implementation
	protected void __constructor__(android.content.res.AssetFileDescriptor afd) throws IOException {
		throw notGif();
	}

	@Implementation
	protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginalDescriptor) throws IOException {
		throw notGif();
	}

	/** Draws the next frame into the bitmap; returns the ms until the one after it. */
	@Implementation
	protected static long renderFrame(long ptr, Bitmap bitmap) {
		Gif g = gifs.get(ptr);
		if (g == null) {
			return -1;
		}
		int i = g.next;
		bitmap.setPixels(g.frames[i], 0, g.width, 0, 0, g.width, g.height);
		g.next = (i + 1) % g.frames.length;
		return g.delays[i];
	}

	@Implementation
	protected static void free(long ptr) {
		gifs.remove(ptr);
	}

	@Implementation
	protected static int getWidth(long ptr) {
		return gifs.containsKey(ptr) ? gifs.get(ptr).width : 0;
	}

	@Implementation
	protected static int getHeight(long ptr) {
		return gifs.containsKey(ptr) ? gifs.get(ptr).height : 0;
	}

	@Implementation
	protected static int getNumberOfFrames(long ptr) {
		return gifs.containsKey(ptr) ? gifs.get(ptr).frames.length : 0;
	}

	@Implementation
	protected static int getCurrentFrameIndex(long ptr) {
		Gif g = gifs.get(ptr);
		return g == null ? 0 : (g.next + g.frames.length - 1) % g.frames.length;
	}
}
