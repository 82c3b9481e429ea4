/*
 * Covers the app's remaining entry points under Robolectric: push messages and their list, the GIF
 * popup, web pages with the JavaScript bridge, content providers, broadcast receivers, the dialog
 * activity and the ad banners. Most tests log in through the real screens to the main page with
 * two FakeCloud cameras, then build the screen under test directly with Robolectric. Calls from
 * pages reach the app through the chrome client's onJsPrompt. js simulates such a call and returns
 * the URL the app loads in reply. When the app loads nothing, js returns the previous URL, which
 * is how the tests detect an unanswered call.
 */
package com.selvavan.global.angelaeyes.viewer;

import static com.selvavan.global.angelaeyes.viewer.Screen.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivityByCidList_;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.db.CameraInfoProvider;
import com.selvavan.global.angelaeyes.viewer.mediapush.GifReceiver;
import com.selvavan.global.angelaeyes.viewer.mediapush.MyFirebaseMessagingService;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.UrlConstants;
import com.taltavik.rvs.viewer.constant.ServiceType;
import com.taltavik.stub.FakeCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

import app.avs.cache.AvsDatabase;
import pl.droidsonroids.gif.GifDrawable;

/** Push messages; web pages, bridge and sharing; providers; receivers, dialog and ads. */
@RunWith(RobolectricTestRunner.class)
public class PushWebProviderReceiverJobsTest {
    /**
     * Account used by login; tests that do not call login never register it.
     */
    private static final String ANN = "ann@example.com";
    private Context app;

    @Before
    public void newProcess() {
        // The application context is taken before the reset, and every test reaches providers,
        // preferences and broadcasts through it.
        app = RuntimeEnvironment.getApplication();
        AppStartTest.newProcess();
    }

    /** From the launcher through the login screen to the main page with two cameras. */
    private AtHomeMain login() {
        // Both cameras are added without a cloud plan; tests that need a service set it
        // afterwards.
        FakeCloud.addAccount(ANN, "pw123456");
        FakeCloud.addCameraToAccount(ANN, 1001L, "admin", "cam1");
        FakeCloud.addCameraToAccount(ANN, 1002L, "admin", "cam2");
        return AppStartTest.mainPage(ANN, "pw123456");
    }

    /**
     * A RecyclerView only has holders for laid-out rows, so the row is scrolled to and 100 ms are
     * allowed for layout before its holder is read.
     */
    private static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        pass(100);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Depth-first search for the first WebView. A WebView is itself a ViewGroup, so its children
     * are searched first and it is returned itself only when none of them holds one.
     */
    private static WebView web(View v) {
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return v instanceof WebView ? (WebView) v : null;
    }

    /**
     * An 8x6 image of one colour; its width of 8 is what the thumbnail and GIF checks look for
     * later.
     */
    private static byte[] jpeg(int color) {
        Bitmap b = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A call through the bridge (onJsPrompt) by a page of the app's server; returns what the app loads back into the page. */
    private static String js(WebView wv, String call) {
        // By default the calling page belongs to the app's server, which is the origin the bridge
        // answers.
        return js(wv, ServerConfig.getBaseUrl() + "/", call);
    }

    /** The same call by a page at pageUrl. */
    private static String js(WebView wv, String pageUrl, String call) {
        // The URL loaded before the call; the wait below ends as soon as the last loaded URL
        // differs from it.
        String before = shadowOf(wv).getLastLoadedUrl();
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(JsResult.ResultReceiver.class, (JsResult.ResultReceiver) r -> { }));
        // The bridge call is the prompt message and the default value is empty, as a page's
        // prompt() would pass them.
        shadowOf(wv).getWebChromeClient().onJsPrompt(wv, pageUrl, call, "", result);
        Screen.waitFor(() -> !shadowOf(wv).getLastLoadedUrl().equals(before), 3000);
        // If nothing was loaded within the wait, this is still the URL from before the call.
        return shadowOf(wv).getLastLoadedUrl();
    }

