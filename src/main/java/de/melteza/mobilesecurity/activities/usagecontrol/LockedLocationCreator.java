package de.melteza.mobilesecurity.activities.usagecontrol;

import android.os.Parcel;
import android.os.Parcelable;

final class LockedLocationCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel paramParcel) {
		return createLocation(paramParcel);
	}

	@Override
	public Object[] newArray(int paramInt) {
		return createLocationArray(paramInt);
	}

	public LockedLocation createLocation(Parcel paramParcel) {
		return new LockedLocation(paramParcel);
	}

	public LockedLocation[] createLocationArray(int paramInt) {
		return new LockedLocation[paramInt];
	}

}
