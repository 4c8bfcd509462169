package de.melteza.mobilesecurity.mms.json.base.commonsettings.item;

/**
 * Scan settings item. Fields are boxed, so null means the value was not set.
 */
public class Scan {

    private Boolean PeriodicScan;
    private Integer ScanInterval;
    private Boolean ScanOnInstall;
    private Boolean ScanOnPower;
    private Boolean SkipOnBatteryLow;

    public Boolean getPeriodicScan() {
        return PeriodicScan;
    }

    public Integer getScanInterval() {
        return ScanInterval;
    }

    public Boolean getScanOnInstall() {
        return ScanOnInstall;
    }

    public Boolean getScanOnPower() {
        return ScanOnPower;
    }

    public Boolean getSkipOnBatteryLow() {
        return SkipOnBatteryLow;
    }

    public Scan withPeriodicScan(Boolean PeriodicScan) {
        this.PeriodicScan = PeriodicScan;
        return this;
    }

    public Scan withScanInterval(Integer ScanInterval) {
        this.ScanInterval = ScanInterval;
        return this;
    }

    public Scan withScanOnInstall(Boolean ScanOnInstall) {
        this.ScanOnInstall = ScanOnInstall;
        return this;
    }

    public Scan withScanOnPower(Boolean ScanOnPower) {
        this.ScanOnPower = ScanOnPower;
        return this;
    }

    public Scan withSkipOnBatteryLow(Boolean SkipOnBatteryLow) {
        this.SkipOnBatteryLow = SkipOnBatteryLow;
        return this;
    }
}
