package de.melteza.mobilesecurity.mms.json.base.requestunblockapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests to unblock apps, for the management server (PUT requestunblockapp).
 */
public class PutRequest {

    private List<Item> Items = new ArrayList<Item>();

    public List<Item> getItems() {
        return Items;
    }

    public PutRequest withItems(List<Item> Items) {
        this.Items = Items;
        return this;
    }
}
