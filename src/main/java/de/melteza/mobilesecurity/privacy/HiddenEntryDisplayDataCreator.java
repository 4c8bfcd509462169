/*
 * Parcelable creator that rebuilds HiddenEntryDisplayData objects from a Parcel and allocates
 * arrays of that type. The untyped interface methods delegate to the typed helpers.
 */
package de.melteza.mobilesecurity.privacy;

import android.os.Parcel;
import android.os.Parcelable;

final class HiddenEntryDisplayDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createEntry(parcel);
    }

    public HiddenEntryDisplayData createEntry(Parcel parcel) {
        return new HiddenEntryDisplayData(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createEntryArray(size);
    }

    public HiddenEntryDisplayData[] createEntryArray(int size) {
        // The returned array holds size null slots.
        return new HiddenEntryDisplayData[size];
    }
}
