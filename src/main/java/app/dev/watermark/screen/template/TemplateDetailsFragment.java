/*
 * Shows the templates of one topic as a grid and starts loading the template the user taps. The
 * host must call setTopic before the view is created, because onCreateView builds the list from
 * that topic and closes the host activity when it is missing. Tapping an item records it on the
 * host TemplateLogosActivity as the pending template and hands it to a TemplateProcessor. The
 * processor reports back through the ActivityHost built in setupLoader, which shows or hides a
 * progress dialog, shows toasts, opens the purchase screen or opens CreateActivity with the
 * prepared project path.
 */
package app.dev.watermark.screen.template;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.iap.IAPActivity;
import app.dev.watermark.screen.iap.PurchaseManager;
import app.dev.watermark.screen.template.list.TemplateLogoAdapter;
import app.dev.watermark.ui.EmptyFragment;
import app.dev.watermark.util.NetworkUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.logomaker.ff.gs.R;

import app.callback.ui.ActivityHost;
import core.lib.shared.model.template.SelectionCallback;
import core.lib.shared.model.template.SelectionResultCallback;
import app.task.TemplateProcessor;

public class TemplateDetailsFragment extends EmptyFragment  {
    @BindView(R.id.reTemplates)
    RecyclerView reTemplates;
    @BindView(R.id.llNoConnection)
    View llNoConnection;

    /**
     * Created anew each time the view is created, wired to this fragment through the ActivityHost
     * callbacks.
     */
    private TemplateProcessor loader;

    private TemplateLogoAdapter adapter;
    /**
     * Supplied by setTopic; its results list is the data behind the adapter.
     */
    private SelectionCallback topic;
    /**
     * Set in onAttach; onTemplateSelected writes the pending-template state on it, and it is the
     * Activity given to the processor.
     */
    TemplateLogosActivity activity;
    private ProgressDialog progressDialog;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is TemplateLogosActivity; any other host type throws
        // ClassCastException here.
        activity = (TemplateLogosActivity) getActivity();
        if (activity == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template_details, container,false);
        ButterKnife.bind(this, view);
        // The loader and progress dialog are set up before the list, so both exist before any item
        // click can reach onTemplateSelected.
        setupLoader();
        setupTemplateList();
        return view;
    }


    private void setupTemplateList() {
        // When setTopic was never called or the topic has no results, the host activity is
        // finished and the list is left without an adapter.
        if (topic == null || topic.results == null) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }

        adapter = new TemplateLogoAdapter();
        adapter.setItems(topic.results);
        adapter.setItemClickListener((item, index) -> this.onTemplateSelected(item, index));

        // Two columns at first; setSpanCount later swaps in a layout manager with the count chosen
        // in the host's spinner.
        reTemplates.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
        reTemplates.setAdapter(adapter);
    }

    private void setupLoader() {
        loader = new TemplateProcessor(new ActivityHost() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void openProject(String pathProject) {
                // Same extras and request code as TemplateLogosActivity.openCreateActivity: action
                // 3 plus the project path prepared by the processor.
                Intent intent = new Intent(getActivity(), CreateActivity.class);
                intent.putExtra("what_action_from_intent", 3);
                intent.putExtra("path_project", pathProject);
                startActivityForResult(intent, 845);
            }

            @Override
            public void showToast(String message) {
                if (getActivity() != null) {
                    String content = message;
                    // When the device is offline, the generic no-connection text replaces whatever
                    // message the processor sent.
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        content = getActivity().getString(R.string.no_connection);
                    }
                    // Checking isAdded skips the toast once the fragment has been detached, even
                    // though getActivity was still non-null above.
                    if(isAdded()) {
                        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void dismiss() {
                progressDialog.dismiss();
            }

            @Override
            public void openPurchaseScreen(int code) {
                // Started from the host activity with request code 9, so its onActivityResult sees
                // the outcome and, on cancel, offers the rewarded unlock for the pending template.
                activity.startActivityForResult(new Intent(getActivity(), IAPActivity.class), 9);
            }

            @Override
            public void showProgress() {
                progressDialog.show();
            }

            @Override
            public boolean isPurchased() {
                return PurchaseManager.getInstance().isPurchased(getContext());
            }
        });
        // showProgress and dismiss both use this dialog; it cannot be cancelled, so it stays up
        // until the processor calls dismiss.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.waitting));
    }


    private void onTemplateSelected(SelectionResultCallback item, int pos) {
        // Stores the choice so that the host's showUnlockDialogIfNeeded can offer this template if
        // the purchase screen is closed without buying.
        activity.awaitingUnlockResult = true;
        activity.pendingTemplate = item;
        loader.load(item);
    }

    /**
     * Must be called before the fragment's view is created, since setupTemplateList reads it only
     * then.
     */
    public void setTopic(SelectionCallback topic) {
        this.topic = topic;
    }

    /**
     * Needs the view already bound (reTemplates set), which is why the host calls it only when the
     * fragment is added; the adapter is set again on the fresh layout manager.
     */
    public void setSpanCount(int spanCount) {
        reTemplates.setLayoutManager(new GridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false));
        reTemplates.setAdapter(adapter);
    }
}
