/*
 * Runs the main screen: a bottom TabLayout whose tabs each show or hide one fragment in the main
 * container, and a popup container that holds a login overlay while logged out and pages pushed
 * onto the back stack. onCreate creates the update manager, attaches the tab listener, builds and
 * selects the tabs, fetches host configuration, and registers for login and foreground events.
 * While a user is logged in, a login change or a return to the foreground triggers a version check
 * at most once every six hours, and the result goes to ApkUpdateManager. A privacy dialog guards
 * first use, and back presses pass through test web views, then the back stack, then a two-press
 * exit.
 */
package com.belrotec.android.yosemite.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.GlobalPrefs;
import com.belrotec.android.yosemite.base.PrivacyDialog;
import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.databinding.ActivityMainBinding;
import com.belrotec.android.yosemite.magicbunny.FragmentAiCourseList;
import com.belrotec.android.yosemite.magicbunny.FragmentCourseInfo;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.magicears.FragmentMainCourseNavigation;
import com.belrotec.android.yosemite.magicears.FragmentWdWebView;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.managers.ApkUpdateManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.AppConfig;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.ApiServices;
import com.belrotec.android.yosemite.network.DeviceInfo;
import com.belrotec.android.yosemite.ui.login.LoginActivity;
import com.belrotec.android.yosemite.ui.login.LoginFragment;
import com.belrotec.android.yosemite.ui.test.FragmentStageTestList;
import com.belrotec.android.yosemite.ui.test.FragmentTestWebView;
import com.belrotec.android.yosemite.ui.webview.FragmentWebView;
import com.belrotec.android.yosemite.ui.webview.GlobalWebActivity;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements UserManager.LoginStateListener {

    public static String TAG = "MainActivity";

    /**
     * Tab type ids. They are keys in tabFragments and tabPositions and, as strings, the fragment
     * tags, so each must be unique.
     */
    private static final int TAB_COURSE_LIST_AI = 1;
    private static final int TAB_SETTINGS = 2;
    private static final int TAB_COURSE_LIST = 3;
    private static final int TAB_ONLINE_BOOK = 4;

    private ActivityMainBinding binding;

    /**
     * Created lazily by showLicenseIfNeeded and reused, so a second call while it is showing does
     * nothing.
     */
    PrivacyDialog licenseDialog;
    /**
     * Non-null while a LoginFragment added by updateLoginFragment sits in the popup container; the
     * null check there prevents a second one being added.
     */
    LoginFragment loginFragment;
    private FragmentManager fragmentManager;
    private ApkUpdateManager updateManager;

    /**
     * One fragment instance per tab type, created in setupTabs and added to the container only
     * when its tab is first selected.
     */
    private final ArrayMap<Integer, MainTabFragment> tabFragments = new ArrayMap<>();
    /**
     * Maps tab type to TabLayout position; addTab records it and selectTab reads it.
     */
    private final SparseIntArray tabPositions = new SparseIntArray();
    /**
     * Tab types in display order; the order of additions in setupTabs decides the tab positions.
     */
    private final ArrayList<Integer> tabIds = new ArrayList<>();

    private int selectedTabId = 0;

    /**
     * Set as each TabLayout.Tab's tag so the listeners can map a tab back to its type, views and
     * fragment tag.
     */
    public static class TabHolder {
        public int tabType;
        public ImageView tabIcon;
        public TextView tabLabel;
        public String fragmentTag;
    }

    /**
     * Registered in onCreate and removed in onDestroy. Each return to the foreground runs the
     * throttled update check, but only for a logged-in user.
     */
    private final BelrotecApplication.ForegroundListener appStateListener = new BelrotecApplication.ForegroundListener() {

        @Override
        public void onEnterForeground(Activity activity) {
            Log.i(TAG, "onAppForeground: APP进入前台");
            if (UserManager.getInstance().isLoggedIn()) {
                checkUpdateIfDue();
            } else {
                Log.i(TAG, "onAppForeground: 用户未登录，不检查更新");
            }
        }

        @Override
        public void onEnterBackground(Activity activity) {
            Log.i(TAG, "onAppBackground: APP进入后台");
        }
    };

    /**
     * Throttles version checks using the last check time stored under updateTime. Example: a last
     * check at 1,000,000 ms and now 23,000,000 ms give an interval of 22,000,000, which is above
     * 21,600,000, so the time is stored and a request is sent. At 20,000,000 ms the interval is
     * 19,000,000 and the check is skipped.
     */
    private void checkUpdateIfDue() {
        long currentTime = System.currentTimeMillis();
        long recentCheckTime = SpUtils.getDefault().getLong("updateTime");
        long interval = currentTime - recentCheckTime;

        String log = "checkUpdateFromServer:currentTime:" + currentTime + ", recentTime:" + recentCheckTime + ", interval:" + interval + ", checkInterval:21600000";
        Log.i(TAG, log);

        // six hours between update checks
        if (interval > 21600000L) {
            Log.i(TAG, "checkUpdateFromServer: interval 更新检查时间超过阈值, 请求新版本信息");
            // The time is saved before the request, so a failed request still counts and the next
            // attempt waits another six hours.
            SpUtils.getDefault().putLong("updateTime", currentTime);
            requestNewVersion();
        } else {
            Log.i(TAG, "checkUpdateFromServer:  间隔时间不到阈值, 不需要请求最新版本");
        }
    }

    private void requestNewVersion() {
        Log.d(TAG, "getNewVersionCall");
        // The call runs on the IO scheduler and the result is delivered on the main thread, where
        // ApkUpdateManager is used.
        ApiServices.getBaseItemService().getLatestVersion(DeviceInfo.getInstance().getDeviceType(), "student", false)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (!response.isSuccessfull()) {
                                // Throwing inside the success consumer sends the error to the
                                // failure consumer below, which only logs it.
                                throw new ServerException(response);
                            }

                            Log.d("belrotec", "getNewVersionCall onSuccess ");
                            // The found version is handed over first, so checkVersion has it to
                            // work on.
                            updateManager.onUpdateFound(response.getResult());
                            updateManager.checkVersion();
                        }, e -> {
                            Log.e(TAG, "getNewVersionCall onFailure: " + e.getMessage());
                        });
    }

    /**
     * Fetches host configuration once per activity creation and applies it to AppConfig. A failure
     * is only logged, and AppConfig is not touched by this call.
     */
    private void requestHostConfig() {
        Log.d("belrotec", "hostCall");
        ApiServices.getBaseItemService()
                .getAppConfig()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (!response.isSuccessfull()) {
                                throw new ServerException(response);
                            }
                            Log.d("belrotec", "hostCall onSuccess ");
                            AppConfig.getInstance().applyHostConfig(response.getResult());
                        }, e -> {
                            Log.d("belrotec", "hostCall onFailure: " + e.getMessage());
                        });
    }

    private void registerAppStateListener() {
        BelrotecApplication.getInstance().addForegroundListener(appStateListener);
    }

    /**
     * Builds the tabs in tabIds order, so the positions are course list 0, AI course list 1,
     * online book 2 and settings 3, then selects the course list tab. Both course list tabs use
     * the same label and icons. The online book fragment takes AppConfig's booking URL as it is
     * now, because onCreate runs this before requestHostConfig.
     */
    private void setupTabs() {

        tabIds.add(TAB_COURSE_LIST);
        tabIds.add(TAB_COURSE_LIST_AI);
        tabIds.add(TAB_ONLINE_BOOK);
        tabIds.add(TAB_SETTINGS);

        selectedTabId = TAB_COURSE_LIST;

        if (!tabIds.isEmpty()) {
            for (int id : tabIds) {
                switch (id) {
                    case TAB_COURSE_LIST_AI:
                        tabFragments.put(TAB_COURSE_LIST_AI, new FragmentAiCourseList());
                        addTab(TAB_COURSE_LIST_AI, R.string.switch_tab_courselist);
                        break;
                    case TAB_SETTINGS:
                        tabFragments.put(TAB_SETTINGS, new FragmentSettings());
                        addTab(TAB_SETTINGS, R.string.switch_tab_settings);
                        break;
                    case TAB_COURSE_LIST:
                        tabFragments.put(TAB_COURSE_LIST, new FragmentMainCourseNavigation());
                        addTab(TAB_COURSE_LIST, R.string.switch_tab_courselist);
                        break;
                    case TAB_ONLINE_BOOK:
                        tabFragments.put(TAB_ONLINE_BOOK, FragmentWebView.newInstance(AppConfig.getInstance().getBookingUrl(), ""));
                        addTab(TAB_ONLINE_BOOK, R.string.switch_tab_book);
                        break;
                    default:
                        break;
                }
            }
        }
        // The tabs were added unselected, so this selection fires onTabSelected and shows the
        // first fragment. The listener must already be attached when this runs.
        selectTab(selectedTabId);
    }

    /**
     * A selection change drives both the tab's look and whether its fragment is shown; reselecting
     * the current tab does nothing.
     */
    private void setupTabListener() {
        binding.navigationBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
                showTabFragment(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
                showTabFragment(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Shows the privacy dialog only when the license was never agreed to, no user is logged in,
     * and no login was ever recorded. Once a user is logged in, use_to_login is saved as true, so
     * the dialog does not come back even after logout. Disagreeing closes the activity.
     */
    private void showLicenseIfNeeded() {
        boolean loggedIn = UserManager.getInstance().isLoggedIn();
        boolean agreed = GlobalPrefs.getGlobalPrefs().getBoolean("license_agreed", false);
        if (loggedIn) {
            GlobalPrefs.getGlobalPrefs().putBoolean("use_to_login", true);
        }

        boolean useToLogin = GlobalPrefs.getGlobalPrefs().getBoolean("use_to_login", false);

        if (!agreed && !loggedIn && !useToLogin) {
            if (licenseDialog == null) {
                licenseDialog = new PrivacyDialog(this);
            }
            if (licenseDialog.isShowing()) {
                return;
            }
            licenseDialog.setAgreeListener(new PrivacyDialog.AgreeListener() {
                @Override
                public void onAgree() {
                    GlobalPrefs.getGlobalPrefs().putBoolean("license_agreed", true);
                }

                @Override
                public void onDisagree() {
                    MainActivity.this.finish();
                }
            });

            licenseDialog.show();
        }
    }

    /**
     * Keeps the login overlay in step with login state. It adds a LoginFragment to the popup
     * container when logged out and removes it when logged in, and the loginFragment null check
     * stops a duplicate add or remove.
     */
    private void updateLoginFragment() {
        if (UserManager.getInstance().isLoggedIn()) {
            if (loginFragment != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(loginFragment);
                // commitAllowingStateLoss lets this run from the login callback even after the
                // activity's state has been saved.
                ft.commitAllowingStateLoss();
                loginFragment = null;
            }
        } else {
            if (loginFragment == null) {
                loginFragment = new LoginFragment();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(R.id.popup, loginFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }


    /**
     * Pushes a web page fragment onto the popup back stack, while openGlobalWebPage starts a
     * separate activity instead.
     */
    public void openWebPage(String url, String title) {
        FragmentWdWebView fragment = FragmentWdWebView.newInstance(url, title);
        addFragment(fragment);
    }

    public void openGlobalWebPage(String url, String title) {
        Intent intent = new Intent(this, GlobalWebActivity.class);
        intent.putExtra("key_web_url", url);
        // A null or empty title is left out of the intent rather than passed as an extra.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("key_web_title", title);
        }
        startActivity(intent);
    }

    /**
     * Switches the bottom bar to the online book tab.
     */
    public void logVolumeLevels() {
        selectTab(TAB_ONLINE_BOOK);
    }

    public void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void openStageTest() {
        FragmentStageTestList fragment = new FragmentStageTestList();
        addFragment(fragment);
    }

    public void openUserInfo() {
        FragmentUserInfo fragment = new FragmentUserInfo();
        addFragment(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult:  接收到用户的操作 ： " + requestCode + "  操作结果 : " + resultCode + " data : " + data);
        Log.i(TAG, String.format("sss: %d", TAB_COURSE_LIST));
        // Only request code 2001 with RESULT_OK starts APK installation; every other result is
        // just logged.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            updateManager.installApk();
        }
    }

    private long lastBackPressTime = 0;

    /**
     * A FragmentTestWebView gets the first chance to consume the press. Otherwise a non-empty back
     * stack is popped, through the default handling when a test web view is present and directly
     * when none is. With an empty back stack, the activity exits only on a second press within
     * 2000 ms.
     */
    @Override
    public void onBackPressed() {
        boolean found = false;
        FragmentManager fmgr = this.getSupportFragmentManager();
        List<Fragment> fragments = fmgr.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof FragmentTestWebView) {
                FragmentTestWebView fs = (FragmentTestWebView) fragment;
                if (fs.handleBackPressed()) {
                    return;
                }
                found = true;
            }
        }

        if (fmgr.getBackStackEntryCount() > 0) {
            if (found) {
                super.onBackPressed();
            } else {
                fmgr.popBackStack();
            }
        } else {
            // Example: a press at 10,000 ms after a last press at 7,000 ms is 3,000 ms apart, so
            // it shows the exit toast and records 10,000. A press at 11,500 is then 1,500 ms apart
            // and exits. lastBackPressTime starts at 0, so the first press shows the toast.
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime > 2000) {
                ToastUtils.showToast(R.string.exit);
                lastBackPressTime = now;
            } else {
                ToastUtils.cancelToast();
                // Local logging is turned on before the default back handling finishes the
                // activity.
                AppHelper.setLocalLogEnabled(this, true);
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher start that lands on top of an existing task, where this instance is not the
        // root, finishes the new copy at once so the existing task shows as it was. onDestroy
        // still runs after this early return.
        if (!isTaskRoot()
                && getIntent() != null
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction())) {

            finish();
            return;
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // Created before the login and foreground listeners are registered, because their
        // callbacks reach checkUpdateIfDue, which leads to updateManager.
        updateManager = new ApkUpdateManager(this);
        UserManager.getInstance().addLoginListener(this);
        fragmentManager = getSupportFragmentManager();
        // The tab listener has to be attached before setupTabs so that its initial selection shows
        // a fragment.
        setupTabListener();
        setupTabs();
        registerAppStateListener();
        requestHostConfig();
        updateLoginFragment();
        showLicenseIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeLoginListener(this);
        BelrotecApplication.getInstance().removeForegroundListener(appStateListener);
        // Still null when onCreate returned early, hence the check.
        if (updateManager != null) {
            updateManager.cancelUpdate();
        }
        // Dismissing a dialog that is still showing keeps it from outliving the activity's window.
        if (licenseDialog != null && licenseDialog.isShowing()) {
            licenseDialog.dismiss();
            licenseDialog = null;
        }
    }

    @Override
    protected boolean isFullscreenEnabled() {
        return false;
    }

    /**
     * Tabs are appended, so the recorded position is the next free index. Each tab is added
     * unselected with the unselected style, and selectTab selects one later.
     */
    private void addTab(int type, int label) {
        TabLayout.Tab tab = binding.navigationBar.newTab().setCustomView(R.layout.item_tab_layout_custom);
        TabHolder holder = new TabHolder();
        holder.tabType = type;
        holder.tabLabel = tab.getCustomView().findViewById(R.id.tabText);
        holder.tabIcon = tab.getCustomView().findViewById(R.id.tabImage);
        holder.tabLabel.setText(label);
        holder.fragmentTag = tabTag(type);
        tab.setTag(holder);
        updateTabStyle(tab, false);
        binding.navigationBar.addTab(tab, false);
        tabPositions.put(type, tab.getPosition());
    }

    /**
     * Looks the fragment up by tag first, so a fragment already in the manager is shown or hidden
     * rather than the stored instance being added a second time. The first selection adds the
     * stored instance under that tag. executePendingTransactions applies the change at once, so
     * the next lookup by tag finds it.
     */
    private void showTabFragment(TabLayout.Tab tab, boolean show) {
        TabHolder holder = (TabHolder) tab.getTag();
        if (holder == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment f = fragmentManager.findFragmentByTag(holder.fragmentTag);
        if (show) {
            if (f != null) {
                ft.show(f);
            } else {
                ft.add(R.id.mainContainer, tabFragments.get(holder.tabType), holder.fragmentTag);
            }
        } else {
            // Falls back to the stored instance when no fragment with this tag is in the manager.
            Fragment fragment = f != null ? f : tabFragments.get(holder.tabType);
            ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * The tag is the type written as a string, for example "3" for the course list tab.
     */
    private String tabTag(int type) {
        return String.valueOf(type);
    }

    /**
     * SparseIntArray returns 0 for a type it does not hold, so an unregistered type selects the
     * first tab. Selecting the tab that is already selected fires only the reselect callback,
     * which does nothing.
     */
    private void selectTab(int type) {
        if (binding.navigationBar.getTabCount() == 0) {
            return;
        }
        int index = tabPositions.get(type);
        TabLayout.Tab tab = binding.navigationBar.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Swaps the icon background and the label colour between the enabled and disabled resources. A
     * tab without a TabHolder tag is left unchanged.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        TabHolder holder = (TabHolder) tab.getTag();
        if (holder == null) {
            return;
        }
        if (holder.tabType == TAB_COURSE_LIST_AI) {
            holder.tabIcon.setBackgroundResource(selected ? R.mipmap.btn_courselist_enable : R.mipmap.btn_courselist_disable);
        } else if (holder.tabType == TAB_SETTINGS) {
            holder.tabIcon.setBackgroundResource(selected ? R.mipmap.btn_settings_enable : R.mipmap.btn_settings_disable);
            if (selected) {
                if (UserManager.getInstance().isLoggedIn()) {
                }
            }
        } else if (holder.tabType == TAB_COURSE_LIST) {
            holder.tabIcon.setBackgroundResource(selected ? R.mipmap.btn_courselist_enable : R.mipmap.btn_courselist_disable);
        } else if (holder.tabType == TAB_ONLINE_BOOK) {
            holder.tabIcon.setBackgroundResource(selected ? R.mipmap.btn_book_enable : R.mipmap.btn_book_disable);
        }
        holder.tabLabel.setTextColor(ContextCompat.getColor(this, selected ? R.color.color_btn_enable : R.color.color_btn_disable));
    }


    /**
     * Stores the stage index and the course in the application state, then pushes
     * FragmentCourseInfo with no arguments.
     */
    public void openAiCourse(int index, AiCourseInfo course) {
        BelrotecApplication.getInstance().getAppState().setStageIndex(index);
        BelrotecApplication.getInstance().getAppState().setAiCourseInfo(course);
        FragmentCourseInfo fragment = new FragmentCourseInfo();
        addFragment(fragment);
    }

    public void openCourseInfo(int index, MainCourseInfo headBean) {
        // Locked courses are ignored. Any other course is stored in the application state and also
        // passed to the fragment before the fragment is pushed.
        if (headBean.getClass_state() == MainCourseInfo.CLASS_STATE_LOCK) {
            Log.i(TAG, "24 hours course cant click");
            return;
        }
        BelrotecApplication.getInstance().getAppState().setMainCourseInfo(headBean);
        FragmentMainCourseInfo fragment = new FragmentMainCourseInfo();
        fragment.setCourseInfo(headBean);
        addFragment(fragment);
    }

    /**
     * Every page opened this way goes into the popup container and onto the back stack, so a back
     * press pops it.
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.popup, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Reads the current state from UserManager rather than using the isLogin argument. It runs the
     * throttled update check when logged in, then shows or removes the login overlay.
     */
    @Override
    public void onLoginStateChanged(boolean isLogin) {
        Log.i(TAG, "onLoginStateChanged: isLogin" + isLogin);
        if (UserManager.getInstance().isLoggedIn()) {
            checkUpdateIfDue();
        } else {
            Log.i(TAG, "onLoginStateChanged: 用户未登录，不检查更新");
        }
        updateLoginFragment();
    }
}
