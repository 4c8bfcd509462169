/*
 * Turns a coordinate pair into a readable address on a background thread. It queries the Google
 * geocoding endpoint with latlng and the device language, then takes formatted_address from the
 * first result. One message is posted to the handler: what 1 with "address" and "name" in the
 * bundle, which AddressResultHandler copies into the picker, or what 0 when there is no response
 * or the JSON fails to parse.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import de.melteza.mobilesecurity.util.MyLog;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReverseGeocodeThread extends Thread {

    final double latitude;
    final double longitude;

    final Handler handler;

    ReverseGeocodeThread(double latitude, double longitude, Handler handler) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.handler = handler;
    }

    @Override
    public void run() {
        String address = null;
        // String concatenation of doubles does not depend on the locale, so the decimal point is
        // always a dot; for example 52.52 and 13.405 give "52.52,13.405".
        String coordCombined = latitude + "," + longitude;
        String urlStr = "http://maps.googleapis.com/maps/api/geocode/json" +
                "?latlng=" + coordCombined + "&sensor=true&language=" + Locale.getDefault().getLanguage();
        MyLog.d("ReverseGeo:url " + urlStr);
        RestClient client = new RestClient(urlStr);
        try {
            client.Execute(RestClient.RequestMethod.GET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resp = client.getResponse();
        client.getResponseCode();
        String osmid = null;

        Message msg = Message.obtain();
        msg.setTarget(handler);

        if (resp != null) {
            try {
                JSONObject obj = new JSONObject(resp);
                if (!obj.isNull("results")) {

                    JSONArray results = obj.getJSONArray("results");
                    if (results.length() > 0) {
                        JSONObject addressEntry = results.getJSONObject(0);
                        if (!addressEntry.isNull("formatted_address")) {
                            address = addressEntry.getString("formatted_address");
                        }
                    }
                }
                // what 1 is set even when no result has an address, so the handler gets "" rather
                // than a failure message and clears its address field.
                msg.what = 1;
                Bundle bundle = new Bundle();
                if (LocationPickerFragment.isValidString(address)) {
                    bundle.putString("address", address.trim());
                } else {
                    bundle.putString("address", "");
                }
                if (LocationPickerFragment.isValidString(osmid)) {
                    bundle.putString("name", osmid.trim());
                } else {
                    bundle.putString("name", "");
                }
                msg.setData(bundle);
            } catch (JSONException e) {
                msg.what = 0;
                e.printStackTrace();
            }
        } else {
            msg.what = 0;
        }
        // Every path, including both failure paths, reaches this single send to the handler given
        // at construction.
        msg.sendToTarget();
    }
}
