/*
 * Shows the anti-theft settings page and keeps its checkboxes and toggle in step with
 * MobileSecurityPreferences. One layout serves both pager pages: onCreateView hides the
 * SIM-change, signal-flare, headset and action-center sections for page 1, and the remote-command
 * boxes and map for page 0. Each onResume then reloads checked and enabled state from prefs and
 * attaches fresh listeners. onCreate must run first because it creates the static prefs and
 * decides once whether the map is shown; every MapView lifecycle call is forwarded only when that
 * flag is set. Pending changes are pushed to the web portal when the fragment pauses, detaches or
 * is destroyed.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.melteza.mobilesecurity.intents.ActionManagerRegisterActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;
import de.melteza.webportal.android.Preferences;
import de.melteza.webportal.android.WebPortalSyncService;

import java.util.Vector;

public class SettingsFragment extends Fragment {

  /**
   * Argument key carrying the page index (0 or 1 from the pager) that decides which sections
   * onCreateView hides.
   */
  public static final String PAGE_POSITION = "PAGE_POSITION";

  /**
   * Shared by every instance and replaced in each onCreate; the instance methods below read it, so
   * none of them may run before onCreate has set it.
   */
  static MobileSecurityPreferences prefs = null;
  private static int settingsMenuId = 12810;
  private static int helpMenuId = 12811;
  /**
   * Request code that onActivityResult treats as the action-manager result; any other code goes to
   * the device-admin check instead.
   */
  static int REQUEST_ACTION_MANAGER = 333;

  CheckBox lockSimChangeBox;
  private CheckBox locateSimChangeBox;
  CheckBox locateBox;
  CheckBox wipeBox;
  CheckBox ringBox;
  CheckBox muteBox;
  CheckBox lockBox;
  CheckBox setPasswordBox;
  CheckBox signalFlareBox;

  TextView simUpdateText;

  /**
   * When true, the next onPause, onDetach or onDestroy starts a web-portal sync; syncWebPortal
   * clears it, and nothing in this class sets it to true.
   */
  boolean syncPending = false;

  private MapView mapView;
  private GoogleMap googleMap;
  private Context appContext;
  private Preferences webPreferences;
  private ToggleButton headsetToggle;
  private View warningView;
  /**
   * Decided once in onCreate; mapView is only assigned when this is true, which is why every
   * MapView call below is guarded by it.
   */
  private boolean mapAvailable = false;
  private int pagePosition;

  /**
   * The position travels in the arguments bundle so it survives the framework re-creating the
   * fragment through its default constructor.
   */
  static SettingsFragment newInstance(int pos) {
    SettingsFragment fragment = new SettingsFragment();
    Bundle args = new Bundle();
    args.putInt(PAGE_POSITION, pos);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Throws if the fragment was built without arguments, so instances should come from
    // newInstance.
    pagePosition = getArguments().getInt(PAGE_POSITION);
    appContext = getActivity().getApplicationContext();
    webPreferences = new Preferences(appContext);
    // Must come before isMapDataAvailable, which reads prefs.
    prefs = new MobileSecurityPreferences(getActivity());
    mapAvailable = isMapDataAvailable();
    // Initializes the Maps library before onCreateView touches the MapView and showLastLocation
    // uses the camera factory.
    if (mapAvailable)
      MapsInitializer.initialize(getActivity());

    // Runs the SMS-receiver and device-admin checks on a fresh start; onSaveInstanceState stores
    // RECREATE as true, so a re-creation from saved state, such as after a rotation, skips them.
    if (savedInstanceState == null || !(savedInstanceState.containsKey("RECREATE") && savedInstanceState
          .getBoolean("RECREATE")))
      checkReceiversAndAdmin();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Null when onCreateView has not produced a view, in which case nothing is refreshed.
    View anitheftView = this.getView();
    if (anitheftView != null) {
      // activate condition view(antitheft off/on)
      if (mapAvailable) {
        // Forwards the lifecycle event, then retries initMap, which does nothing once a map has
        // been obtained.
        mapView.onResume();
        initMap(anitheftView);
      }
      boolean enabled;
      int isEnabled;
      // A non-empty SMS command password counts as anti-theft being set up: the warning is hidden
      // and the command boxes may be enabled. With no password the warning shows and opens the
      // intro when tapped.
      if (!TextUtils.isEmpty(prefs.getSMSCommandPassword())) {
        enabled = true;
        isEnabled = View.GONE;
      } else {
        enabled = false;
        isEnabled = View.VISIBLE;
      }

      if (!enabled) {
        warningView.setOnClickListener(new SettingsOpenIntroListener(this));
      }

      warningView.setVisibility(isEnabled);
      anitheftView.findViewById(R.id.antitheft_warning_divider).setVisibility(isEnabled);

      // Checked states are loaded before the listeners below are replaced; on the first resume no
      // listener is attached yet, so these calls reach no listener.
      syncCheckBoxes();
      lockSimChangeBox.setChecked(prefs.lockOnSimChange());
      locateSimChangeBox.setChecked(prefs.locateOnSimChange());
      signalFlareBox.setChecked(prefs.isSignalFlareEnabled());
      headsetToggle.setChecked(prefs.isHeadsetProtectionEnabled());

      // Each remote-command box needs both the password and its own bit in the permission mask;
      // for example, a mask of 0x280 enables locateBox (0x80) and ringBox (0x200) but leaves
      // muteBox (0x400) disabled.
      locateBox.setEnabled(enabled && (prefs.getAntitheftPermissions() & 0x80) != 0);
      ringBox.setEnabled(enabled && (prefs.getAntitheftPermissions() & 0x200) != 0);
      muteBox.setEnabled(enabled && (prefs.getAntitheftPermissions() & 0x400) != 0);
      lockSimChangeBox.setEnabled(enabled && (prefs.getAntitheftPermissions() & 0x2000) != 0);

      // Without device-admin support, the lock, wipe, password and lock-on-SIM-change boxes are
      // hidden rather than just disabled.
      if (DeviceAdmin.EXISTS) {
        wipeBox.setEnabled(enabled && (prefs.getAntitheftPermissions() & 0x100) != 0);
        lockBox.setEnabled(enabled && (prefs.getAntitheftPermissions() & 0x800) != 0);
        setPasswordBox.setEnabled(enabled && (prefs.getAntitheftPermissions() & 0x1000) != 0);
        lockSimChangeBox.setEnabled(enabled && (prefs.getAntitheftPermissions() & 0x2000) != 0);
      } else {
        wipeBox.setVisibility(View.GONE);
        lockBox.setVisibility(View.GONE);
        setPasswordBox.setVisibility(View.GONE);
        lockSimChangeBox.setVisibility(View.GONE);
      }

      // When neither a remote password-reset sender nor a location e-mail is stored, these three
      // controls are disabled whatever the mask holds. Otherwise only their mask bits decide, and
      // the SMS password is not required.
      if (TextUtils.isEmpty(prefs.getRemotePasswordResetSender()) && TextUtils.isEmpty(prefs.getEmailForLocation())) {
        locateSimChangeBox.setEnabled(false);
        signalFlareBox.setEnabled(false);
        headsetToggle.setEnabled(false);
      } else {
        locateSimChangeBox.setEnabled(((prefs.getAntitheftPermissions() & 0x4000) != 0));
        signalFlareBox.setEnabled(((prefs.getAntitheftPermissions() & 0x8000) != 0));
        headsetToggle.setEnabled(((prefs.getAntitheftPermissions() & 0x10000) != 0));
      }

      // New listener objects are attached on every resume, replacing those from the previous one;
      // each is given this fragment.
      locateSimChangeBox.setOnCheckedChangeListener(new LocateOnSimChangeListener(this));
      lockSimChangeBox.setOnClickListener(new LockOnSimChangeListener(this));
      locateBox.setOnCheckedChangeListener(new RemoteLocateToggleListener(this));
      wipeBox.setOnCheckedChangeListener(new RemoteWipeToggleListener(this));
      ringBox.setOnCheckedChangeListener(new RemoteRingToggleListener(this));
      lockBox.setOnCheckedChangeListener(new RemoteLockToggleListener(this));
      muteBox.setOnCheckedChangeListener(new RemoteMuteToggleListener(this));
      setPasswordBox.setOnCheckedChangeListener(new DevicePasswordToggleListener(this));

      signalFlareBox.setOnCheckedChangeListener(new SignalFlareToggleListener(this));
      headsetToggle.setOnClickListener(new HeadsetProtectionToggleListener(this));
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View anitheftView = inflater.inflate(R.layout.antitheft_settings_fragment, container, false);
    warningView = anitheftView.findViewById(R.id.antitheft_warning_text);

    lockSimChangeBox = (CheckBox) anitheftView.findViewById(R.id.antitheft_checkbox_lock_sim_change);
    locateSimChangeBox = (CheckBox) anitheftView.findViewById(R.id.antitheft_checkbox_locate_sim_change);
    signalFlareBox = (CheckBox) anitheftView.findViewById(R.id.antitheft_checkbox_signal_flare);

    locateBox = (CheckBox) anitheftView.findViewById(R.id.antitheft_checkbox_locate);
    ringBox = (CheckBox) anitheftView.findViewById(R.id.antitheft_checkbox_ring);
    muteBox = (CheckBox) anitheftView.findViewById(R.id.antitheft_checkbox_mute);
    wipeBox = (CheckBox) anitheftView.findViewById(R.id.antitheft_checkbox_wipe);
    lockBox = (CheckBox) anitheftView.findViewById(R.id.antitheft_checkbox_lock);
    setPasswordBox = (CheckBox) anitheftView.findViewById(R.id.antitheft_checkbox_set_device_password);


    simUpdateText = (TextView) anitheftView.findViewById(R.id.antitheft_sim_update);

    headsetToggle = (ToggleButton) anitheftView.findViewById(R.id.antitheft_headset_toggle);

    // Reads the static prefs, which onCreate has already set by the time the view is created.
    MyUtil.setAppFont(anitheftView, TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont()));

    /**
     * Map handling
     */
    if (mapAvailable) {
      mapView = (MapView) anitheftView.findViewById(R.id.map_view_locate);
      mapView.setVisibility(View.VISIBLE);
      // Necessary to set up map
      mapView.onCreate(savedInstanceState);
      // Obtains the map early; the initMap call in onResume then returns at once if this call
      // succeeded.
      initMap(anitheftView);
    }

    String imsi = prefs.getStoredIMSI();
    // A stored IMSI that is non-empty and differs from the current normalized one selects the
    // SIM-update text; an empty stored IMSI or a match selects the planned-update text.
    if (!imsi.equals(MyUtil.getNormalizedIMSI(getActivity())) && !"".equals(imsi))
      simUpdateText.setText(R.string.antitheft_sim_update_text);
    else
      simUpdateText.setText(R.string.antitheft_sim_planedupdate_text);
    simUpdateText.setOnClickListener(new SimUpdateClickListener(this));

    // The claim image is optional in the layout, hence the null checks in both branches.
    if (prefs.isOrangeOemVersion()) {
      View claimImg = anitheftView.findViewById(R.id.claim_img);
      if (claimImg != null) claimImg.setVisibility(View.VISIBLE);
    } else {
      View claimImg = anitheftView.findViewById(R.id.claim_img);
      if (claimImg != null) claimImg.setVisibility(View.GONE);
    }

    View actionLayout = anitheftView.findViewById(R.id.action_center_layout);

    // Page 1 keeps only the intro text, the remote-command boxes and the map; any other position
    // keeps the SIM-change, signal-flare, headset and action-center sections. The settings divider
    // is hidden in both cases.
    if (pagePosition == 1) {
      anitheftView.findViewById(R.id.antitheft_settings_divider).setVisibility(View.GONE);
      anitheftView.findViewById(R.id.antitheft_settings_sim_change_text).setVisibility(View.GONE);
      locateSimChangeBox.setVisibility(View.GONE);
      lockSimChangeBox.setVisibility(View.GONE);
      simUpdateText.setVisibility(View.GONE);
      signalFlareBox.setVisibility(View.GONE);
      anitheftView.findViewById(R.id.antitheft_signal_flare_text).setVisibility(View.GONE);
      anitheftView.findViewById(R.id.antitheft_signal_flare_divider).setVisibility(View.GONE);
      actionLayout.setVisibility(View.GONE);
      anitheftView.findViewById(R.id.antitheft_headset_divider).setVisibility(View.GONE);
      anitheftView.findViewById(R.id.antitheft_headset_title_text).setVisibility(View.GONE);
      anitheftView.findViewById(R.id.antitheft_headset_linearlayout).setVisibility(View.GONE);
    } else {
      anitheftView.findViewById(R.id.antitheft_settings_intro_text).setVisibility(View.GONE);
      locateBox.setVisibility(View.GONE);
      anitheftView.findViewById(R.id.antitheft_locate_map_view_fl1).setVisibility(View.GONE);
      wipeBox.setVisibility(View.GONE);
      ringBox.setVisibility(View.GONE);
      muteBox.setVisibility(View.GONE);
      lockBox.setVisibility(View.GONE);
      setPasswordBox.setVisibility(View.GONE);
      anitheftView.findViewById(R.id.antitheft_settings_divider).setVisibility(View.GONE);
    }

    // With the action center enabled, its configure entry opens DeviceAdminClickListener, but the
    // whole layout is still hidden when the web portal is enabled. With the action center
    // disabled, the layout is always hidden.
    if (prefs.isActionCenterEnabled()) {
      View actionCenterCfg = anitheftView.findViewById(R.id.configure_action_center);
      actionCenterCfg.setOnClickListener(new DeviceAdminClickListener(this));
      if (webPreferences.isWebPortalEnabled() && actionLayout != null)
        actionLayout.setVisibility(View.GONE);
    } else {
      actionLayout.setVisibility(View.GONE);
    }

    return anitheftView;
  }

  /**
   * Starts the SMS-receiver warning at most once: only when other high-priority SMS receivers
   * exist and at least one remote command is allowed. The checked flag is stored right after the
   * warning is started.
   */
  final void checkReceiversAndAdmin() {
    if (getSmsReceivers(getActivity(), true).size() != 0
          && (prefs.getAllowRemoteLocate() || prefs.getAllowRemoteRing() || prefs.getAllowRemoteMute()
          || prefs.getAllowRemoteLock() || prefs.getAllowRemoteWipe() || prefs.getAllowDevicePasswordSet())
          && !prefs.checkedForSMSReceivers()) {
      MyUtil.startActivity(getActivity(), WarnSmsReceiver.class);
      prefs.setCheckedForSMSReceivers(true);
    }

    // The condition is true when device admin is inactive while lock, wipe or password-set is
    // allowed. Those three are then cleared before admin is requested, so prefs do not allow them
    // without admin.
    if (DeviceAdmin.EXISTS) {
      if (!(DeviceAdmin.isActive(getActivity()) || (!prefs.getAllowRemoteLock() && !prefs.getAllowRemoteWipe() && !prefs
            .getAllowDevicePasswordSet()))) {
        prefs.setAllowRemoteLock(false);
        prefs.setAllowRemoteWipe(false);
        prefs.setAllowDevicePasswordSet(false);
        DeviceAdmin.requestToAdd(getActivity());
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    MyLog.d("onActivityResult");
    // Any result other than the action-manager request is treated as a possible device-admin
    // change: if admin is still inactive, the three admin-only permissions are cleared, whatever
    // the result code.
    if (requestCode == REQUEST_ACTION_MANAGER)
      startActivity(new Intent(getActivity(), ActionManagerRegisterActivity.class));
    else if (!DeviceAdmin.isActive(getActivity().getApplicationContext())) {
      prefs.setAllowRemoteLock(false);
      prefs.setAllowRemoteWipe(false);
      prefs.setAllowDevicePasswordSet(false);
    }
  }

  // returns a list of app/package names that receive sms
  public static Vector<String> getSmsReceivers(Context context, boolean getLabel) {
    MyLog.d("getSmsReceivers");
    // Built fresh on every call from the receivers currently registered for the SMS_RECEIVED
    // broadcast; it is empty when none pass the filters below.
    Vector<String> list = new Vector<String>();
    PackageManager pm = context.getPackageManager();
    Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED", null);
    for (ResolveInfo ri : pm.queryBroadcastReceivers(intent, 0)) {
      // Skips this app's own package and any package whose name starts with it.
      if (ri.activityInfo.packageName.startsWith(context.getPackageName()))
        continue;
      // Only receivers within 7 of the maximum priority are kept: priority Integer.MAX_VALUE - 7
      // (2147483640) passes, and 2147483639 is skipped.
      if (ri.priority < Integer.MAX_VALUE - 7)
        continue;
      // Platform packages under com.android are never reported.
      if (ri.activityInfo.packageName.startsWith("com.android"))
        continue;

      // Labels serve the warning text; package names serve the uninstall URI built in
      // WarnSmsReceiver.
      if (getLabel)
        list.add(ri.loadLabel(pm).toString());
      else
        list.add(ri.activityInfo.packageName);
    }

    return list;
  }

  /**
   * Sets only the checked states; enabling and visibility are decided separately in onResume.
   */
  private void syncCheckBoxes() {
    locateBox.setChecked(prefs.getAllowRemoteLocate());
    wipeBox.setChecked(prefs.getAllowRemoteWipe());
    ringBox.setChecked(prefs.getAllowRemoteRing());
    lockBox.setChecked(prefs.getAllowRemoteLock());
    muteBox.setChecked(prefs.getAllowRemoteMute());
    setPasswordBox.setChecked(prefs.getAllowDevicePasswordSet());
  }

  /**
   * Obtains the map once per fragment instance and, on success, marks the last known location.
   * Later calls return at once, so the marker is not added twice.
   */
  private void initMap(View parent) {
    // Do a null check to confirm that we have not already instantiated the map.
    if (googleMap == null) {
      // Try to obtain the map from the MapView.
      googleMap = ((MapView) parent.findViewById(R.id.map_view_locate)).getMap();
      // Check if we were successful in obtaining the map.
      if (googleMap != null) {
        showLastLocation();
      }
    }
  }

  /**
   * obtain a location and display on the map
   */
  private void showLastLocation() {

    // Location lookup is left to MyUtil with both managers; a null result leaves the map without a
    // marker.
    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    Location location = MyUtil.getLastKnownLocation(locationManager, connManager);

    if (location != null) {
      LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
      googleMap.addMarker(new MarkerOptions().position(latLng).title("Marker"));

      // You can customize the marker image using images bundled with
      // your app, or dynamically generated bitmaps.

      googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
      // Jumps to the position at zoom 15, then animates a zoom to the same level over 2000 ms.
      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
      googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
    } else {
      // currently no location is available
    }
  }

  /**
   * Checks if a full location lookup is possible.
   * It depends on the Maps API setting and on GPS or an active network connection.
   * If this is not available, the configuration view changes
   */

  public boolean isMapDataAvailable() {
    // Below Honeycomb the map is never offered.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
      NetworkInfo info = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))
            .getActiveNetworkInfo();
      // True only when the Maps API preference is on and either the GPS provider is enabled or the
      // active network is connected. Because && binds before ||, null network info still passes
      // when GPS is on.
      if (prefs.isGoogleMapsApiEnabled())
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
              || info != null && info.isConnected()) {
          return true;

        }
    }
    return false;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    syncWebPortal();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mapAvailable)
      mapView.onPause();
    syncWebPortal();
  }

  /**
   * Called from onPause, onDetach and onDestroy; syncPending is cleared before the sync starts, so
   * only the first of these calls after a change starts a sync. The stored last-sync value is
   * reset to 0 first.
   */
  private void syncWebPortal() {
    if (syncPending && webPreferences.isWebPortalEnabled()) {
      syncPending = false;
      webPreferences.setWebPortalLastSync(0);
      WebPortalSyncService.startSync(appContext);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mapAvailable)
      mapView.onDestroy();
    syncWebPortal();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    if (mapAvailable)
      mapView.onLowMemory();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("RECREATE", true);
    if (mapAvailable)
      mapView.onSaveInstanceState(outState);
  }

  /**
   * Connects an action-bar tab to a ViewPager page. The tag is the page index as a decimal string,
   * so tag "1" selects page 1; a non-numeric tag would throw NumberFormatException on selection.
   */
  public static class TabListener<T extends Fragment> implements android.support.v7.app.ActionBar.TabListener {
    private final String tag;
    private ViewPager pager;

    public TabListener(String tag, ViewPager pager) {
      this.tag = tag;
      this.pager = pager;
    }

    @Override
    public void onTabSelected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
      MyLog.d("Select tab no " + this.tag);
      pager.setCurrentItem(Integer.parseInt(this.tag));
      pager.postInvalidate();
    }

    /**
     * Unselecting or reselecting a tab needs no page change.
     */
    @Override
    public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(android.support.v7.app.ActionBar.Tab tab, FragmentTransaction ft) {
    }
  }

}
