package com.lantavia.scanner;

/**
 * A package waiting in the upload queue: an installed package name (isFile 0) or a file path
 * (isFile 1).
 */
class UploadData {
	private final String pkgname;
	private final int isFile;

	UploadData(String pkgname, int isFile) {
		this.pkgname = pkgname;
		this.isFile = isFile;
	}

	String getPkgname() {
		return pkgname;
	}

	int getIsFile() {
		return isFile;
	}
}
