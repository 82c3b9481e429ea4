package com.taltavik.stub;

import com.drarivo.VoiceRecog.PlayThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the natives of com.drarivo.VoiceRecog.PlayThread (library gnustl_shared's sound-wave
 * encoder): the PCM of the text the caller gives (WiFiSettingForSound gives "S" + SSID + "\n" +
 * password), as the same tones ShadowVoiceEncoder makes.
 */
@Implements(PlayThread.class)
public class ShadowVoiceRecogPlayThread {

	static byte[] pcm(String text) {
		return ShadowVoiceEncoder.getEncodeVoiceData(text, text == null ? 0 : text.length());
	}

	@Implementation
	protected static int getAudioDataLength(String text) {
		return pcm(text).length;
	}

	@Implementation
	protected static void getAudioData(String text, byte[] array, int offset) {
		byte[] b = pcm(text);
		System.arraycopy(b, 0, array, offset, Math.min(b.length, array.length - offset));
	}
}
