/*
 * Runs the browser's main screen: a URL bar, a tab switcher, and a content area that holds either
 * a home tab, with a list built from stored feeds and a rewarded-ad button, or a web page. Tabs
 * are kept in two matching orders, the static PageStack and the children of switcherContainer,
 * while activeTab is the one whose view sits in tabContainer; loadUrl, showHomeTab, openNewTab,
 * onPageChanged and onPageRemoved update all three together. The PageCallback methods bring URLs,
 * load progress, link long presses, tab switches and tab removals back here, and the activity also
 * hosts fullscreen video and the file chooser. Coins are an integer in the "myPref" preferences:
 * tab actions by a logged-in user add one after a ten-second delay, and a completed rewarded video
 * adds five. onCreate binds the views before it handles the launch intent or adds a home tab,
 * since both go through these views.
 */
package in.elmeno.potolo.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import in.elmeno.potolo.R;
import in.elmeno.potolo.web.BrowserWebView;
import in.elmeno.potolo.data.Feed;
import in.elmeno.potolo.data.FeedDatabaseHelper;
import in.elmeno.potolo.data.FeedRepository;
import in.elmeno.potolo.data.SqliteFeedRepository;
import in.elmeno.potolo.history.PageCallback;
import in.elmeno.potolo.history.PageStack;
import in.elmeno.potolo.tab.TabHost;
import in.elmeno.potolo.util.AppContext;
import in.elmeno.potolo.util.WebDataCleaner;
import in.elmeno.potolo.util.WebUtils;
import in.elmeno.potolo.utils.ClipboardHelper;
import in.elmeno.potolo.utils.NewsAdapter;
import in.elmeno.potolo.utils.SessionManager;
import in.elmeno.potolo.utils.UserInfo;
import in.elmeno.potolo.view.TabLinearLayout;
import in.elmeno.potolo.view.TextItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the single rewardAd instance, so load, reward, completion and close
 * events for every ad arrive in the methods at the end of this class.
 */
public class BrowserActivity extends Activity implements RewardedVideoAdListener, PageCallback  {
    /**
     * Both static references are set to this activity in onCreate; they hold the activity itself,
     * not the application context.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity mainActivity;
    /**
     * appContext is the context for the feed list's adapter, layout manager and divider, and for
     * later dialogs and toasts, so onCreate assigns it before setupTabList runs.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    /**
     * All three handlers post to the main thread. animationHandler delays tab button animations
     * and the keyboard mode change; rewardHandler holds the pending one-coin award from
     * scheduleAwardCoins; onPause clears rewardHandler and pauseHandler.
     */
    private final Handler animationHandler = new Handler(Looper.getMainLooper());
    private final Handler pauseHandler = new Handler(Looper.getMainLooper());
    private final Handler rewardHandler = new Handler(Looper.getMainLooper());
    /**
     * The file chooser request now open; onShowFileChooser sets it and onActivityResult answers
     * and clears it, so at most one request is pending at a time.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Non-null exactly while a fullscreen view from showCustomView is attached to the decor view;
     * showCustomView and handleBackPress test it to decide whether to hide that view.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Window state that showCustomView saves and hideCustomViewAndRestore puts back.
     */
    private int originalOrientation;
    private int originalSystemUiVisibility;
    private RelativeLayout mainInputBox;
    private LinearLayout twoMenus;
    private AutoCompleteTextView urlInput;
    private ImageView searchIcon, cancelIcon, tabMenuButton;
    private ProgressBar progressBar;
    private LinearLayout findInPageLayout;
    private EditText findInput;
    private LinearLayout mainView;
    private ScrollView switcherScroller;
    boolean rewardEarned= false;
    private LinearLayout switcherContainer;
    private FrameLayout tabContainer;
    private PopupWindow popupWindow;

    private String rewardAdUnitId = "ca-app-pub-0000000000000000/0000000000";
    private String testAdUnitId = "ca-app-pub-3940256099942544/5224354917";

    /**
     * The tab whose view sits in tabContainer; null until the first onPageChanged. Most actions
     * check its type: BrowserWebView for page actions, TabLinearLayout for the home tab.
     */
    private TabHost activeTab = null;

    private ValueCallback<Uri> uploadMessage;

    private Bitmap placeholderIcon;
    TextView waitText;
    ImageView coinImage;
    RelativeLayout rewardAdButton;
    // history
    private RecyclerView tabList;
    private NewsAdapter tabAdapter;
    /**
     * List handed to tabAdapter; setupTabList seeds it with two fixed rows and loadHistory appends
     * to it, and nothing in this class removes rows.
     */
    private List<UserInfo> tabItems = new ArrayList<>();
    private SessionManager sessionManager;
    SharedPreferences defaultPrefs;
    /**
     * The "myPref" file holds the coin total under "key_points"; defaultPrefs holds the settings
     * that exitApp reads.
     */
    SharedPreferences appPrefs;
    RewardedVideoAd rewardAd;
    /**
     * Scratch slot reused for every row added to tabItems.
     */
    UserInfo tabItem;
    AdRequest adRequest;
    /**
     * Target of the delayed post in scheduleAwardCoins: adds one coin ten seconds after the last
     * qualifying tab action.
     */
    private void awardCoins(){
            addCoins(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // The status bar colour is set only on Lollipop and later, where Window.setStatusBarColor
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           getWindow().setStatusBarColor(Color.parseColor("#FF94CB2D"));
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // One rewarded-ad instance serves the whole activity, and the same empty adRequest is
        // reused for every load.
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardAd.setRewardedVideoAdListener(this);
        adRequest = new AdRequest.Builder().build();

        new BrowserWebView(this);
        this.mainView = findViewById(R.id.main_view);
        this.tabContainer = findViewById(R.id.main_content);
        this.tabList = findViewById(R.id.recycler_view);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(BrowserActivity.this);
        appPrefs = getSharedPreferences("myPref", MODE_PRIVATE);
        this.sessionManager = new SessionManager(this);

        mainActivity = BrowserActivity.this;
        appContext = BrowserActivity.this;

        // Views are bound before onNewIntent and addHomeTab, since opening a tab touches
        // switcherContainer, tabContainer, tabMenuButton and the toolbar.
        bindSwitcherViews();
        bindMainViews();
        bindFindViews();
        // The launch intent takes the same path as later intents, so a VIEW or WEB_SEARCH launch
        // opens its URL in a new tab.
        onNewIntent(this.getIntent());
        // A home tab is added only when no tab exists yet, as on a plain launch; when the intent
        // already opened a tab, none is added.
        if (PageStack.size() < 1) {
            addHomeTab(false);
        }
        setupTabList();

        startService(new Intent(this, OnClearFromRecentService.class));
    }



    @Override
    protected void onNewIntent(Intent intent) {
        final String title;
        final String url;
        // A web search uses the query text itself as the URL and a VIEW intent uses its data URI;
        // any other action opens nothing.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_WEB_SEARCH)) {
            title = getString(R.string.tab_untitled);
            url = intent.getStringExtra(SearchManager.QUERY);
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            title = getString(R.string.tab_untitled);
            Uri uri = intent.getData();
            assert uri != null;
            url = uri.toString();
        } else {
            return;
        }
        openNewTab(title, url, true);
    }

