package app.dev.watermark.screen.main;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import core.lib.shared.model.template.SelectionCallback;
import core.lib.shared.model.template.SelectionResultCallback;

import m.a.a_2;
import m.a.b_2;

/**
 * Centralizes all runtime permission checks and request-code based callbacks for MainActivity.
 */
final class MainPermissions {

    // Requests waiting for a permission result
    private static a_2 pendingOpenTopicTemplateAction;
    /**
     * Static, so a pending action outlives the activity instance that queued it. There is one slot
     * per request code, so a second request before the first result replaces the earlier action.
     */
    private static a_2 pendingOpenTopicFromAdapterAction;
    private static a_2 pendingTaskA;
    private static a_2 pendingTaskB;
    private static a_2 pendingTemplateSelectedAction;
    private static a_2 pendingTemplateSelectedFromAdapterAction;

    // Permissions requested by each action
    private static final String[] permsOpenSaved = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Each action has two arrays. The plain variant asks for the legacy external storage pair. The
     * FromMenu or FromAdapter variant asks for READ_MEDIA_IMAGES and READ_MEDIA_VIDEO. The caller
     * chooses which arrays apply by choosing which wrapper to call.
     */
    private static final String[] permsOpenSavedFromMenu = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    private static final String[] permsOpenTopicTemplate = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] permsOpenTopicFromAdapter = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    private static final String[] permsOpenMyProject = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static final String[] permsOpenMyProjectFromMenu = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    private static final String[] permsOpenCustomSizeLarge = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static final String[] permsOpenCustomSizeLargeFromMenu = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    private static final String[] permsOpenStore = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] permsOpenStoreFromMenu = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    private static final String[] permsTemplateSelected = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] permsTemplateSelectedFromAdapter = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    private static final String[] permsOpenTemplateLogos = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static final String[] permsOpenTemplateLogosFromMenu = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    private static final String[] permsShowFormatFragment = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static final String[] permsShowFormatFragmentFromMenu = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * Runs the action at once when b_2.c returns true for the array. Otherwise it requests the
     * array under code 5, and onPermissionsResult runs the same action if b_2.e returns true for
     * the results.
     */
    static void openSavedFromMenuWithPermissionCheck(MainActivity activity) {
        if (b_2.c(activity, permsOpenSavedFromMenu)) {
            activity.openSavedFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenSavedFromMenu, 5);
        }
    }

    static void openSavedWithPermissionCheck(MainActivity activity) {
        if (b_2.c(activity, permsOpenSaved)) {
            activity.openSaved();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenSaved, 4);
        }
    }

    /**
     * Entry point to handle permission results by request code and delegate to MainActivity.
     */
    static void onPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        // Codes 2 to 21 map one to one onto actions. A code here must match the one its wrapper
        // passed to requestPermissions, or a result runs the wrong action or none. When b_2.e
        // returns false, nothing runs.
        switch (requestCode) {
            case 2:
                if (b_2.e(grantResults)) {
                    activity.openCustomSizeThousand();
                }
                break;
            case 3:
                if (b_2.e(grantResults)) {
                    activity.openCustomSizeThousandFromMenu();
                }
                break;
            // Actions without arguments call the activity passed to this method, not the instance
            // that made the request.
            case 4:
                if (b_2.e(grantResults)) {
                    activity.openSaved();
                }
                break;
            case 5:
                if (b_2.e(grantResults)) {
                    activity.openSavedFromMenu();
                }
                break;
            case 6:
                // Actions that take a callback replay from their pending slot. A null slot is
                // skipped, so a result with no queued action does nothing.
                if (b_2.e(grantResults)) {
                    if (pendingOpenTopicTemplateAction != null) {
                        pendingOpenTopicTemplateAction.a();
                    }
                }
                // Cleared outside the grant check, so the callback held by the slot is released
                // after its one result whether or not the action ran.
                pendingOpenTopicTemplateAction = null;
                break;
            case 7:
                if (b_2.e(grantResults)) {
                    if (pendingOpenTopicFromAdapterAction != null) {
                        pendingOpenTopicFromAdapterAction.a();
                    }
                }
                pendingOpenTopicFromAdapterAction = null;
                break;
            case 8:
                if (b_2.e(grantResults)) {
                    activity.openMyProject();
                }
                break;
            case 9:
                if (b_2.e(grantResults)) {
                    activity.openMyProjectFromMenu();
                }
                break;
            case 10:
                if (b_2.e(grantResults)) {
                    activity.openCustomSizeLarge();
                }
                break;
            case 11:
                if (b_2.e(grantResults)) {
                    activity.openCustomSizeLargeFromMenu();
                }
                break;
            case 12:
                if (b_2.e(grantResults)) {
                    if (pendingTaskA != null) {
                        pendingTaskA.a();
                    }
                }
                pendingTaskA = null;
                break;
            case 13:
                if (b_2.e(grantResults)) {
                    if (pendingTaskB != null) {
                        pendingTaskB.a();
                    }
                }
                pendingTaskB = null;
                break;
            case 14:
                if (b_2.e(grantResults)) {
                    activity.openStore();
                }
                break;
            case 15:
                if (b_2.e(grantResults)) {
                    activity.openStoreFromMenu();
                }
                break;
            case 16:
                if (b_2.e(grantResults)) {
                    if (pendingTemplateSelectedAction != null) {
                        pendingTemplateSelectedAction.a();
                    }
                }
                pendingTemplateSelectedAction = null;
                break;
            case 17:
                if (b_2.e(grantResults)) {
                    if (pendingTemplateSelectedFromAdapterAction != null) {
                        pendingTemplateSelectedFromAdapterAction.a();
                    }
                }
                pendingTemplateSelectedFromAdapterAction = null;
                break;
            case 18:
                if (b_2.e(grantResults)) {
                    activity.openTemplateLogos();
                }
                break;
            case 19:
                if (b_2.e(grantResults)) {
                    activity.openTemplateLogosFromMenu();
                }
                break;
            case 20:
                if (b_2.e(grantResults)) {
                    activity.showFormatFragment();
                }
                break;
            case 21:
                if (b_2.e(grantResults)) {
                    activity.showFormatFragmentFromMenu();
                }
                break;
            // Unrecognised codes, including ones from other requests on the same activity, are
            // ignored.
            default:
                break;
        }
    }

    /**
     * Like the other wrappers, but the callback must survive the permission dialog, so it is
     * queued in the pending slot for code 7.
     */
    static void openTopicFromAdapterWithPermissionCheck(MainActivity activity, SelectionCallback resultCallback) {
        if (b_2.c(activity, permsOpenTopicFromAdapter)) {
            activity.openTopicFromAdapter(resultCallback);
        } else {
            // Stored before requestPermissions so the slot is already set when the result is
            // delivered.
            pendingOpenTopicFromAdapterAction = new PendingOpenTopicFromAdapterAction(activity, resultCallback);
            ActivityCompat.requestPermissions(activity, permsOpenTopicFromAdapter, 7);
        }
    }

    static void openTopicTemplateWithPermissionCheck(MainActivity activity, SelectionCallback resultCallback) {
        if (b_2.c(activity, permsOpenTopicTemplate)) {
            activity.openTopicTemplate(resultCallback);
        } else {
            pendingOpenTopicTemplateAction = new PendingOpenTopicTemplateAction(activity, resultCallback);
            ActivityCompat.requestPermissions(activity, permsOpenTopicTemplate, 6);
        }
    }

    static void openMyProjectFromMenuWithPermissionCheck(MainActivity activity) {
        if (b_2.c(activity, permsOpenMyProjectFromMenu)) {
            activity.openMyProjectFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenMyProjectFromMenu, 9);
        }
    }

    static void openMyProjectWithPermissionCheck(MainActivity activity) {
        if (b_2.c(activity, permsOpenMyProject)) {
            activity.openMyProject();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenMyProject, 8);
        }
    }

    static void openCustomSizeLargeFromMenuWithPermissionCheck(MainActivity activity) {
        if (b_2.c(activity, permsOpenCustomSizeLargeFromMenu)) {
            activity.openCustomSizeLargeFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenCustomSizeLargeFromMenu, 11);
        }
    }

    static void openCustomSizeLargeWithPermissionCheck(MainActivity activity) {
        if (b_2.c(activity, permsOpenCustomSizeLarge)) {
            activity.openCustomSizeLarge();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenCustomSizeLarge, 10);
        }
    }

    static void openStoreFromMenuWithPermissionCheck(MainActivity activity) {
        if (b_2.c(activity, permsOpenStoreFromMenu)) {
            activity.openStoreFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenStoreFromMenu, 15);
        }
    }

    static void openStoreWithPermissionCheck(MainActivity activity) {
        if (b_2.c(activity, permsOpenStore)) {
            activity.openStore();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenStore, 14);
        }
    }

    static void onTemplateSelectedFromAdapterWithPermissionCheck(MainActivity activity, SelectionResultCallback resultCallback) {
        if (b_2.c(activity, permsTemplateSelectedFromAdapter)) {
            activity.onTemplateSelectedFromAdapter(resultCallback);
        } else {
            pendingTemplateSelectedFromAdapterAction = new PendingTemplateSelectedFromAdapterAction(activity, resultCallback);
            ActivityCompat.requestPermissions(activity, permsTemplateSelectedFromAdapter, 17);
        }
    }

    static void openTemplateLogosFromMenuWithPermissionCheck(MainActivity activity) {
        if (b_2.c(activity, permsOpenTemplateLogosFromMenu)) {
            activity.openTemplateLogosFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenTemplateLogosFromMenu, 19);
        }
    }

    static void openTemplateLogosWithPermissionCheck(MainActivity activity) {
        if (b_2.c(activity, permsOpenTemplateLogos)) {
            activity.openTemplateLogos();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenTemplateLogos, 18);
        }
    }

    static void onTemplateSelectedWithPermissionCheck(MainActivity activity, SelectionResultCallback resultCallback) {
        if (b_2.c(activity, permsTemplateSelected)) {
            activity.onTemplateSelected(resultCallback);
        } else {
            pendingTemplateSelectedAction = new PendingTemplateSelectedAction(activity, resultCallback);
            ActivityCompat.requestPermissions(activity, permsTemplateSelected, 16);
        }
    }

    static void showFormatFragmentFromMenuWithPermissionCheck(MainActivity activity) {
        if (b_2.c(activity, permsShowFormatFragmentFromMenu)) {
            activity.showFormatFragmentFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, permsShowFormatFragmentFromMenu, 21);
        }
    }

    static void showFormatFragmentWithPermissionCheck(MainActivity activity) {
        if (b_2.c(activity, permsShowFormatFragment)) {
            activity.showFormatFragment();
        } else {
            ActivityCompat.requestPermissions(activity, permsShowFormatFragment, 20);
        }
    }

    /* Pending requests that run their action once permissions are granted; the activity is held weakly */
    private static final class PendingOpenTopicFromAdapterAction implements a_2 {
        private final WeakReference<MainActivity> activityRef;
        private final SelectionCallback resultCallback;

        private PendingOpenTopicFromAdapterAction(MainActivity activity, SelectionCallback resultCallback) {
            this.activityRef = new WeakReference<>(activity);
            this.resultCallback = resultCallback;
        }

        @Override
        public void a() {
            MainActivity activity = activityRef.get();
            // If the activity has been collected, the queued request is dropped without calling
            // the callback.
            if (activity == null) return;
            activity.openTopicFromAdapter(resultCallback);
        }
    }

    private static final class PendingOpenTopicTemplateAction implements a_2 {
        private final WeakReference<MainActivity> activityRef;
        private final SelectionCallback resultCallback;

        private PendingOpenTopicTemplateAction(MainActivity activity, SelectionCallback resultCallback) {
            this.activityRef = new WeakReference<>(activity);
            this.resultCallback = resultCallback;
        }

        @Override
        public void a() {
            MainActivity activity = activityRef.get();
            if (activity == null) return;
            activity.openTopicTemplate(resultCallback);
        }
    }

    private static final class PendingTemplateSelectedFromAdapterAction implements a_2 {
        private final WeakReference<MainActivity> activityRef;
        private final SelectionResultCallback resultCallback;

        private PendingTemplateSelectedFromAdapterAction(MainActivity activity, SelectionResultCallback resultCallback) {
            this.activityRef = new WeakReference<>(activity);
            this.resultCallback = resultCallback;
        }

        @Override
        public void a() {
            MainActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onTemplateSelectedFromAdapter(resultCallback);
        }
    }

    private static final class PendingTemplateSelectedAction implements a_2 {
        private final WeakReference<MainActivity> activityRef;
        private final SelectionResultCallback resultCallback;

        private PendingTemplateSelectedAction(MainActivity activity, SelectionResultCallback resultCallback) {
            this.activityRef = new WeakReference<>(activity);
            this.resultCallback = resultCallback;
        }

        @Override
        public void a() {
            MainActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onTemplateSelected(resultCallback);
        }
    }
}
