/*
 * Holds two web guard flags and moves them between preferences and a JSON object under the keys
 * EnableGuard and EnableGuardOnlyWlan. Each constructor starts from guard on and WLAN-only off.
 */
package de.melteza.mobilesecurity.mms.json;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.json.JSONObject;

public class Web {

  private boolean enableGuard;
  private boolean enableGuardOnlyWlan;

  public Web(MobileSecurityPreferences pref) {
    enableGuard = true;
    enableGuardOnlyWlan = false;
    setEnableGuard(pref.isWebshieldActivated());
    setEnableGuardOnlyWlan(pref.isWebshieldOnlyWlan());
  }

  /**
   * Fields keep their defaults when a key is missing or not a boolean; if reading EnableGuard
   * fails, EnableGuardOnlyWlan is not read either and stays false.
   */
  public Web(JSONObject jsonObject) {
    enableGuard = true;
    enableGuardOnlyWlan = false;
    try {
      setEnableGuard(jsonObject.getBoolean("EnableGuard"));
      setEnableGuardOnlyWlan(jsonObject.getBoolean("EnableGuardOnlyWlan"));
    }
    catch (Exception e) {

    }

  }

  public Web() {
    enableGuard = true;
    enableGuardOnlyWlan = false;
  }

  public void writeTo(MobileSecurityPreferences pref) {
    pref.setWebshieldActivated(getEnableGuard());
    pref.setWebshieldOnlyWlan(getEnableGuardOnlyWlan());
  }

  public JSONObject toJSONObject() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("EnableGuard", getEnableGuard());
      jsonObject.put("EnableGuardOnlyWlan", getEnableGuardOnlyWlan());
    }
    catch (Exception e) {
    }
    return jsonObject;
  }

  public boolean getEnableGuard() {
    return enableGuard;
  }

  public void setEnableGuard(boolean enableGuard) {
    this.enableGuard = enableGuard;
  }

  public boolean getEnableGuardOnlyWlan() {
    return enableGuardOnlyWlan;
  }

  public void setEnableGuardOnlyWlan(boolean enableGuardOnlyWlan) {
    this.enableGuardOnlyWlan = enableGuardOnlyWlan;
  }

}
