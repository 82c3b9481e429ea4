package com.selvavan.global.angelaeyes.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.adapter.ViewListPagerAdapter;
import com.selvavan.global.angelaeyes.viewer.sdk.ViewerSdkManager;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.UmengConfigBean;
import com.taltavik.stub.FakeCloud;
import com.taltavik.stub.ShadowNativeAuth;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The app's start as README runs it: the manifest's application, then its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Screens the helpers below opened, in order (to send the app to the background). */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    /** A new process: an empty cloud and no SDK yet (statics outlive a test here), the phone on Wi-Fi. */
    @Before
    public void freshProcess() {
        newProcess();
    }

    static void newProcess() {
        ShadowNativeAuth.reset(); // Robolectric calls no @Resetter of shadows named in robolectric.properties
        ReflectionHelpers.setStaticField(ViewerSdkManager.class, "instance", null);
        ReflectionHelpers.setField(com.taltavik.rvs.viewer.Viewer.getViewer(), "isInit", false); // the SDK not set up yet either
        // statics outlive a test here: the singletons that keep the old application's context and data
        ReflectionHelpers.setStaticField(com.selvavan.global.angelaeyes.viewer.sdk.StreamerStateHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(app.avs.cache.AccountManager.class, "instance", null);
        ReflectionHelpers.setStaticField(app.avs.cache.AvsDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(app.avs.cache.AvsDatabase.class, "dbHelper", null);
        ReflectionHelpers.setStaticField(com.selvavan.global.angelaeyes.viewer.db.UsersProvider.class, "dbHelper", null);
        ReflectionHelpers.setStaticField(app.avs.cache.GroupDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(com.selvavan.global.angelaeyes.viewer.utils.ThumbnailLoader.class, "instance", null);
        app.avs.cache.StreamerInfoCache.avsInfoMap.clear();
        ReflectionHelpers.setStaticField(com.alipay.sdk.m.y.c.class, "b", -1L); // the Alipay SDK's time of its last payment
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear(); // its roots are the last test's folders
        opened.clear();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // the permissions the app asks for (AndPermission) were granted at an earlier start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void print(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName() + "\n" + Screen.text(a.getWindow().getDecorView()));
    }

    /** Lets time pass until a screen of class cls is started, then opens it (visible). */
    static <T extends Activity> ActivityController<T> next(Class<T> cls) {
        Intent i = null;
        for (int k = 0; k < 80 && (i == null || !i.getComponent().getClassName().equals(cls.getName())); k++) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Screen.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 150);
            }
        }
        assertNotNull(cls.getSimpleName() + " opens", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        opened.add(c);
        print(c.get());
        return c;
    }

    /** The first start up to the login screen: the privacy terms agreed. */
    static LoginMainActivity loginScreen() {
        opened.add(Robolectric.buildActivity(LoadingActivity.class).setup());
        for (Dialog d : ShadowDialog.getShownDialogs()) { // an earlier test's main page may show its own
            if (d.isShowing() && d.findViewById(R.id.btn_agree) != null) {
                d.findViewById(R.id.btn_agree).performClick();
            }
        }
        next(LoadingActivity2.class);
        return next(LoginMainActivity.class).get();
    }

    /** First start: agree to the privacy terms, then log in on the login screen. */
    static ActivityController<AtHomeMain> startAndLogIn(String email, String password) {
        return logIn(loginScreen(), email, password);
    }

    static ActivityController<AtHomeMain> logIn(LoginMainActivity login, String email, String password) {
        Screen.type(login, R.id.acconut_edit, email, R.id.password_edit, password);
        login.findViewById(R.id.login_btn).performClick();
        return next(AtHomeMain.class);
    }

    /** startAndLogIn, then the camera list comes in; screens the main page opened by itself are dropped. */
    static AtHomeMain mainPage(String email, String password) {
        AtHomeMain main = startAndLogIn(email, password).get();
        Screen.pass(1500);
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** Lets up to ms of the app's time pass until a starts a screen; returns its intent, or null. */
    static Intent next(Activity a, long ms) {
        for (long t = 0; t < ms && shadowOf(a).peekNextStartedActivity() == null; t += 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Screen.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 100);
        }
        return shadowOf(a).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The finished screen's result goes back to the screen that started it. */
    static void back(Activity from, Activity to) {
        assertTrue(Screen.waitFor(from::isFinishing, 3000));
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The main page's camera list. */
    static ListView cameraList(Activity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.athome_server_list_view)).getRefreshableView();
    }

    /** The position of camera cid in the list, or -1. */
    static int position(ListView list, String cid) {
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            Object row = list.getAdapter().getItem(k);
            if (row instanceof AvsBean && cid.equals(((AvsBean) row).getCid())) {
                return k;
            }
        }
        return -1;
    }

    /** The camera list's row of cid, as the list shows it. */
    static View row(AtHomeMain main, long cid) {
        for (int k = 0; k < CidListFragment.cidListAdapter.getCount(); k++) {
            if (CidListViewAdapter.avsList.get(k).getCid().equals("" + cid)) {
                return CidListFragment.cidListAdapter.getView(k, null, new ListView(main));
            }
        }
        throw new AssertionError("no row " + cid);
    }

    /** The main page's own tab (the camera list page has views with the same ids). */
    static View tab(AtHomeMain main, int id) {
        return main.findViewById(R.id.main_tab_bar).findViewById(id);
    }

    /** Home key: every screen still started stops (finished ones are destroyed). */
    static void toBackground() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop();
                if (c.get().isFinishing()) {
                    c.destroy();
                }
            }
        }
        Screen.waitFor(() -> false, 50);
    }

    @Test
    public void firstStartShowsSplashThenPrivacyAgreement() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PeekaViewApplication);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        print(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("first start shows the privacy agreement", dialog);
        String agreement = Screen.text(dialog.getWindow().getDecorView());
        System.out.println("== privacy agreement\n" + agreement);
        assertTrue(agreement.contains(activity.getString(R.string.login_user_privacy)));
        // refusing leaves the app; the first start is not recorded, so the next start asks again
        dialog.findViewById(R.id.tv_unagree).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("FIRST", 0).getBoolean("FIRSTSTART", true));
    }

    @Test
    public void aStartWithOverAGigabyteOfSdkCacheDropsTheCacheOlderThanAWeek() throws Exception {
        File cache = new File(StorageUtils.buildStoragePath(RuntimeEnvironment.getApplication(), "AtHome"), "timeline"); // the SDK's timeline pictures
        cache.mkdirs();
        File old = new File(cache, "old.jpg"), fresh = new File(cache, "fresh.jpg");
        try (RandomAccessFile f = new RandomAccessFile(old, "rw")) {
            f.setLength(1536L << 20);
        }
        old.setLastModified(System.currentTimeMillis() - 40 * 86400_000L);
        Files.write(fresh.toPath(), new byte[] { 1 });
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertTrue(Screen.waitFor(() -> !old.exists(), 5000));
        assertTrue(fresh.exists());
    }

    @Test
    public void agreeingLeadsToLoginThenLaterStartsOpenTheMainPageWithTabs() {
        FakeCloud.addAccount("ann@example.com", "secret1");
        FakeCloud.setAppConfig("DiscoveryVersion", 3); // the server's remote config
        FakeCloud.setAppConfig("ScreenAdSwitch", 1);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        AlertDialog agreement = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        agreement.findViewById(R.id.tv_privacy).performClick();
        PrivacyActivity privacy = next(PrivacyActivity.class).get();
        assertEquals(loading.getString(R.string.login_user_privacy), privacy.titleText.getText().toString());
        assertEquals(UrlConstants.PRIVACY_URL, shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        agreement.findViewById(R.id.btn_agree).performClick();
        assertFalse(loading.getSharedPreferences("FIRST", 0).getBoolean("FIRSTSTART", true));
        next(LoadingActivity2.class);
        AtHomeMain main = logIn(next(LoginMainActivity.class).get(), "ann@example.com", "secret1").get();
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment shown = fm.findFragmentByTag("cidListFragment");
        int[] tabs = {R.id.localalbum_layout, R.id.user_layout, R.id.store_layout, R.id.cidList_layout};
        String[] tags = {"loacalAlbumFragment", "aboutFragment", "storeFragment", "cidListFragment"};
        for (int k = 0; k < tabs.length; k++) {
            tab(main, tabs[k]).performClick();
            Screen.waitFor(() -> false, 50);
            Fragment now = fm.findFragmentByTag(tags[k]);
            assertTrue(tags[k], now.isVisible() && !shown.isVisible());
            shown = now;
        }
        // the start stored the remote config it fetched; a later start reads it
        assertTrue(Screen.waitFor(() -> ServerConfig.getInstance(main).getDiscoveryVersion() == 3, 3000));
        // a later start, a new process (the cloud stays): no agreement, no SDK, no session; the
        // remembered account logs in at the start and goes straight to the main page
        toBackground();
        ReflectionHelpers.setStaticField(ViewerSdkManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FakeCloud.class, "current", null);
        Object lastDialog = ShadowAlertDialog.getLatestDialog();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertSame(lastDialog, ShadowAlertDialog.getLatestDialog());
        LoadingActivity2 splash = next(LoadingActivity2.class).get();
        AtHomeMain again = next(AtHomeMain.class).get();
        assertEquals(1, ((UmengConfigBean) ReflectionHelpers.getField(splash, "bean")).getScreenAdSwitch());
        assertTrue(again.getIntent().getBooleanExtra("hasaccount", false));
        assertEquals(View.VISIBLE, again.findViewById(R.id.find_point_view).getVisibility()); // version 3 is news
        assertEquals("ann@example.com", FakeCloud.currentAccount().email);
    }

    @Test
    public void theGuidesPagesSwipeAndItsLastPageLeadsToTheMainPage() {
        FakeCloud.addAccount("ann@example.com", "secret1");
        FakeCloud.addCameraToAccount("ann@example.com", 1001L, "admin", "pw");
        AtHomeMain main = mainPage("ann@example.com", "secret1");
        GuideViewPageActivity guide = open(GuideViewPageActivity.class, new Intent(main, GuideViewPageActivity.class)); // nothing starts it: as Android would
        ViewPager pages = guide.findViewById(R.id.guideviewpage);
        View in = ((ViewListPagerAdapter) pages.getAdapter()).views.get(2).findViewById(R.id.guide_come_in_btn); // the last page's
        for (int k = 1; k <= 2; k++) {
            assertEquals(View.GONE, in.getVisibility());
            long t = SystemClock.uptimeMillis(); // a finger drags the page to the left
            float x = pages.getWidth() * 0.8f;
            for (int step = 0; step <= 4; step++) {
                pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, step == 0 ? MotionEvent.ACTION_DOWN : step == 4 ? MotionEvent.ACTION_UP
                        : MotionEvent.ACTION_MOVE, x - step * pages.getWidth() * 0.2f, 100, 0));
            }
            assertEquals(k, pages.getCurrentItem());
        }
        assertEquals(View.VISIBLE, in.getVisibility());
        in.performClick();
        assertTrue(guide.isFinishing());
        Intent led = shadowOf(guide).getNextStartedActivity();
        assertEquals(AtHomeMain.class.getName(), led.getComponent().getClassName());
        assertTrue(led.getBooleanExtra("hasaccount", false));
    }
}
