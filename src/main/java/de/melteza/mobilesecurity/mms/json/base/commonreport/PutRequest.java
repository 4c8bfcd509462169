package de.melteza.mobilesecurity.mms.json.base.commonreport;

import java.util.ArrayList;
import java.util.List;

/**
 * Security hub entries for the management server (PUT commonreport), newest first.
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
