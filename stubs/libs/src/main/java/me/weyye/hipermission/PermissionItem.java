// Stand-in for the unserved library HiPermission (me.weyye.hipermission), written from the project's call sites.
package me.weyye.hipermission;

import java.io.Serializable;

/** A permission to ask for, with the name and icon to show for it. */
public class PermissionItem implements Serializable {
    public String Permission;
    public String PermissionName;
    public int PermissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.Permission = permission;
        this.PermissionName = permissionName;
        this.PermissionIconRes = permissionIconRes;
    }

    public PermissionItem(String permission) {
        this.Permission = permission;
    }
}
