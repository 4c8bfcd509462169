package de.melteza.mobilesecurity.activities.filter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;

/**
 * A place with a radius in kilometres, stored in the locations table. Filter groups and locked
 * locations refer to it by id; id 0 means not stored yet.
 */
public class LocationBean
{
    private int mId;
    private String mAddress;
    private double mLatitude;
    private double mLongitude;
    private int mRadius;

    /**
     * Note the order: longitude before latitude.
     */
    public LocationBean(String address, double longitude, double latitude, int radius)
    {
        this(0, address, longitude, latitude, radius);
    }

    public LocationBean(int id, String address, double longitude, double latitude, int radius)
    {
        mId = id;
        mAddress = address;
        mLongitude = longitude;
        mLatitude = latitude;
        mRadius = radius;
    }

    /**
     * Inserts a new location (and gives it its id) or updates the stored one.
     */
    public static void updateLocationIntoDB(Context context, LocationBean location)
    {
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "LocationBean.updateLocationIntoDB");
        ContentValues values = new ContentValues();
        values.put("address", location.mAddress);
        values.put("latitude", location.mLatitude);
        values.put("longitude", location.mLongitude);
        values.put("radius", location.mRadius);
        if( location.mId > 0 && db.update("locations", values, "id = ?", new String[] { "" + location.mId }) > 0 )
        {
            DatabaseHelper.close("LocationBean.updateLocationIntoDB");
            return;
        }
        location.mId = (int) db.insert("locations", null, values);
        DatabaseHelper.close("LocationBean.updateLocationIntoDB");
    }

    public int getmId()
    {
        return mId;
    }

    public String getmAddress()
    {
        return mAddress;
    }

    public void setmAddress(String address)
    {
        mAddress = address;
    }

    public double getmLatitude()
    {
        return mLatitude;
    }

    public void setmLatitude(double latitude)
    {
        mLatitude = latitude;
    }

    public double getmLongitude()
    {
        return mLongitude;
    }

    public void setmLongitude(double longitude)
    {
        mLongitude = longitude;
    }

    /**
     * @return radius in kilometres
     */
    public int getmRadius()
    {
        return mRadius;
    }

    public void setmRadius(int radius)
    {
        mRadius = radius;
    }
}
