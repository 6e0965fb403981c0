/*
 * Keeps a shared list of Android runtime permissions and requests the ungranted ones one at a time
 * from an Activity. init must run first to fill unGrantedPermissionList, and
 * isNeedrequestPermissons then asks for the head of that list with request code 1. The host
 * Activity forwards the results to onRequestPermissionsResult, which removes a granted head and
 * asks for the next one, or shows a dialog on denial. After repeated denials the dialog opens the
 * app's settings page, and onActivityForResult rechecks the whole list when that screen returns,
 * reporting success through the stored listener.
 */
package com.fendatro.sdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.fendatro.sdk.dialog.CommomDialog;
import com.fendatro.sdk.log.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {
    /**
     * onDestroy sets this back to null, so the next getDefault builds a fresh object without added
     * permissions or the reject count.
     */
    private static PermissionManager instance;
    /**
     * Stored on the first result that still has pending permissions, so the settings path in
     * onActivityForResult can report success later; clear() resets it after success.
     */
    PermissionListener mPermissionLinstener;
    //权限列表
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    //未授权权限集合
    private List<String> unGrantedPermissionList = new ArrayList<>();
    /**
     * Request code for the settings screen, matched in onActivityForResult; permission dialogs use
     * code 1 instead.
     */
    public static final int PERMISSIONREQUEST = 10086;

    /**
     * Counts taps on the dialog's right button and is read before it is incremented: taps one to
     * three see 0, 1 and 2 and ask again, and the fourth tap sees 3 and opens settings.
     */
    private int mRejectTime = 0;

    /**
     * Builds the object on the first call or after onDestroy; otherwise returns the existing one
     * with its permission list and counters.
     */
    public static PermissionManager getDefault() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                instance = new PermissionManager();
            }
        }
        return instance;
    }

    public PermissionManager() {
    }

    /**
     * Copies the array into a new one that is one element longer. It must run before init to
     * affect what is checked. No duplicate check is made, so adding a listed permission puts it in
     * the ungranted list twice.
     */
    public PermissionManager addPermission(String permission) {
        List<String> list = Arrays.asList(permissions);
        List<String> permissionList = new ArrayList(list);
        permissionList.add(permission);
        String[] addArray = new String[permissionList.size()];
        permissionList.toArray(addArray);
        permissions = addArray;
        return this;
    }

    /**
     * Must run before isNeedrequestPermissons, which only reads the list built here.
     */
    public void init(Context mContext) {
        initUnGrantedList(mContext);
    }

    private void initUnGrantedList(Context mContext) {
        //清楚之前添加的集合
        unGrantedPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            //如果没有授权加入等待授权的集合
            if (ContextCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(permissions[i]);
            }
        }
    }

    /**
     * Requests only the head of the list, with request code 1. Returns true when a request was
     * launched and false when nothing is pending or the API level is below 23, whatever the list
     * holds.
     */
    public boolean isNeedrequestPermissons(Activity activity) {
        //判断系统版本，只有大于等于23时才进行权限申请，并且只能在Activity中请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");
            if (unGrantedPermissionList.size() != 0) {
                String requestPermission = unGrantedPermissionList.get(0);
                Log.i("requestPermissions is " + requestPermission);
                ActivityCompat.requestPermissions(activity, new String[]{requestPermission}, 1);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only the three default permissions, not ones added through addPermission.
     */
    public boolean isPermissionResultByGranted(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void checkAllpermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.i("READ_EXTERNAL_STORAGE is GRANTED");
        } else {
            Log.i("READ_EXTERNAL_STORAGE is denied");
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.i("WRITE_EXTERNAL_STORAGE is GRANTED");
        } else {
            Log.i("WRITE_EXTERNAL_STORAGE is denied");
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Log.i("READ_PHONE_STATE is GRANTED");
        } else {
            Log.i("READ_PHONE_STATE is denied");
        }
    }

    /**
     * Only request code 1 is handled, and a null listener makes the call return with no state
     * change.
     */
    public void onRequestPermissionsResult(Activity ac, int requestCode, String[] permissions, int[] grantResults, PermissionListener permissionListener) {

        //判断是哪个申请的回调
        if (requestCode == 1) {
            if (permissionListener == null) return;

            // Nothing is pending, so success is reported at once.
            if (unGrantedPermissionList.size() == 0) {
                permissionListener.onAllPermissionGranted();
                clear();
                return;
            }

            // Empty result arrays give nothing to act on, so the call returns with state
            // unchanged.
            if (permissions.length == 0) return;

            if (grantResults.length == 0) return;

            // A later listener does not replace a stored one until clear() runs.
            if (mPermissionLinstener == null) {
                mPermissionLinstener = permissionListener;
            }

            //拒绝时, 弹窗提示
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Log.i("denied permission ");
                logPermissionList();
                Log.i("requestPermissions is " + permissions[0]);
                if (ActivityCompat.shouldShowRequestPermissionRationale(ac, permissions[0])) {
                    //勾选了对话框中”Don’t ask again.”的选项后，会返回false
                    //用户拒绝过这个权限了(shouldShowRequestPermissionRationale 返回true)，应该提示用户，为什么需要这个权限
                    showRequestDialog(ac, permissions[0]);
                } else {

                    showRequestDialog(ac, permissions[0]);
                    //用户选择了拒绝并勾选了对话框中”Don’t ask again!”的选项时（或者按了系统权限框中的禁止按钮两次）
                }
                return;
            }
            //授权成功继续申请其他权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Removing index 0 relies on the result being for the head of the list, which is
                // the only permission ever requested.
                unGrantedPermissionList.remove(0);
                Log.i("granted permission ");
                logPermissionList();
                if (unGrantedPermissionList.size() == 0) {
                    permissionListener.onAllPermissionGranted();
                    clear();
                    return;
                }
                // The result for this next request comes back into this method, which continues
                // the chain until the list is empty.
                String requestPermission = unGrantedPermissionList.get(0);
                Log.i("requestPermissions is " + requestPermission);
                ActivityCompat.requestPermissions(ac, new String[]{requestPermission}, 1);
            }
        }
    }

    private void logPermissionList() {
        for (int i = 0; i < unGrantedPermissionList.size(); i++) {
            Log.i("剩下的申请的权限是： " + unGrantedPermissionList.get(i));
        }
    }

    /**
     * The left button finishes the Activity. The right button either asks again or opens settings,
     * depending on mRejectTime.
     */
    private void showRequestDialog(final Activity activity, String permission) {
        String msg = seletPermissionMsg(permission);
        CommomDialog.getDefault().setContent(msg)
                .setTitle("权限设置")
                .setDiaCancelable(false)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommomDialog.getDefault().dismiss();
                        activity.finish();
                    }
                })
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommomDialog.getDefault().dismiss();
                        if (mRejectTime >= 3) {
                            toSetPermission(activity);
                        } else {
                            // Asks again for the same head permission, whose result returns to
                            // onRequestPermissionsResult.
                            isNeedrequestPermissons(activity);
                        }
                        mRejectTime++;
                    }
                })
                .show(activity.getFragmentManager(), "showRequestDialog");
    }

    /**
     * Opens this app's details page in system settings. The result, with code PERMISSIONREQUEST,
     * is expected to be forwarded to onActivityForResult.
     */
    private void toSetPermission(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, PERMISSIONREQUEST);
    }

    /**
     * Builds the message from a prefix, a phrase for one of the three default permissions, and a
     * suffix. Any other permission, such as one from addPermission, gets only the prefix and
     * suffix.
     */
    private String seletPermissionMsg(String permission) {
        String permissionName = "当前游戏缺少必要的";
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                permissionName += "获取手机信息权限";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                permissionName += "读取储存卡权限";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionName += "写入储存卡权限";
                break;
        }
        permissionName += ",请您允许所需要的权限才能正常游戏，请点击【确定】按钮进行权限授权";
        return permissionName;
    }

    /**
     * Rebuilds the ungranted list after the user returns from settings. If a permission is still
     * pending, the head is requested again. Otherwise success goes through the listener stored
     * during the earlier results.
     */
    public void onActivityForResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("onActivityForResult ");
        if (requestCode == PERMISSIONREQUEST) {
            init(activity);
            if (!isNeedrequestPermissons(activity)) {
                mPermissionLinstener.onAllPermissionGranted();
                clear();
            }
        }
    }

    /**
     * Drops only the shared reference. The fields of the old object stay unchanged.
     */
    public void onDestroy() {
        instance = null;
    }

    /**
     * Resets only the listener, so mRejectTime keeps counting across later flows on the same
     * object.
     */
    private void clear() {
        mPermissionLinstener = null;
    }
}
