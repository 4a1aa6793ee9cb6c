/*
 * A mutable holder that is filled through chained setters, each of which returns the same
 * instance, and read back through plain getters. Nothing is checked: unset fields stay null and
 * the tag stays 0.
 */
package com.quavodor.chat.application.controller;

/**
 * One runtime-permission request for BaseActivity.showPermissionReason: the permission, why the
 * app needs it, the tag that names the request in the callbacks, and who hears the outcome.
 */
public class UserPermission {
    private String requestMessage;
    private String manifestPermission;
    /**
     * Defaults to 0 when never set, so requests that skip the setter all share the tag 0.
     */
    private int permissionRequestTag;
    private BaseActivity.PermissionListener permissionGrantListener;

    /**
     * Returns this so the calls chain, e.g. new
     * UserPermission().setManifestPermission(p).setRequestMessage(m).setPermissionRequestTag(7).
     */
    public UserPermission setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
        return this;
    }

    public UserPermission setPermissionGrantListener(BaseActivity.PermissionListener permissionGrantListener) {
        this.permissionGrantListener = permissionGrantListener;
        return this;
    }

    public UserPermission setManifestPermission(String manifestPermission) {
        this.manifestPermission = manifestPermission;
        return this;
    }

    public UserPermission setPermissionRequestTag(int permissionRequestTag) {
        this.permissionRequestTag = permissionRequestTag;
        return this;
    }

    public String getRequestMessage() {
        return requestMessage;
    }

    public String getManifestPermission() {
        return manifestPermission;
    }

    public int getPermissionRequestTag() {
        return permissionRequestTag;
    }

    public BaseActivity.PermissionListener getPermissionGrantListener() {
        return permissionGrantListener;
    }
}
