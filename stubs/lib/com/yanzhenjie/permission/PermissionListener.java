// Stand-in for AndPermission's 1.0 API (com.yanzhenjie.permission; no served version has it):
// told whether the permissions of a request were granted.
package com.yanzhenjie.permission;

public interface PermissionListener {
    void onSucceed(int requestCode);

    void onFailed(int requestCode);
}