    //Back button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; handleBackPress always returns true, so the default
        // back handling never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
            return handleBackPress();
        return false;
    }

    @Override
    public void onUrlLoaded(String url) {
        // The URL is HTML-escaped and then parsed back with Html.fromHtml, so the field shows the
        // literal URL as a spannable; a null URL, as for a home tab, clears the field.
        if (url != null) {
            urlInput.setText(Html.fromHtml(WebUtils.escapeHtml(url)), TextView.BufferType.SPANNABLE);
        } else {
            urlInput.setText(null);
        }
        // Clearing focus runs the unfocused branch of onUrlFocusChanged, which brings back the
        // menus and moves the cursor to the start.
        urlInput.clearFocus();
    }


    @Override
    public void onLinkLongPressed(String href) {
        // Long presses are handled only on a web tab, since the hit test comes from its WebView.
        if (!(activeTab instanceof BrowserWebView)) return;

        final WebView.HitTestResult result = ((BrowserWebView) activeTab).getHitTestResult();
        // The two open entries are always offered; the rest depend on the hit-test type.
        // SRC_IMAGE_ANCHOR_TYPE, an image inside a link, gets all five entries; IMAGE_TYPE gets
        // copy image link and save; SRC_ANCHOR_TYPE gets copy link.
        final List<String> menuEntries = new ArrayList<>();
        menuEntries.add(getString(R.string.main_menu_new_tab));
        menuEntries.add(getString(R.string.main_menu_new_back));

        if (result != null && (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE))
            menuEntries.add(getString(R.string.main_menu_copy_link));

        if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE))
            menuEntries.add(getString(R.string.main_menu_copy_image_link));

        if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE))
            menuEntries.add(getString(R.string.main_menu_save));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(true);

        FrameLayout dialoglayout = (FrameLayout) getLayoutInflater().inflate(R.layout.dialog_list, null, false);
        alertDialog.setView(dialoglayout);

        // The entries are shown in a ListView inside a custom layout, and a click is matched back
        // to its action by the label text rather than by position.
        ListView dialogList = dialoglayout.findViewById(R.id.dialog_list);
        TextItemAdapter adapter = new TextItemAdapter(this, R.layout.dialog_item, menuEntries);
        dialogList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final AlertDialog dialog = alertDialog.create();

        // The href is preferred, with the hit-test extra as fallback. The dialog opens only if
        // one of them is non-null.
        String url = href;
        if (href != null || result != null && result.getExtra() != null) {
            if (url == null) {
                url = result.getExtra();
            }
            dialog.show();
        }

        // Finals for the click lambda: uniqueUrl is the link to open or copy, imageUrl is the
        // hit-test extra used by the image actions.
        final String uniqueUrl = url;
        assert result != null;
        final String imageUrl = result.getExtra();
        final String mimeType = "image/*";

        dialogList.setOnItemClickListener((AdapterView<?> adapterView, View view, int position, long id) -> onContextMenuItemClick(menuEntries, uniqueUrl, imageUrl, mimeType, dialog, adapterView, view, position, id));
    }

    private void onContextMenuItemClick(List<String> menuEntries, String uniqueUrl, String imageUrl, String mimeType, AlertDialog dialog, AdapterView<?> adapterView, View view, int position, long id) {
        // Entries are compared by label string, so each label must differ for the right branch to
        // run.
        String item = menuEntries.get(position);
        if (item.equals(this.getString(R.string.main_menu_new_tab))) {
            // Opening a link, in front or in the background, schedules the one-coin award for
            // logged-in users; copy and save actions do not.
            openNewTab(getString(R.string.tab_untitled), uniqueUrl, true);
            if(sessionManager.isLoggedIn()) {
                scheduleAwardCoins();
            }
        } else if (item.equals(this.getString(R.string.main_menu_new_back))) {
            openNewTab(getString(R.string.tab_untitled), uniqueUrl, false);
            if(sessionManager.isLoggedIn()) {
                scheduleAwardCoins();
            }
        } else if (item.equals(this.getString(R.string.main_menu_copy_link))) {
            ClipboardHelper.copyToClipboard(BrowserActivity.this, uniqueUrl);
        } else if (item.equals(this.getString(R.string.main_menu_copy_image_link))) {
            ClipboardHelper.copyToClipboard(BrowserActivity.this, imageUrl);
        } else if (item.equals(this.getString(R.string.main_menu_save))) {
            WebUtils.startDownload(BrowserActivity.this, imageUrl, null, mimeType);
        }
        // The dialog closes after any entry, including one that matched no branch.
        dialog.hide();
        dialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // AppContext is pointed at this activity on both pause and resume. Clearing rewardHandler
        // below drops any pending one-coin award, so leaving within ten seconds of a tab action
        // forfeits that coin.
        AppContext.setContext(this);

        // remove the delayed handler callback
        pauseHandler.removeCallbacksAndMessages(null);
        // remove the delayed handler callback
        rewardHandler.removeCallbacksAndMessages(null);

        // pause the webview instance
        if (activeTab instanceof BrowserWebView) {
            // WebView timers are process-wide, so pausing them through the active tab pauses them
            // for every WebView, not just this one.
            final BrowserWebView webView = (BrowserWebView) activeTab;
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppContext.setContext(this);
        if (activeTab instanceof BrowserWebView) {
            ((BrowserWebView) activeTab).resumeTimers();
        }
        // On a home tab the reward button is brought in line with the ad state: with no ad loaded
        // a load starts and the button shows the wait text; a loaded ad shows the coin prompt. On
        // a web tab the button is left alone.
        if(!rewardAd.isLoaded() && activeTab instanceof TabLinearLayout) {
            // Load Ad
            loadRewardAd();
            coinImage.setVisibility(View.GONE);
            waitText.setText("Wait...");

        } else if(rewardAd.isLoaded() && activeTab instanceof TabLinearLayout) {
            coinImage.setVisibility(View.VISIBLE);
            waitText.setText("View This Ad To Get 5 Coins");
        }
    }

    @Override
    public void onDestroy() {
        // exitApp runs on every destroy, so PageStack is emptied and, if the setting is on, web
        // data is cleared.
        super.onDestroy();

        // exit the app properly
        exitApp();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTabList() {
        tabAdapter = new NewsAdapter(tabItems, appContext);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        tabList.setLayoutManager(layoutManager);
        tabList.addItemDecoration(new DividerItemDecoration(appContext, DividerItemDecoration.VERTICAL));
        tabList.setAdapter(tabAdapter);
        tabList.setNestedScrollingEnabled(false);


        // Two fixed rows come first, status 3 then status 2, before any history rows, so the list
        // always holds at least two entries.
        tabItem = new UserInfo();
        tabItem.setStatus(3);
        tabItems.add(tabItem);
        tabAdapter.notifyDataSetChanged();

        tabItem = new UserInfo();
        tabItem.setStatus(2);
        tabItems.add(tabItem);
        tabAdapter.notifyDataSetChanged();

        loadHistory();

        // The listener always returns false, so the RecyclerView still scrolls on the same touches
        // that may trigger a load.
        tabList.setOnTouchListener((View view, MotionEvent event) -> {
            onSwitcherTouch(view, event);
            return false;
        });
    }

    // loads more entries once the list has been scrolled to its end
    private boolean onSwitcherTouch(View view, MotionEvent event) {
        // A load runs only on finger lift while the last row is fully visible, and each such lift
        // starts another loadHistory.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isSwitcherAtEnd()) {
            loadHistory();
        }
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    private void loadHistory() {

        // Each call makes its own helper and repository; the repository is closed in onPostExecute
        // once the rows are added.
        FeedDatabaseHelper feedDatabaseHelper = new FeedDatabaseHelper(this);
        FeedRepository feedRepository = new SqliteFeedRepository(feedDatabaseHelper.getDatabase());

        new AsyncTask<Void, Void, List<Feed>>() {

            @Override
            protected List<Feed> doInBackground(Void... voids) {
                // The query runs off the main thread; the rows are added on the main thread in
                // onPostExecute.
                return feedRepository.getFeeds();
            }

            @Override
            protected void onPostExecute(List<Feed> items) {
                // Each feed becomes a status-1 row, and a status-2 row follows whenever the list
                // size reaches a multiple of three. From the two fixed rows: the first feed makes
                // 3 rows, so a status-2 row follows (4); the next feeds make 5 and 6, so another
                // follows (7), giving a status-2 row after every two feeds.
                for (int i = 0; i < items.size(); i++) {
                    tabItem = new UserInfo();
                    tabItem.setName(items.get(i).getUser());
                    tabItem.setId(items.get(i).getId());
                    tabItem.setTitle(items.get(i).getTitle());
                    tabItem.setImage(items.get(i).getImage());
                    tabItem.setTag(items.get(i).getTag());
                    tabItem.setStatus(1);
                    tabItems.add(tabItem);
                    // notifyDataSetChanged runs once per added row, so the adapter rebinds the
                    // whole list for each row.
                    tabAdapter.notifyDataSetChanged();

                    if(tabItems.size()%3 == 0){
                        tabItem = new UserInfo();
                        tabItem.setStatus(2);
                        tabItems.add(tabItem);
                        tabAdapter.notifyDataSetChanged();
                    }
                }
                feedRepository.close();
            }

        }.execute();
    }

    boolean isSwitcherAtEnd() {
        // The cast holds because setupTabList installs a LinearLayoutManager. With no row fully
        // visible the call returns -1, which matches size()-1 only for an empty list, and the two
        // fixed rows keep the list non-empty.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) tabList.getLayoutManager();
        assert linearLayoutManager != null;
        // Compares the last wholly shown row with the last index, tabItems.size()-1.
        return linearLayoutManager.findLastCompletelyVisibleItemPosition() == tabItems.size()-1;
    }

    /**
     * Builds a new popup menu each time the more button is tapped and keeps it in popupWindow,
     * which every menu action dismisses before acting. Any exception during setup is printed and
     * no menu shows.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void initiatePopupWindow(View btnMenu) {
        try {

            //We need to get the instance of the LayoutInflater, use the context of this activity
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            //Inflate the view from a predefined XML layout
            View layout = inflater.inflate(R.layout.menu_layout,
                    findViewById(R.id.layout123));
            // Full width and content height, focusable from the start so it takes key events; it
            // sits at the top end of the window, pushed down by the button's bottom edge plus
            // dimen_menu.
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.showAtLocation(btnMenu,Gravity.TOP|Gravity.END, 0,btnMenu.getBottom() + getResources().getDimensionPixelSize(R.dimen.dimen_menu));
            popupWindow.setOutsideTouchable(true);
            // Set focusable
            popupWindow.setFocusable(true);
            // Set focusable in touch mode
            popupWindow.getContentView().setFocusableInTouchMode(true);

            // Also need to dismiss popup on outside touch or keyboard
            layout.setOnTouchListener((v, event) -> {
                    // A touch that reaches the menu layout itself, not one of its buttons, closes
                    // the popup and is consumed.
                    onPopupTouch(v, event);
                    return true;
                });

                // Any key, back included, closes the menu and is consumed.
                popupWindow.getContentView().setOnKeyListener((v, keyCode, event) -> onPopupKey(v, keyCode, event));

                Button home = layout.findViewById(R.id.action_home);
                Button newTab = layout.findViewById(R.id.action_newtab);
                Button share_url = layout.findViewById(R.id.action_share_url);
                Button forward = layout.findViewById(R.id.action_forward);
                Button refresh = layout.findViewById(R.id.action_refresh);
                Button settings = layout.findViewById(R.id.action_settings);
                Button findinpage = layout.findViewById(R.id.action_find);
                Button exit = layout.findViewById(R.id.action_exit);

                // All eight handlers below dismiss popupWindow first, so they rely on the field
                // still holding this popup.
                home.setOnClickListener(this::onHomeClicked);
                share_url.setOnClickListener(this::onShareClicked);
                forward.setOnClickListener(this::onForwardClicked);
                refresh.setOnClickListener(this::onReloadClicked);
                findinpage.setOnClickListener(this::onFindInPageClicked);
                newTab.setOnClickListener(this::onNewTabClicked);
                settings.setOnClickListener(this::onSettingsClicked);
                exit.setOnClickListener(this::onExitClicked);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean onPopupTouch(View v, MotionEvent event) {
        popupWindow.dismiss();
        return true;
    }

    private boolean onPopupKey(View v, int keyCode, KeyEvent event) {
        popupWindow.dismiss();
        return true;
    }

    /**
     * Binds the toolbar and wires its listeners; onCreate calls it before any tab is opened,
     * because tab changes update these views.
     */
    public void bindMainViews() {
        mainInputBox = findViewById(R.id.main_inputbox);
        twoMenus = findViewById(R.id.two_menus);
        urlInput = findViewById(R.id.main_inputbox_input);
        ImageView loginButton = findViewById(R.id.log_in_activity);
        searchIcon = findViewById(R.id.search_icon);
        cancelIcon = findViewById(R.id.main_inputbox_cancel);
        tabMenuButton = findViewById(R.id.tabMenu);
        progressBar = findViewById(R.id.main_progress_bar);
        Button addTab = findViewById(R.id.add_tab);
        // The more button passes itself to initiatePopupWindow, which positions the menu from its
        // bottom edge.
        findViewById(R.id.more).setOnClickListener(this::initiatePopupWindow);

        urlInput.setOnFocusChangeListener((view, hasFocus) -> onUrlFocusChanged(view, hasFocus));
        urlInput.setOnEditorActionListener((v, actionId, event) -> onUrlEditorAction(v, actionId, event));

        loginButton.setOnClickListener(this::onLoginClicked);

        searchIcon.setOnClickListener(this::onSearchClicked);
        cancelIcon.setOnClickListener(this::onStopClicked);
        addTab.setOnClickListener(this::onAddTabClicked);
        // The tab menu button hides the main view; handleBackPress and onAddTabClicked bring it
        // back.
        tabMenuButton.setOnClickListener(this::hideSwitcherPanel);
    }

    private boolean onUrlEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, whatever its actionId, submits the trimmed text the same way the
        // search icon does, and the action is consumed.
        loadUrl(urlInput.getText().toString().trim());
        hideKeyboard(urlInput);
        return true;
    }

    private void onUrlFocusChanged(View view, boolean hasFocus) {
        // While the URL field has focus the menus give way to the search icon and the window stops
        // resizing for the keyboard.
        if (hasFocus) {
            twoMenus.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            twoMenus.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
            // Moves the cursor to the start so a long URL shows its beginning.
            urlInput.setSelection(0, 0);
            // Resize mode comes back through setKeyboardResize 400 ms later, after focus has left
            // the field.
            animationHandler.postDelayed(this::setKeyboardResize, 400);
        }
    }

    private void setKeyboardResize() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    }

    private void showKeyboard(View view) {
        view.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        assert imm != null;
        // SHOW_FORCED shows the keyboard after the view takes focus; the find bar opens it this
        // way.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyboard(View view) {
        // Clearing focus first also fires any focus listener, such as onUrlFocusChanged for the
        // URL field.
        view.clearFocus();
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private boolean handleBackPress() {
        // Checks run in priority order and only the first match acts: URL keyboard, find bar,
        // hidden main view, fullscreen video, web history, then the home tab.
        if (urlInput.hasFocus()) {
            hideKeyboard(urlInput);
        } else if (findInPageLayout.getVisibility() == View.VISIBLE) {
            closeFindInPage();
        } else if (mainView.getVisibility() == View.GONE) {
            mainView.setVisibility(View.VISIBLE);

        } else if (this.customView != null) {
            hideCustomViewAndRestore();

        } else if (findInPageLayout.getVisibility() == View.VISIBLE) {
            findInPageLayout.setVisibility(View.GONE);
            mainInputBox.setVisibility(View.VISIBLE);

        } else if (activeTab instanceof BrowserWebView) {
            final BrowserWebView webView = (BrowserWebView) activeTab;
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // At the start of a web tab's history, back swaps that tab for a home tab in the
                // same slot instead of closing it.
                showHomeTab();
            }
        } else if (activeTab instanceof TabLinearLayout) {
            // With other tabs open, the home tab is handed to onPageRemoved; only the last tab asks
            // before exiting.
            if (PageStack.size() > 1) {
                onPageRemoved(activeTab);
            } else {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.toast_exit)
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> onExitConfirmed(dialog, which))
                        .create().show();
            }
        }

        return true;
    }

    private void animateTabOut() {
        // Zoom-out on the tab button, posted by openNewTab 200 ms after its zoom-in.
        Animation tabAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        tabMenuButton.startAnimation(tabAnimation);
    }

    private void animateSwitcherOut() {
        Animation tabAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        tabMenuButton.startAnimation(tabAnimation);
        // Also scrolls the switcher to the active tab's view; addHomeTab posts this after
        // onPageChanged has already made the new home tab active.
        switcherScroller.smoothScrollTo(0, activeTab.getTabView().getTop());
    }




    private void bindSwitcherViews() {
        this.switcherScroller = findViewById(R.id.switcher_scroller);
        this.switcherContainer = findViewById(R.id.switcher_container);
    }

    private void bindFindViews() {
        this.findInPageLayout = findViewById(R.id.layout_findInPage);
        this.findInput = findViewById(R.id.inputbox_findInPage);
        ImageView preFind = findViewById(R.id.pre_findInPage);
        ImageView nextFind = findViewById(R.id.next_findInPage);
        ImageView cancelFind = findViewById(R.id.cancel_findInPage);

        // Each text change starts a new asynchronous search of the whole page for the current
        // text; non-web tabs ignore it.
        this.findInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (activeTab instanceof BrowserWebView)
                    ((BrowserWebView) activeTab).findAllAsync(editable.toString());
            }
        });

        preFind.setOnClickListener(BrowserActivity.this::onFindPrevClick);
        nextFind.setOnClickListener(BrowserActivity.this::onFindNextClick);
        cancelFind.setOnClickListener(BrowserActivity.this::onFindCancelClick);
    }

    private void onFindCancelClick(View v) {
        closeFindInPage();
    }

    private void onFindPrevClick(View v) {
        // findNext(false) steps to the previous match and findNext(true) to the next; both hide
        // the keyboard first.
        hideKeyboard(findInput);
        if (activeTab instanceof BrowserWebView)
            ((BrowserWebView) activeTab).findNext(false);
    }

    private void onFindNextClick(View v) {
        hideKeyboard(findInput);
        if (activeTab instanceof BrowserWebView)
            ((BrowserWebView) activeTab).findNext(true);
    }


    private void onFindInPageClicked(View v) {
        popupWindow.dismiss();
        // Find in page opens only on a web tab; on a home tab the menu just closes.
        if (activeTab instanceof BrowserWebView) {
            hideKeyboard(urlInput);
            openFindInPage();
        }
    }

    private void onShareClicked(View v) {
        popupWindow.dismiss();
        if (activeTab instanceof BrowserWebView) {
            BrowserWebView webView = (BrowserWebView) activeTab;
            // Shares the current URL as plain text through the system chooser.
            if (webView.getProgress() >= 0) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                String shareBody = webView.getUrl();

                sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Link"));

            }
        }
    }

    private void onForwardClicked(View v) {
        popupWindow.dismiss();
        if (activeTab instanceof BrowserWebView) {
            final BrowserWebView webView = (BrowserWebView) activeTab;
            if (webView.canGoForward()) webView.goForward();
        }
    }

    private void onSearchClicked(View v) {
        loadUrl(urlInput.getText().toString().trim());
        hideKeyboard(urlInput);
    }

    private void onLoginClicked(View v) {
        Intent loginIntent=new Intent(BrowserActivity.this, LoginActivity.class);
        startActivity(loginIntent);
    }


    private void onReloadClicked(View v) {
        popupWindow.dismiss();
        if (activeTab instanceof BrowserWebView) {
            BrowserWebView browserWebView = ((BrowserWebView) activeTab);
            browserWebView.reload();
        }
    }

    private void onStopClicked(View v) {
        BrowserWebView browserWebView = ((BrowserWebView) activeTab);
        browserWebView.stopLoading();
    }

    private void onSettingsClicked(View v) {
        popupWindow.dismiss();
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    private void onHomeClicked(View v) {
        popupWindow.dismiss();
        // Replaces the active tab with a fresh home tab in the same slot rather than switching to
        // another tab.
        showHomeTab();
    }

    private void onExitClicked(View v) {
        popupWindow.dismiss();
        PageStack.clear();
        exitApp();
    }

    private void hideSwitcherPanel(View v) {
        mainView.setVisibility(View.GONE);
        hideKeyboard(urlInput);
    }

    private void onRewardAdClicked(View v) {

        // If an ad is loaded, it is shown. Otherwise a load starts, so a tap while loading
        // requests again.
        if(rewardAd.isLoaded()) {
            rewardAd.show();
        } else {
            // Load Ad
            loadRewardAd();
        }
    }

    private void loadRewardAd() {
        // Every load uses rewardAdUnitId with the shared adRequest; success arrives in
        // onRewardedVideoAdLoaded.
        rewardAd.loadAd(rewardAdUnitId, adRequest);
    }

    /**
     * Positive-button handler of the login prompt; it does nothing, so the button only closes the
     * dialog.
     */
    private static void onLoginDismissed(DialogInterface dialog, int which) {
    }

    private void onNewTabClicked(View v) {
        popupWindow.dismiss();
        // Adds and switches to a new home tab; logged-in users also get the delayed one-coin
        // award.
        addHomeTab(true);
        if(sessionManager.isLoggedIn()) {
            scheduleAwardCoins();
        }
    }

    private static void onWatchVideoDismissed(DialogInterface dialog, int which) {
    }

    private void onAddTabClicked(View v) {
        // Same as the menu's new tab, but first shows the main view in case the tab menu button
        // had hidden it.
        mainView.setVisibility(View.VISIBLE);
        addHomeTab(true);
        if(sessionManager.isLoggedIn()) {
            scheduleAwardCoins();
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int whichButton) {
        exitApp();
    }

    public void scheduleAwardCoins () {
        // Dropping the pending post first restarts the ten-second wait, so several tab actions
        // within ten seconds give one coin, ten seconds after the last of them.
        rewardHandler.removeCallbacksAndMessages(null);
        rewardHandler.postDelayed(this::awardCoins, 10000);
    }

    private void addCoins(int coins) {
        // Reads, adds and writes back on the main thread, and apply saves in the background. With
        // no stored value the total starts from 0; a stored 7 plus 5 from a completed video gives
        // 12.
        int myNum = appPrefs.getInt("key_points", 0);
        myNum= myNum + coins;
        SharedPreferences.Editor myEdit = appPrefs.edit();
        myEdit.putInt("key_points", myNum);
        myEdit.apply();
    }

    private void showCoinToast(int i) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, findViewById(R.id.toast_layout_root));

        ImageView imageView = layout.findViewById(R.id.image);
        // Only 5 swaps in the five-coin image; any other value keeps the layout's own image.
        if(i==5){
            imageView.setImageResource(R.drawable.coin5);
        }

        Toast toast = new Toast(getApplicationContext());
        // A custom-view toast, centred at the bottom and raised 50 px, with the coin image
        // animated by toast_anim.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_anim);
        imageView.startAnimation(animation);

    }

    public void exitApp() {
        // Emptying the static PageStack means a later onCreate finds no tabs and adds a fresh home
        // tab.
        PageStack.clear();
        // Web data is cleared only when the SP_CLEAR_DATA_EXIT setting is on; it defaults to off.
        boolean clearExit = defaultPrefs.getBoolean("SP_CLEAR_DATA_EXIT", false);
        if (clearExit) {
            WebDataCleaner.clearAll();
        }
        // finishAffinity closes this activity and the ones below it in the same task.
        finishAffinity();
    }

    private void bindRewardViews() {
        // Called from addHomeTab and showHomeTab after the new home tab has been attached, and
        // looks the views up across the whole activity.
        this.waitText = findViewById(R.id.textwait);
        this.rewardAdButton = findViewById(R.id.rewardAdButton);
        this.coinImage = findViewById(R.id.coin_image);
        rewardAdButton.setOnClickListener(this::onRewardAdClicked);
        // Shows "Wait..." until an ad is loaded; onRewardedVideoAdLoaded then switches to the coin
        // prompt.
        if(!rewardAd.isLoaded()) {
            loadRewardAd();
            coinImage.setVisibility(View.GONE);
            waitText.setText("Wait...");
        } else {
            coinImage.setVisibility(View.VISIBLE);
            waitText.setText("View This Ad To Get 5 Coins");
        }
    }

    synchronized public void addHomeTab(boolean activate) {
        // Builds a home tab from the home layout with an empty URL and pushes it at the end of
        // PageStack, with its switcher view appended at the end to match.
        TabLinearLayout homeTab = (TabLinearLayout) getLayoutInflater().inflate(R.layout.home, null, false);
        homeTab.setBrowserController(this);
        homeTab.setTabTitle(getString(R.string.tab_title_home));
        homeTab.setUrl("");
        View tabView = homeTab.getTabView();

        // update internal data
        PageStack.push(homeTab);

        // showHomeTab and loadUrl replace a tab by its index in switcherContainer and
        // pass that same index to PageStack.replace. The children of switcherContainer must stay
        // in PageStack order.
        switcherContainer.addView(tabView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Always switches to the new tab and shows the main view, whatever activate says; activate
        // only decides whether the animation below runs.
        onPageChanged(homeTab, true);
        bindRewardViews();


        if (activate) {
            Animation tabAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
            tabMenuButton.startAnimation(tabAnimation);
            // After 200 ms the tab button zooms out and the switcher scrolls to the new tab.
            animationHandler.postDelayed(this::animateSwitcherOut, 200);
        }
    }

    private void showHomeTab() {
        // Needs an active tab to replace; with none it does nothing.
        if (activeTab == null) return;

        TabLinearLayout homeTab = (TabLinearLayout) getLayoutInflater().inflate(R.layout.home, null, false);
        homeTab.setBrowserController(this);
        homeTab.setTabTitle(getString(R.string.tab_title_home));
        homeTab.setUrl("");
        // the switcher view of the active tab is the one to replace
        View oldView = activeTab.getTabView();
        int index = switcherContainer.indexOfChild(oldView);

        // pause the active tab
        activeTab.deactivate();

        // remove the old view
        switcherContainer.removeView(oldView);
        // removeAllViewsInLayout empties the content area without requesting a relayout; the
        // addView calls below request one.
        tabContainer.removeAllViewsInLayout();
        // add the new view
        switcherContainer.addView(homeTab.getTabView(), index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // update the stack
        tabContainer.addView(homeTab);
        PageStack.replace(homeTab, index);
        activeTab = homeTab;

        // resume the tab
        homeTab.activate();
        refreshToolbar();
        // Reward views are rebound for the new home tab, and the feed list returns above a
        // wrap-content content area, the same layout onPageChanged gives a home tab.
        bindRewardViews();
        tabList.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabContainer.setLayoutParams(params);
    }

    private void refreshToolbar() {
        if (activeTab == null) return;

        String url = null;
        // A home tab counts as fully loaded (100), which hides the progress bar and stop icon, and
        // leaves url null so the URL field clears.
        if (activeTab instanceof TabLinearLayout) {
            changeProgress(100);
        } else if (activeTab instanceof BrowserWebView) {
            BrowserWebView browserWebView = ((BrowserWebView) activeTab);
            int progress = browserWebView.getProgress();
            changeProgress(progress);
            // getUrl is preferred, with getOriginalUrl as fallback; with neither, the field is
            // cleared.
            if (browserWebView.getUrl() != null || browserWebView.getOriginalUrl() != null) {
                url = browserWebView.getUrl() != null ? browserWebView.getUrl() : browserWebView.getOriginalUrl();
            }
        } else {
            return;
        }
        onUrlLoaded(url);
    }

    private void openFindInPage() {
        // The find bar takes the URL bar's place; closeFindInPage swaps them back.
        this.mainInputBox.setVisibility(View.GONE);
        findInPageLayout.setVisibility(View.VISIBLE);

        showKeyboard(findInput);
    }


    private void closeFindInPage() {
        hideKeyboard(findInput);
        // Clearing the text fires afterTextChanged, which on a web tab runs a search for the empty
        // string.
        findInput.setText("");
        findInPageLayout.setVisibility(View.GONE);
        this.mainInputBox.setVisibility(View.VISIBLE);
    }

    synchronized public void loadUrl(String url) {
        // On a web tab the text goes straight to that WebView. On a home tab a new web view takes
        // the home tab's slot in both switcherContainer and PageStack, and the feed list is hidden
        // so the page fills the content area.
        if (activeTab instanceof BrowserWebView) {
            BrowserWebView webView = ((BrowserWebView) activeTab);
            webView.loadUrl(url);

        } else if (activeTab instanceof TabLinearLayout) {
            tabList.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabContainer.setLayoutParams(params);
            BrowserWebView browserWebView = new BrowserWebView(this);
            browserWebView.setBrowserManager(this);
            browserWebView.setTabTitle(getString(R.string.tab_untitled));
            browserWebView.setUrl(url);

            // the switcher view of the active tab is the one to replace
            View oldView = activeTab.getTabView();
            int index = switcherContainer.indexOfChild(oldView);

            // pause the active tab
            activeTab.deactivate();

            // remove the old view
            switcherContainer.removeView(oldView);
            tabContainer.removeAllViewsInLayout();
            // add the new view
            switcherContainer.addView(browserWebView.getTabView(), index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // update the stack
            tabContainer.addView(browserWebView);
            PageStack.replace(browserWebView, index);
            activeTab = browserWebView;

            // resume the webview instance
            browserWebView.activate();
            // load the url
            browserWebView.loadUrl(url);
        } else {
            return;
        }

        // Both branches end by syncing the progress bar and URL field with the active tab.
        refreshToolbar();
    }

    synchronized public void openNewTab(String title, String url, boolean activate) {
        // The new web view starts loading before it is placed anywhere, whether or not it becomes
        // active.
        BrowserWebView newWebview = new BrowserWebView(this);
        newWebview.setBrowserManager(this);
        newWebview.setTabTitle(title);
        newWebview.setUrl(url);
        newWebview.loadUrl(url);
        View tabView = newWebview.getTabView();
        // A background tab goes right after the active web tab in both PageStack and
        // switcherContainer without changing activeTab. With tabs [A, B] and B active at index 1,
        // the new tab lands at index 2.
        if (activeTab instanceof BrowserWebView && !activate) {
            int index = PageStack.indexOf(activeTab) + 1;
            PageStack.insert(newWebview, index);
            switcherContainer.addView(tabView, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // A foreground tab is placed the same way and then swapped in through onPageChanged, which
        // also shows the main view.
        if (activate) {
            int index = PageStack.indexOf(activeTab) + 1;
            PageStack.insert(newWebview, index);
            switcherContainer.addView(tabView, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            onPageChanged(newWebview, true);
        }
        // The tab button zooms in and, 200 ms later, out again, for background and foreground tabs
        // alike.
        Animation tabAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        tabMenuButton.startAnimation(tabAnimation);
        animationHandler.postDelayed(this::animateTabOut, 200);
    }

    @Override
    public void onPageRemoved(TabHost v) {
        // Removing the only tab, or any tab while none is active, leaves a fresh home tab in its
        // place; logged-in users also get the delayed one-coin award.
        if (activeTab == null || PageStack.size() <= 1) {
            switcherContainer.removeView(v.getTabView());
            PageStack.remove(v);
            addHomeTab(false);
            if(sessionManager.isLoggedIn()) {
                scheduleAwardCoins();
            }

        } else if (v != activeTab) {
            // Removing a background tab leaves activeTab and the content area untouched.
            switcherContainer.removeView(v.getTabView());
            PageStack.remove(v);
        } else {
            switcherContainer.removeView(v.getTabView());
            int index = PageStack.indexOf(v);
            PageStack.remove(v);
            // The active tab hands over to its left neighbour, or to the new first tab when it was
            // first. In [A, B, C], removing C (index 2) picks get(1) = B; removing A (index 0)
            // picks get(0) = B.
            int targetIndex = index == 0 ? index + 1 : index;
            onPageChanged(PageStack.get(targetIndex - 1), false);

        }
    }

    @Override
    public void onPageChanged(TabHost v, boolean showMainView) {
        // Choosing the current tab again, or null, only shows the main view.
        if (v == null || v == activeTab) {
            mainView.setVisibility(View.VISIBLE);
            return;
        }
        if (activeTab != null) {
            // The old tab is deactivated before its view leaves the content area, and the new one
            // is activated after it is added.
            activeTab.deactivate();
            tabContainer.removeAllViewsInLayout();
        }
        tabContainer.addView((View) v);
        activeTab = v;
        v.activate();
        refreshToolbar();
        if (showMainView) mainView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params;
        // A home tab shows the feed list above a wrap-content content area; a web tab hides the
        // list and fills the space.
        if (activeTab instanceof TabLinearLayout) {
            tabList.setVisibility(View.VISIBLE);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabContainer.setLayoutParams(params);
        }
        else {
            tabList.setVisibility(View.GONE);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabContainer.setLayoutParams(params);
        }
    }

    @Override
    public void changeProgress(int progress) {
        // Rising progress animates from the current value, falling progress restarts from 0, and
        // duration 0 makes both jumps immediate. A value of 40 after 80 is drawn as 0 to 40;
        // setProgress then fixes the final value.
        if (progress > progressBar.getProgress()) {
            ObjectAnimator animator = ObjectAnimator.ofInt(this.progressBar, "progress", progress);
            animator.setDuration(0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        } else if (progress < progressBar.getProgress()) {
            ObjectAnimator animator = ObjectAnimator.ofInt(this.progressBar, "progress", 0, progress);
            animator.setDuration(0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
        progressBar.setProgress(progress);
        // At exactly 100 the bar and stop icon hide; any other value shows them.
        progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
        this.cancelIcon.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Decoded on the first request and cached, so later calls return the same bitmap.
        if (this.placeholderIcon == null) {
            this.placeholderIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_photo);
        }
        return this.placeholderIcon;
    }

    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // a custom view is already shown: hide it instead
        if (this.customView != null) {
            hideCustomViewAndRestore();
            return;
        }
        // The URL bar stays hidden while the custom view shows; hideCustomViewAndRestore shows it
        // again.
        mainInputBox.setVisibility(View.GONE);

        // Store the view and its callback for later
        setFullscreenFlags(true);

        this.customView = view;
        // System UI flags and orientation are saved before they change, so
        // hideCustomViewAndRestore can put them back.
        originalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        originalOrientation = getRequestedOrientation();

        customViewCallback = callback;

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // Added to the decor view on top of all other content, filling the window.
        decor.addView(this.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        getWindow().getDecorView().setSystemUiVisibility(8);

        // Full sensor lets the view rotate to any orientation until it is hidden.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    private void setFullscreenFlags(boolean fullscreen) {
        // Sets or clears the fullscreen and keep-screen-on flags together.
        if (fullscreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
        }
    }

    public void hideCustomViewAndRestore() {
        // Expects showCustomView to have run first, since customViewCallback must be non-null; it
        // undoes each of its steps and then tells the callback the view is gone.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(customView);
        customView = null;

        getWindow().getDecorView().setSystemUiVisibility(originalSystemUiVisibility);

        setRequestedOrientation(originalOrientation);

        customViewCallback.onCustomViewHidden();
        customViewCallback = null;

        mainInputBox.setVisibility(View.VISIBLE);
        setFullscreenFlags(false);
    }

    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

        // A pending earlier request is answered with null before it is replaced, so its caller is
        // not left waiting.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
        }
        this.filePathCallback = filePathCallback;

        Intent intent=fileChooserParams.createIntent();
        try {
            // Request code 100 is the one onActivityResult matches on Lollipop and later.
            startActivityForResult(intent, 100);

        } catch (ActivityNotFoundException e) {
            // With no chooser app the callback gets null and is cleared, and a toast is shown.
            this.filePathCallback.onReceiveValue(null);
            this.filePathCallback=null;
            Toast.makeText(appContext, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // parseResult turns the result code and returned intent into the URI array the
            // callback expects; clearing the callback afterwards makes a second result for the
            // same code do nothing.
            if (requestCode == 100) {
                if (filePathCallback == null)
                {return ;}
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                filePathCallback = null;
            }
        } else {
            // Before Lollipop only request code 1 is answered, with the returned data URI when the
            // result is OK and null otherwise; any other code shows the upload failure toast.
            if (requestCode == 1) {
                if (uploadMessage == null) {
                    return;
                }
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            } else {
                Toast.makeText(appContext, "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Resets rewardEarned, which onRewarded and onRewardedVideoCompleted set to true and
     * onRewardedVideoAdClosed reads. On a home tab it
     * switches the reward button to the coin prompt.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        rewardEarned = false;
        if(activeTab instanceof TabLinearLayout) {
            coinImage.setVisibility(View.VISIBLE);
            waitText.setText("View This Ad To Get 5 Coins");
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    /**
     * Only records the reward; the coins are added in onRewardedVideoCompleted().
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewardEarned = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Three outcomes on close: logged out gets a login prompt, logged in without a reward gets
        // a watch-the-full-video prompt, and logged in with a reward gets no dialog because
        // onRewardedVideoCompleted handles the coins.
        if(!sessionManager.isLoggedIn()) {
            new AlertDialog.Builder(appContext)
                    .setCancelable(true)
                    .setMessage("Login To Get Five Coins")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> onLoginDismissed(dialog, which))
                    .create().show();
        } else if(sessionManager.isLoggedIn() && !rewardEarned) {
                new AlertDialog.Builder(appContext)
                        .setCancelable(true)
                        .setMessage("Watch Full Video To Get Five Coins")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> onWatchVideoDismissed(dialog, which))
                        .create().show();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Five coins and the coin toast go only to logged-in users; rewardEarned is set either
        // way, so the close handler skips the watch-the-full-video prompt.
        if (sessionManager.isLoggedIn()) {
            showCoinToast(5);
            addCoins(5);
        }
        rewardEarned = true;
    }
}
