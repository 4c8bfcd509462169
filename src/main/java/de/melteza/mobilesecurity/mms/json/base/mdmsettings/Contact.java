package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The hidden contacts of a profile (see ContactProxy).
 */
public class Contact {

    private Integer ProfileId;
    private List<Item> Items = new ArrayList<Item>();

    public int getProfileId() {
        return ProfileId;
    }

    public List<Item> getItems() {
        return Items;
    }
}
