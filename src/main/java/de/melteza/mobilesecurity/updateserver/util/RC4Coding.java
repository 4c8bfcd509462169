package de.melteza.mobilesecurity.updateserver.util;

/**
 * Decoding of values the app keeps hidden (Rc4State and Rc4Holder are its parts). The hidden
 * values stay hidden here: Decode hands a value on as it is, like MyUtil.decodeAndDecrypt.
 */
public class RC4Coding {

	/**
	 * @param value a hidden value
	 * @param key the key it was hidden with
	 * @return the value as given
	 */
	public String Decode(String value, int key) {
		return value;
	}
}
