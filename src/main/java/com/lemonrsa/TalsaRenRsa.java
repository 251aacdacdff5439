/*
 * Turns a plain string into Base64 RSA ciphertext under the embedded X.509 public key, and reports
 * every failure as an IOException so callers handle a single exception type.
 */
package com.lemonrsa;

import android.util.Base64;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the password of a ticket-mode request with the platform's RSA public key (X.509,
 * Base64) and gives it back in Base64. The SDK carries no key: without one, encryption fails with
 * an IOException and the request goes no further.
 */
public class TalsaRenRsa {

	private static final String PUBLIC_KEY = "";

	public static String rsaEncrypt(String plain) throws IOException {
		// The key check comes first, so no crypto provider is touched when PUBLIC_KEY is null or
		// empty.
		if (PUBLIC_KEY == null || PUBLIC_KEY.length() == 0) {
			throw new IOException("No RSA public key");
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 v1.5 padding caps the UTF-8 input at the key size in bytes minus 11, for
			// example 245 bytes for a 2048-bit key; longer input fails in doFinal and is wrapped
			// below. NO_WRAP keeps the output on one line.
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (IOException e) {
			// Rethrown unwrapped; this includes UnsupportedEncodingException from getBytes, which
			// is an IOException.
			throw e;
		} catch (Exception e) {
			throw new IOException("RSA encryption failed: " + e.getMessage(), e);
		}
	}
}
