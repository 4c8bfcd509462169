/*
 * Carries one app section of the MDM settings: a profile id, a Config object and a list of Item
 * entries. Each has a getter, a setter and a chaining with method that returns this instance.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.app.Config;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.app.Item;

import java.util.ArrayList;
import java.util.List;

public class App {

    private Config Config;
    private Integer ProfileId;
    /**
     * Starts as an empty list, so a fresh App never returns null here, but setItems and withItems
     * store whatever list reference is passed, null included.
     */
    private List<Item> Items = new ArrayList<Item>();

    /**
     * 
     * @param ProfileId
     *     The ProfileId
     */
    public void setProfileId(Integer ProfileId) {
        this.ProfileId = ProfileId;
    }

    /**
     * 
     * @return
     *     The ProfileId
     */
    public Integer getProfileId() {
        return ProfileId;
    }

    /**
     * The with methods change this same object rather than a copy, so chained calls all build one
     * App.
     */
    public App withProfileId(Integer ProfileId) {
        this.ProfileId = ProfileId;
        return this;
    }

    /**
     * 
     * @param Config
     *     The Config
     */
    public void setConfig(Config Config) {
        this.Config = Config;
    }

    /**
     * 
     * @return
     *     The Config
     */
    public Config getConfig() {
        return Config;
    }

    public App withConfig(Config Config) {
        this.Config = Config;
        return this;
    }

    /**
     * 
     * @param Items
     *     The Items
     */
    public void setItems(List<Item> Items) {
        this.Items = Items;
    }

    /**
     * 
     * @return
     *     The Items
     */
    public List<Item> getItems() {
        return Items;
    }

    public App withItems(List<Item> Items) {
        this.Items = Items;
        return this;
    }

}
