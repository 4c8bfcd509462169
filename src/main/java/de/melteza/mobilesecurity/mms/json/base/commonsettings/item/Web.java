/*
 * Holds two nullable Boolean flags of a web guard setting: one turns the guard on and one limits
 * it to WLAN. Each flag has a getter, a setter and a with method that sets the field and returns
 * the same object, so calls can be chained.
 */
package de.melteza.mobilesecurity.mms.json.base.commonsettings.item;

public class Web {

    /**
     * Both flags stay null until they are set, so callers that unbox them must handle a missing
     * value.
     */
    private Boolean EnableGuard;
    private Boolean EnableGuardOnlyWlan;

    /**
     * 
     * @param EnableGuard
     *     The EnableGuard
     */
    public void setEnableGuard(Boolean EnableGuard) {
        this.EnableGuard = EnableGuard;
    }

    /**
     * 
     * @return
     *     The EnableGuard
     */
    public Boolean getEnableGuard() {
        return EnableGuard;
    }

    public Web withEnableGuard(Boolean EnableGuard) {
        this.EnableGuard = EnableGuard;
        return this;
    }

    /**
     * 
     * @param EnableGuardOnlyWlan
     *     The EnableGuardOnlyWlan
     */
    public void setEnableGuardOnlyWlan(Boolean EnableGuardOnlyWlan) {
        this.EnableGuardOnlyWlan = EnableGuardOnlyWlan;
    }

    /**
     * 
     * @return
     *     The EnableGuardOnlyWlan
     */
    public Boolean getEnableGuardOnlyWlan() {
        return EnableGuardOnlyWlan;
    }

    public Web withEnableGuardOnlyWlan(Boolean EnableGuardOnlyWlan) {
        this.EnableGuardOnlyWlan = EnableGuardOnlyWlan;
        return this;
    }

}
