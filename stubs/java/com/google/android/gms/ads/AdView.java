// Stand-in for Google Mobile Ads' banner AdView: an empty FrameLayout whose loads answer "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** The answer is posted, so a listener set right after this call still hears it. */
    public void loadAd(AdRequest request) {
        MobileAds.answerNoFill(error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    /**
     * pause and resume do nothing here; the real banner pauses and resumes its ad refresh.
     */
    public void pause() {
    }

    public void resume() {
    }
}
