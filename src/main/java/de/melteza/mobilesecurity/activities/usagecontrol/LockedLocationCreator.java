/*
 * Parcelable creator that rebuilds a LockedLocation from a Parcel through its Parcel constructor
 * and allocates LockedLocation arrays of the requested size. The untyped Creator methods delegate
 * to the typed ones.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.os.Parcel;
import android.os.Parcelable;

final class LockedLocationCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return createLocation(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createLocationArray(size);
	}

	public LockedLocation createLocation(Parcel source) {
		return new LockedLocation(source);
	}

	public LockedLocation[] createLocationArray(int size) {
		return new LockedLocation[size];
	}

}
