/*
 * Lets the user browse, search, filter and pick fonts, downloads remote ones on demand, and
 * reports the choice through FontSelectionListener. Loading runs as a chain. reloadFonts clears
 * everything, and a thread reads the fonts saved under filesDir/fonts. That thread's finally block
 * starts another thread that reads the bundled asset fonts, and its finally block fetches the
 * remote list. Each stage appends on the UI thread to both the adapter and allFonts. Searching and
 * the two tag spinners filter allFonts off the UI thread, and an empty query restores the full
 * list. The listener must be set before a font is tapped or back is pressed, since both call it
 * without a null check.
 */
package app.dev.watermark.screen.font;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback2.ResultCallback;
import app.dev.watermark.data.remote.fonts.FontsResponse;
import app.dev.watermark.data.remote.fonts.TagFontModel;
import app.dev.watermark.data.remote.fonts.TagFontsResponse;
import app.dev.watermark.io.download.DownloadListener;
import app.dev.watermark.io.download.DownloadTask;
import app.dev.watermark.network.api.fonts.FontsApi;
import app.dev.watermark.screen.font.adapter.FontAdapter;
import app.dev.watermark.ui.EmptyFragment;
import app.dev.watermark.util.LanguageUtil;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.ws_view.dialog.MessageDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FontsFragment extends EmptyFragment {

    public static final String TAG = FontsFragment.class.getSimpleName();
    @BindView(R.id.spCategories)
    Spinner spCategories;
    @BindView(R.id.reFont)
    RecyclerView reFont;
    @BindView(R.id.btnSearch)
    View btnSearch;
    @BindView(R.id.edSearch)
    EditText edSearch;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.spLanguage)
    Spinner spLanguage;
    private FontAdapter fontAdapter;
    private FontSelectionListener fontListener;
    private String lastQuery = "";
    /**
     * Held so that text set before the view exists can still reach the adapter in setupFontList.
     */
    private String previewText = "";
    /**
     * Adapter index of the last tapped font, which applyDownloadedFont reads when the download
     * finishes to find the row to update; it stays -1 until the first tap.
     */
    private int selectedPosition = -1;
    private FirebaseAnalytics analytics;
    private FontsApi fontApi;
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Set to true after a spinner choice and false after typing; filterFonts uses it to choose
     * between tag matching and file-name prefix matching.
     */
    private boolean isTagFilter = false;
    private List<String> categoryNames;
    private List<String> languageNames;
    /**
     * Master list that the filters read from. It is copy-on-write because filterFonts iterates it
     * on a worker thread while the UI thread may append, and that iteration works on a snapshot
     * instead of throwing ConcurrentModificationException.
     */
    private List<FontItem> allFonts = new CopyOnWriteArrayList<>();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored so that background threads and callbacks can post work with runOnUiThread.
        activity = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_shop_font, container, false);
        ButterKnife.bind(this, view);
        analytics = FirebaseAnalytics.getInstance(getContext());
        analytics.logEvent("scr_fonts", new Bundle());
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.downloading));
        fontApi = new FontsApi();
        // Pull-to-refresh repeats the full load chain; fetchRemoteFonts turns the spinner off when
        // the remote list arrives or fails.
        refreshLayout.setOnRefreshListener(this::refreshFonts);
        bindListeners();
        setupFontList();
        // reloadFonts needs fontAdapter, so setupFontList must run first; the tag list is fetched
        // independently and only fills the spinners.
        reloadFonts();
        fetchTagFonts();
        return view;
    }
    private void refreshFonts() {
        refreshLayout.setRefreshing(true);
        reloadFonts();
    }
    private void bindListeners() {
        btnBack.setOnClickListener(this::onBtnBackClicked);
        btnSearch.setOnClickListener(this::onSearchClicked);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            // Any typed change clears tag mode, so typed text is matched as a file-name prefix.
            @Override
            public void afterTextChanged(Editable editable) {
                isTagFilter = false;
                String query = editable.toString();
                searchFonts(query);
            }
        });
    }
    private void setupFontList() {
        fontAdapter = new FontAdapter();
        fontAdapter.setPreviewText(previewText);
        fontAdapter.setListener(this::onFontClicked);
        reFont.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        reFont.setAdapter(fontAdapter);
    }
    /**
     * Splits tags by type: type 2 goes to the category spinner, type 1 to the language spinner,
     * and any other type is dropped. Both lists start with the localized All entry, which maps to
     * an empty query that restores every font.
     */
    private void setupFilters(final List<TagFontModel> tags) {
        categoryNames = new ArrayList<>();
        categoryNames.add(getString(R.string.all));
        languageNames = new ArrayList<>();
        languageNames.add(getString(R.string.all));
        for (int i = 0; i < tags.size(); i++) {
            TagFontModel object = tags.get(i);
            if (object.type == 2) {
                categoryNames.add(LanguageUtil.capitalizeWord(object.tag));
            } else if (object.type == 1) {
                languageNames.add(LanguageUtil.capitalizeWord(object.tag));
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                activity, android.R.layout.simple_spinner_item, categoryNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCategories.setAdapter(dataAdapter);
        spCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = categoryNames.get(position);
                // A spinner choice switches filterFonts to tag mode, so the chosen name is matched
                // against the part of each file name that starts at its first hyphen.
                isTagFilter = true;
                if (item.equals(getString(R.string.all))) {
                    searchFonts("");
                } else {
                    analytics.logEvent("src_font_tag_" + item, new Bundle());
                    searchFonts(item);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(
                activity, android.R.layout.simple_spinner_item, languageNames);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLanguage.setAdapter(dataAdapter2);
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = languageNames.get(position);
                isTagFilter = true;
                if (item.equals(getString(R.string.all))) {
                    searchFonts("");
                } else {
                    searchFonts(item);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }
    /**
     * A font that is already available goes to the listener at once; any other font is downloaded
     * first and handed over in applyDownloadedFont.
     */
    private void onFontClicked(final FontItem font, int position) {
        selectedPosition = position;
        if (font.isAvailable) {
            fontListener.onFontSelected(font);
            return;
        }
        downloadFont(font.fileName);
    }
    /**
     * Runs on the UI thread after a successful download: it loads the file as a Typeface, marks
     * the adapter row at selectedPosition available, and passes that row's item to the listener.
     */
    private void applyDownloadedFont(String filePath) {
        Typeface typeface = Typeface.createFromFile(filePath);
        FontItem currentItem = fontAdapter.getFont(selectedPosition);
        currentItem.typeface = typeface;
        currentItem.isAvailable = true;
        fontAdapter.markCurrentAvailable();
        fontListener.onFontSelected(currentItem);
    }
    /**
     * Saves to filesDir/fonts/<fileName>, the folder that readDownloadedFonts and
     * checkFontInstalled scan. Nothing is downloaded while getActivity() is null.
     */
    private void downloadFont(String fileName) {
        String url = "https://cdn.example/fonts/" + fileName;
        if (getActivity() == null) {
            return;
        }
        // mkdir creates only the last folder, which is enough because getFilesDir already returns
        // an existing directory.
        File output = new File(getActivity().getFilesDir(), "fonts");
        if (!output.exists()) {
            output.mkdir();
        }
        // The callbacks post to the UI thread because they touch the progress dialog and the
        // adapter.
        DownloadTask downloadTask = new DownloadTask(url, output.getAbsolutePath() + "/" + fileName,
                new DownloadListener() {
                    @Override
                    public void onStart() {
                        activity.runOnUiThread(progressDialog::show);
                    }

                    @Override
                    public void onProgress(int i, long current, final long total) {
                        // The value of i is shown with a percent sign, so 42 gives the downloading
                        // text followed by 42%.
                        activity.runOnUiThread(() -> progressDialog.setMessage(getString(R.string.downloading) + " " + i + "%"));
                    }

                    @Override
                    public void onComplete(String filePath) {
                        activity.runOnUiThread(() -> {
                            // An empty path is treated as no file, so the dialog closes without
                            // applying a font.
                            if (!filePath.isEmpty()) {
                                applyDownloadedFont(filePath);
                            }
                            progressDialog.dismiss();
                        });
                    }

                    @Override
                    public void onError(String error) {
                        activity.runOnUiThread(() -> {
                            progressDialog.dismiss();
                            showError(error);
                        });
                    }
                });
        downloadTask.execute();
    }
    private void loadDownloadedFonts() {
        // First link of the load chain; readDownloadedFonts starts loadAssetFonts from its finally
        // block.
        new Thread(this::readDownloadedFonts).start();
    }
    private void loadAssetFonts() {
        new Thread(this::readAssetFonts).start();
    }
    public void setFontListener(FontSelectionListener fontListener) {
        this.fontListener = fontListener;
    }
    public void setPreviewText(String text) {
        this.previewText = text;
        if (fontAdapter != null) {
            fontAdapter.setPreviewText(previewText);
        }
    }
    /**
     * Only reveals the field and swaps the back icon for a cancel icon; filtering starts with the
     * first typed change.
     */
    private void onSearchClicked(View view) {
        analytics.logEvent("scr_fonts_search", new Bundle());
        edSearch.setVisibility(View.VISIBLE);
        btnBack.setImageResource(R.drawable.ic_cancel);
        NetworkUtils.showKeyboard(edSearch);
    }
    public void onQueryChanged(String query) {
        if (!lastQuery.equalsIgnoreCase(query)) {
            onSearchHidden();
        }
    }
    /**
     * The back button doubles as a search cancel: while the search field is shown it closes the
     * search, and otherwise it asks the listener to close.
     */
    private void onBtnBackClicked(View view) {
        if (edSearch.getVisibility() == View.VISIBLE) {
            hideSearch();
        } else {
            fontListener.onClose();
        }
    }
    public void hideSearch() {
        edSearch.setVisibility(View.INVISIBLE);
        btnBack.setImageResource(R.drawable.ic_back);
        // Clearing the text also fires afterTextChanged, which runs an empty search and leaves tag
        // mode.
        edSearch.setText("");
        NetworkUtils.hideKeyboard(activity, edSearch);
        searchFonts("");
    }
    public void onSearchHidden() {
    }
    /**
     * An empty query puts allFonts back directly on the calling thread; any other query is
     * filtered on a new thread that posts its result back to the UI.
     */
    private void searchFonts(String query) {
        try {
            if (query.isEmpty()) {
                fontAdapter.setFonts(allFonts);
            } else {
                new Thread(() -> filterFonts(query)).start();
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * If the tag fetch fails, neither spinner gets an adapter, so filtering is then only possible
     * by typing.
     */
    private void fetchTagFonts() {
        fontApi.getTagFonts(new ResultCallback<TagFontsResponse>() {
            @Override
            public void onSuccess(final TagFontsResponse object) {
                activity.runOnUiThread(() -> setupFilters(object.data));
            }

            @Override
            public void onFail(String error) {
            }
        });
    }
    /**
     * In tag mode only the part from the first hyphen is searched. For roboto-bold.ttf with tag
     * Bold, substring(6) is -bold.ttf, which contains bold, so the font matches. Names with no
     * hyphen, or with one at position 0, are skipped. Otherwise the whole name must start with the
     * query, ignoring case.
     */
    private void filterFonts(String str) {
        List<FontItem> filterList = new ArrayList<>();
        for (FontItem font : allFonts) {
            if (isTagFilter) {
                int index = font.fileName.indexOf("-", 0);
                if (index == -1 || index == 0) {
                    continue;
                }
                if (font.fileName.substring(index).toLowerCase().contains(str.toLowerCase())) {
                    filterList.add(font);
                }
            } else {
                if (font.fileName.toLowerCase().startsWith(str.toLowerCase())) {
                    filterList.add(font);
                }
            }
        }
        activity.runOnUiThread(() -> showFilteredFonts(filterList));
    }
    /**
     * Each remote entry's url field is used as its file name, and checkFontInstalled marks an
     * entry available, with a loaded Typeface, when its file already exists under filesDir/fonts.
     */
    private void fetchRemoteFonts() {
        fontApi.getFonts(new ResultCallback<FontsResponse>() {
            @Override
            public void onSuccess(final FontsResponse object) {
                refreshLayout.setRefreshing(false);
                List<FontItem> remoteFonts = new ArrayList<>();
                for (int i = 0; i < object.data.size(); i++) {
                    FontItem remoteItem = new FontItem();
                    remoteItem.fileName = object.data.get(i).url;
                    checkFontInstalled(remoteItem);
                    remoteFonts.add(remoteItem);
                }
                activity.runOnUiThread(() -> appendFonts(remoteFonts));
            }

            private void appendFonts(List<FontItem> fonts) {
                fontAdapter.addFonts(fonts);
                allFonts.addAll(fonts);
            }

            @Override
            public void onFail(String error) {
                activity.runOnUiThread(() -> {
                    refreshLayout.setRefreshing(false);
                    showError(error);
                });
            }
        });
    }
    private void showAssetFonts(List<FontItem> fonts) {
        fontAdapter.addFonts(fonts);
        allFonts.addAll(fonts);
    }
    private void showDownloadedFonts(List<FontItem> fonts) {
        fontAdapter.addFonts(fonts);
        allFonts.addAll(fonts);
    }
    private void showFilteredFonts(List<FontItem> fonts) {
        fontAdapter.setFonts(fonts);
        reFont.scrollToPosition(0);
    }
    /**
     * Turns each bundled file under assets/fonts into an available entry. The finally block starts
     * the remote fetch even when the assets are missing or unreadable, or the fragment is
     * detached.
     */
    private void readAssetFonts() {
        try {
            if (getActivity() == null) {
                return;
            }
            final String[] fileNames = getActivity().getAssets().list("fonts");
            if (fileNames == null || fileNames.length <= 0) {
                return;
            }
            List<FontItem> assetFonts = new ArrayList<>();
            for (int i = 0; i < fileNames.length; i++) {
                Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + fileNames[i]);
                FontItem item = new FontItem();
                item.typeface = typeface;
                item.fileName = fileNames[i];
                item.isAvailable = true;
                assetFonts.add(item);
            }
            getActivity().runOnUiThread(() -> showAssetFonts(assetFonts));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            fetchRemoteFonts();
        }
    }
    /**
     * Lists filesDir/fonts and loads each file as an available font; when the folder is empty or
     * absent, nothing is posted. The finally block always moves on to the asset stage, even after
     * an early return or an exception.
     */
    private void readDownloadedFonts() {
        try {
            if (getActivity() == null) {
                return;
            }
            final File fontDir = new File(getActivity().getFilesDir(), "fonts");
            final String[] fileNames = fontDir.list();
            List<FontItem> downloadedFonts = new ArrayList<>();
            if (fileNames != null && fileNames.length > 0) {
                for (int i = 0; i < fileNames.length; i++) {
                    FontItem font = new FontItem();
                    font.fileName = fileNames[i];
                    font.typeface = Typeface.createFromFile(new File(fontDir, font.fileName));
                    font.isAvailable = true;
                    downloadedFonts.add(font);
                }
                new Handler(Looper.getMainLooper()).post(() -> showDownloadedFonts(downloadedFonts));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadAssetFonts();
        }
    }
    /**
     * Leaves the item unchanged while detached. Otherwise the font is marked available only if its
     * file exists under filesDir/fonts, and its Typeface is then loaded; if checking or loading
     * throws, the file is deleted.
     */
    private void checkFontInstalled(FontItem font) {
        if (getActivity() == null) {
            return;
        }
        boolean exists = false;
        final File file = new File(getActivity().getFilesDir(), "fonts/" + font.fileName);
        try {
            exists = file.exists();
            font.isAvailable = exists;
            if (exists) {
                font.typeface = Typeface.createFromFile(file);
            }
        } catch (Exception ignored) {
            file.delete();
        }
    }
    /**
     * Clears both lists before restarting the chain, so a refresh does not duplicate rows; the
     * adapter refills as each stage posts its fonts.
     */
    private void reloadFonts() {
        allFonts.clear();
        fontAdapter.clearFonts();
        loadDownloadedFonts();
    }
    private void showError(String error) {
        // When the device is offline, the given error text is replaced by the no-connection
        // message.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            error = getString(R.string.no_connection);
        }
        MessageDialog message = MessageDialog.create(getContext());
        message.setMessage(error);
        message.setPositiveButton("Ok", v -> message.dismiss());
        message.show();
    }
    /**
     * Implemented by the host: onClose runs when back is pressed while search is hidden, and
     * onFontSelected receives a font marked available.
     */
    public interface FontSelectionListener {
        void onClose();

        void onFontSelected(FontItem font);
    }
}
