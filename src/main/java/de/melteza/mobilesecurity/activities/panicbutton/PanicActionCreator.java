/*
 * Parcelable creator that rebuilds a PanicAction through its Parcel constructor and allocates
 * typed arrays when Android unparcels several actions.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.os.Parcel;
import android.os.Parcelable;

final class PanicActionCreator implements Parcelable.Creator<PanicAction> {
    @Override
    public PanicAction createFromParcel(Parcel source) {
	return new PanicAction(source);
    }

    @Override
    public PanicAction[] newArray(int size) {
	return new PanicAction[size];
    }
}
