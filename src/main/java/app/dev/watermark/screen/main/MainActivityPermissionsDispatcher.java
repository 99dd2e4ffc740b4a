/*
 * Gates each home-screen action of MainActivity behind a storage or media permission check. Each
 * WithPermissionCheck wrapper runs its activity action at once when every permission in its array
 * is held. Otherwise it calls ActivityCompat.requestPermissions with its own request code, and the
 * answer comes back through onRequestPermissionsResult, which maps that code back to the same
 * action. Actions that carry a callback park it in a static pending slot before asking; the
 * matching case replays it through grant and then empties the slot. Request codes, permission
 * arrays and switch cases are paired only by hand, so all three must change together.
 */
package app.dev.watermark.screen.main;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import core.lib.shared.model.template.SelectionCallback;
import core.lib.shared.model.template.SelectionResultCallback;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Centralizes all runtime permission checks and request-code based callbacks for MainActivity.
 */
final class MainActivityPermissionsDispatcher {

    // Requests waiting for a permission result
    private static GrantableRequest pendingOpenTopicTemplateAction;
    /**
     * Static, so a pending action outlives the activity instance that queued it. There is one slot
     * per request code, so a second request before the first result replaces the earlier action.
     */
    private static GrantableRequest pendingOpenTopicFromAdapterAction;
    private static GrantableRequest pendingTaskA;
    private static GrantableRequest pendingTaskB;
    /**
     * Filled by selectTemplateLegacyWithPermissionCheck when it has to ask first, then replayed
     * and emptied by case 16. It holds the SelectionResultCallback until that result arrives.
     */
    private static GrantableRequest pendingTemplateSelectedAction;
    /**
     * Filled by selectTemplateWithPermissionCheck and served by case 17. It is separate from the
     * legacy slot, so a legacy request and a plain one can wait at the same time without replacing
     * each other.
     */
    private static GrantableRequest pendingTemplateSelectedFromAdapterAction;

    // Permissions requested by each action
    private static final String[] permsOpenSaved = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Each action has two arrays. Its Legacy wrapper asks for the legacy external storage pair; its
     * plain wrapper (API 33 and up) asks for READ_MEDIA_IMAGES and READ_MEDIA_VIDEO. The caller
     * chooses which arrays apply by choosing which wrapper to call.
     */
    private static final String[] permsOpenSavedFromMenu = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    /**
     * Read by openTopicLegacyWithPermissionCheck and paired with code 6. The order of the two
     * entries matters neither to hasSelfPermissions nor to the result check, because both want
     * every entry granted.
     */
    private static final String[] permsOpenTopicTemplate = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Read by openTopicWithPermissionCheck and paired with code 7 and the pending slot for the
     * adapter topic action.
     */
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
     * Runs the action at once when hasSelfPermissions returns true for the array. Otherwise it requests the
     * array under code 5, and onRequestPermissionsResult runs the same action if verifyPermissions returns true for
     * the results.
     */
    static void openSavedWithPermissionCheck(MainActivity activity) {
        // hasSelfPermissions is true only when every entry is held. If one of the two is missing,
        // the whole array goes to requestPermissions again.
        if (PermissionUtils.hasSelfPermissions(activity, permsOpenSavedFromMenu)) {
            activity.openSavedFromMenu();
        } else {
            // No action is stored for this request. Case 5 later calls openSavedFromMenu on
            // whichever activity delivers the result.
            ActivityCompat.requestPermissions(activity, permsOpenSavedFromMenu, 5);
        }
    }

