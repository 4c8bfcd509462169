/*
 * Applies a settings response from the management server to the device. persist writes each
 * section (profile, anti-theft, call filter, app, contact, policy) through its proxy and stores
 * that section's ETag in preferences. It then selects the profile to apply, activates the device
 * policy and reloads the call block lists. ETags come from the single string given to setETag, so
 * setETag must be called before persist.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.mdm.DevicePolicy;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.AntiTheft;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.App;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.CallFilter;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.PostRequest;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.PostResponse;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.mms.json.settings.AntiTheftProxy;
import de.melteza.mobilesecurity.mms.json.settings.AppProxy;
import de.melteza.mobilesecurity.mms.json.settings.CallFilterProxy;
import de.melteza.mobilesecurity.mms.json.settings.ContactProxy;
import de.melteza.mobilesecurity.mms.json.settings.PolicyProxy;
import de.melteza.mobilesecurity.mms.json.settings.ProfileProxy;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

public class MdmSettingsPostResponse extends PostResponse {

  /**
   * Combined ETag string for all sections, split by findETag.
   */
  String eTag;

  public void persist(Context context) {
    MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);

    // The logged flag is true when the response has no call filter section.
    if (prefs.getMMSLogDetails()) {
      WatcherService.insertLogEntry(context, 41,
          "MMS persist() has been called but callfilter is: " + (getCallFilter() == null), true, 0);
    }

    Profile currentProfile = null;

    // Profile
    if (getProfile() != null) {
      ProfileProxy profileMdm = new ProfileProxy(context, getProfile());
      profileMdm.write();
      prefs.setProfileETag(findETag(PostRequest.Types.PROFILE));
    }
    // AntiTheft
    for (AntiTheft antitheft : MyUtil.getEmptyIfNull(getAntiTheft())) {
      AntiTheftProxy antiTheftMdm = new AntiTheftProxy(context, antitheft);
      antiTheftMdm.write();
    }
    // The anti-theft, app and contact ETags are stored even when their section is absent, while
    // the profile and call filter ETags are stored only when their section is present.
    prefs.setAntitheftETag(findETag(PostRequest.Types.ANTI_THEFT));

    // Call filter
    if (getCallFilter() != null) {
      for (CallFilter callFilter : getCallFilter()) {
        CallFilterProxy callFilterMdm = new CallFilterProxy(context, callFilter);
        callFilterMdm.write();
      }
      prefs.setCallfilterETag(findETag(PostRequest.Types.CALL_FILTER));
    }

    // App
    for (App app : MyUtil.getEmptyIfNull(getApp())) {
      AppProxy appMdm = new AppProxy(context, app);
      appMdm.write();
    }
    prefs.setApplockETag(findETag(PostRequest.Types.APP));

    // Contact
    ContactProxy contactMdm = new ContactProxy(context, getContact());
    contactMdm.write();
    prefs.setPrivacyETag(findETag(PostRequest.Types.CONTACT));

    // Policy
    if (getPolicy() != null && getProfile() != null) {
      // find active profile
      for (Profile profile : MyUtil.getEmptyIfNull(getProfile())) {
        if (profile.getEnabled()) {
          currentProfile = profile;
          break;
        }
      }
      PolicyProxy policyMdm = new PolicyProxy(context, getPolicy(), currentProfile);
      policyMdm.write(findETag(PostRequest.Types.POLICY));
    }
    MobileSecurityPreferences pref = new MobileSecurityPreferences(context);

    String profileName = pref.getProfile();
    int phoneType = pref.getPhoneType();

    // Corporate phones switch to the enabled profile by its id, the names Private, Toddler and
    // Teenager apply no profile, and any other stored profile name is re-applied by name.
    if (phoneType == Reactions.PhoneTypes.CORPORATE.intValue()) {
      if (currentProfile != null) {
        ProfileSelector profSel = new ProfileSelector(context);
        profSel.apply("" + currentProfile.getId());
      }
    }
    else if (profileName.equals("Private") || profileName.equals("Toddler")
        || profileName.equals("Teenager")) {
      // not in use on private
    }
    else {
      ProfileSelector profSel = new ProfileSelector(context);
      profSel.apply(profileName);
    }
    // Activate Policy
    DevicePolicy policy = new DevicePolicy(context);
    // The same three profile names get checkPolicy(4); otherwise the policy with the received
    // policy's id is loaded from the database and checked with 2, which is skipped when the
    // response has no policy.
    if (profileName.equals("Private") || profileName.equals("Toddler")
        || profileName.equals("Teenager")) {
      policy.checkPolicy(4);
    }
    else {

      if (getPolicy() != null) {
        policy.loadPolicyFromDB(getPolicy().getId());
        policy.checkPolicy(2);
      }
    }
    BlockConfiguration.loadLists(context, null, null);
  }

  public void setETag(String eTag) {
    this.eTag = eTag;
  }

  /**
   * Example: with eTag 0=43423432,1=2434432 and type 1 the result is 2434432; entries without =
   * are skipped, and a type with no entry yields an empty string.
   */
  private String findETag(int type) {
    // the etag is structured like 0=43423432,1=2434432,2=324324324
    String[] eTags = this.eTag.split(",");
    String result = "";
    for (String singleEtag : eTags) {
      int pos = singleEtag.indexOf("=");
      if (pos != -1) {

        if (pos < singleEtag.length()) {
          // The key is compared as text, so an entry 01=5 does not match type 1.
          if (String.valueOf(type).equals(singleEtag.substring(0, pos))) {
            result = singleEtag.substring(pos + 1);
            break;
          }
        }
      }
    }
    return result;

  }

}
