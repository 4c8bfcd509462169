/*
 * Pairs an RC4Coding with two public integer positions, positionI and positionJ.
 */
package de.melteza.mobilesecurity.updateserver.util;

class Rc4Holder {

	final RC4Coding coding;

	Rc4Holder(RC4Coding coding) {
		this.coding = coding;
	}

	public int positionI;
	public int positionJ;
}
