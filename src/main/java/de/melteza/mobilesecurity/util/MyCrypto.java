package de.melteza.mobilesecurity.util;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password based encryption with an 8 byte salt and an 8 byte iv: the key is derived with
 * PBKDF2 (HMAC-SHA1) from the app passphrase, the data is encrypted with Triple DES in CBC mode.
 */
public class MyCrypto {

	private static final char[] PASSPHRASE = "de.melteza.mobilesecurity".toCharArray();

	public static byte[] encrypt(byte[] data, byte[] salt, byte[] iv, int iterations) {
		try {
			return cipher(Cipher.ENCRYPT_MODE, salt, iv, iterations).doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the plain data, or null if the data was not encrypted with these parameters
	 */
	public static byte[] decrypt(byte[] data, byte[] salt, byte[] iv, int iterations) {
		try {
			return cipher(Cipher.DECRYPT_MODE, salt, iv, iterations).doFinal(data);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	public static String encodeToBase64(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * @return the decoded bytes, an empty array if the text is no Base64
	 */
	public static byte[] decodeFromBase64(String text) {
		try {
			return Base64.decode(text, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}

	private static Cipher cipher(int mode, byte[] salt, byte[] iv, int iterations)
			throws GeneralSecurityException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		SecretKey derived = factory.generateSecret(new PBEKeySpec(PASSPHRASE, salt, iterations, 192));
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(derived.getEncoded(), "DESede"), new IvParameterSpec(iv));
		return cipher;
	}
}
