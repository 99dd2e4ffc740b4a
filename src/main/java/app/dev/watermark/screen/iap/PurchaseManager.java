/*
 * Reports whether the user owns a paid plan by reading two boolean preferences, and whether an id
 * appears in BannerData.itemIds; one shared instance is created on first request.
 */
package app.dev.watermark.screen.iap;

import android.content.Context;

import app.dev.watermark.util.AppPreferences;
import app.dev.watermark.util.BannerData;

public class PurchaseManager {
    private static PurchaseManager instance;

    public static synchronized PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /**
     * Checks the entries of BannerData.itemIds in order with equals and stops at the first match;
     * a null argument gives false as long as no entry is null.
     */
    public static boolean containsItem(String itemId) {
        for (int i = 0; i < BannerData.itemIds.length; i++) {
            if (BannerData.itemIds[i].equals(itemId)) return true;
        }
        return false;

    }

    /**
     * Either flag is enough, so a monthly or a lifetime purchase both return true; each flag
     * counts as false when its key was never written.
     */
    public boolean isPurchased(Context context) {
        boolean isLifeTimePlan = AppPreferences.getInstance(context).
                getBoolean("PRE_BUY_LIFE_TIME", false);
        boolean isMonthlyPlan = AppPreferences.getInstance(context).
                getBoolean("PRE_BUY_MONTHLY_PLAN", false);

        return isLifeTimePlan || isMonthlyPlan;
    }
}
