package com.taltavik.stub;

import com.drarivo.VoiceRecog.PlayThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stands in for the natives of com.drarivo.VoiceRecog.PlayThread (library gnustl_shared's audio
 * reader): the PCM samples of a sound file. A WAV file gives its "data" chunk, any other file its
 * bytes as they are; a missing file gives length 0.
 */
@Implements(PlayThread.class)
public class ShadowVoiceRecogPlayThread {

	static byte[] pcm(String path) {
		try {
			byte[] b = Files.readAllBytes(new File(path).toPath());
			if (b.length > 12 && new String(b, 0, 4, "US-ASCII").equals("RIFF")) {
				for (int i = 12; i + 8 <= b.length;) {
					int len = (b[i + 4] & 0xff) | (b[i + 5] & 0xff) << 8 | (b[i + 6] & 0xff) << 16 | (b[i + 7] & 0xff) << 24;
					if (new String(b, i, 4, "US-ASCII").equals("data")) {
						return java.util.Arrays.copyOfRange(b, i + 8, Math.min(b.length, i + 8 + len));
					}
					i += 8 + len + (len & 1);
				}
			}
			return b;
		} catch (IOException | RuntimeException e) {
			return new byte[0];
		}
	}

	@Implementation
	protected static int getAudioDataLength(String path) {
		return path == null ? 0 : pcm(path).length;
	}

	@Implementation
	protected static void getAudioData(String path, byte[] array, int offset) {
		byte[] b = path == null ? new byte[0] : pcm(path);
		System.arraycopy(b, 0, array, offset, Math.min(b.length, array.length - offset));
	}
}
