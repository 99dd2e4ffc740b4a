/*
 * Shows preset canvas sizes in groups and starts creation with the size the user taps.
 * onViewCreated binds the views, wires the back and set-size buttons, attaches the group adapter
 * and then asks RatioLoader for the groups. The loaded groups reach the adapter on the UI thread.
 * The listener given to RatioGroupAdapter is passed on to every row, so a tap on any size ends in
 * onRatioSelected.
 */
package app.dev.watermark.screen.create.format;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.launcher.CreateLauncher;
import app.dev.watermark.io.RatioLoader;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;

import app.callback2.ResultCallback;

import java.util.List;

public class FormatFragment extends Fragment {
    public static final String TAG = FormatFragment.class.getSimpleName();

    View imvBack, cSetSize;
    RecyclerView reRatio;

    RatioGroupAdapter ratioAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_format, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills imvBack, cSetSize and reRatio through FormatFragment_ViewBinding, so it must run
        // before they are used below.
        ButterKnife.bind(this, view);

        bindClickListeners();

        ratioAdapter = new RatioGroupAdapter();
        // Set before any groups arrive, since RatioGroupAdapter hands the listener to each row
        // only when that row is bound.
        ratioAdapter.setOnRatioClickListener(this::onRatioSelected);

        reRatio.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        reRatio.setAdapter(ratioAdapter);

        loadRatioGroups();
    }

    private void bindClickListeners() {
        cSetSize.setOnClickListener(this::onSetSizeClicked);
        imvBack.setOnClickListener(this::onBackClicked);
    }

    /**
     * When getActivity() returns null, nothing is requested and the list stays empty.
     */
    private void loadRatioGroups() {
        if (getActivity() != null) {
            RatioLoader.loadRatios(getActivity(), new ResultCallback<List<RatioGroup>>() {
                @Override
                public void onSuccess(List<RatioGroup> result) {
                    Activity activity = getActivity();
                    // Checked again, as the fragment may be detached by the time the result
                    // arrives.
                    if (activity != null) {
                        // The callback's thread is not assumed, so the adapter update is posted to
                        // the UI thread.
                        activity.runOnUiThread(() -> showRatioGroups(result));
                    }
                }

                @Override
                public void onFail(String message) {
                    // Load failures are ignored.
                }
            });
        }
    }

    private void showRatioGroups(List<RatioGroup> ratios) {
        ratioAdapter.setGroups(ratios);
    }

    private void onBackClicked(View view) {
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
    }

    private void onSetSizeClicked(View view) {
        FirebaseAnalytics.getInstance(getContext()).logEvent("ratio_set_size", new Bundle());
        openSetSizeFragment();
    }

    private void openSetSizeFragment() {
        SetSizeFragment fragment = new SetSizeFragment();
        // Added to the back stack so the default back handling pops this replacement and restores
        // the earlier container content.
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack("setSizeFragment")
                .commit();
    }

    private void onRatioSelected(float ratio, int width, int height) {
        CreateLauncher.launch(getActivity(), width, height, 845);
        // For example, a 1080 x 1920 item logs "ratio_1080_1920".
        FirebaseAnalytics.getInstance(getContext()).logEvent("ratio_" + width + "_" + height, new Bundle());
    }
}
