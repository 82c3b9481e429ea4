package com.taltavik.stub;

import com.taltavik.rvs.viewer.util.VoiceEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native sound-wave encoder com.taltavik.rvs.viewer.util.VoiceEncoder (library
 * voiceencoder_yangge): turns the first length characters of code into 16-bit little-endian PCM at
 * 8 kHz, each byte sent as two 60 ms tones (one per nibble, 1000 + 200 * nibble Hz) after a 120 ms
 * 800 Hz start tone.
 */
@Implements(VoiceEncoder.class)
public class ShadowVoiceEncoder {

	static final int RATE = 8000, TONE = RATE * 60 / 1000;

	@Implementation
	protected static byte[] getEncodeVoiceData(String code, int length) {
		byte[] text = code == null ? new byte[0] : code.substring(0, Math.min(Math.max(length, 0), code.length())).getBytes();
		short[] pcm = new short[TONE * 2 + text.length * 2 * TONE];
		int pos = tone(pcm, 0, 800, TONE * 2);
		for (byte b : text) {
			pos = tone(pcm, pos, 1000 + 200 * ((b >> 4) & 0xf), TONE);
			pos = tone(pcm, pos, 1000 + 200 * (b & 0xf), TONE);
		}
		byte[] out = new byte[pcm.length * 2];
		for (int i = 0; i < pcm.length; i++) {
			out[2 * i] = (byte) pcm[i];
			out[2 * i + 1] = (byte) (pcm[i] >> 8);
		}
		return out;
	}

	static int tone(short[] pcm, int pos, int hz, int n) {
		for (int i = 0; i < n; i++) {
			pcm[pos + i] = (short) (12000 * Math.sin(2 * Math.PI * hz * i / RATE));
		}
		return pos + n;
	}
}
