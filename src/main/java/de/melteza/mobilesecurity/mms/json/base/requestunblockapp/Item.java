package de.melteza.mobilesecurity.mms.json.base.requestunblockapp;

import java.util.Date;

/**
 * A request to unblock an app, with the app's data as in the app list and the time it was asked.
 */
public class Item {

    private Integer ProfileId;
    private String Identifier;
    private String Name;
    private String Version;
    private String PngIcon;
    private Date Date;
    private Integer Size;
    private Integer HashCode;

    public Item withProfileId(Integer ProfileId) {
        this.ProfileId = ProfileId;
        return this;
    }

    public Item withIdentifier(String Identifier) {
        this.Identifier = Identifier;
        return this;
    }

    public Item withName(String Name) {
        this.Name = Name;
        return this;
    }

    public Item withVersion(String Version) {
        this.Version = Version;
        return this;
    }

    public Item withPngIcon(String PngIcon) {
        this.PngIcon = PngIcon;
        return this;
    }

    public Item withDate(Date Date) {
        this.Date = Date;
        return this;
    }

    public Item withSize(Integer Size) {
        this.Size = Size;
        return this;
    }

    public Item withHashCode(int HashCode) {
        this.HashCode = HashCode;
        return this;
    }
}
