/*
 * Rebuilds PanicProfile objects from a Parcel and allocates typed arrays for them. The raw
 * interface methods delegate to typed helpers.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.os.Parcel;
import android.os.Parcelable;

final class PanicProfileCreator implements Parcelable.Creator {
    PanicProfileCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.readProfile(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newProfileArray(size);
    }

    public PanicProfile readProfile(Parcel parcel) {
        // Reading the parcel is left to the PanicProfile constructor, so field order is set there.
        return new PanicProfile(parcel);
    }

    public PanicProfile[] newProfileArray(int size) {
        return new PanicProfile[size];
    }
}
