package de.melteza.mobilesecurity.mms.json.base.commonsettings.item;

/**
 * Update settings item. Fields are boxed, so null means the value was not set.
 */
public class Update {

    private Boolean PeriodicUpdate;
    private Integer UpdateInterval;
    private Boolean UpdateWifiOnly;

    public Boolean getPeriodicUpdate() {
        return PeriodicUpdate;
    }

    public Integer getUpdateInterval() {
        return UpdateInterval;
    }

    public Boolean getUpdateWifiOnly() {
        return UpdateWifiOnly;
    }

    public Update withPeriodicUpdate(Boolean PeriodicUpdate) {
        this.PeriodicUpdate = PeriodicUpdate;
        return this;
    }

    public Update withUpdateInterval(Integer UpdateInterval) {
        this.UpdateInterval = UpdateInterval;
        return this;
    }

    public Update withUpdateWifiOnly(Boolean UpdateWifiOnly) {
        this.UpdateWifiOnly = UpdateWifiOnly;
        return this;
    }
}
