/*
 * Runs an EditEsportActivity action only once a permission group is granted: the storage group
 * leads to saveEsport and the media group to onSaveClick. If the permissions are already held, the
 * action runs at once. Otherwise a request goes out with code 0 or 1, and the activity must pass
 * its result to handlePermissionResult. That method repeats the action only when every permission
 * in the group was granted.
 */
package app.dev.watermark.screen.esport;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class EsportPermissions {
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] MEDIA_PERMISSIONS = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    static void requestStoragePermission(EditEsportActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.saveEsport();
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 0);
        }
    }

    static void requestMediaPermission(EditEsportActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, MEDIA_PERMISSIONS)) {
            activity.onSaveClick();
        } else {
            ActivityCompat.requestPermissions(activity, MEDIA_PERMISSIONS, 1);
        }
    }

    static void handlePermissionResult(EditEsportActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.saveEsport();
            }
            return;
        }
        if (requestCode == 1 && PermissionUtils.verifyPermissions(grantResults)) {
            activity.onSaveClick();
        }
    }
}
