/*
 * Looks up coordinates for a typed address on a background thread by calling the Google geocoding
 * JSON endpoint through RestClient and reading the first result. Latitude and longitude are
 * written into LocationPickerFragment's static fields, which the picker shares, while the
 * formatted address goes into the message bundle. Exactly one Message is posted to the given
 * handler: what 2 when the response parses as JSON, and what 0 when there is no response or
 * parsing fails.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import de.melteza.mobilesecurity.util.MyLog;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GeocodeAddressThread extends Thread {

    final String address;

    final Handler handler;

    GeocodeAddressThread(String address, Handler handler) {
        this.address = address;
        this.handler = handler;
    }

    @Override
    public void run() {
        String addressFound = null;

        // The address is URL-encoded so that spaces and punctuation survive as one query
        // parameter; for example "Main St 1" becomes "Main+St+1".
        String urlStr = "http://maps.googleapis.com/maps/api/geocode/json" +
                "?address=" + URLEncoder.encode(address);
        MyLog.d("ReverseGeo:url " + urlStr);
        RestClient client = new RestClient(urlStr);
        try {
            // An exception here is only printed; the thread goes on to read whatever response the
            // client holds.
            client.Execute(RestClient.RequestMethod.GET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resp = client.getResponse();
        client.getResponseCode();
        // These start empty, so a result without a location puts "" into the bundle instead of
        // null.
        String latString = "";
        String lngString = "";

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
                            addressFound = addressEntry.getString("formatted_address");
                        }
                        if (!addressEntry.isNull("geometry")) {
                            JSONObject geometry = addressEntry.getJSONObject("geometry");
                            if (!geometry.isNull("location")) {
                                JSONObject geometryDetails = geometry.getJSONObject("location");
                                lngString = geometryDetails.getString("lng");
                                latString = geometryDetails.getString("lat");
                                //save values
                                LocationPickerFragment.latitude = Double.parseDouble(latString);
                                LocationPickerFragment.longitude = Double.parseDouble(lngString);
                            }

                        }
                    }
                }
                // what 2 is also set when "results" is missing or empty, so an unknown address
                // still produces a 2 message, carrying the fallback empty address.
                msg.what = 2;
                Bundle bundle = new Bundle();
                if (LocationPickerFragment.isValidString(addressFound)) {
                    bundle.putString("address", addressFound.trim());
                } else {
                    bundle.putString("address", "");
                }
                bundle.putString("latitude", lngString);
                bundle.putString("lang", latString);
                msg.setData(bundle);
            } catch (JSONException e) {
                msg.what = 0;
                e.printStackTrace();
            }
        } else {
            msg.what = 0;
        }
        // The target was set when the message was obtained, so every path, including the failure
        // paths, ends in this single send.
        msg.sendToTarget();
    }
}
