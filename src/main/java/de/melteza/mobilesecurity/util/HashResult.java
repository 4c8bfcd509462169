package de.melteza.mobilesecurity.util;

/**
 * A 128-bit hash (e.g. MD5) as the native scanner returns it: two longs, high half first.
 */
public class HashResult {

	private final long high;
	private final long low;

	public HashResult(long[] hash) {
		high = hash != null && hash.length > 0 ? hash[0] : 0;
		low = hash != null && hash.length > 1 ? hash[1] : 0;
	}

	/**
	 * @return 32 lower-case hex digits
	 */
	@Override
	public String toString() {
		return String.format("%016x%016x", high, low);
	}
}
