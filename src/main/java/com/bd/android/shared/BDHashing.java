/*
 * Computes hex digests of files and strings with MessageDigest, plus a simple 31-multiplier string
 * hash. fileDigest streams a file through the digest in 4096-byte chunks, while make_hash digests
 * a string in one update. Both zero-pad the hex to twice the digest length. Failures come back as
 * return values rather than exceptions: "digesterror" for files and an empty string for text.
 */
package com.bd.android.shared;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public class BDHashing {
	public static enum ALGORITHMS {
		MD5, SHA1
	}
	/**
	 * Returns null for a null argument, and MessageDigest.getInstance cannot then find an
	 * algorithm, so callers fall into their error paths.
	 */
	private static String getAlgorithmName(ALGORITHMS algorithm) {
		String algorithmName = null;
		if(ALGORITHMS.MD5 == algorithm)
			algorithmName = "MD5";
		if(ALGORITHMS.SHA1 == algorithm)
			algorithmName = "SHA1";
		return algorithmName;
	}
	
	private static String fileDigest(ALGORITHMS algorithm, String path) {
		InputStream file_input = null;
		byte []file_buffer = new byte[4096];
		try {
			MessageDigest message_digest = MessageDigest.getInstance(getAlgorithmName(algorithm));
			
			File file = new File(path);
			file_input = new FileInputStream(file);
	        int iter_reading = -1;
	        // read returns -1 at end of stream, which ends the loop, and only the bytes actually
	        // read in each pass are fed to the digest.
	        while ((iter_reading = file_input.read(file_buffer)) > 0)
	        	message_digest.update (file_buffer, 0, iter_reading);
	        
	        file_input.close();
	        // Two hex characters per byte gives 32 for MD5 and 40 for SHA1. The "%032x" style
	        // format left-pads with zeros because BigInteger drops leading zero bytes.
	        int digest_size = message_digest.getDigestLength()*2;
	        byte[] digest = message_digest.digest();
	        // Signum 1 reads the bytes as unsigned, so a digest whose first byte is 0x80 or above
	        // does not format as a negative number.
	        BigInteger digest_bigint = new BigInteger(1, digest);
	        return String.format("%0" + digest_size + "x", digest_bigint);
		} catch (FileNotFoundException e) {
			
		} catch (Exception e) {
			BDLogging.Log_ERROR("Error file_digest in BDHashing for Alghoritm: "+algorithm.toString()+ " error: "+e.toString());
		} finally {
			if (file_input != null) {
				try {
					file_input.close();
				} catch (Exception e) {
				}
			}
		}
		// Reached on any failure, including a missing file, which is swallowed without logging.
		return "digesterror";
	}
	
	public static String file_md5(String path) {
		return fileDigest(ALGORITHMS.MD5, path);
	}
	
	public static String file_sha1(String path) {
		return fileDigest(ALGORITHMS.SHA1, path);
	}
	
	public static String make_hash(ALGORITHMS algorithm, String text, boolean uppercase) {
		String hash = "";
		try {
			MessageDigest digest = MessageDigest.getInstance(getAlgorithmName(algorithm));
			digest.update(text.getBytes(), 0, text.length());
			int digest_size = digest.getDigestLength()*2;
			byte[] message_digest = digest.digest();
			BigInteger digest_bigint = new BigInteger(1, message_digest);
			hash = String.format("%0" + digest_size + "x", digest_bigint);
			if (uppercase)
				hash = hash.toUpperCase(Locale.ENGLISH);
		} catch (Exception e) {
		}
		return hash;	
	}
	
	public static String md5(String st)
	{
		return make_hash(ALGORITHMS.MD5, st, false);
	}
	
	/**
	 * Uses the same polynomial as String.hashCode, with int overflow wrapping. For example, "ab"
	 * gives 31*97+98 = 3105.
	 */
	public static int hash_String(String s) {
		int h = 0;
		for (int i=0; i<s.length(); i++)
            h = 31*h + s.charAt(i);
		return h;
	}
	
	   
}
