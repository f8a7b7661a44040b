// Stand-in for the unserved library HiPermission (me.weyye.hipermission), written from the project's call sites.
package me.weyye.hipermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the permissions with ContextCompat. If all are granted the callback's onFinish runs at
 * once. Otherwise a dialog (title, message, the names of the missing permissions) asks to go on;
 * going on requests them (through a headless fragment on a FragmentActivity), and each result
 * is reported with onGuarantee/onDeny, followed by onFinish when all are granted, else onClose.
 * Dismissing the dialog calls onClose.
 */
public class HiPermission {
    private static final String FRAGMENT_TAG = "me.weyye.hipermission.request";

    private final Context mContext;
    private String mTitle;
    private String mMsg;
    private int mStyleResId = -1;
    private int mAnimStyleId = -1;
    private List<PermissionItem> mCheckPermissions;

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public HiPermission title(String title) {
        mTitle = title;
        return this;
    }

    public HiPermission msg(String msg) {
        mMsg = msg;
        return this;
    }

    public HiPermission permissions(List<PermissionItem> permissionItems) {
        mCheckPermissions = permissionItems;
        return this;
    }

    /** The style resource for the dialog's look; kept, the plain dialog does not use it. */
    public HiPermission style(int styleResId) {
        mStyleResId = styleResId;
        return this;
    }

    /** The window animation style of the dialog. */
    public HiPermission animStyle(int animStyleId) {
        mAnimStyleId = animStyleId;
        return this;
    }

    public void checkMutiPermission(final PermissionCallback callback) {
        final List<PermissionItem> all = mCheckPermissions != null ? mCheckPermissions : new ArrayList<PermissionItem>();
        final List<PermissionItem> missing = new ArrayList<>();
        for (PermissionItem item : all) {
            if (!checkPermission(mContext, item.Permission)) missing.add(item);
        }
        if (missing.isEmpty()) {
            if (callback != null) callback.onFinish();
            return;
        }
        Activity activity = findActivity(mContext);
        if (activity == null || activity.isFinishing()) {
            // With no Activity nothing is requested; each permission is only reported as it
            // stands, and since one is missing this ends in onClose. The library instead opens its
            // own permission activity, which works from any context.
            report(all, callback);
            return;
        }
        showDialog(activity, all, missing, callback);
    }

    private void showDialog(final Activity activity, final List<PermissionItem> all,
                            List<PermissionItem> missing, final PermissionCallback callback) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics());
        content.setPadding(pad, pad / 2, pad, 0);
        if (mMsg != null) {
            TextView msg = new TextView(activity);
            msg.setText(mMsg);
            content.addView(msg);
        }
        for (PermissionItem item : missing) {
            TextView name = new TextView(activity);
            name.setText(item.PermissionName != null ? item.PermissionName : item.Permission);
            name.setPadding(0, pad / 4, 0, 0);
            content.addView(name);
        }
        final boolean[] goingOn = {false};
        // One plain AlertDialog lists the missing permissions by name, in place of the library's
        // own styled dialog with permission icons.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(mTitle)
                .setView(content)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        goingOn[0] = true;
                        request(activity, all, callback);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (!goingOn[0] && callback != null) callback.onClose();
                    }
                })
                .create();
        if (mAnimStyleId != -1 && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(mAnimStyleId);
        }
        dialog.show();
    }

    private static void request(Activity activity, List<PermissionItem> all, PermissionCallback callback) {
        if (activity instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.items = all;
            fragment.callback = callback;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            fragment.start();
        } else {
            // Outside a FragmentActivity no request is made at all; the present state is simply
            // reported.
            report(all, callback, activity);
        }
    }

    /** Reports the present state of each permission, then onFinish or onClose. */
    static void report(List<PermissionItem> all, PermissionCallback callback, Context context) {
        if (callback == null) return;
        boolean allGranted = true;
        for (int i = 0; i < all.size(); i++) {
            String permission = all.get(i).Permission;
            if (checkPermission(context, permission)) {
                callback.onGuarantee(permission, i);
            } else {
                allGranted = false;
                callback.onDeny(permission, i);
            }
        }
        if (allGranted) callback.onFinish();
        else callback.onClose();
    }

    private void report(List<PermissionItem> all, PermissionCallback callback) {
        report(all, callback, mContext);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A headless fragment that requests the permissions and receives the result. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x4850;
        List<PermissionItem> items;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (items == null) {
                // Re-created by the system without its request: nothing to report to.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @SuppressWarnings("deprecation")
        void start() {
            String[] permissions = new String[items.size()];
            for (int i = 0; i < items.size(); i++) permissions[i] = items.get(i).Permission;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || items == null) return;
            Context context = getContext();
            // A denial is reported once here, with no second request or prompt to open the app
            // settings, both of which the library can show.
            if (context != null) report(items, callback, context);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
