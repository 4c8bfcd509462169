package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

/**
 * A profile of the MDM settings sent by the management server. Its type is stored in the type
 * column of the profiles table.
 */
public class Profile {

    /**
     * Profile types. The 'Private' profile that DatabaseHelper inserts is of type PRIVATE.
     */
    public static class Types {

        public static final Integer PRIVATE = 0;

        public static final Integer CORPORATE = 1;

    }

    private Integer Id;
    private Boolean Enabled;

    /**
     * 
     * @return
     *     The Id
     */
    public Integer getId() {
        return Id;
    }

    /**
     * 
     * @return
     *     The Enabled
     */
    public Boolean getEnabled() {
        return Enabled;
    }

}
