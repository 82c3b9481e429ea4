/*
 * Robolectric tests that drive the cloud, SMS and ad-removal purchase pages and the points screens
 * end to end against FakeCloud. Every test begins with AppStartTest.newProcess() and the seeding
 * in setUp, then logs in, opens a screen, and plays the page's script by handing JS-bridge prompts
 * to the WebView's chrome client. Results are read from FakeCloud's state (orders, plan days on
 * the camera, account points) and from the toasts and dialogs the app shows. Helpers build the
 * bridge messages (page, buy, card), forge store purchases (purchase, rsa) and walk the
 * multi-screen points exchange (spend). tearDown undoes the two global settings that single tests
 * change.
 */
package com.selvavan.global.angelaeyes.viewer;

import static com.selvavan.global.angelaeyes.viewer.Screen.message;
import static com.selvavan.global.angelaeyes.viewer.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivityByCidList_;
import com.selvavan.global.angelaeyes.viewer.buy.LimitAdBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.services.VerifyOrderTaskService;
import com.taltavik.rvs.viewer.constant.RvsTaskId;
import com.taltavik.stub.FakeCloud;
import com.yanzhenjie.permission.PermissionActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.avs.cache.AccountManager;
import app.avs.cache.AvsDatabase;
import app.avs.cache.StreamerInfoCache;

/** Buying (pages, not-paid and paid paths, order verification) and points. */
@RunWith(RobolectricTestRunner.class)
public class BuyAndPointsJobsTest {
    /**
     * Camera id used by setUp and every test; the points test adds a second camera at CID + 1.
     */
    static final long CID = 1001L;

    @Before
    public void setUp() throws Exception {
        AppStartTest.newProcess();
        // The account starts with 40 points. The points test relies on this: 40 shown, 40 + 15 =
        // 55 after sign-in, 55 - 30 = 25 after one week of cloud recording.
        FakeCloud.addAccount("ann@example.com", "secret1").points = 40;
        FakeCloud.addCameraToAccount("ann@example.com", CID, "admin", "pw");
        // Arguments read as plan id, days, points: plan "101" has no point price and is the
        // product buy() and PRICES name.
        FakeCloud.addPlan("101", 30, 0); // on sale on the vendor's web server: 30 days for money,
        // Plan "7" is the one spend() asks for with product_id 7.
        FakeCloud.addPlan("7", 7, 30); // 7 days for 30 points
    }

    @After
    public void tearDown() {
        // Clears the purchase list the first test forges, so the store's answer in later tests
        // goes back to its default.
        BillingClient.setPurchasesForTest(null);
        // The SMS test switches to mode 1; this puts mode 2 back for the tests that follow.
        AdUnitIds.adDisplayMode = 2;
    }

    AtHomeMain logIn() {
        AtHomeMain main = AppStartTest.startAndLogIn("ann@example.com", "secret1").get();
        // Waits up to 5 s for the camera's info to reach the cache, so screens opened next already
        // know the camera.
        assertTrue(Screen.waitFor(() -> StreamerInfoCache.getInstance().getCachedAvsInfo("" + CID) != null, 5000));
        return main;
    }

