package de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact;

/**
 * A contact the management server hides on the device (mms_contact), by its id on the server.
 */
public class Item {

    private Integer Id;
    private String FirstName;
    private String LastName;
    private String MiddleName;
    private String NamePrefix;
    private Integer Visibility;

    public Integer getId() {
        return Id;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public String getNamePrefix() {
        return NamePrefix;
    }

    public Integer getVisibility() {
        return Visibility;
    }
}
