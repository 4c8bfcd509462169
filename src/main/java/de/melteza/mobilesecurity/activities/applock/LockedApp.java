package de.melteza.mobilesecurity.activities.applock;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

/**
 * One row of the protectedapps table together with the launcher activity it resolves to.
 * Each flag is a single bit below 2^31, so Integer.MAX_VALUE - FLAG masks it out.
 */
public class LockedApp
{
    /** lockmode: protected by the app lock (asks for the PIN) */
    public static final int LOCKED = 0x1;
    /** lockmode: left open while apps are protected by default */
    public static final int UNLOCKED = 0x2;
    /** lockmode: blocked (the denial screen is shown) */
    public static final int DENIED = 0x4;
    /** lockmode: allowed while apps are denied by default */
    public static final int GRANTED = 0x8;

    /** permissions: the user may lock the app */
    public static final int ALLOW_LOCK = 0x1;
    /** permissions: the user may unlock the app */
    public static final int ALLOW_UNLOCK = 0x2;
    /** permissions: the user may block the app */
    public static final int ALLOW_DENY = 0x4;
    /** permissions: the user may allow the app */
    public static final int ALLOW_GRANT = 0x8;
    /** permissions: the user may ask the management server for access */
    public static final int ALLOW_REQUEST = 0x10;

    /** installmode: the app may be installed and kept */
    public static final int ALLOWED = 0;

    private final String name;
    private final String identifier;
    final String packageUrl;
    private final int permissions;
    final int lockMode;
    final int status;
    final int installMode;
    private final Bitmap icon;
    private final ResolveInfo info;
    private final int timeUnlocked;

    LockedApp(String name, String identifier, String packageUrl, int permissions, int lockMode, int status,
              int installMode, Bitmap icon, ResolveInfo info)
    {
        this(name, identifier, packageUrl, permissions, lockMode, installMode, status, icon, info, -1);
    }

    LockedApp(String name, String identifier, String packageUrl, int permissions, int lockMode, int installMode,
              int status, Bitmap icon, ResolveInfo info, int timeUnlocked)
    {
        this.name = name;
        this.identifier = identifier;
        this.packageUrl = packageUrl;
        this.permissions = permissions;
        this.lockMode = lockMode;
        this.status = status;
        this.installMode = installMode;
        this.icon = icon;
        this.info = info;
        this.timeUnlocked = timeUnlocked;
    }

    public String getName()
    {
        return name;
    }

    /**
     * @return the component as stored, "package/.Class" or "package/full.Class"
     */
    public String getIdentifier()
    {
        return identifier;
    }

    public int getPermissions()
    {
        return permissions;
    }

    /**
     * @return the icon given to the constructor; null means the launcher activity's icon is used
     */
    public Bitmap getIcon()
    {
        return icon;
    }

    public ResolveInfo getInfo()
    {
        return info;
    }

    /**
     * @return the minutes a day the app may be used, -1 for no limit
     */
    public int getTimeUnlocked()
    {
        return timeUnlocked;
    }
}
