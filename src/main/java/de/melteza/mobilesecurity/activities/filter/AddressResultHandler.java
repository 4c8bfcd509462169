/*
 * Receives geocoding results on the handler's thread and pushes them into the location picker
 * fragment. A message with what 1 carries "address" and "name" in its bundle, and these become the
 * fragment's last query, last address, address field text and marker title. A message with what 2
 * asks the fragment to refresh its marker and reads no bundle.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class AddressResultHandler extends Handler {

    final LocationPickerFragment fragment;

    AddressResultHandler(LocationPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        String address = null;
        String name = null;

        switch (msg.what) {
            case 1: {
                Bundle bundle = msg.getData();
                address = bundle.getString("address");
                name = bundle.getString("name");
                break;
            }
            case 2: {
                fragment.refreshMarker();
                break;
            }
        }
        // Only a null address is logged; ReverseGeocodeThread sends "" when no result has an
        // address, and "" passes this check, so the address field is cleared.
        if (address != null) {
            //update vars
            fragment.lastQuery = name;
            fragment.lastAddress = address;
            //update label
            fragment.addressField.setText(address);
            // update marker
            if (fragment.marker != null)
                fragment.marker.setTitle(address);
        } else {
            Log.e("ADDRESS", "Failed to get.");
        }
    }
}
