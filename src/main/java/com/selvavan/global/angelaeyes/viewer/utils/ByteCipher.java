package com.selvavan.global.angelaeyes.viewer.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Block cipher of the app's stored values and server messages: Blowfish, ECB, 8-byte blocks,
 * no padding (callers pad with spaces to a multiple of 8 bytes). The key is the UTF-8 bytes of
 * the key text.
 */
public class ByteCipher {
	private SecretKeySpec key;

	public void setKey(String keyText) {
		key = new SecretKeySpec(keyText.getBytes(StandardCharsets.UTF_8), "Blowfish");
	}

	public void encrypt(byte[] in, int inOffset, byte[] out, int outOffset, int length) {
		run(Cipher.ENCRYPT_MODE, in, inOffset, out, outOffset, length);
	}

	public void decrypt(byte[] in, int inOffset, byte[] out, int outOffset, int length) {
		run(Cipher.DECRYPT_MODE, in, inOffset, out, outOffset, length);
	}

	/** Whole 8-byte blocks only; a trailing partial block is left untouched. */
	private void run(int mode, byte[] in, int inOffset, byte[] out, int outOffset, int length) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(mode, key);
			cipher.doFinal(in, inOffset, length - length % 8, out, outOffset);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
