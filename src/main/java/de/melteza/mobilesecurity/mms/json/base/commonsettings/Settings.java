package de.melteza.mobilesecurity.mms.json.base.commonsettings;

import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Scan;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Update;
import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Web;

/**
 * The common settings the management server and the device keep in line (GET and PUT
 * commonsettings): scan, update and web protection.
 */
public class Settings {

    protected Scan Scan;
    protected Update Update;
    protected Web Web;
}
