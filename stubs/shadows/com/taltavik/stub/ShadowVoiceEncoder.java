package com.taltavik.stub;

import com.taltavik.rvs.viewer.util.VoiceEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native sound-wave encoder com.taltavik.rvs.viewer.util.VoiceEncoder (library
 * voiceencoder_yangge): turns the first length characters of code into 16-bit little-endian PCM at
 * 8 kHz, each byte sent as two 60 ms tones (one per nibble, 1000 + 150 * nibble Hz) after a 120 ms
 * 800 Hz start tone. decode is the camera's ear: it reads such PCM back into the text.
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
			pos = tone(pcm, pos, 1000 + 150 * ((b >> 4) & 0xf), TONE);
			pos = tone(pcm, pos, 1000 + 150 * (b & 0xf), TONE);
		}
		byte[] out = new byte[pcm.length * 2];
		for (int i = 0; i < pcm.length; i++) {
			out[2 * i] = (byte) pcm[i];
			out[2 * i + 1] = (byte) (pcm[i] >> 8);
		}
		return out;
	}

	/** The text that PCM (16-bit little-endian, at rate Hz) carries, or null when it is not such tones. */
	static String decode(byte[] pcm, int rate) {
		int n = pcm.length / 2, tone = rate * 60 / 1000;
		if (n < 2 * tone || loudest(pcm, 0, tone, rate, 800, 0) != 0) {
			return null;
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int pos = 2 * tone; pos + 2 * tone <= n; pos += 2 * tone) {
			out.write(loudest(pcm, pos, tone, rate, 1000, 150) << 4 | loudest(pcm, pos + tone, tone, rate, 1000, 150));
		}
		return new String(out.toByteArray());
	}

	/** Which of the 16 tones base + k * step Hz is strongest in the n samples from pos (Goertzel). */
	static int loudest(byte[] pcm, int pos, int n, int rate, int base, int step) {
		int best = 0;
		double max = -1;
		for (int k = 0; k < (step == 0 ? 1 : 16); k++) {
			double w = 2 * Math.cos(2 * Math.PI * (base + k * step) / rate), s1 = 0, s2 = 0;
			for (int i = pos; i < pos + n; i++) {
				double s = (short) ((pcm[2 * i] & 0xff) | pcm[2 * i + 1] << 8) + w * s1 - s2;
				s2 = s1;
				s1 = s;
			}
			double power = s1 * s1 + s2 * s2 - w * s1 * s2;
			if (power > max) {
				max = power;
				best = k;
			}
		}
		return step == 0 && max < (double) n * n * 1e6 ? -1 : best;
	}

	static int tone(short[] pcm, int pos, int hz, int n) {
		for (int i = 0; i < n; i++) {
			pcm[pos + i] = (short) (12000 * Math.sin(2 * Math.PI * hz * i / RATE));
		}
		return pos + n;
	}
}
