/*
 * Parcelable.Creator for FilterGroup: createFromParcel passes the parcel to the
 * FilterGroup(Parcel) constructor, and newArray returns an array of the requested length with null
 * entries, each through a public helper.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for creating a filter group from the parcel array.
 */
final class FilterGroupCreator implements Parcelable.Creator<FilterGroup>
{
    @Override
    public FilterGroup createFromParcel(Parcel parcel)
    {
        return parseFilterGroup(parcel);
    }

    @Override
    public FilterGroup[] newArray(int i)
    {
        return newFilterGroupArray(i);
    }

    public FilterGroup parseFilterGroup(Parcel parcel)
    {
        return new FilterGroup(parcel);
    }

    public FilterGroup[] newFilterGroupArray(int i)
    {
        return new FilterGroup[i];
    }

}
