/*
 * Turns a list of bitmaps into an animated GIF file on the executor. encodeFrames snapshots the
 * list and schedules a task that opens the file, calls write and reports through EncodeCallback.
 * write emits the header, palette and loop extension, then reduces each frame to palette indices
 * and hands them to lzw, which packs variable-width codes through BlockWriter into counted
 * sub-blocks.
 */
package app.avs.core.gif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Writes bitmaps as an endlessly looping animated GIF (GIF89a), delayMs per frame, on the given
 * executor. Colours are reduced to a fixed 256-colour palette (3 bits red, 3 green, 2 blue);
 * frames take the size of the first one.
 */
public class GifEncoder {
	public interface EncodeCallback {
		void onEncoded(String path);

		void onEncodeFailed();
	}

	private final int delayMs;
	private final ExecutorService executor;

	public GifEncoder(int delayMs, ExecutorService executor) {
		this.delayMs = delayMs;
		this.executor = executor;
	}

	public void encodeFrames(List<Bitmap> frames, final String path, final EncodeCallback callback) {
		// Copies only the list, so later changes to the caller's list do not reach the running
		// task; the bitmaps themselves are shared.
		final List<Bitmap> copy = new ArrayList<Bitmap>(frames);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// An empty list or a null first frame ends in onEncodeFailed, because the
					// first frame sets the image size.
					if (copy.isEmpty() || copy.get(0) == null) {
						throw new IOException("no frames");
					}
					File file = new File(path);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
					try {
						write(copy, out);
					} finally {
						// Closed even when write throws; the partly written file then stays on
						// disk and onEncodeFailed runs.
						out.close();
					}
					callback.onEncoded(path);
				} catch (Exception e) {
					e.printStackTrace();
					callback.onEncodeFailed();
				}
			}
		});
	}

	private void write(List<Bitmap> frames, OutputStream out) throws IOException {
		int w = frames.get(0).getWidth(), h = frames.get(0).getHeight();
		out.write("GIF89a".getBytes("US-ASCII"));
		short16(out, w);
		short16(out, h);
		out.write(0xF7); // global colour table, 8 bits, 256 entries
		out.write(0);
		out.write(0);
		for (int i = 0; i < 256; i++) {
			// Index bits 7-5 are red, 4-2 green and 1-0 blue, each scaled to 0-255: index 241
			// gives red 7*255/7=255, green 4*255/7=145 and blue 1*255/3=85.
			out.write(((i >> 5) & 7) * 255 / 7);
			out.write(((i >> 2) & 7) * 255 / 7);
			out.write((i & 3) * 255 / 3);
		}
		// NETSCAPE2.0: loop forever
		out.write(new byte[] {0x21, (byte) 0xFF, 0x0B});
		out.write("NETSCAPE2.0".getBytes("US-ASCII"));
		// A 3-byte sub-block with id 1 and loop count 0 (forever), then the terminator.
		out.write(new byte[] {3, 1, 0, 0, 0});
		int[] pixels = new int[w * h];
		byte[] indexed = new byte[w * h];
		for (Bitmap frame : frames) {
			if (frame == null) {
				continue;
			}
			Bitmap f = frame.getWidth() == w && frame.getHeight() == h ? frame : Bitmap.createScaledBitmap(frame, w, h, true);
			f.getPixels(pixels, 0, w, 0, 0, w, h);
			for (int i = 0; i < pixels.length; i++) {
				int p = pixels[i];
				// Keeps the top 3 bits of red and green and the top 2 of blue, matching the
				// palette: 0xFFFF8040 gives 7<<5|4<<2|1 = 241.
				indexed[i] = (byte) ((((p >> 21) & 7) << 5) | (((p >> 13) & 7) << 2) | ((p >> 6) & 3));
			}
			out.write(new byte[] {0x21, (byte) 0xF9, 4, 0});
			// GIF delays count hundredths of a second, so 150 ms gives 15 and anything under 10 ms
			// gives 0.
			short16(out, delayMs / 10);
			out.write(new byte[] {0, 0});
			out.write(0x2C);
			short16(out, 0);
			short16(out, 0);
			short16(out, w);
			short16(out, h);
			out.write(0);
			lzw(indexed, out);
		}
		out.write(0x3B);
		out.flush();
	}

	private static void short16(OutputStream out, int v) throws IOException {
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
	}

	/** GIF LZW with 8-bit minimum code size, written as data sub-blocks. */
	private static void lzw(byte[] data, OutputStream out) throws IOException {
		final int clear = 256, end = 257;
		out.write(8);
		BlockWriter bw = new BlockWriter(out);
		// Maps a string's code joined with its next byte, (prefix<<8)|byte, to the longer string's
		// code; codes stay below 4096, so the key fits an int.
		java.util.HashMap<Integer, Integer> table = new java.util.HashMap<Integer, Integer>();
		int codeSize = 9, next = 258;
		bw.bits(clear, codeSize);
		int prefix = data.length > 0 ? data[0] & 0xFF : -1;
		for (int i = 1; i < data.length; i++) {
			int c = data[i] & 0xFF;
			int key = (prefix << 8) | c;
			Integer code = table.get(key);
			if (code != null) {
				prefix = code;
				continue;
			}
			bw.bits(prefix, codeSize);
			if (next < 4096) {
				table.put(key, next++);
				// Once code 512 has been assigned the width grows to 10 bits, and so on up to 12.
				if (next - 1 == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			} else {
				// With all 4096 codes used, a clear code resets the table and width, so encoding
				// starts again from single bytes.
				bw.bits(clear, codeSize);
				table.clear();
				codeSize = 9;
				next = 258;
			}
			prefix = c;
		}
		if (prefix >= 0) {
			bw.bits(prefix, codeSize);
			if (next == (1 << codeSize) && codeSize < 12) {
				codeSize++;
			}
		}
		bw.bits(end, codeSize);
		bw.finish();
	}

	private static final class BlockWriter {
		private final OutputStream out;
		private final byte[] block = new byte[255];
		private int count, acc, accBits;

		BlockWriter(OutputStream out) {
			this.out = out;
		}

		/**
		 * Packs codes least significant bit first; at most 7 bits wait between calls, so acc stays
		 * within 19 bits.
		 */
		void bits(int code, int size) throws IOException {
			acc |= code << accBits;
			accBits += size;
			while (accBits >= 8) {
				put(acc & 0xFF);
				acc >>>= 8;
				accBits -= 8;
			}
		}

		private void put(int b) throws IOException {
			block[count++] = (byte) b;
			if (count == 255) {
				flushBlock();
			}
		}

		private void flushBlock() throws IOException {
			if (count > 0) {
				out.write(count);
				out.write(block, 0, count);
				count = 0;
			}
		}

		/**
		 * Pads the last partial byte with zero bits, writes the final sub-block and the
		 * zero-length block that ends the image data.
		 */
		void finish() throws IOException {
			if (accBits > 0) {
				put(acc & 0xFF);
				acc = 0;
				accBits = 0;
			}
			flushBlock();
			out.write(0);
		}
	}
}