    // ---- push messages ----

    @Test
    public void pushedMessageBecomesNotificationOpeningTheApp() {
        // Builds the messaging service through its create step, as the system would start it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a title and body the message carries only data and must not post a notification.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("cid", "1001"), null, null));
        assertTrue("a data-only message shows nothing", shadowOf(nm).getAllNotifications().isEmpty());

        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("cid", "1001"), "Motion", "cam1 saw motion"));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Motion", shadowOf(n).getContentTitle().toString());
        assertEquals("cam1 saw motion", shadowOf(n).getContentText().toString());
        // Tapping the notification opens the loading screen.
        assertEquals(LoadingActivity2.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageListShowsCameraMessagesNewestFirstPreviewsAndDeletes() {
        AtHomeMain main = login();
        // Three messages: two for camera 1001, with the newest given two pictures, and one for
        // 1002, which the camera's list must leave out.
        FakeCloud.addPushMessage(ANN, 1001L, "2026-12-01 10:00:00", 101, "cam1 first");
        FakeCloud.addPushMessage(ANN, 1002L, "2026-12-01 11:00:00", 201, "cam2 door");
        FakeCloud.Push newest = FakeCloud.addPushMessage(ANN, 1001L, "2026-12-03 09:00:00", 204, "cam1 pir");
        newest.pictures.add(jpeg(Color.RED));
        newest.pictures.add(jpeg(Color.BLUE));
        // The GIF push service in camera 1001's plan is what gives its row the message button.
        FakeCloud.setCloudPlan(1001L, 7, com.taltavik.rvs.viewer.constant.ServiceType.PUSH_GIF);
        // the camera row's message button, as the camera list offers it (GIF push service of the plan)
        AppStartTest.row(main, 1001L).findViewById(R.id.push_list_layout).performClick();
        // The main page's started-activity queue is read directly, without a wait, because the
        // click starts the list at once.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PushListActivity.class.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(PushListActivity.class, open).setup().get();
        // Gives the list time to fetch its messages from FakeCloud.
        pass(1000);
        RecyclerView rv = list.findViewById(R.id.push_recycler_view);
        assertEquals("only cam1's messages", 2, rv.getAdapter().getItemCount());
        assertTrue(Screen.text(row(rv, 0)).contains("cam1 pir"));
        assertTrue(Screen.text(row(rv, 1)).contains("cam1 first"));
        ImageView thumb = row(rv, 0).findViewById(R.id.push_image);
        // The thumbnail has loaded once its bitmap is the 8-pixel-wide test picture.
        Screen.waitFor(() -> ((com.makeramen.roundedimageview.RoundedDrawable) thumb.getDrawable()).getSourceBitmap().getWidth() == 8, 3000);

        // a tap opens the message's pictures as a GIF, kept where the GIF popup reads it
        row(rv, 0).findViewById(R.id.rl_item_container).performClick();
        Activity gif = Robolectric.buildActivity(GifPagerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The GIF is stored under a path built from the camera id and the message time, the same
        // path the popup reads.
        File file = new File(StorageUtils2.getGifFilePath(gif, "1001", "2026-12-03 09:00:00"));
        // The file must hold more than the six-byte GIF header, and the pager must show it as an
        // animated GIF.
        assertTrue(Screen.waitFor(() -> file.length() > 6 && ((ImageView) gif.findViewById(R.id.gifImage)).getDrawable()
                instanceof com.bumptech.glide.load.resource.gif.GifDrawable, 5000));

        // the GIF popup of a pushed message shows that GIF over any screen; "open app" opens the app
        Intent gifPush = new Intent("com.selvavan.global.angelaeyes.viewer.push.gif").putExtra("push_title", "Motion")
                .putExtra("push_body", "cam1").putExtra("push_time", "09:00").putExtra("cid", "1001").putExtra("createtime", "2026-12-03 09:00:00");
        // The broadcast carries the title, body, time, camera and message time that the popup
        // displays and uses to find the GIF.
        app.sendBroadcast(gifPush);
        pass(200);
        assertTrue(GifReceiver.popupShowing);
        // The popup's texts appear in order: title, body, then time.
        assertTrue(Screen.text(PeekaViewApplication.containerView).startsWith("Motion\ncam1\n09:00"));
        GifDrawable shown = (GifDrawable) ((ImageView) PeekaViewApplication.containerView.findViewById(R.id.gif_view)).getDrawable();
        // Two frames, one for each picture of the newest message.
        assertEquals(2, shown.getNumberOfFrames());
        assertEquals(8, shown.getIntrinsicWidth());
        PeekaViewApplication.containerView.findViewById(R.id.push_app_btn).performClick();
        assertFalse(GifReceiver.popupShowing);
        assertEquals(LoadingActivity2.class.getName(), shadowOf((android.app.Application) app).getNextStartedActivity().getComponent().getClassName());
        // The same push for the older message, for which no GIF file was ever made.
        app.sendBroadcast(new Intent(gifPush).putExtra("createtime", "2026-12-01 10:00:00"));
        pass(200);
        assertFalse("no GIF kept for that message: the app opens instead", GifReceiver.popupShowing);
        assertEquals(LoadingActivity2.class.getName(), shadowOf((android.app.Application) app).getNextStartedActivity().getComponent().getClassName());

        // Edit mode, then the second row is selected and deleted.
        list.findViewById(R.id.push_edit_text).performClick();
        row(rv, 1).findViewById(R.id.rl_item_container).performClick();
        list.findViewById(R.id.push_delete_text).performClick();
        Screen.waitFor(() -> rv.getAdapter().getItemCount() == 1, 2000);
        assertTrue(Screen.text(row(rv, 0)).contains("cam1 pir"));
        // The account started with three messages, so two left means the deletion also reached the
        // cloud.
        assertEquals(2, FakeCloud.currentAccount().pushes.size());

        // A camera id with no messages must show the empty-list text.
        Activity empty = Robolectric.buildActivity(PushListActivity.class, new Intent(main, PushListActivity.class).putExtra("cid", "1003")).setup().get();
        pass(500);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.push_empty_text).getVisibility());
    }

    // ---- web pages, bridge and sharing ----

    @Test
    public void webPagesLoadServerAddressesAndShare() {
        AtHomeMain main = login();
        Activity survey = Robolectric.buildActivity(UserSurvey_.class, new Intent(main, UserSurvey_.class)).setup().get();
        survey.findViewById(R.id.btn_survey).performClick();
        ShowWebViewActivity web = Robolectric.buildActivity(ShowWebViewActivity.class, shadowOf(survey).getNextStartedActivity()).setup().get();
        WebView wv = web.findViewById(R.id.webview);
        String surveyUrl = shadowOf(wv).getLastLoadedUrl();
        // The survey page is the global survey address up to its query, plus the session id
        // FakeCloud issued at login.
        assertTrue(surveyUrl, surveyUrl.startsWith(UrlConstants.surveyUrlGlobal.substring(0, UrlConstants.surveyUrlGlobal.indexOf('?')))
                && surveyUrl.contains("session_id=" + FakeCloud.currentAccount().session));
        // The invite call fills the share object held in the activity's oks field with the app's
        // share title and a download link.
        js(wv, "http://jsbridge/jKanjia:7/inviteFriendsByShareSDK?{}");
        Object share = ReflectionHelpers.getField(web, "oks");
        assertEquals(web.getString(R.string.share_title), ReflectionHelpers.getField(share, "title"));
        assertTrue(((String) ReflectionHelpers.getField(share, "url")).contains("/wap/share/download.html?language="));

        FindWebActivity find = Robolectric.buildActivity(FindWebActivity.class,
                new Intent(main, FindWebActivity.class).putExtra("url", UrlConstants.DEFAULT_URL + "find.html")).setup().get();
        WebView fv = find.findViewById(R.id.webview);
        assertEquals(UrlConstants.DEFAULT_URL + "find.html", shadowOf(fv).getLastLoadedUrl());
        js(fv, "http://jsbridge/jKanjia:8/shareArticle?{\"desc\":\"Night mode \",\"url\":\"" + UrlConstants.SHARE_IMAGE_URL + "\"}");
        share = ReflectionHelpers.getField(find, "oks");
        // The shared text is the page's description followed by the page's own URL, not the URL
        // the call passed.
        assertEquals("Night mode " + UrlConstants.DEFAULT_URL + "find.html", ReflectionHelpers.getField(share, "text"));
        // A store call loads the online store address into the same page.
        assertTrue(js(fv, "http://jsbridge/jKanjia:9/goToStore?{}").startsWith(UrlConstants.DEFAULT_URL + "onlinestore/"));

        Activity flow = Robolectric.buildActivity(ShowExchangeFlowAdActivity.class,
                new Intent(main, ShowExchangeFlowAdActivity.class).putExtra("url", UrlConstants.DEFAULT_URL + "flow.html")).setup().get();
        // The flow ad screen loads the URL it was given.
        assertEquals(UrlConstants.DEFAULT_URL + "flow.html", shadowOf((WebView) flow.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** A web page that failed to load shows again once the user's retry loads it. */
    @Test
    public void aWebPageThatFailedShowsAfterARetry() {
        AtHomeMain main = login();
        Activity survey = Robolectric.buildActivity(UserSurvey_.class, new Intent(main, UserSurvey_.class)).setup().get();
        survey.findViewById(R.id.btn_survey).performClick();
        ShowWebViewActivity web = Robolectric.buildActivity(ShowWebViewActivity.class, shadowOf(survey).getNextStartedActivity()).setup().get();
        WebView wv = web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        String url = shadowOf(wv).getLastLoadedUrl();
        // A host lookup failure must replace the page with the fail layout.
        client.onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "no network", url);
        assertEquals(View.VISIBLE, web.findViewById(R.id.load_fail_layout).getVisibility());
        web.findViewById(R.id.load_fail_layout).performClick();
        // The retry tap alone does not show the page; the page only becomes visible once it has
        // finished loading.
        client.onPageFinished(wv, url); // the network is back
        assertEquals(View.VISIBLE, wv.getVisibility());
        // a certificate that fails its check: the load is cancelled, with no way to go on
        boolean[] proceededCancelled = new boolean[2];
        client.onReceivedSslError(wv, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceededCancelled[0] = true;
            }

            @Override
            public void cancel() {
                proceededCancelled[1] = true;
            }
        }, null);
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The warning offers no way to continue: its positive button is GONE.
        assertEquals(View.GONE, warning.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the button click posted to the main thread before the handler flags are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Only cancel was called on the handler; proceed never was.
        assertTrue(!proceededCancelled[0] && proceededCancelled[1]);
    }

    @Test
    public void bridgeAnswersPageCallsWithTheAppsData() {
        AtHomeMain main = login();
        // Sets the account's points, so the getPoint answer can be matched against 77.
        FakeCloud.currentAccount().points = 77;
        Activity buy = Robolectric.buildActivity(CloudBuyActivity_.class, new Intent(main, CloudBuyActivity_.class).putExtra("cid", "1001")).setup().get();
        WebView wv = buy.findViewById(R.id.cloud_buy_webview);
        // Answers come back as a call to jKanjia.onSuccess with the number that followed the colon
        // in the call, here 11, and a JSON string that starts with the screen's camera id.
        assertTrue(js(wv, "http://jsbridge/jKanjia:11/getUserInfo?{}").startsWith("javascript:jKanjia.onSuccess(11, '{\"avs_cid\":\"1001\""));
        assertTrue(js(wv, "http://jsbridge/jKanjia:12/getPoint?{}").contains("\"point\":77"));
        // Buying with points first shows a confirmation dialog with the page's message.
        js(wv, "http://jsbridge/jKanjia:13/buyCloudServieByPoint?{\"product_id\":5,\"msg\":\"7 days for 50 points\",\"cid\":\"1001\"}");
        assertTrue(Screen.text(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("7 days for 50 points"));
        // A call without a number and method makes the app load onFailure.
        assertEquals("a call the bridge can't read", "javascript:jKanjia.onFailure();", js(wv, "http://jsbridge/broken"));
        String last = shadowOf(wv).getLastLoadedUrl();
        // js returns the last URL unchanged when nothing is loaded, so equality shows that a page
        // from another site gets no answer.
        assertEquals("a page of another site gets nothing", last, js(wv, "http://elsewhere.example/", "http://jsbridge/jKanjia:16/getUserInfo?{}"));

        Activity points = Robolectric.buildActivity(GetPoints.class, new Intent(main, GetPoints.class)).setup().get();
        WebView pv = web(points.getWindow().getDecorView());
        // redirectUrl opens the cloud purchase list screen with the given URL.
        js(pv, "http://jsbridge/jKanjia:14/redirectUrl?{\"url\":\"" + UrlConstants.DEFAULT_URL + "pointChange.html\"}");
        Activity byList = Robolectric.buildActivity(CloudBuyActivityByCidList_.class, shadowOf(points).getNextStartedActivity()).setup().get();
        WebView lv = web(byList.getWindow().getDecorView());
        assertEquals(UrlConstants.DEFAULT_URL + "pointChange.html", shadowOf(lv).getLastLoadedUrl());
        String cams = js(lv, "http://jsbridge/jKanjia:15/getCidListWithNoCloudService?{}");
        // Neither camera has a cloud plan in this test, so both are listed.
        assertTrue(cams, cams.contains("1001") && cams.contains("1002"));
    }

    // ---- providers ----

    @Test
    public void providersServeOtherAppsAndTheCameraStore() {
        // Registers the provider under the authority that other apps use.
        Robolectric.setupContentProvider(CameraInfoProvider.class, "com.taltavik.athome.generic.InfoProvider");
        ContentResolver cr = app.getContentResolver();
        Uri push = Uri.parse("content://com.taltavik.athome.generic.InfoProvider/push");
        ContentValues v = new ContentValues();
        v.put("servercid", "1001");
        v.put("name", "motion");
        // The first insert into the push table returns the table URI with row id 1.
        assertEquals(push + "/1", String.valueOf(cr.insert(push, v)));
        v.put("servercid", "1002");
        v.put("name", "door");
        cr.insert(push, v);
        // The selection matches only camera 1001's row, so exactly one name comes back.
        try (Cursor c = cr.query(push, new String[] {"name"}, "servercid=?", new String[] {"1001"}, null)) {
            assertTrue(c.moveToNext());
            assertEquals("motion", c.getString(0));
            assertFalse(c.moveToNext());
        }
        // Deleting by camera id reports one row removed.
        assertEquals(1, cr.delete(push, "servercid=?", new String[] {"1002"}));
        Uri other = Uri.parse("content://com.taltavik.athome.generic.InfoProvider/users");
        // A path other than push is refused: query returns null and delete returns -1.
        assertNull("the provider serves only its push table", cr.query(other, null, null, null, null));
        assertEquals(-1, cr.delete(other, null, null));

        AvsDatabase db = AvsDatabase.getInstance(app);
        db.insertAvsRecord("admin", "secret", "4711"); // user, password, cid: the order CidManager passes
        // The flag is 0 while the camera id is stored and becomes 1 after the record is deleted.
        assertEquals(0, db.getCidExistsFlag("4711"));
        assertTrue(db.loadAllAvs().stream().anyMatch(a -> "4711".equals(a.getCid()) && "secret".equals(a.getCpasswd())));
        db.deleteAvsRecord("4711");
        assertEquals(1, db.getCidExistsFlag("4711"));
    }

    // ---- receivers, dialog and ads ----

    @Test
    public void installedReceiverDropsTheUpdateNoticeForThisAppOnly() {
        SharedPreferences prefs = app.getSharedPreferences("", Context.MODE_PRIVATE);
        // The flag is reset before each action, so each of the three broadcasts is checked on its
        // own.
        for (String action : new String[] {Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_REPLACED}) {
            prefs.edit().putBoolean("update_not_notice", true).commit();
            // Another package comes first, so the flag must still be there when this app's own
            // package clears it.
            for (String pkg : new String[] {"other.app", app.getPackageName()}) {
                Intent added = new Intent(action, Uri.parse("package:" + pkg));
                // the manifest's receiver for the system broadcast, called as Android calls it
                shadowOf((android.app.Application) app).getReceiversForIntent(added).get(0).onReceive(app, added);
                // The flag survives another package's broadcast and is removed by this app's.
                assertEquals(pkg.equals("other.app"), prefs.contains("update_not_notice"));
            }
        }
    }

    @Test
    public void dialogActivityShowsTheAuthorisationFailure() {
        Activity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
        // Screen.text gathers the texts shown by the activity; the message and the confirm button
        // label must both be among them.
        String shown = Screen.text(dialog);
        assertTrue(shown.contains(dialog.getString(R.string.auth_fail_msg)) && shown.contains(dialog.getString(R.string.confirm_btn)));
    }

    @Test
    public void bannersAreAskedForUntilACameraHasTheAdFreeService() {
        AtHomeMain m = login();
        View top = m.findViewById(R.id.ad_view), bottom = m.findViewById(R.id.ad_view_bottom);
        pass(500);
        // Without the ad-free service the top banner stays visible.
        assertEquals(View.VISIBLE, top.getVisibility());
        // the ad stand-in fills none: the top banner shows no ad, the bottom one hides itself
        assertEquals(View.GONE, top.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) bottom).getChildAt(0).getVisibility());
        // Read with a default of true, so false can only be a value the app stored.
        assertFalse(app.getSharedPreferences("", Context.MODE_PRIVATE).getBoolean("isProUser", true));
        // The ad-free service is given to one camera only; that is enough to hide the banners.
        FakeCloud.setCloudPlan(1002L, 30, ServiceType.AD);
        ((PullToRefreshListView) m.findViewById(R.id.athome_server_list_view)).setRefreshing();
        // The pull-to-refresh asks for the camera list only after 2 seconds, so the test waits
        // past that first.
        pass(2500); // the pull asks for the list 2 s later
        assertTrue(Screen.waitFor(() -> top.getVisibility() == View.GONE, 3000));
        assertEquals(View.GONE, bottom.getVisibility());
        // The new camera list marks the user as pro in the app's preferences.
        assertTrue(app.getSharedPreferences("", Context.MODE_PRIVATE).getBoolean("isProUser", false));
    }

    @Test
    public void aCameraUnboundElsewhereLeavesTheList() {
        login();
        // avsList is a static list that holds the cameras the main page shows; both login cameras
        // are in it.
        assertEquals(2, CidListViewAdapter.avsList.size());
        // The unbind broadcast names a camera by id, and that camera must be removed from the
        // list.
        app.sendBroadcast(new Intent("com.selvavan.global.angelaeyes.viewer.delete_bind_cid").putExtra("bindDeleteCid", "1002"));
        pass(500);
        assertEquals(1, CidListViewAdapter.avsList.size());
        // The remaining camera is the one not named in the broadcast.
        assertEquals("1001", CidListViewAdapter.avsList.get(0).getCid());
    }
}
