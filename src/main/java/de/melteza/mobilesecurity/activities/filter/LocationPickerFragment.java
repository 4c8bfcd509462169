/*
 * Lets the user choose a point either on a Google map or, when the map API is turned off in
 * preferences, through an address field and search button. The chosen point lives in the static
 * latitude and longitude fields: initLocation seeds them from intent extras or the last known fix,
 * and map taps overwrite them. After each change refreshMarker redraws the marker and starts a
 * background reverse lookup whose result is posted to a Handler. Camera moves recompute a radius
 * from the visible map area, and the options menu wires the done and cancel buttons to save and
 * cancel listeners.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.content.Context;
import android.graphics.PointF;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class LocationPickerFragment extends Fragment implements View.OnClickListener,
        GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {

    /**
     * Static, so the chosen point is shared by every instance and can be read without a reference
     * to the fragment; initLocation and onMapClick write it.
     */
    public static double latitude = 0;
    public static double longitude = 0;
    Button searchButton;
    String lastAddress = null;
    private TextView radiusText;
    Marker marker;
    private MarkerOptions options;
    EditText addressField;
    /**
     * Radius in kilometres shown to the user, never below 1; onCameraChange recomputes it.
     */
    float radius = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = inflater.inflate(R.layout.location_picker_layout, container, false);
        bindViews(root);
        // Must follow bindViews, which obtains map, and come before the marker block, which reads
        // both map and the coordinates set here.
        initLocation();

        // create marker
        if (map != null){
            LatLng point = new LatLng(latitude, longitude);
            this.options = new MarkerOptions();
            options.title("");
            options.position(point);
            options.draggable(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                map.getUiSettings().setMyLocationButtonEnabled(false);
            }
            map.getUiSettings().setZoomControlsEnabled(true);
            marker = map.addMarker(options);
            // Animate the camera to the location with a zoom of 16.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
            // Starts a new thread for the address lookup; the result arrives through the handler,
            // not as a return value.
            getAddressByCoordinate(latitude, longitude, new AddressResultHandler(this));
        }

        // The dialog is always built but is shown only while the preference says the zoom hint has
        // not been shown yet.
        GDDialogFragment mDialog = GDDialogFragment.newInstance(getActivity(), getString(R.string.hint),
                getString(R.string.zoomToSelectPerimeter),
                getString(R.string.hide_dialog), getString(R.string.dialog_ok), new LocationZoomHintPositiveListener(this),
                new LocationZoomHintNegativeListener(this));

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(getActivity());
        if (!prefs.wasZoomHintShown()){
            mDialog.show(getFragmentManager(), "HINT_DIALOG");
        }

        return root;
    }

    private void initLocation() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(
                Context.LOCATION_SERVICE);

        // Creating a criteria object to retrieve provider
        Criteria criteria = new Criteria();

        criteria.setAccuracy(Criteria.ACCURACY_FINE);


        // Getting the name of the best provider
        String provider = locationManager.getBestProvider(criteria, true);
        Location location = null;
        // getBestProvider with enabledOnly true returns null when no enabled provider fits, so
        // without this guard getLastKnownLocation would receive null.
        if (provider != null){
            location = locationManager.getLastKnownLocation(provider);
        }

        // Intent extras win; without them the default is the last fix, or the fixed fallback pair
        // when there is none. For example, no "LAT" extra and no fix gives 51.482027.
        latitude = getActivity().getIntent().getDoubleExtra("LAT", location != null ? location.getLatitude() : 51.482027);
        longitude = getActivity().getIntent().getDoubleExtra("LNG", location != null ? location.getLongitude() : 7.215601);
    }

    /**
     * Replaces the marker instead of moving it: removes the old one, adds a new one at the current
     * coordinates and pans without changing zoom. The reverse lookup runs even when map is null.
     */
    final void refreshMarker() {
        LatLng point = new LatLng(latitude, longitude);
        this.options = new MarkerOptions();
        options.title("");
        options.position(point);
        options.draggable(false);
        // marker stays null when no map was available, so there is nothing to remove.
        if (marker != null) {
            marker.remove();
        }
        if (map != null) {
            marker = map.addMarker(options);
            // Animate the camera to the location, keeping the current zoom.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, map.getCameraPosition().zoom));
        }
        getAddressByCoordinate(latitude, longitude, new AddressResultHandler(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu below is never called for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.new_filter_bar, menu);
        MenuItem item = menu.findItem(R.id.btnOk);
        if (item != null){
            // The menu item's action view holds a button row; child 0 becomes cancel and child 2
            // becomes done, and child 1 is left as inflated.
            RelativeLayout layout = (RelativeLayout) MenuItemCompat.getActionView(item);

            LinearLayout buttonLayout = (LinearLayout) layout.findViewById(R.id.button_layout);

            ((Button) buttonLayout.getChildAt(2)).setText(getString(R.string.dialog_done));
            ((Button) buttonLayout.getChildAt(0)).setText(getString(R.string.dialog_cancel));

            ((Button) buttonLayout.getChildAt(2)).setOnClickListener(
                    new SaveLocationClickListener(this));
            ((Button) buttonLayout.getChildAt(0)).setOnClickListener(
                    new CancelLocationClickListener(this));
        }
    }

    private void bindViews(View theView) {
        searchButton = (Button) theView.findViewById(R.id.btnSearch);
        radiusText = (TextView) theView.findViewById(R.id.tvRadius);
        // Hidden here and made visible again only in the branch without a map, where typing an
        // address is the only input.
        searchButton.setVisibility(View.GONE);
        addressField = (EditText) theView.findViewById(R.id.tvAddress);
        addressField.setOnTouchListener(new ShowOnTouchListener(this));
        searchButton.setOnClickListener(new GeocodeClickListener(this));

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(getActivity());
        if (prefs.isGoogleMapsApiEnabled()) {
            map = getMapFragment().getMap();
            // Check if we were successful in obtaining the map.
            if (map != null) {
                map.setMyLocationEnabled(true);
                // On Honeycomb through Honeycomb MR2 the my-location button is hidden; every other
                // version shows it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                } else {
                    map.getUiSettings().setMyLocationButtonEnabled(true);
                }
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map.setOnMapClickListener(this);
                map.setOnCameraChangeListener(this);
                map.setOnMarkerDragListener(this);
                map.setOnMarkerClickListener(this);
            }
        } else {
            // Remove the map, show searchbox
            theView.findViewById(R.id.map).setVisibility(View.GONE);
            theView.findViewById(R.id.textHint).setVisibility(View.VISIBLE);
            theView.findViewById(R.id.tvAddress).setBackgroundResource(
                    android.R.drawable.editbox_background);
            theView.findViewById(R.id.btnSearch).setVisibility(View.VISIBLE);
        }

    }

    private SupportMapFragment getMapFragment(){
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
        } else {
            return (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
        }
    }


    /**
     * Stays null when the map API is disabled or getMap fails. The listeners, including
     * onCameraChange, are registered only on a non-null map.
     */
    GoogleMap map;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both helpers return at once after starting a thread; the caller gets the result only through
     * the Handler.
     */
    public static void getAddressByCoordinate(double lat, double lng, Handler theCallback){
        new ReverseGeocodeThread(lat, lng, theCallback).start();
    }

    public static void getCoordinateByAdresss(String address, Handler theCallback) {
        new GeocodeAddressThread(address, theCallback).start();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Updates the shared coordinates before refreshMarker, which reads them to place the
        // marker and start the lookup.
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        MyUtil.hideKeyboard(getActivity());
        refreshMarker();
    }

    /**
     * Starts at -1 so the first camera change always toasts, because the integer radius is at
     * least 1.
     */
    private int lastRadiusKm = -1;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        LatLng neBound=map.getProjection().getVisibleRegion().latLngBounds.northeast;
        LatLng swBound=map.getProjection().getVisibleRegion().latLngBounds.southwest;
        // Distance between the north-east and south-west corners of the visible area, with each
        // corner passed as a point of latitude and longitude.
        float distance = MyUtil.distanceBetweenTwoPoints(new PointF((float)neBound.latitude, (float)neBound.longitude), new PointF((float)swBound.latitude, (float)swBound.longitude));
        // The distance is divided by 1000 and clamped to at least 1; for example 2500 gives 2.5,
        // shown as "2", and 400 gives 0.4, raised to 1.
        radius = distance / 1000 < 1 ? 1 : distance / 1000;
        String radiusString = ( (int) (0 + radius)) + " " + getActivity().getString(R.string.kidsguard_usage_control_kilometer);
        radiusText.setText(getActivity().getString(R.string.new_locked_location_radius_header) + " " + radiusString);
        // Toasts only when the whole-kilometre value changes, so small camera moves within the
        // same kilometre update the label but do not toast again.
        if (lastRadiusKm != (int) radius){
            MyUtil.SingleToast.makeText(getActivity(), getString(R.string.new_locked_location_radius_header) + " " + radiusString, Toast.LENGTH_SHORT);
            lastRadiusKm = (int) radius;
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap, so the map's default marker-click handling, centring
        // and showing the info window, does not run.
        return true;
    }

    String lastQuery = null;


    /**
     * Only null and the empty string fail; a string of spaces counts as valid.
     */
    public static boolean isValidString(final String str)
    {
        return str != null && !str.equals("");
    }

}
