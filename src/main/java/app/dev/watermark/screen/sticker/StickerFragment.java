/*
 * Builds the sticker picker: a ViewPager with one StickerChildFragment per category, a tab strip,
 * a searchable two-column category grid, and a one-time spotlight tutorial. Setup is chained:
 * initViews runs 100 ms after the view is created, then a background scan lists asset and
 * downloaded sticker folders, and local pages are built on the main thread. The multi-language
 * data is then fetched, and only after it succeeds are online topics loaded and merged into those
 * pages. Searching, category lookup and page lookup each run on a fresh thread and post their UI
 * changes back through the main-looper handler. The pager list childFragments, the sorted
 * categoryItems and selectedTopic are the state these steps share.
 */
package app.dev.watermark.screen.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.callback2.ResultCallback;
import app.dev.watermark.state.AppState;
import app.dev.watermark.ui.EmptyFragment;
import app.dev.watermark.data.remote.multi_language.MultiLanguageResponse;
import app.dev.watermark.data.remote.sticker.StickerResponse;
import app.dev.watermark.data.remote.sticker.StickerTopic;
import app.dev.watermark.network.api.multilanguage.MultiLanguageApi;
import app.dev.watermark.network.stickerrepo.StickerRepository;
import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.sticker.adapter.CategoryAdapter;
import app.dev.watermark.screen.sticker.adapter.StickerPagerAdapter;
import app.dev.watermark.screen.sticker.model.StickerCategory;
import app.dev.watermark.util.LanguageUtil;
import app.dev.watermark.util.NetworkUtils;
import app.dev.watermark.util.PrefsHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.takusemba.spotlight.OnTargetListener;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.Target;
import com.takusemba.spotlight.shape.Circle;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.logomaker.ff.gs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerFragment extends EmptyFragment {

  /**
   * Main-looper handler created in onCreateView; every background step posts its view work through
   * it, so it must exist before onViewCreated runs.
   */
  Handler handler;
  StickerRepository stickerLoader;
  List<StickerCategory> categoryItems;
  StickerPagerAdapter stickerPagerAdapter;
  CategoryAdapter categoryAdapter;
  /**
   * Folder names from assets and from the app's files directory; cleared and refilled on each
   * scan.
   */
  List<String> categoryNames = new ArrayList();
  private FirebaseAnalytics analytics;
  @BindView(R.id.lottieEmpty)
  View lottieEmpty;
  @BindView(R.id.edSearch)
  EditText edSearch;
  @BindView(R.id.btnCancelSearch)
  View btnCancelSearch;
  @BindView(R.id.reCategory)
  RecyclerView reCategory;
  @BindView(R.id.llSearch)
  View llSearch;
  @BindView(R.id.btnBack)
  View btnBack;
  @BindView(R.id.llLogo)
  View llLogo;
  @BindView(R.id.llCategory)
  View llCategory;
  @BindView(R.id.tabLayout)
  TabLayout tabLayout;
  @BindView(R.id.tv_category)
  TextView tvCategory;
  @BindView(R.id.viewpager)
  ViewPager viewPager;
  @BindView(R.id.btnSeeCategory)
  View btnSeeCategory;
  private CreateActivity activity;
  /**
   * Pager pages in pager order; replaced wholesale by loadChildFragments and appended to by
   * addChildFragments.
   */
  private List<StickerChildFragment> childFragments = new ArrayList<>();
  private StickerPickListener stickerListener;
  private String selectedTopic;

  public void setStickerListener(StickerPickListener listener) {
    stickerListener = listener;
  }

  /**
   * The topic whose page is shown once the online topics are in (the editor's action 6).
   */
  public void onStickerSelected(String uri) {
    selectedTopic = uri;
  }

  /**
   * Calls the activity's openPixabay; wired to a tap on the search row.
   */
  private void closeCreateScreen() {
    activity.openPixabay();
  }

  /**
   * A new thread is started for every text change; the filtered list comes back through the
   * handler.
   */
  private void startSearch(String keyword) {
    new Thread(() -> filterCategories(keyword)).start();
  }

  private void selectCategoryAsync(String category) {
    new Thread(() -> findAndScrollCategory(category)).start();
  }

  private void selectPageAsync(String category) {
    new Thread(() -> findAndShowPage(category)).start();
  }

  /**
   * Each online topic is matched to an existing page by exact, case-sensitive category name, and
   * that page's stickers and new flag are updated in place; otherwise a new page is created. For
   * example, pages Animals and Food with topics Food and Sports update Food and append one page,
   * Sports. Pages with no matching topic are left unchanged.
   */
  private void applyTopics(StickerResponse response) {
    List<StickerChildFragment> newFragments = new ArrayList<>();

    for (int i = 0; i < response.data.size(); i++) {
      StickerTopic topic = response.data.get(i);
      String topicName = topic.topic;

      boolean found = false;
      for (int j = 0; j < childFragments.size(); j++) {
        StickerChildFragment fragment = childFragments.get(j);
        if (fragment.category.equals(topicName)) {
          fragment.showing = topic.isNew;
          fragment.setStickers(topic.stickers);
          found = true;
          break;
        }
      }

      if (!found) {
        StickerChildFragment fragment = new StickerChildFragment();
        fragment.showing = topic.isNew;
        fragment.category = topic.topic;
        fragment.setStickers(topic.stickers);
        fragment.setSelectionListener(stickerListener);
        newFragments.add(fragment);
      }
    }

    // Appending touches the pager adapter and category list, so it is done on the main thread.
    handler.post(() -> addChildFragments(newFragments));
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    handler.postDelayed(() -> {
      initViews();
    }, 100);
  }

  /**
   * Local pages must exist before online topics arrive so applyTopics can merge into them; the
   * sticker load is started only from the multi-language success callback, so on this path a
   * failed language fetch means no online topics.
   */
  private void onNamesLoaded() {
    loadChildFragments();
    fetchMultiLanguage();
  }

  /**
   * A failure only logs an analytics event; a null response or null data is dropped without any
   * event.
   */
  public void loadOnlineStickers() {
    stickerLoader.loadStickers(new ResultCallback<StickerResponse>() {
      @Override public void onFail(String s) {
        analytics.logEvent("scr_load_stickers_online_fail", new Bundle());
      }

      @Override public void onSuccess(StickerResponse stickerResponse) {
        if (stickerResponse == null || stickerResponse.data == null) {
          return;
        }
        analytics.logEvent("scr_load_stickers_online_success", new Bundle());
        applyTopics(stickerResponse);
      }
    });
  }

  /**
   * The adapter is handed the whole list again, and after the category list is rebuilt the stored
   * topic's page is looked up by name.
   */
  private void addChildFragments(List<StickerChildFragment> fragments) {
    childFragments.addAll(fragments);
    stickerPagerAdapter.setFragments(childFragments);
    refreshCategories();
    if (selectedTopic != null && !selectedTopic.isEmpty()) {
      selectPageAsync(selectedTopic);
    }
  }

  /**
   * Runs on a background thread. Example: assets a and b plus downloaded b and c give [a, b, c].
   * Any exception, such as a failed asset listing, is swallowed, and then onNamesLoaded is not
   * posted.
   */
  private void scanStickerFolders() {
    try {
      if (activity != null) {
        categoryNames.clear();

        // bundled categories first, then downloaded ones not already listed
        String[] assetStickers = activity.getAssets().list("stickers");
        if (assetStickers != null && assetStickers.length > 0) {
          int i = 0;
          while (i < assetStickers.length) {
            categoryNames.add(assetStickers[i]);
            ++i;
          }
        }

        File storageDir = new File(activity.getFilesDir(), "stickers");
        String[] folders = storageDir.list();
        if (folders != null && folders.length > 0) {
          int i = 0;
          while (i < folders.length) {
            String folder = folders[i];
            if (!containsCategory(folder)) {
              categoryNames.add(folder);
            }
            i++;
          }
        }
        // Building pages touches views, so this continues on the main thread.
        handler.post(() -> onNamesLoaded());
      }
    } catch (Exception e) {
    }
  }

  /**
   * Exact, case-sensitive linear search; downloaded folders that differ from a bundled one only by
   * case are listed twice.
   */
  private boolean containsCategory(String name) {
    for (String category : categoryNames) {
      if (category.equals(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Replaces any previous page list, dropping pages added from online topics; these pages get only
   * a category name and the pick listener.
   */
  private void loadChildFragments() {
    childFragments = new ArrayList<>();

    for (int i = 0; i < categoryNames.size(); i++) {
      StickerChildFragment fragment = new StickerChildFragment();
      fragment.category = categoryNames.get(i);
      fragment.setSelectionListener(stickerListener);
      childFragments.add(fragment);
    }

    stickerPagerAdapter.setFragments(childFragments);
    tvCategory.setText(stickerPagerAdapter.getPageTitle(0));
    refreshCategories();
  }

  /**
   * Every edit to the search box, including clearing it, starts a new filter.
   */
  private void setupListeners() {
    llLogo.setOnClickListener(v -> onLogoClicked(v));
    btnBack.setOnClickListener(v -> onBackClicked(v));
    btnSeeCategory.setOnClickListener(v -> onSeeCategoryClicked(v));
    edSearch.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {
        startSearch(s.toString());
      }
    });
  }

  private void onBackClicked(View v) {
    if (activity != null) {
      activity.onBackPressed();
    }
  }

  /**
   * Opens the category panel and highlights the category of the page currently shown.
   */
  private void onSeeCategoryClicked(View v) {
    llCategory.setVisibility(View.VISIBLE);
    String category = currentCategoryName();

    if (category != null && !category.isEmpty()) {
      selectCategoryAsync(category);
    }
  }

  private void onLogoClicked(View v) {
    if (getActivity() != null) {
      requestCurrentSticker();
    }
  }

  /**
   * A page change updates the category title and may trigger the one-time tutorial; the tab layout
   * mirrors the pager's pages.
   */
  private void setupViewPager() {
    stickerPagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
    viewPager.setAdapter(stickerPagerAdapter);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int i, float v, int i1) {
      }

      @Override public void onPageSelected(int i) {
        tvCategory.setText(stickerPagerAdapter.getPageTitle(i));
        showFirstTimeTutorial();
      }

      @Override public void onPageScrollStateChanged(int i) {
      }
    });

    tabLayout.setupWithViewPager(viewPager);
  }

  /**
   * The download dialog is asked of the current page only when a network is available; otherwise a
   * short no-connection toast is shown.
   */
  private void requestCurrentSticker() {
    if (NetworkUtils.isNetworkAvailable(getContext())) {
      int currentIndex = viewPager.getCurrentItem();
      StickerChildFragment current = stickerPagerAdapter.getItem(currentIndex);
      if (current != null) {
        current.showDownloadDialog();
      }
    } else {
      Toast.makeText(activity, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
    }
  }

  private String currentCategoryName() {
    int currentIndex = viewPager.getCurrentItem();
    return stickerPagerAdapter.getItem(currentIndex).category;
  }

  /**
   * The response is stored globally in AppState.fallbackLanguage before online stickers are
   * requested.
   */
  private void fetchMultiLanguage() {
    new MultiLanguageApi().getLanguageStickers(new ResultCallback<MultiLanguageResponse>() {
      @Override public void onFail(String s) {
        analytics.logEvent("scr_load_stickers_multi_language_fail", new Bundle());
      }

      @Override public void onSuccess(MultiLanguageResponse languageStickerResponse) {
        AppState.fallbackLanguage = languageStickerResponse;
        loadOnlineStickers();
      }
    });
  }

  /**
   * The list is sorted by translated name, so grid positions do not match pager indices; that is
   * why selecting a category finds its page by name.
   */
  private void refreshCategories() {
    categoryItems = new ArrayList<>();

    for (int i = 0; i < childFragments.size(); i++) {
      categoryItems.add(new StickerCategory(childFragments.get(i).category, childFragments.get(i).showing));
    }

    Collections.sort(categoryItems, new StickerNameComparator());
    categoryAdapter.setCategories(categoryItems);
  }

  /**
   * The preference defaults to true and is set to false before the tutorial starts, so it is shown
   * once unless the preference is reset.
   */
  private void showFirstTimeTutorial() {
    boolean isFirst = PrefsHelper.getBooleanPref(activity, "first_sticker", true);
    if (isFirst) {
      PrefsHelper.putBooleanPref(getContext(), "first_sticker", false);
      showCategoryTutorial();
    }
  }

  public void hideCategoryAndSearch() {
    llCategory.setVisibility(View.INVISIBLE);
    NetworkUtils.hideKeyboard(getActivity(), edSearch);
  }

  public boolean isCategoryVisible() {
    return llCategory.getVisibility() == View.VISIBLE;
  }

  /**
   * For request 999 with RESULT_OK and extras, the returned path is appended directly to the files
   * directory's absolute path and decoded. The listener gets the relative path and the bitmap,
   * which is null if decoding fails. The folder rescan runs after any result while attached to an
   * activity.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (activity != null) {
      if (resultCode == Activity.RESULT_OK && requestCode == 999 && data.getExtras() != null) {
        String path = data.getExtras().getString("path");
        StringBuilder fullPath = new StringBuilder(getActivity().getFilesDir().getAbsolutePath());
        fullPath.append(path);
        Bitmap bitmap = BitmapFactory.decodeFile(fullPath.toString());
        if (stickerListener != null) {
          stickerListener.onStickerPicked(bitmap, path);
        }
      }
      loadStickerNamesAsync();
    }
  }

  private void loadStickerNamesAsync() {
    new Thread(() -> scanStickerFolders()).start();
  }

  /**
   * The host activity must be a CreateActivity, or this cast throws ClassCastException.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    activity = (CreateActivity) getActivity();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_sticker, parent, false);
    ButterKnife.bind(this, view);
    analytics = FirebaseAnalytics.getInstance(getActivity());
    stickerLoader = new StickerRepository();
    handler = new Handler(Looper.getMainLooper());
    return view;
  }

  private void setupCategoryList() {
    categoryAdapter = new CategoryAdapter();
    categoryAdapter.setListener((category, pos) -> onCategorySelected(category, pos));
    reCategory.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
    reCategory.setAdapter(categoryAdapter);
  }

  /**
   * The category name becomes part of the analytics event name; the page is then found by name,
   * not by grid position.
   */
  private void onCategorySelected(String category, int position) {
    FirebaseAnalytics.getInstance(getContext()).logEvent("sticker_category_" + category, null);
    categoryAdapter.setSelectedPosition(position);
    hideCategoryAndSearch();
    selectPageAsync(category);
  }

  /**
   * Both spotlight targets share one overlay view; each target's onStarted rewrites its title and
   * text, Next advances to the following target, and Skip ends the tour. Each circle's radius is
   * half its anchor's current width.
   */
  private void showCategoryTutorial() {
    View view = getLayoutInflater().inflate(R.layout.layout_target_font_online, null, false);
    TextView tvNext = view.findViewById(R.id.tvNext);
    TextView tvTitle = view.findViewById(R.id.tvTitle);
    TextView tvContent = view.findViewById(R.id.tvContent);
    View layoutSkip = view.findViewById(R.id.layout_skip);

    Target.Builder builder = new Target.Builder();
    builder.setAnchor(llLogo);
    builder.setShape(new Circle(llLogo.getWidth() / 2));
    builder.setOverlay(view);
    builder.setOnTargetListener(new OnTargetListener() {
      @Override public void onEnded() {
      }

      @Override public void onStarted() {
        new Handler(Looper.getMainLooper()).post(() -> setTexts(tvTitle, tvContent));
      }

      private void setTexts(TextView title, TextView content) {
        title.setText(StickerFragment.this.getString(R.string.download_category_logo));
        content.setText(StickerFragment.this.getString(R.string.explain_download_category));
      }
    });

    Target firstTutorial = builder.build();

    Target.Builder builder2 = new Target.Builder();
    builder2.setAnchor(btnSeeCategory);
    builder2.setShape(new Circle(btnSeeCategory.getWidth() / 2));
    builder2.setOverlay(view);
    builder2.setOnTargetListener(new OnTargetListener() {
      @Override public void onEnded() {
      }

      @Override public void onStarted() {
        new Handler(Looper.getMainLooper()).post(() -> setTexts(tvTitle, tvContent));
      }

      private void setTexts(TextView title, TextView content) {
        title.setText(StickerFragment.this.getString(R.string.list_category));
        content.setText(StickerFragment.this.getString(R.string.explain_list_category));
      }
    });

    Target seeCategory = builder2.build();

    List<Target> components = new ArrayList<>();
    components.add(firstTutorial);
    components.add(seeCategory);

    Spotlight controller = NetworkUtils.createTutorial(activity, components);
    controller.start();
    tvNext.setOnClickListener(v -> controller.next());
    layoutSkip.setOnClickListener(v -> controller.finish());
  }

  /**
   * The pager and category adapters are created before the folder scan starts because its results
   * are applied to both.
   */
  private void initViews() {
    setupListeners();
    setupViewPager();
    setupCategoryList();
    loadStickerNamesAsync();
    btnCancelSearch.setOnClickListener(v -> onCancelSearchClicked(v));
    llSearch.setOnClickListener(v -> onSearchClicked(v));
  }

  /**
   * Clearing the text fires afterTextChanged with an empty keyword, which every label contains, so
   * the full category list returns.
   */
  private void onCancelSearchClicked(View v) {
    edSearch.setText("");
    NetworkUtils.hideKeyboard(getActivity(), edSearch);
  }

  private void onSearchClicked(View v) {
    closeCreateScreen();
  }

  /**
   * A missing label is filled in from the key's translation and kept on the shared item. Matching
   * is a case-insensitive substring test, so "ani" matches "Animals". Results are new items
   * carrying only key and new flag.
   */
  private void filterCategories(String keyword) {
    List<StickerCategory> results = new ArrayList<>();

    for (int i = 0; i < categoryItems.size(); i++) {
      StickerCategory cat = categoryItems.get(i);
      if (cat.label == null || cat.label.isEmpty()) {
        cat.label = LanguageUtil.getTranslation(cat.key);
      }
      if (cat.label.toLowerCase().contains(keyword.toLowerCase())) {
        results.add(new StickerCategory(cat.key, cat.isNew));
      }
    }

    handler.post(() -> showSearchResults(results));
  }

  /**
   * An empty result shows the empty animation in place of the grid.
   */
  private void showSearchResults(List<StickerCategory> results) {
    categoryAdapter.setCategories(results);
    if (categoryAdapter.getItemCount() == 0) {
      lottieEmpty.setVisibility(View.VISIBLE);
      reCategory.setVisibility(View.INVISIBLE);
    } else {
      lottieEmpty.setVisibility(View.INVISIBLE);
      reCategory.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Compares keys case-insensitively against whatever list the adapter holds now, which may be
   * search results; only the first match is scrolled to, and no match does nothing.
   */
  private void findAndScrollCategory(String category) {
    int index = 0;
    while (index < categoryAdapter.getCategories().size()) {
      if (category.equalsIgnoreCase(categoryAdapter.getCategories().get(index).key)) {
        final int pos = index;
        handler.post(() -> scrollCategoryTo(pos));
        break;
      }
      ++index;
    }
  }

  private void scrollCategoryTo(int position) {
    categoryAdapter.setSelectedPosition(position);
    reCategory.scrollToPosition(position);
  }

  /**
   * The index found is a pager index; the first case-insensitive match wins, and no match leaves
   * the current page.
   */
  private void findAndShowPage(String category) {
    for (int i = 0; i < childFragments.size(); i++) {
      if (category.equalsIgnoreCase(childFragments.get(i).category)) {
        final int pos = i;
        handler.post(() -> showPage(pos));
        break;
      }
    }
  }

  private void showPage(int index) {
    viewPager.setCurrentItem(index);
  }

  /**
   * Receives the decoded bitmap, which may be null, and the path relative to the files directory.
   */
  public interface StickerPickListener {
    void onStickerPicked(Bitmap bitmap, String filePath);
  }
}
