/*
 * Wraps runtime checks and requests for storage writes, usage-stats access and drawing over other
 * apps. Below API 23, runtime permissions count as granted. checkSdPermission starts an
 * asynchronous request and returns false, so the caller must later pass the result arrays from its
 * permission callback to sdPermissionGranted. The overlay check does a reflective app-op lookup
 * only on MIUI at API 23 and above; everywhere else it answers true.
 */
package com.peltatec.base.android.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.peltatec.base.android.MIUIUtils;

import java.lang.reflect.Method;

public class PermissionCheckUtil {

    public static boolean checkHadPermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public static boolean checkSdPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The system dialog appears asynchronously, and the answer reaches the activity's
            // onRequestPermissionsResult tagged with requestCode.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        }
        return true;
    }

    public static boolean sdPermissionGranted(boolean sdPermission, String[] permissions, int[] grantResults) {
        // Only the first result is inspected, which matches the single permission requested above.
        // The permissions array is not read, and a false sdPermission always yields false.
        return sdPermission && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkUsageStatsPermission(Context context) {
        // At API 19 and below the method returns true without consulting AppOpsManager.
        if (Build.VERSION.SDK_INT <= 19) {
            return true;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOpNoThrow reports a mode instead of throwing. Any mode other than MODE_ALLOWED,
            // MODE_DEFAULT included, yields false.
            int mode = appOps.checkOpNoThrow("android:get_usage_stats",
                    android.os.Process.myUid(), context.getPackageName());
            if (mode != AppOpsManager.MODE_ALLOWED) return false;
            else return true;
        } catch (Exception e) {
            // If the lookup throws, the stack trace is printed and control falls through to return
            // true.
            e.printStackTrace();
        }
        return true;
    }

    public static void requestAlertWindowPermissionForResult(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The package: URI opens the overlay settings screen on this app's entry. The outcome
            // returns through onActivityResult with requestCode, and nothing happens below API 23.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static boolean checkAlertWindowPermission(Context context) {
        if (MIUIUtils.isMIUI() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Object object = context.getSystemService(Context.APP_OPS_SERVICE);
                if (object == null) {
                    return false;
                }
                Class localClass = object.getClass();
                Class[] arrayOfClass = new Class[3];
                arrayOfClass[0] = Integer.TYPE;
                arrayOfClass[1] = Integer.TYPE;
                arrayOfClass[2] = String.class;
                // checkOp(int, int, String) is found by reflection. If it cannot be resolved or
                // invoked, the catch block leads to a false result.
                Method method = localClass.getMethod("checkOp", arrayOfClass);
                if (method == null) {
                    return false;
                }
                // 24 is the app-op code for SYSTEM_ALERT_WINDOW
                Object[] arrayOfObject = new Object[3];
                arrayOfObject[0] = 24;
                // Outside an incoming binder call, this is the process's own uid.
                arrayOfObject[1] = Binder.getCallingUid();
                arrayOfObject[2] = context.getPackageName();
                int m = ((Integer) method.invoke(object, arrayOfObject)).intValue();
                return m == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }
}
