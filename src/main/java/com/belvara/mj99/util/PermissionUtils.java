/*
 * Requests Android runtime permissions, asking only for those not yet granted and optionally
 * showing an explanation dialog first. requestPermissionWithRationale decides between the dialog
 * and a direct request. requestPermissions filters through getDeniedPermissions before calling the
 * Activity. Before Marshmallow both the request and the filter do nothing. The outcome arrives in
 * the Activity's permission result callback with the given request code.
 */
package com.belvara.mj99.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static void requestPermissionWithRationale(final Activity activity, String hint, final int requestCode,
                                                    final String permission) {
        // When a rationale is due, the request waits until the user taps the dialog's button.
        // Dismissing the dialog any other way sends no request.
        if (shouldShowRationale(activity, permission)) {
            //弹出对话框解释, 然后再执行请求
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(hint)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(activity, requestCode, permission);
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            //直接请求就行
            requestPermissions(activity, requestCode, permission);
        }
    }

    /**
     * 判断是否需要弹出权限使用解释
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * 6.0即以上调用
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (!supportsRuntimePermissions()) {
            return;
        }
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);

        // Skips the system call when every permission is already granted.
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            activity.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        }
    }

    public static boolean supportsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 获取被拒绝的权限集合
     */

    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        // Null here means the platform has no runtime permissions, while an empty list means all
        // are granted.
        if (!supportsRuntimePermissions()) {
            return null;
        }
        List<String> deniedPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(perm);
            }
        }
        return deniedPermissionList;
    }
}
