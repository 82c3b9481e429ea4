package com.selvavan.global.angelaeyes.viewer.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a store purchase: the purchase JSON must carry a SHA1withRSA signature made with the
 * app's store key (base64 X.509). Anything that cannot be checked is not valid.
 */
public class SignatureUtils {
	public static String base64PublicKey = "YOUR_STORE_PUBLIC_KEY";

	public static boolean verifySignature(String signedData, String signature) {
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
