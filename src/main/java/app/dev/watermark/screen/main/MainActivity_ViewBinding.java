/*
 * Wires MainActivity to its layout. It assigns the activity's list, drawer and container fields,
 * and attaches a debouncing click listener to twenty views. Every one of those listeners forwards
 * the clicked view to target.onViewClicked, so that method has to tell the views apart by the view
 * it receives. Each clickable view is also kept in a private field of this binding so unbind can
 * clear its listener later. Only goPremium and imgHelp are both clickable and stored on the
 * activity; the other clickable views are held here alone.
 */
package app.dev.watermark.screen.main;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Lookups run top to bottom and a missing id throws at once, so on failure the earlier fields
     * and listeners stay set while later ones are never bound.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {

        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        // reTemplates is filled from id reTopicTemplate, and reTemplatesRecomment below from
        // reTopicTemplateRecomment, so field names do not match ids one for one.
        target.reTemplates = Utils.findRequiredViewAsType(source, R.id.reTopicTemplate, "field 'reTemplates'", RecyclerView.class);
        // Reused as a holder for each lookup that is both stored on the target and given a
        // listener.
        View view;


        // The description names both the field and the handler, so a missing-id error points at
        // both uses of this view.
        view = Utils.findRequiredView(source, R.id.layout_go_premium, "field 'goPremium' and method 'onViewClicked'");
        target.goPremium = view;
        // Held here as well as on the activity so unbind can reach it without going through the
        // target.
        goPremiumView = view;
        // DebouncingOnClickListener drops clicks that arrive too soon after one it has already
        // handled, so fast repeated taps reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });


        // The recent list, its see-all view and its container are only assigned here, with no
        // listener from this binding.
        target.reTemplatesRecomment = Utils.findRequiredViewAsType(source, R.id.reTopicTemplateRecomment, "field 'reTemplatesRecomment'", RecyclerView.class);
        target.reTopicRecent = Utils.findRequiredViewAsType(source, R.id.reTopicRecent, "field 'reTopicRecent'", RecyclerView.class);
        target.tvSeeAllRecent = Utils.findRequiredView(source, R.id.tvSeeAllRecent, "field 'tvSeeAllRecent'");
        target.llRecent = Utils.findRequiredView(source, R.id.llRecent, "field 'llRecent'");

        // Bound without a listener, like loadingGetTemplate below, so unbind leaves it untouched.
        target.layoutProIAP = Utils.findRequiredView(source, R.id.layout_pro_iap, "field 'layoutProIAP'");

        view = Utils.findRequiredView(source, R.id.img_help, "field 'imgHelp' and method 'onViewClicked'");
        target.imgHelp = view;
        imgHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.loadingGetTemplate = Utils.findRequiredView(source, R.id.loadingGetTemplate, "field 'loadingGetTemplate'");


        // From here on, the clickable views are held only in this binding's fields, not on the
        // activity; each view gets its own listener object, but all behave the same.
        View.OnClickListener createWatermarkViewClickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);

            }
        };

        createWatermarkView = Utils.findRequiredView(source, R.id.layout_cteate_watermark, "method 'onViewClicked'");
        createWatermarkView.setOnClickListener(createWatermarkViewClickListener);

        View.OnClickListener savedViewClickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        savedView = Utils.findRequiredView(source, R.id.layout_saved, "method 'onViewClicked'");
        savedView.setOnClickListener(savedViewClickListener);

        View.OnClickListener myProjectViewClickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        myProjectView = Utils.findRequiredView(source, R.id.ll_my_project, "method 'onViewClicked'");
        myProjectView.setOnClickListener(myProjectViewClickListener);

        View.OnClickListener moreAppViewClickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        moreAppView = Utils.findRequiredView(source, R.id.ll_more_app, "method 'onViewClicked'");
        moreAppView.setOnClickListener(moreAppViewClickListener);

        View.OnClickListener menuButtonClickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        menuButton = Utils.findRequiredView(source, R.id.btnMenu, "method 'onViewClicked'");
        menuButton.setOnClickListener(menuButtonClickListener);

        View.OnClickListener shareButtonClickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        shareButton = Utils.findRequiredView(source, R.id.btn_share, "method 'onViewClicked'");
        shareButton.setOnClickListener(shareButtonClickListener);

        View.OnClickListener updateButtonClickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        updateButton = Utils.findRequiredView(source, R.id.btn_update, "method 'onViewClicked'");
        updateButton.setOnClickListener(updateButtonClickListener);

        View.OnClickListener policyButtonClickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        policyButton = Utils.findRequiredView(source, R.id.btn_policy, "method 'onViewClicked'");
        policyButton.setOnClickListener(policyButtonClickListener);

        View.OnClickListener ourAppButtonClickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };

        ourAppButton = Utils.findRequiredView(source, R.id.btn_our_app, "method 'onViewClicked'");
        ourAppButton.setOnClickListener(ourAppButtonClickListener);

        // From here the listener is created inline; it behaves the same as the named listeners
        // above.
        closeMenuButton = Utils.findRequiredView(source, R.id.btnCloseMenu, "method 'onViewClicked'");
        closeMenuButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        requireView = Utils.findRequiredView(source, R.id.layout_require, "method 'onViewClicked'");
        requireView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        giftAdView = Utils.findRequiredView(source, R.id.img_gift_ad, "method 'onViewClicked'");
        giftAdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        layoutMoreApp = Utils.findRequiredView(source, R.id.layout_more_app, "method 'onViewClicked'");
        layoutMoreApp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        tryNowView = Utils.findRequiredView(source, R.id.layout_try_now, "method 'onViewClicked'");
        tryNowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        customSizeView = Utils.findRequiredView(source, R.id.layout_custom_size, "method 'onViewClicked'");
        customSizeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        esportView = Utils.findRequiredView(source, R.id.layout_esport, "method 'onViewClicked'");
        esportView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        floatingCreateLogoView = Utils.findRequiredView(source, R.id.floating_create_logo, "method 'onViewClicked'");
        floatingCreateLogoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This is the last lookup. A new clickable view added after it also needs a field and an
        // entry in unbind's array, or its listener outlives unbind.
        languageView = Utils.findRequiredView(source, R.id.layout_language, "method 'onViewClicked'");
        languageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /** Drops the click listeners this binding set; the activity keeps its views. */
    @Override
    public void unbind() {
        // Every element was assigned in the constructor, and a lookup never returns null, so none
        // is null once construction has finished; a field left out of this array keeps its
        // listener.
        for (View view : new View[]{goPremiumView, imgHelpView, createWatermarkView, savedView, myProjectView, moreAppView,
                menuButton, shareButton, updateButton, policyButton, ourAppButton, closeMenuButton, requireView, giftAdView,
                layoutMoreApp, tryNowView, customSizeView, esportView, floatingCreateLogoView, languageView}) {
            // Clearing the listener drops the anonymous listener that captured the target
            // activity; the view stays clickable, but a tap then has no handler.
            view.setOnClickListener(null);
        }
    }

    /**
     * Set only by the constructor and read only by unbind.
     */
    private View goPremiumView;
    private View imgHelpView;
    private View createWatermarkView;
    private View savedView;
    private View myProjectView;
    private View moreAppView;
    private View menuButton;
    private View shareButton;
    private View updateButton;
    private View policyButton;
    private View ourAppButton;
    private View closeMenuButton;
    private View requireView;
    private View giftAdView;
    private View layoutMoreApp;
    private View tryNowView;
    private View customSizeView;
    private View esportView;
    private View floatingCreateLogoView;
    private View languageView;
}
