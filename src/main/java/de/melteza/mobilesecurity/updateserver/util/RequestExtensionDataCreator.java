/*
 * Parcelable creator for RequestExtensionData: Android calls createFromParcel to rebuild an
 * instance from a Parcel and newArray to allocate a typed array, and each one just delegates to a
 * public helper method.
 */
package de.melteza.mobilesecurity.updateserver.util;

import android.os.Parcel;
import android.os.Parcelable;

final class RequestExtensionDataCreator implements Parcelable.Creator<RequestExtensionData> {
    @Override
    public RequestExtensionData createFromParcel(Parcel source) {
        return createRequestExtensionData(source);
    }

    @Override
    public RequestExtensionData[] newArray(int size) {
        return newRequestExtensionDataArray(size);
    }

    public RequestExtensionData createRequestExtensionData(Parcel source) {
        return new RequestExtensionData(source);
    }

    /**
     * Every element of the returned array starts as null.
     */
    public RequestExtensionData[] newRequestExtensionDataArray(int size) {
        return new RequestExtensionData[size];
    }
}
