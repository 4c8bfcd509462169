package de.melteza.mobilesecurity.activities.permissions;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One permission as the overview shows it, with the apps that request it. In an app's details the
 * bean also carries the group it is shown under.
 */
public class PermissionsBean {

    private final String shortName;
    private final String permissionName;
    private final String description;
    private final String detailDescription;
    private final int iconId;
    private final List<PackageInfo> list = new ArrayList<PackageInfo>();

    public PermissionsBean(String shortName, String permissionName, String description,
                           String detailDescription, int iconId) {
        this.shortName = shortName;
        this.permissionName = permissionName;
        this.description = description;
        this.detailDescription = detailDescription;
        this.iconId = iconId;
    }

    public PermissionsBean(String shortName, String permissionName, String description,
                           String detailDescription, int iconId, int groupId) {
        this(shortName, permissionName, description, detailDescription, iconId);
    }

    public String getShortName() {
        return shortName;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailDescription() {
        return detailDescription;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * Number of apps that request this permission.
     */
    public int getCount() {
        return list.size();
    }

    public void addToList(PackageInfo packageInfo) {
        list.add(packageInfo);
    }

    public List<PackageInfo> getList() {
        return list;
    }
}