    /**
     * Legacy twin of openSavedWithPermissionCheck: it uses the storage pair instead of the media
     * pair, code 4 instead of 5, and openSaved instead of openSavedFromMenu.
     */
    static void openSavedLegacyWithPermissionCheck(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permsOpenSaved)) {
            activity.openSaved();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenSaved, 4);
        }
    }

    /**
     * Entry point to handle permission results by request code and delegate to MainActivity.
     */
    static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        // Codes 2 to 21 map one to one onto actions. A code here must match the one its wrapper
        // passed to requestPermissions, or a result runs the wrong action or none. When verifyPermissions
        // returns false, nothing runs.
        switch (requestCode) {
            case 2:
                // verifyPermissions wants every entry of grantResults granted. For example,
                // granting images but denying video runs nothing.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openCustomSizeThousand();
                }
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openCustomSizeThousandFromMenu();
                }
                break;
            // Actions without arguments call the activity passed to this method, not the instance
            // that made the request.
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openSaved();
                }
                break;
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openSavedFromMenu();
                }
                break;
            case 6:
                // Actions that take a callback replay from their pending slot. A null slot is
                // skipped, so a result with no queued action does nothing.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingOpenTopicTemplateAction != null) {
                        pendingOpenTopicTemplateAction.grant();
                    }
                }
                // Cleared outside the grant check, so the callback held by the slot is released
                // after its one result whether or not the action ran.
                pendingOpenTopicTemplateAction = null;
                break;
            // Case 7 pairs with openTopicWithPermissionCheck and case 6 with its Legacy twin. Each
            // case clears only its own slot, so a pending request of the other kind survives.
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingOpenTopicFromAdapterAction != null) {
                        pendingOpenTopicFromAdapterAction.grant();
                    }
                }
                pendingOpenTopicFromAdapterAction = null;
                break;
            // Across the pairs served by wrappers in this class, even codes run the legacy action
            // and odd codes the FromMenu one. For example, 8 runs openMyProject and 9 runs
            // openMyProjectFromMenu.
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openMyProject();
                }
                break;
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openMyProjectFromMenu();
                }
                break;
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openCustomSizeLarge();
                }
                break;
            case 11:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openCustomSizeLargeFromMenu();
                }
                break;
            case 12:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingTaskA != null) {
                        pendingTaskA.grant();
                    }
                }
                pendingTaskA = null;
                break;
            case 13:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingTaskB != null) {
                        pendingTaskB.grant();
                    }
                }
                pendingTaskB = null;
                break;
            case 14:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openStore();
                }
                break;
            case 15:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openStoreFromMenu();
                }
                break;
            // Cases 16 and 17 replay the template picks queued by
            // selectTemplateLegacyWithPermissionCheck and selectTemplateWithPermissionCheck
            // respectively.
            case 16:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingTemplateSelectedAction != null) {
                        pendingTemplateSelectedAction.grant();
                    }
                }
                pendingTemplateSelectedAction = null;
                break;
            case 17:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingTemplateSelectedFromAdapterAction != null) {
                        pendingTemplateSelectedFromAdapterAction.grant();
                    }
                }
                pendingTemplateSelectedFromAdapterAction = null;
                break;
            case 18:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openTemplateLogos();
                }
                break;
            case 19:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openTemplateLogosFromMenu();
                }
                break;
            // Codes 20 and 21 come from createLogoLegacyWithPermissionCheck and
            // createLogoWithPermissionCheck. Both open the format fragment.
            case 20:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showFormatFragment();
                }
                break;
            case 21:
                if (PermissionUtils.verifyPermissions(grantResults)) {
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
    static void openTopicWithPermissionCheck(MainActivity activity, SelectionCallback resultCallback) {
        // When the media pair is already held, the callback goes straight to the activity and no
        // slot is touched. Any older action queued in slot 7 stays there until its own result.
        if (PermissionUtils.hasSelfPermissions(activity, permsOpenTopicFromAdapter)) {
            activity.openTopicFromAdapter(resultCallback);
        } else {
            // Stored before requestPermissions so the slot is already set when the result is
            // delivered.
            pendingOpenTopicFromAdapterAction = new PendingOpenTopicFromAdapterAction(activity, resultCallback);
            ActivityCompat.requestPermissions(activity, permsOpenTopicFromAdapter, 7);
        }
    }

    /**
     * Legacy twin: it uses the storage pair, code 6 and its own slot, and calls openTopicTemplate
     * instead of openTopicFromAdapter.
     */
    static void openTopicLegacyWithPermissionCheck(MainActivity activity, SelectionCallback resultCallback) {
        if (PermissionUtils.hasSelfPermissions(activity, permsOpenTopicTemplate)) {
            activity.openTopicTemplate(resultCallback);
        } else {
            pendingOpenTopicTemplateAction = new PendingOpenTopicTemplateAction(activity, resultCallback);
            ActivityCompat.requestPermissions(activity, permsOpenTopicTemplate, 6);
        }
    }

    /**
     * Checks the media pair and runs openMyProjectFromMenu. If the request is denied, case 9
     * receives the result and runs nothing.
     */
    static void openMyProjectWithPermissionCheck(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permsOpenMyProjectFromMenu)) {
            activity.openMyProjectFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenMyProjectFromMenu, 9);
        }
    }

    static void openMyProjectLegacyWithPermissionCheck(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permsOpenMyProject)) {
            activity.openMyProject();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenMyProject, 8);
        }
    }

    /**
     * Despite its name, this wrapper guards openCustomSizeLargeFromMenu, and case 11 replays it
     * after a grant.
     */
    static void customSizeWithPermissionCheck(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permsOpenCustomSizeLargeFromMenu)) {
            activity.openCustomSizeLargeFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenCustomSizeLargeFromMenu, 11);
        }
    }

    /**
     * Storage pair and code 10, guarding openCustomSizeLarge.
     */
    static void customSizeLegacyWithPermissionCheck(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permsOpenCustomSizeLarge)) {
            activity.openCustomSizeLarge();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenCustomSizeLarge, 10);
        }
    }

    /**
     * Guards the store screen, openStoreFromMenu, with code 15, even though the wrapper is named
     * after stickers.
     */
    static void openStickersWithPermissionCheck(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permsOpenStoreFromMenu)) {
            activity.openStoreFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenStoreFromMenu, 15);
        }
    }

    /**
     * Storage pair and code 14, guarding openStore.
     */
    static void openStickersLegacyWithPermissionCheck(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permsOpenStore)) {
            activity.openStore();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenStore, 14);
        }
    }

    /**
     * Queues a PendingTemplateSelectedFromAdapterAction in slot 17 when it must ask. A second call
     * before the answer replaces the first, so only the later callback receives the selection.
     */
    static void selectTemplateWithPermissionCheck(MainActivity activity, SelectionResultCallback resultCallback) {
        if (PermissionUtils.hasSelfPermissions(activity, permsTemplateSelectedFromAdapter)) {
            activity.onTemplateSelectedFromAdapter(resultCallback);
        } else {
            pendingTemplateSelectedFromAdapterAction = new PendingTemplateSelectedFromAdapterAction(activity, resultCallback);
            ActivityCompat.requestPermissions(activity, permsTemplateSelectedFromAdapter, 17);
        }
    }

    /**
     * Guards openTemplateLogosFromMenu with code 19.
     */
    static void openTemplatesWithPermissionCheck(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permsOpenTemplateLogosFromMenu)) {
            activity.openTemplateLogosFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenTemplateLogosFromMenu, 19);
        }
    }

    /**
     * Storage pair and code 18, guarding openTemplateLogos.
     */
    static void openTemplatesLegacyWithPermissionCheck(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permsOpenTemplateLogos)) {
            activity.openTemplateLogos();
        } else {
            ActivityCompat.requestPermissions(activity, permsOpenTemplateLogos, 18);
        }
    }

    /**
     * Legacy path for a template pick: it uses slot and code 16, and calls onTemplateSelected
     * instead of onTemplateSelectedFromAdapter.
     */
    static void selectTemplateLegacyWithPermissionCheck(MainActivity activity, SelectionResultCallback resultCallback) {
        if (PermissionUtils.hasSelfPermissions(activity, permsTemplateSelected)) {
            activity.onTemplateSelected(resultCallback);
        } else {
            pendingTemplateSelectedAction = new PendingTemplateSelectedAction(activity, resultCallback);
            ActivityCompat.requestPermissions(activity, permsTemplateSelected, 16);
        }
    }

    /**
     * Guards showFormatFragmentFromMenu with code 21.
     */
    static void createLogoWithPermissionCheck(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permsShowFormatFragmentFromMenu)) {
            activity.showFormatFragmentFromMenu();
        } else {
            ActivityCompat.requestPermissions(activity, permsShowFormatFragmentFromMenu, 21);
        }
    }

    /**
     * Storage pair and code 20, guarding showFormatFragment.
     */
    static void createLogoLegacyWithPermissionCheck(MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permsShowFormatFragment)) {
            activity.showFormatFragment();
        } else {
            ActivityCompat.requestPermissions(activity, permsShowFormatFragment, 20);
        }
    }

    /* Pending requests that run their action once permissions are granted; the activity is held weakly */
    private abstract static class PendingAction implements GrantableRequest {
        /**
         * onRequestPermissionsResult calls only grant on a queued action, so proceed and cancel do
         * nothing here.
         */
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
    }

    private static final class PendingOpenTopicFromAdapterAction extends PendingAction {
        /**
         * Weak, so the static slot does not keep the activity reachable after it is gone. The
         * callback below is held strongly until the slot is cleared.
         */
        private final WeakReference<MainActivity> activityRef;
        private final SelectionCallback resultCallback;

        private PendingOpenTopicFromAdapterAction(MainActivity activity, SelectionCallback resultCallback) {
            this.activityRef = new WeakReference<>(activity);
            this.resultCallback = resultCallback;
        }

        @Override
        public void grant() {
            // grant runs on the activity that queued the request, not the one passed to
            // onRequestPermissionsResult. After a recreation the two can differ, and the old one
            // may already be collected.
            MainActivity activity = activityRef.get();
            // If the activity has been collected, the queued request is dropped without calling
            // the callback.
            if (activity == null) return;
            activity.openTopicFromAdapter(resultCallback);
        }
    }

    private static final class PendingOpenTopicTemplateAction extends PendingAction {
        private final WeakReference<MainActivity> activityRef;
        private final SelectionCallback resultCallback;

        private PendingOpenTopicTemplateAction(MainActivity activity, SelectionCallback resultCallback) {
            this.activityRef = new WeakReference<>(activity);
            this.resultCallback = resultCallback;
        }

        @Override
        public void grant() {
            MainActivity activity = activityRef.get();
            // Same rule as the adapter variant: a collected activity drops the request and the
            // callback is never called.
            if (activity == null) return;
            activity.openTopicTemplate(resultCallback);
        }
    }

    private static final class PendingTemplateSelectedFromAdapterAction extends PendingAction {
        private final WeakReference<MainActivity> activityRef;
        private final SelectionResultCallback resultCallback;

        private PendingTemplateSelectedFromAdapterAction(MainActivity activity, SelectionResultCallback resultCallback) {
            this.activityRef = new WeakReference<>(activity);
            this.resultCallback = resultCallback;
        }

        @Override
        public void grant() {
            // Returns without calling onTemplateSelectedFromAdapter when the queuing activity has
            // been collected.
            MainActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onTemplateSelectedFromAdapter(resultCallback);
        }
    }

    private static final class PendingTemplateSelectedAction extends PendingAction {
        private final WeakReference<MainActivity> activityRef;
        private final SelectionResultCallback resultCallback;

        private PendingTemplateSelectedAction(MainActivity activity, SelectionResultCallback resultCallback) {
            this.activityRef = new WeakReference<>(activity);
            this.resultCallback = resultCallback;
        }

        @Override
        public void grant() {
            // A null activity drops the queued template pick without any call.
            MainActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onTemplateSelected(resultCallback);
        }
    }
}
