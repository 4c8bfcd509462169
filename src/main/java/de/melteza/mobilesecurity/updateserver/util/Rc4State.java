package de.melteza.mobilesecurity.updateserver.util;

/**
 * Encryption State of data
 */
class Rc4State {

	final RC4Coding coding;
	int[] sBox;

	/**
	 * creates a new Encryption State
	 * 
	 * @param coding
	 * @param key
	 * @param l length of the key
	 */
	public Rc4State(RC4Coding coding, int[] key, int l) {
		this.coding = coding;

		sBox = new int[258];
		for (int i = 0; i < 256; i++) {
			sBox[i] = i;
		}
		sBox[256] = 0;
		sBox[257] = 0;
		int j = 0;

		int i2 = 0;
		for (int i = 0; i < 256; i++) {

			j = (j + key[i2] + sBox[i]) & 0xff;

			swap(sBox, i, j);

			i2++;
			i2 %= l;
		}
	}

	private void swap(int[] sBox2, int i, int j) {
		int tmp = sBox2[i];
		sBox2[i] = sBox2[j];
		sBox2[j] = tmp;
	}

	/**
	 * En(de)crypts the data
	 * 
	 * @param data
	 * @param size number of values to process
	 */
	public void crypt(int[] data, int size) {

		int i = sBox[256];
		int j = sBox[257];
		for (int n = 0; n < size; n++) {
			i++;
			i &= 0xff;
			j = (j + sBox[i]) & 0xff;
			swap(sBox, i, j);
			data[n] ^= sBox[(sBox[i] + (sBox[j])) & 0xff];
		}
		sBox[256] = i;
		sBox[257] = j;
	}
}
