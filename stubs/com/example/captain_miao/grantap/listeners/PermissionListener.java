// Replacement for the permission library com.example.captain_miao.grantap, which no reachable
// registry serves: the answer to a CheckPermission request.
package com.example.captain_miao.grantap.listeners;

public interface PermissionListener {
    void permissionGranted();

    void permissionDenied();
}
