package de.melteza.mobilesecurity.mms.json.base.mdmsettings.app;

/**
 * An app the management server locks in a profile (protectedapps), with its lock mode and the
 * hash code of its signature.
 */
public class Item {

    private String Name;
    private String Identifier;
    private Integer LockMode;
    private Integer HashCode;

    public String getName() {
        return Name;
    }

    public String getIdentifier() {
        return Identifier;
    }

    public Integer getLockMode() {
        return LockMode;
    }

    public Integer getHashCode() {
        return HashCode;
    }
}
