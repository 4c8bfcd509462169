package de.melteza.mobilesecurity.mms.json.base.app;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's app list for the management server (PUT app).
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
