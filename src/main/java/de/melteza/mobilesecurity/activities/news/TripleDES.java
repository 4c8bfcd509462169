package de.melteza.mobilesecurity.activities.news;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Decrypts the news feed (Triple DES, ECB, PKCS5 padding). The key is not part of the app: it comes
 * from the system property KEY_PROPERTY (24 characters), and without it nothing is decrypted.
 */
public class TripleDES {

	public static final String KEY_PROPERTY = "de.melteza.mobilesecurity.news.key";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String decrypt(byte[] encrypted) throws GeneralSecurityException {
		String key = System.getProperty(KEY_PROPERTY);
		if (key == null) {
			throw new InvalidKeyException("no news key set (" + KEY_PROPERTY + ")");
		}
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes(UTF8))));
		return new String(cipher.doFinal(encrypted), UTF8);
	}
}