    /** The camera's settings menu, then its "buy cloud service" button. */
    CloudBuyActivity_ openCloudBuy(AtHomeMain main) {
        // The menu is built directly with the cid as a string extra; its buy button then records
        // an intent rather than starting the screen, so the buy screen is built from that recorded
        // intent.
        CidAllSettingMenu menu = Robolectric.buildActivity(CidAllSettingMenu.class,
                new Intent(main, CidAllSettingMenu.class).putExtra("cid", "" + CID)).setup().get();
        menu.findViewById(R.id.cloud_service_buy_btn).performClick();
        return Robolectric.buildActivity(CloudBuyActivity_.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** The page's script calling the app, as the page's JS bridge does (a prompt the chrome client reads, with the page's address). */
    static void page(WebView web, String method, String json) {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, ServerConfig.getBaseUrl() + "/payspage/",
                "http://jsbridge/x:u1/" + method + "?" + json, "", new JsPromptResult(r -> { }));
        // A condition that is never true, so this is a fixed 300 ms pause that lets the app handle
        // the call before the test looks.
        Screen.waitFor(() -> false, 300);
    }

    /** The page asks the store's price of the product that buy() buys. */
    static final String PRICES = "[{\"product_id\":\"101\",\"product_key\":\"cloud_30d\"}]";

    /**
     * The payment_mode values used are 5 (store purchase, which ends USER_CANCELED), 1 (Alipay)
     * and 2 (WeChat); for example buy(5) gives {"payment_mode":5,"product_id":"101",...}.
     */
    static String buy(int payMode) {
        return "{\"payment_mode\":" + payMode + ",\"product_id\":\"101\",\"product_key\":\"cloud_30d\",\"region_id\":1}";
    }

    /** A Play purchase of the order, signed with the given key (the store's own signature). */
    Purchase purchase(String order, String token, KeyPair key) throws Exception {
        String json = new JSONObject().put("orderId", "GPA." + token).put("packageName", RuntimeEnvironment.getApplication().getPackageName())
                .put("productId", "cloud_30d").put("purchaseToken", token).put("purchaseState", 0).put("obfuscatedProfileId", order).toString();
        // Signs the exact JSON bytes that go into the Purchase. With a key from rsa() the
        // signature is valid in form but made with a different key from the store's.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key.getPrivate());
        s.update(json.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 signature on one line.
        return new Purchase(json, Base64.encodeToString(s.sign(), Base64.NO_WRAP));
    }

    /**
     * A new random key pair each call; 1024 bits keeps generation quick.
     */
    static KeyPair rsa() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        return g.generateKeyPair();
    }

    @Test
    public void buyPagesOpenOnTheServerOfTheSettingAndStoresAnswerNotPaid() throws Exception {
        CloudBuyActivity_ buy = openCloudBuy(logIn());
        WebView web = buy.findViewById(R.id.cloud_buy_webview);
        // The expected base comes from the viewer.server.url system property, so the check follows
        // whichever server the test run is set to.
        String base = System.getProperty("viewer.server.url");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(base + "/payspage/")
                && shadowOf(web).getLastLoadedUrl().contains("avs_cid=" + CID) && shadowOf(web).getLastLoadedUrl().contains("client_app_version=1.0"));
        // Prices are asked before buying, as the page does, so the purchase step below has a
        // product to look up.
        page(web, "obtainAppStorePrice", PRICES);
        // Google Play: an order is made, the store's purchase flow ends unpaid
        page(web, "buyCloudServiceByMoney", buy(5));
        assertTrue(Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        assertEquals("USER_CANCELED", message());
        // Alipay's own SDK (no Alipay client, no network here) ends unpaid without holding the page; WeChat is not installed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the SDK takes a payment within 3 s of the last for a repeat
        page(web, "buyCloudServiceByMoney", buy(1));
        // reduce((a, b) -> b) keeps the last ProgressDialog shown, which is the one this Alipay
        // call opened.
        Dialog waiting = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
        assertTrue("the SDK's answer ends the page's wait", Screen.waitFor(() -> !waiting.isShowing(), 10000));
        page(web, "buyCloudServiceByMoney", buy(2));
        assertTrue(Screen.waitFor(() -> buy.getString(R.string.wxclient_is_not_installed_tips).equals(toast()), 3000));
        // One order per attempt (modes 5, 1 and 2), and none of them is paid.
        assertEquals(3, FakeCloud.orders().size()); // made on the vendor's server, unpaid
        // a purchase the store did not sign is not taken for one
        String first = FakeCloud.orders().get(0).tradeNo;
        // FakeCloud records the first order as paid with this token, so only the signature check
        // stands between it and a granted plan.
        FakeCloud.payOrder(first, "tok-forged");
        BillingClient.setPurchasesForTest(Collections.singletonList(purchase(first, "tok-forged", rsa())));
        page(web, "buyCloudServiceByMoney", buy(5));
        // A fixed 1 s pause; the two assertions below check that nothing happened.
        Screen.waitFor(() -> false, 1000);
        assertEquals(0, FakeCloud.camera(CID).cloudPlanDays);
        assertTrue(FakeCloud.orders().stream().noneMatch(o -> o.verified));
    }

    /**
     * The store tab opens an item in the store screen, whose WeChat and Alipay pay nothing; the
     * page's photo upload asks for the camera through AndPermission's screen.
     */
    @Test
    public void theStoresPaymentsEndUnpaidAndItsPhotoUploadAsksForTheCamera() throws Exception {
        AtHomeMain main = logIn();
        AppStartTest.tab(main, R.id.store_layout).performClick();
        // Fixed pause so the store fragment is added and loads its page.
        Screen.waitFor(() -> false, 300);
        WebView tab = main.getSupportFragmentManager().findFragmentByTag("storeFragment").getView().findViewById(R.id.webview);
        assertTrue(shadowOf(tab).getLastLoadedUrl().contains("/onlinestore/cidstore.html?session_id=" + FakeCloud.currentAccount().session));
        // Acts as the page following a link to #item7, which makes the tab start the store screen.
        shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, shadowOf(tab).getLastLoadedUrl() + "#item7");
        AtHomeCameraStore store = AppStartTest.next(AtHomeCameraStore.class).get();
        WebView page = store.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("#item7"));
        page(page, "weixinPay", "{\"prepayid\":\"p1\"}");
        assertEquals(store.getString(R.string.wxclient_is_not_installed_tips), toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // payedKey is URL-encoded, as the page would send it.
        page(page, "aliPay", "{\"payedKey\":\"trade_no%3DT1\"}");
        assertTrue(Screen.waitFor(() -> store.getString(R.string.alipay_code_fail).equals(toast()), 10000));
        assertEquals(0, FakeCloud.camera(CID).cloudPlanDays);

        // a photo for the page: the camera was not allowed, AndPermission's screen asks and the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // A no-op callback is enough, because the test checks only which screen starts and not
        // what file comes back.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> { }, null);
        // Chooses the take-a-photo entry of the chooser dialog, which needs the camera permission
        // that was just denied.
        ShadowDialog.getLatestDialog().findViewById(R.id.photograph_pup).performClick();
        PermissionActivity ask = AppStartTest.next(PermissionActivity.class).get();
        ShadowActivity.PermissionsRequest asked = shadowOf(ask).getLastRequestedPermission();
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // The permission is granted before the result is delivered, so a check made by the app on
        // that result sees it allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Lets the permission result reach the store screen before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent photo = shadowOf(store).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
    }

    /** The SMS pack page (built in mode 1), as the alarm settings' SMS count row starts it: the account's SMS left; not paid. */
    @Test
    public void theSmsPackPageGivesThePageTheSmsLeftAndAPurchaseEndsUnpaid() {
        AdUnitIds.adDisplayMode = 1;
        // 50 total minus 12 used leaves 38, the number the page must receive below.
        FakeCloud.find("ann@example.com").smsTotal = 50;
        FakeCloud.find("ann@example.com").smsUsed = 12;
        AtHomeMain main = logIn();
        // msgNum 0 is passed as the count; the count the page gets comes from the account.
        WebView web = AppStartTest.open(SMSBuyActivity_.class, new Intent(main, SMSBuyActivity_.class).putExtra("msgNum", 0)).findViewById(R.id.buy_webView);
        assertTrue(Screen.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 3000)); // once the SDK answered the count
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(System.getProperty("viewer.server.url") + "/payspage/domestic/sms.html?")
                && shadowOf(web).getLastLoadedUrl().contains("session_id=" + FakeCloud.currentAccount().session));
        page(web, "getSMSNum", "{}");
        // The app answers getSMSNum by loading script into the page, so the answer shows up in the
        // last loaded URL.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\"num\":38"));
        page(web, "obtainAppStorePrice", PRICES);
        page(web, "buySMSServiceByMoney", buy(5));
        assertTrue(Screen.waitFor(() -> "USER_CANCELED".equals(message()), 3000));
        // The cancelled purchase leaves its order unverified.
        assertFalse(FakeCloud.orders().get(0).verified);
    }

    /** The ad-removal page, as an ad's close control starts it (no ad loads here): not paid. */
    @Test
    public void theAdRemovalPageOpensOnTheServerOfTheSettingAndAPurchaseEndsUnpaid() {
        AtHomeMain main = logIn();
        WebView web = AppStartTest.open(LimitAdBuyActivity_.class, new Intent(main, LimitAdBuyActivity_.class)).findViewById(R.id.buy_webView);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(System.getProperty("viewer.server.url") + "/payspage/foreign/ad.html?")
                && shadowOf(web).getLastLoadedUrl().contains("session_id=" + FakeCloud.currentAccount().session));
        page(web, "obtainAppStorePrice", PRICES);
        page(web, "buyFreeAdvsByMoney", buy(5));
        assertTrue(Screen.waitFor(() -> "USER_CANCELED".equals(message()), 3000));
        // Exactly one order, made for this one purchase attempt.
        assertEquals(1, FakeCloud.orders().size());
        assertFalse(FakeCloud.orders().get(0).verified);
    }

    @Test
    public void aScratchCardGivesItsPlanOnceAndOnlyWhenTheVendorIssuedIt() {
        // Issues an 18-digit card worth 30 days.
        FakeCloud.issueCard("123456789012345678", 30);
        CloudBuyActivity_ buy = openCloudBuy(logIn());
        WebView web = buy.findViewById(R.id.cloud_buy_webview);
        // a number too short is the code's own message; one the vendor never issued, the server's
        page(web, "buyCloudServiceByCloudCard", "{\"card_no\":\"12345\",\"cid\":\"" + CID + "\"}");
        assertEquals(buy.getString(R.string.client_cloud_buy_card_invalid_tips), toast());
        // Resets toasts so the wait below cannot match the toast the short number already left.
        ShadowToast.reset();
        // A well-formed number the vendor never issued; the same invalid-card message now comes
        // back from the server.
        card(web, "876543210987654321");
        assertTrue(Screen.waitFor(() -> buy.getString(R.string.client_cloud_buy_card_invalid_tips).equals(toast()), 3000));
        card(web, "123456789012345678");
        assertTrue(Screen.waitFor(() -> FakeCloud.camera(CID).cloudPlanDays == 30, 3000));
        // The same card a second time gives the used-card message, and the plan stays at 30 days.
        card(web, "123456789012345678");
        assertTrue(Screen.waitFor(() -> buy.getString(R.string.client_cloud_buy_card_used_tips).equals(toast()), 3000));
    }

    /** The page sends a card number, then the app's dialog is confirmed. */
    static void card(WebView web, String number) {
        // The card number goes to the app first; the app then asks for confirmation, and the
        // positive button sends it.
        page(web, "buyCloudServiceByCloudCard", "{\"card_no\":\"" + number + "\",\"cid\":\"" + CID + "\"}");
        Screen.answer(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void anOrderLeftUnverifiedIsVerifiedByTheServiceAtTheNextStart() throws Exception {
        // An order the vendor has and that is paid, made to look like one a previous run left
        // behind.
        String t9 = FakeCloud.addOrder(CID, "101").tradeNo; // made and paid in the store in an earlier run
        FakeCloud.payOrder(t9, "tok-9");
        // The payId column holds the store purchase's JSON, whose token matches the one payOrder
        // recorded.
        String paid = new JSONObject().put("orderId", "GPA.9").put("productId", "cloud_30d").put("purchaseToken", "tok-9").toString();
        ContentValues row = new ContentValues();
        // Fills the userOrder row column by column from name and value pairs.
        for (String[] kv : new String[][] {{"orderId", t9}, {"payId", paid}, {"account", "ann@example.com"}, {"avscid", "" + CID}, {"payplatform", "google"}}) {
            row.put(kv[0], kv[1]);
        }
        AvsDatabase.getInstance(RuntimeEnvironment.getApplication()).getSqliteHelper().getWritableDatabase().insert("userOrder", null, row);
        // The same row with only orderId changed becomes a second order that the server does not
        // know.
        row.put("orderId", "T10"); // an order the server never made stays for a later try
        AvsDatabase.getInstance(RuntimeEnvironment.getApplication()).getSqliteHelper().getWritableDatabase().insert("userOrder", null, row);
        logIn();
        // Logging in starts the verification service; the test takes that recorded start and runs
        // the service itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VerifyOrderTaskService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(VerifyOrderTaskService.class, started).create().startCommand(0, 1);
        assertTrue(Screen.waitFor(() -> FakeCloud.camera(CID).cloudPlanDays == 30, 5000));
        // The verified order is removed, and only the unknown T10 is kept for a later try.
        assertTrue(Screen.waitFor(() -> app.avs.cache.UserOrderDao.getInstance(RuntimeEnvironment.getApplication()).getAllOrders().size() == 1, 3000));
        assertEquals("T10", app.avs.cache.UserOrderDao.getInstance(RuntimeEnvironment.getApplication()).getAllOrders().get(0).getOrderId());
    }

    @Test
    public void pointsAreShownEarnedOnceADayAndSpentOnACloudPlan() throws Exception {
        FakeCloud.addCameraToAccount("ann@example.com", CID + 1, "admin", "pw");
        // The sign-in task is worth 15 points.
        FakeCloud.setTaskPoints(RvsTaskId.TASKID_SIGN.intValue(), 15);
        AtHomeMain main = logIn();
        // Both cameras must be cached before the exchange list is used for each of them.
        assertTrue(Screen.waitFor(() -> StreamerInfoCache.getInstance().getCachedAvsInfo("" + (CID + 1)) != null, 5000));
        AppStartTest.tab(main, R.id.user_layout).performClick();
        // Short pause so the user tab is shown before its points row is clicked.
        Screen.waitFor(() -> false, 100);
        main.findViewById(R.id.user_point_layout).performClick();
        MyPointActivity points = AppStartTest.next(MyPointActivity.class).get();
        TextView total = points.findViewById(R.id.tv_point);
        assertTrue(Screen.waitFor(() -> "40".equals(total.getText().toString()), 3000));
        // today's sign-in: the cloud's points for it, once
        points.findViewById(R.id.btn_sign).performClick();
        assertTrue(Screen.waitFor(() -> "55".equals(total.getText().toString()), 3000));
        // The sign-in message is the label string filled with the points earned.
        assertEquals(String.format(points.getString(R.string.user_page_point_label), "15"),
                message());
        // After the day's sign-in the button is disabled, so a second sign-in cannot be made from
        // this screen.
        assertFalse(points.findViewById(R.id.btn_sign).isEnabled());
        // 30 points for a week of cloud recording on the camera
        assertEquals(25, spend(points, CID).points);
        assertEquals(7, FakeCloud.camera(CID).cloudPlanDays);
        assertTrue(Screen.waitFor(() -> "25".equals(total.getText().toString()), 3000));
        // too few points for another week: the code's alert leads to the page to earn points,
        // where today's sign-in is already done
        FakeCloud.Account a = spend(points, CID + 1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(points.getString(R.string.purchase_cloudservice_noenoughpoints_alert_content), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WebView earn = AppStartTest.next(GetPoints.class).get().findViewById(R.id.getpoints_webview);
        assertTrue(shadowOf(earn).getLastLoadedUrl().contains("/payspage/foreign/points.html?session_id=" + a.session));
        // A second sign-in from the earn page gets the repeat message and no points.
        page(earn, "signIn", "{}");
        assertTrue(Screen.waitFor(() -> points.getString(R.string.get_point_repeat_text)
                .equals(message()), 3000));
        assertEquals(25, a.points);
        // a points screen that is left takes no more point replies
        List<?> listeners = ReflectionHelpers.getField(AccountManager.getInstance(), "pointListeners");
        int taking = listeners.size();
        // A second points screen goes through its whole lifecycle; if it left its listener behind,
        // the count would grow by one.
        Robolectric.buildActivity(MyPointActivity.class, new Intent(main, MyPointActivity.class)).setup().pause().stop().destroy();
        assertEquals(taking, listeners.size());
    }

    @Test
    public void sharingTheAppFromThePageToEarnPointsEarnsTheSharesPoints() {
        // The share task is worth 10 points: 40 + 10 = 50.
        FakeCloud.setTaskPoints(RvsTaskId.TASKID_SHARE.intValue(), 10);
        AtHomeMain main = logIn();
        GetPoints earn = Robolectric.buildActivity(GetPoints.class, new Intent(main, GetPoints.class)).setup().get();
        page(earn.findViewById(R.id.getpoints_webview), "inviteFriendsByShareSDK", "{}");
        // Finishes the Facebook share with a null result, which should lead the app to claim the
        // share task's points.
        cn.sharesdk.framework.ShareSDK.getPlatform("Facebook").completeForTest(cn.sharesdk.framework.Platform.ACTION_SHARE, null); // shared
        assertTrue(Screen.waitFor(() -> FakeCloud.currentAccount().points == 50, 3000));
    }

    /** "Exchange points": the camera list page, the camera's point page, then its offer confirmed. */
    FakeCloud.Account spend(MyPointActivity points, long cid) {
        // The exchange starts from the points screen, so the points screen can later receive the
        // list screen's result.
        points.findViewById(R.id.tv_exchange_service).performClick();
        CloudBuyActivityByCidList_ change = AppStartTest.next(CloudBuyActivityByCidList_.class).get();
        WebView web = change.findViewById(R.id.cloud_cid_paid_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(System.getProperty("viewer.server.url") + "/payspage/"));
        // toChangeService makes the list screen load the point-exchange page for that camera.
        page(web, "toChangeService", "{\"avs_cid\":" + cid + "}");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("pointChange.html") && shadowOf(web).getLastLoadedUrl().contains("avs_cid=" + cid));
        // The method name is the bridge's own, spelled as the app expects it; msg is the text the
        // offer dialog shows.
        page(web, "buyCloudServieByPoint", "{\"product_id\":7,\"msg\":\"30 points: 7 days\",\"cid\":\"" + cid + "\"}");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("30 points: 7 days", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With enough points the confirm control appears within 3 s; its result is passed back to
        // the points screen so the total refreshes. Otherwise the test waits for the alert that
        // replaces the offer dialog, which the caller then checks.
        if (Screen.waitFor(() -> change.findViewById(R.id.opt_linlayout).getVisibility() == android.view.View.VISIBLE, 3000)) {
            change.findViewById(R.id.opt_linlayout).performClick();
            shadowOf(points).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), null);
        } else {
            Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer, 3000);
        }
        // Read after the flow, so the points reflect the exchange.
        return FakeCloud.currentAccount();
    }
}
