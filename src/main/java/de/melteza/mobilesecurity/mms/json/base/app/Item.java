package de.melteza.mobilesecurity.mms.json.base.app;

/**
 * An app of the device's app list for the management server (one per launcher activity and
 * signature).
 */
public class Item {

    private String Name;
    private String Identifier;
    private String Version;
    private Integer Size;
    private Integer HashCode;
    private String PngIcon;

    public Item withName(String Name) {
        this.Name = Name;
        return this;
    }

    public Item withIdentifier(String Identifier) {
        this.Identifier = Identifier;
        return this;
    }

    public Item withVersion(String Version) {
        this.Version = Version;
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

    /** the app's icon, 32x32 PNG in Base64 */
    public Item withPngIcon(String PngIcon) {
        this.PngIcon = PngIcon;
        return this;
    }
}
