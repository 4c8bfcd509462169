package de.melteza.mobilesecurity.receiver;

import android.content.Intent;

/**
 * Told of package broadcasts (added, removed, changed, replaced) by PackageAddedReceiver and
 * PackageModifiedReceiver, on their background threads.
 */
public interface IPackageModifiedListener {

	void onPackageModified(Intent intent);
}
