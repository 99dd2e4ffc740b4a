/*
 * Shows the esport template catalogue as tabbed pages and opens the editor for a chosen template.
 * onCreate binds views, logs an open event, builds the loading dialog and starts TemplateLoader.
 * The loader's callback stores the result in templates, then on the UI thread either builds one
 * EsportPageFragment per Selection and hides the dialog, or shows a toast. Renaming the logo
 * through the input dialog writes the static currentLogoName and rebuilds the pager, so previews
 * pick up the new name. Template taps reach onLogoChanged through pageListener, which hands the
 * path, the type and the current name to EditEsportActivity.
 */
package app.dev.watermark.screen.esport;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;

import app.dev.watermark.ui.BaseActivity;
import app.callback2.ResultCallback;
import app.task.TemplateLoader;
import app.model.Selection;

import java.util.ArrayList;
import java.util.List;

public class EsportActivity extends BaseActivity {
    /**
     * Static so that TemplateAdapter can read the current name while binding previews. It starts
     * empty and is written here only by applyLogoName.
     */
    public static String currentLogoName = "";

    @BindView(R.id.esportPager)
    ViewPager esportPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.logoName)
    TextView logoName;
    @BindView(R.id.tvEdit)
    View tvEdit;

    private FirebaseAnalytics analytics;

    /**
     * Replaced wholesale by the loader result. Until then it is empty, so setupPager builds no
     * pages before loading succeeds.
     */
    private List<Selection> templates = new ArrayList<>();

    private EsportPagerAdapter pagerAdapter;
    private TemplateAdapter.TemplateSelectListener pageListener;
    private Dialog loadingDialog;

    private void createLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(getLayoutInflater().inflate(R.layout.dialog_loading_esport, null, false));
        loadingDialog = builder.create();
    }

    /**
     * Creates a new adapter on every call, so a rename discards the old pages and rebuilds them
     * all from templates.
     */
    private void setupPager() {
        pagerAdapter = new EsportPagerAdapter(getSupportFragmentManager());
        esportPager.setAdapter(pagerAdapter);
        // Tabs are linked before the fragments are set. They follow the adapter's
        // notifyDataSetChanged when setFragments runs.
        tabLayout.setupWithViewPager(esportPager);

        List<EsportPageFragment> fragments = new ArrayList<>();

        for (int i = 0; i < templates.size(); i++) {
            Selection selection = templates.get(i);
            final EsportPageFragment fragment = new EsportPageFragment();
            // paths become the fragment's grid items and path becomes its title, which
            // TemplateAdapter also reports as the template type on taps.
            fragment.setTemplates(selection.paths);
            fragment.setTitle(selection.path);
            fragment.setListener(pageListener);
            fragments.add(fragment);
        }

        pagerAdapter.setFragments(fragments);
    }


    private void applyLogoName(String name) {
        logoName.setText(name);
        // The name must be set before setupPager, so that the new pages' previews bind with it.
        currentLogoName = name;
        setupPager();
    }

    private void loadTemplates() {
        loadingDialog.show();
        TemplateLoader esportLoader = new TemplateLoader();
        esportLoader.load(new ResultCallback<List<Selection>>() {
            @Override
            public void onFail(String msg) {
                // Both callback branches post back to the UI thread before touching any views,
                // because the loader may call them from another thread.
                runOnUiThread(() -> EsportActivity.this.showError(msg));
            }

            @Override
            public void onSuccess(List<Selection> selections) {
                // Assigned before showTemplates is posted, since showTemplates reads templates on
                // the UI thread.
                templates = selections;
                runOnUiThread(EsportActivity.this::showTemplates);
            }
        });
    }

    private void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        // hide keeps the dialog object, so it can be shown again later.
        loadingDialog.hide();
    }

    private void showTemplates() {
        setupPager();
        loadingDialog.hide();
    }

    private void onEditClick(View view) {
        showLogoInputDialog();
    }

    private void validateAndApply(EditText edName, Dialog dialog, View view) {
        String name = edName.getText().toString();
        // Names of 100 characters or more are refused without notice: the dialog stays open and
        // nothing changes. For example, a 100-character name leaves the old name in place, while a
        // 99-character name is accepted.
        if (name.length() < 100) {
            applyLogoName(name);
            dialog.dismiss();
        }
    }


    private void setupListeners() {
        tvEdit.setOnClickListener(this::onEditClick);
    }

    private void onLogoChanged(String path, String type) {
        EditEsportActivity.startEditor(this, path, type, logoName.getText().toString());
    }

    private void showLogoInputDialog() {
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_input_logo, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        Dialog alertDialog = builder.create();
        alertDialog.show();
        View tvCancel = dialogLayout.findViewById(R.id.tvCancel);
        View tvOk = dialogLayout.findViewById(R.id.tvOk);
        EditText edName = dialogLayout.findViewById(R.id.edName);
        TextView tvCountChar = dialogLayout.findViewById(R.id.tvCountChar);
        // Prefills the field with the current name and starts the counter to match, so a
        // 7-character name shows 7/100.
        edName.setText(logoName.getText().toString());
        tvCountChar.setText(edName.getText().toString().length() + "/100");

        edName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                int len = edName.getText().toString().length();
                // The counter turns red at 100 or more, the same limit validateAndApply refuses,
                // so red means Ok will do nothing.
                if (len < 100) {
                    tvCountChar.setTextColor(Color.GRAY);
                } else {
                    tvCountChar.setTextColor(Color.RED);
                }
                tvCountChar.setText(len + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvCancel.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        tvOk.setOnClickListener(view -> {
            validateAndApply(edName, alertDialog, view);
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Page fragments are rebuilt from freshly loaded templates, so saved fragments are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_esport);
        ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("scr_esport_open", new Bundle());

        // One listener shared by all page fragments, so every template tap in any tab ends here.
        pageListener = new TemplateAdapter.TemplateSelectListener() {
            @Override
            public void onTemplateSelected(String path, String type) {
                EsportActivity.this.onLogoChanged(path, type);
            }
        };

        createLoadingDialog();
        // loadTemplates shows loadingDialog, so createLoadingDialog must run before it.
        loadTemplates();

        setupListeners();

    }

    @Override
    protected void onDestroy() {
        // The previews' row list is static: this screen's rows go with it.
        TemplateLoader.callbacks.clear();
        super.onDestroy();
    }
}
