/*
 * Robolectric tests that drive the viewer's account screens end to end against FakeCloud, an
 * in-process cloud whose accounts, issued verification codes and current login the assertions read
 * back. Each test seeds FakeCloud, then walks the screens with AppStartTest's next/back and
 * Screen's type/text helpers. Each step is checked by the toast that tap returns, compared with a
 * string resource. freshProcess must run before each test so that AccountManager's singleton holds
 * no controller from an earlier test, and buildMode restores display mode 2 after tests that
 * switch to mode 1.
 */
package com.selvavan.global.angelaeyes.viewer;

import static com.selvavan.global.angelaeyes.viewer.AppStartTest.back;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.next;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.startAndLogIn;
import static com.selvavan.global.angelaeyes.viewer.Screen.text;
import static com.selvavan.global.angelaeyes.viewer.Screen.toast;
import static com.selvavan.global.angelaeyes.viewer.Screen.type;
import static com.selvavan.global.angelaeyes.viewer.Screen.until;
import static com.selvavan.global.angelaeyes.viewer.Screen.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;

import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.AccountController;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.taltavik.stub.FakeCloud;

import app.avs.cache.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Register, log in, reset a password, the account page. Each runs from the launcher
 * (AppStartTest's helpers) through the screens a user taps. AdUnitIds.adDisplayMode is 2 in this
 * build (e-mail only); the phone screens are the ones the code shows in mode 1.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs before each test: newProcess comes first, then the listener lists are purged, because
     * AccountManager is a singleton that outlives the previous test's activities.
     */
    @Before
    public void freshProcess() {
        AppStartTest.newProcess();
        // Reflection reaches the lists by field name, so renaming either field makes getField
        // throw and every test fail here. Only AccountController entries are dropped; any other
        // listener stays registered.
        for (String screens : new String[]{"loginListeners", "requestListeners"}) { // an earlier test's screens are gone
            ((List<?>) ReflectionHelpers.getField(AccountManager.getInstance(), screens)).removeIf(l -> l instanceof AccountController);
        }
    }

    /**
     * Runs after every test, including one that fails midway, so a test that switched to mode 1
     * cannot leak the phone screens into the next test.
     */
    @After
    public void buildMode() {
        AdUnitIds.adDisplayMode = 2;
    }

    /** Taps id (on a screen or a view) and returns the toast it leads to. */
    static String tap(Object at, int id) {
        // The count is taken before the click, so the wait below ends only on a toast that this
        // click caused, not on one left over from an earlier step.
        int shown = ShadowToast.shownToastCount();
        Screen.root(at).findViewById(id).performClick();
        until(() -> ShadowToast.shownToastCount() > shown);
        // Once the count has risen, toast() gives the newest toast's text, which callers compare
        // with a string resource.
        return toast();
    }

    /**
     * Gives a six-digit code that always differs from code: "123456" gives "000000", and "000000"
     * itself gives "000001". A null code throws.
     */
    static String wrong(String code) { return code.equals("000000") ? "000001" : "000000"; }

    /**
     * Resolves a string resource through the application context, so the expected toasts follow
     * the test's locale instead of hard-coded text.
     */
    static String string(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    /** The main page's user tab (UserFragment's view). */
    static View userTab(AtHomeMain main) {
        // The tab click only queues the fragment transaction; idling the main looper commits it,
        // so the tag lookup below finds the fragment.
        AppStartTest.tab(main, R.id.user_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("aboutFragment").getView();
    }

    /**
     * One screen, three attempts: an address with no top-level domain fails the format check, an
     * address seeded in the cloud is refused as taken, and a fresh address registers and logs in.
     */
    @Test
    public void registerByEmailRefusesBadAndTakenAddressesThenLogsTheNewAccountIn() {
        FakeCloud.addAccount("ann@example.com", "secret1");
        LoginMainActivity login = AppStartTest.loginScreen();
        login.findViewById(R.id.athome_main_register).performClick();
        RegisterMainActivity reg = next(RegisterMainActivity.class).get();
        // type takes id/text pairs. The password typed here stays in its field for the two later
        // attempts, which retype only the address.
        type(reg, R.id.email_edit, "bob@example", R.id.password_edit, "bobpw1");
        assertEquals(string(R.string.warnning_email_address_validation), tap(reg, R.id.register_btn));
        type(reg, R.id.email_edit, "ann@example.com");
        assertEquals(string(R.string.warnning_member_account_already_exist), tap(reg, R.id.register_btn));
        type(reg, R.id.email_edit, "bob@example.com");
        assertEquals(string(R.string.warnning_member_login_success), tap(reg, R.id.register_btn));
        next(AtHomeMain.class);
        // Registration also logs in: the cloud's current account is the new one, and it holds the
        // password exactly as typed.
        assertEquals("bob@example.com", FakeCloud.currentAccount().email);
        assertEquals("bobpw1", FakeCloud.find("bob@example.com").password);
    }

    /**
     * Runs in display mode 1, where registration asks for a zone and an SMS code; buildMode
     * restores mode 2 afterwards.
     */
    @Test
    public void registerByPhoneWithAZoneAndTheIssuedCode() {
        AdUnitIds.adDisplayMode = 1;
        FakeCloud.addAccount("51230000", "pw0000");
        LoginMainActivity login = AppStartTest.loginScreen();
        login.findViewById(R.id.athome_main_register).performClick();
        RegisterMainActivity reg = next(RegisterMainActivity.class).get();
        reg.findViewById(R.id.select_phone_area).performClick();
        ZoneCodeActivity zones = next(ZoneCodeActivity.class).get();
        // Picking a zone row and going back must update the registration screen's zone label, here
        // to +852.
        zones.findViewById(R.id.chinese_hongkong_layout).performClick();
        back(zones, reg);
        assertEquals("+852", text(reg, R.id.area_cede_tv));
        type(reg, R.id.phone_number_edit, "51234567", R.id.password_edit, "pw1234");
        assertEquals(string(R.string.client_send_verify_code_success), tap(reg, R.id.send_verify_code));
        String code = FakeCloud.lastVerifyCode("51234567"); // the SMS the cloud sent
        type(reg, R.id.verify_code_edit, wrong(code));
        assertEquals(string(R.string.client_send_verify_code_failed_invaild), tap(reg, R.id.register_btn));
        // The verify field still holds the wrong code, yet the expected toast is the taken-number
        // one, so the screen must report an existing number ahead of a bad code.
        type(reg, R.id.phone_number_edit, "51230000");
        assertEquals(string(R.string.client_register_phonenumber_have_exist), tap(reg, R.id.register_btn));
        type(reg, R.id.phone_number_edit, "51234567", R.id.verify_code_edit, code);
        assertEquals(string(R.string.warnning_member_login_success), tap(reg, R.id.register_btn));
        next(AtHomeMain.class);
        // The zone is stored without its plus sign: the label shows +852, but the account holds
        // 852.
        assertEquals("852", FakeCloud.find("51234567").zone);
        assertEquals("51234567", FakeCloud.currentAccount().phone);
    }

    /**
     * One screen, three tries: an unknown address and a wrong password give different toasts, then
     * the right pair logs in and the camera seeded for the account reaches the list.
     */
    @Test
    public void logInRefusesAnUnknownAccountAndAWrongPasswordThenShowsTheAccountsCameras() {
        FakeCloud.addAccount("ann@example.com", "secret1");
        FakeCloud.addCameraToAccount("ann@example.com", 1234567L, "admin", "campw");
        LoginMainActivity login = AppStartTest.loginScreen();
        type(login, R.id.acconut_edit, "zed@example.com", R.id.password_edit, "secret1");
        assertEquals(string(R.string.warnning_invalid_account), tap(login, R.id.login_btn));
        type(login, R.id.acconut_edit, "ann@example.com", R.id.password_edit, "secret2");
        assertEquals(string(R.string.member_cid_status_wrong_password), tap(login, R.id.login_btn));
        type(login, R.id.password_edit, "secret1");
        assertEquals(string(R.string.warnning_member_login_success), tap(login, R.id.login_btn));
        next(AtHomeMain.class);
        // The camera list fills asynchronously, so the check polls until the adapter's static list
        // holds exactly the one seeded camera, with its cid as a string.
        assertTrue(until(() -> CidListViewAdapter.avsList.size() == 1 && "1234567".equals(CidListViewAdapter.avsList.get(0).getCid())));
    }

    @Test
    public void logInByPhoneWithPasswordOrWithTheIssuedCode() {
        AdUnitIds.adDisplayMode = 1;
        FakeCloud.addAccount("13800138000", "pw8000");
        LoginMainActivity login = AppStartTest.loginScreen();
        type(login, R.id.acconut_edit, "13800138000"); // digits: the zone row appears
        // 0 is View.VISIBLE.
        assertEquals(0, login.findViewById(R.id.area_cede_layout).getVisibility());
        type(login, R.id.password_edit, "pw8001");
        assertEquals(string(R.string.member_cid_status_wrong_password), tap(login, R.id.login_btn));
        login.findViewById(R.id.login_by_verifycode_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The code-login form is taken as the second fragment the login screen holds after the
        // switch, so this depends on the order of fragments in the manager.
        View byCode = login.getSupportFragmentManager().getFragments().get(1).getView();
        type(byCode, R.id.phone_number_edit, "13900139000"); // no account has this number
        // Asking for a code for a number that has no account fails with the same unknown-account
        // toast as a password login does.
        assertEquals(string(R.string.warnning_invalid_account), tap(byCode, R.id.send_verify_code));
        type(byCode, R.id.phone_number_edit, "13800138000");
        assertEquals(string(R.string.client_send_verify_code_success), tap(byCode, R.id.send_verify_code));
        String code = FakeCloud.lastVerifyCode("13800138000"); // the SMS the cloud sent
        type(byCode, R.id.verify_code_edit, wrong(code));
        assertEquals(string(R.string.client_send_verify_code_failed_invaild), tap(byCode, R.id.login_btn));
        type(byCode, R.id.verify_code_edit, code);
        assertEquals(string(R.string.warnning_member_login_success), tap(byCode, R.id.login_btn));
        next(AtHomeMain.class);
        assertEquals("13800138000", FakeCloud.currentAccount().phone);
    }

    /**
     * The address is typed only on the login screen and never on the reset screens, yet the code
     * is issued for it, so the flow must carry the address forward.
     */
    @Test
    public void resetThePasswordWithTheMailedCode() {
        FakeCloud.addAccount("ann@example.com", "secret1");
        LoginMainActivity login = AppStartTest.loginScreen();
        type(login, R.id.acconut_edit, "ann@example.com");
        login.findViewById(R.id.forget_password_tv).performClick();
        ResetPwdMainActivity main = next(ResetPwdMainActivity.class).get();
        // In mode 2 the next button leads to the screen named for phone reset; here the code it
        // sends is looked up under the e-mail address.
        main.findViewById(R.id.reset_next_btn).performClick();
        ResetPwdByPhoneActivity reset = next(ResetPwdByPhoneActivity.class).get();
        assertEquals(string(R.string.client_send_verify_code_success), tap(reset, R.id.send_verify_code));
        String code = FakeCloud.lastVerifyCode("ann@example.com");
        type(reset, R.id.password_edit, "newpass2", R.id.verify_code_edit, wrong(code));
        assertEquals(string(R.string.client_send_verify_code_failed_invaild), tap(reset, R.id.resetpwd_btn));
        type(reset, R.id.verify_code_edit, code);
        assertEquals(string(R.string.client_resetpwd_auccess), tap(reset, R.id.resetpwd_btn));
        // A successful reset returns to a login screen, where the old password is now refused and
        // the new one is accepted.
        LoginMainActivity again = next(LoginMainActivity.class).get();
        type(again, R.id.acconut_edit, "ann@example.com", R.id.password_edit, "secret1");
        assertEquals(string(R.string.member_cid_status_wrong_password), tap(again, R.id.login_btn));
        type(again, R.id.password_edit, "newpass2");
        assertEquals(string(R.string.warnning_member_login_success), tap(again, R.id.login_btn));
    }

    /**
     * The older login screen is built directly; loginScreen() is called only for the start-up it
     * performs, and its result is unused.
     */
    @Test
    public void olderScreenMailsAResetOnlyToAKnownAddress() {
        FakeCloud.addAccount("ann@example.com", "secret1");
        AppStartTest.loginScreen();
        Activity old = Robolectric.buildActivity(UserLoginToCidList.class).setup().get();
        type(old, R.id.emailaccount, "zed@example.com");
        old.findViewById(R.id.forget_pwd_btn).performClick();
        UserGetPasswordToCidList get = next(UserGetPasswordToCidList.class).get();
        assertEquals(string(R.string.warnning_invalid_account), tap(get, R.id.athome_server_login));
        // A refused address must leave no code issued for it, so the cloud was never asked to mail
        // anything.
        assertNull(FakeCloud.lastVerifyCode("zed@example.com"));
        // The address typed on the second screen replaces the unknown one carried over from the
        // first.
        type(get, R.id.email, "ann@example.com");
        assertEquals(string(R.string.warnning_recommend_mail_result_sent), tap(get, R.id.athome_server_login));
    }

    /**
     * Logged in by address, the user tab shows the address as both the name and the e-mail, and
     * the account page starts with no phone bound.
     */
    @Test
    public void userPageShowsTheAccountAndBindsAPhoneWithItsCode() {
        FakeCloud.addAccount("ann@example.com", "secret1");
        AtHomeMain main = startAndLogIn("ann@example.com", "secret1").get();
        View user = userTab(main);
        assertEquals("ann@example.com", text(user, R.id.user_name_text));
        assertEquals("ann@example.com", text(user, R.id.user_email_text));
        user.findViewById(R.id.user_account_layout).performClick();
        UserInfoActivity info = next(UserInfoActivity.class).get();
        assertEquals(string(R.string.client_bindmobile_unbound), text(info, R.id.bind_info_tv));
        info.findViewById(R.id.bind_phone_layout).performClick();
        BindPhoneNumberActivity bind = next(BindPhoneNumberActivity.class).get();
        // A ten-digit number is refused before any code is sent; the eleven-digit number below is
        // accepted.
        type(bind, R.id.phone_number_edit, "1380013800");
        assertEquals(string(R.string.client_send_verify_code_incorrect_phonenumber), tap(bind, R.id.send_verify_code));
        type(bind, R.id.phone_number_edit, "13800138000");
        assertEquals(string(R.string.client_send_verify_code_success), tap(bind, R.id.send_verify_code));
        String code = FakeCloud.lastVerifyCode("13800138000"); // the SMS the cloud sent
        type(bind, R.id.verify_code_edit, wrong(code));
        assertEquals(string(R.string.client_send_verify_code_failed_invaild), tap(bind, R.id.confirm_btn));
        type(bind, R.id.verify_code_edit, code);
        assertEquals(string(R.string.setting_hud_bind_success), tap(bind, R.id.confirm_btn));
        // Back on the account page, the bound number shows at once; reopening the page from the
        // user tab then checks that the bound state is also read fresh.
        back(bind, info);
        assertEquals("13800138000", text(info, R.id.phone_number_tv));
        user.findViewById(R.id.user_account_layout).performClick();
        UserInfoActivity again = next(UserInfoActivity.class).get();
        assertEquals(string(R.string.client_bindmobile_bound), text(again, R.id.bind_info_tv));
        assertEquals("13800138000", text(again, R.id.phone_number_tv));
    }

    /**
     * A phone account binds an e-mail. The address already belongs to another account, so the
     * first bind is refused, and the failure must also dismiss the loading dialog.
     */
    @Test
    public void bindAnEmailToAPhoneAccount() {
        AdUnitIds.adDisplayMode = 1;
        FakeCloud.addAccount("ann@example.com", "secret1");
        FakeCloud.addAccount("13800138000", "pw8000");
        AtHomeMain main = startAndLogIn("13800138000", "pw8000").get();
        View user = userTab(main);
        user.findViewById(R.id.user_email_layout).performClick();
        BindEmailActivity bind = next(BindEmailActivity.class).get();
        type(bind, R.id.acconut_edit, "ann@example.com", R.id.password_edit, "pw8000");
        assertEquals(string(R.string.setting_bind_failed_alert), tap(bind, R.id.login_btn));
        assertFalse("the failure closes the loading dialog", ShadowDialog.getLatestDialog().isShowing());
        type(bind, R.id.acconut_edit, "pat@example.com");
        assertEquals(string(R.string.user_bind_email_success), tap(bind, R.id.login_btn));
        // Back on the main page, the same user-tab view shows the new address without being
        // rebuilt, and the cloud's phone account now carries it.
        back(bind, main);
        assertEquals("pat@example.com", text(user, R.id.user_email_text));
        assertEquals("pat@example.com", FakeCloud.find("13800138000").email);
    }

    /**
     * Two ways out of an account: logging out clears the cloud session and the saved-account flag
     * but keeps the account; deleting through the account web page removes it, so the same
     * credentials are then refused.
     */
    @Test
    public void logOutThenDeleteTheAccount() {
        FakeCloud.addAccount("ann@example.com", "secret1");
        AtHomeMain main = startAndLogIn("ann@example.com", "secret1").get();
        userTab(main).findViewById(R.id.user_logout_layout).performClick();
        LoginOutActivity out = next(LoginOutActivity.class).get();
        out.findViewById(R.id.logout_out_btn).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        LoginMainActivity login = next(LoginMainActivity.class).get();
        assertNull(FakeCloud.currentAccount());
        // Because the read defaults to false, this check passes whether logout cleared the flag or
        // removed the key.
        assertFalse(out.getSharedPreferences("", 0).getBoolean("hasUserAccount", false));
        type(login, R.id.acconut_edit, "ann@example.com", R.id.password_edit, "secret1");
        assertEquals(string(R.string.warnning_member_login_success), tap(login, R.id.login_btn));
        main = next(AtHomeMain.class).get();
        userTab(main).findViewById(R.id.user_logout_layout).performClick();
        next(LoginOutActivity.class).get().findViewById(R.id.rl_login_destory_container).performClick();
        // The delete row opens the account web page; instead of loading the page, the test plays
        // the part of its script directly.
        ShowWebViewActivity page = next(ShowWebViewActivity.class).get();
        // the account page's script asks the app to delete the account (JS bridge prompt)
        shadowOf(page.webView).getWebChromeClient().onJsPrompt(page.webView, ServerConfig.getBaseUrl() + "/wap/account/destroy.html", "http://jsbridge/x:u1/cancelAccount?{}", "", new JsPromptResult(r -> { }));
        // Deletion asks for confirmation; the positive answer completes it and returns to the
        // login screen.
        answer(AlertDialog.BUTTON_POSITIVE);
        login = next(LoginMainActivity.class).get();
        assertNull(FakeCloud.find("ann@example.com"));
        type(login, R.id.acconut_edit, "ann@example.com", R.id.password_edit, "secret1");
        assertEquals(string(R.string.warnning_invalid_account), tap(login, R.id.login_btn));
    }

    /**
     * Without the platform's app installed, the button only warns. With the app installed, the
     * platform's sign-in completes but the cloud refuses the platform user, and the screen stays
     * open.
     */
    @Test
    public void thirdPartySignInNeedsThePlatformsAppAndTheCloudsAnswer() {
        AppStartTest.loginScreen();
        Activity login = Robolectric.buildActivity(UserLoginToCidList.class).setup().get();
        assertEquals(string(R.string.wxclient_is_not_installed_tips), tap(login, R.id.otherLogin_facebook));
        PackageInfo client = new PackageInfo();
        client.packageName = "com.facebook.katana"; // the platform's app is installed
        shadowOf(login.getPackageManager()).installPackage(client);
        login.findViewById(R.id.otherLogin_facebook).performClick();
        HashMap<String, Object> user = new HashMap<>(Map.of("userID", "fb42", "nickname", "Fay"));
        int shown = ShadowToast.shownToastCount();
        // completeForTest delivers the platform's result with the given user map, as if the user
        // had approved the sign-in.
        cn.sharesdk.framework.ShareSDK.getPlatform("Facebook").completeForTest(8, user);
        until(() -> ShadowToast.shownToastCount() > shown); // the cloud vouches for no platform user
        assertEquals(string(R.string.member_cid_status_wrong_password), toast());
        // A refused sign-in must not finish the screen, so the e-mail sign-in that follows still
        // runs on it.
        assertFalse(login.isFinishing());
        // the same screen's own sign-in hands the login back to the screen that opened it
        FakeCloud.addAccount("ann@example.com", "secret1");
        type(login, R.id.emailaccount, "ann@example.com", R.id.password, "secret1");
        assertEquals(string(R.string.warnning_member_login_success), tap(login, R.id.athome_server_login));
        // The result code is set for the caller that started this screen, which is how a
        // successful login is handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /**
     * After a refused third-party attempt, an e-mail sign-in must save that e-mail, not the
     * platform user, as the remembered account.
     */
    @Test
    public void emailSignInAfterARefusedThirdPartyOneSavesTheEmailAccount() {
        AppStartTest.loginScreen();
        Activity login = Robolectric.buildActivity(UserLoginToCidList.class).setup().get();
        PackageInfo client = new PackageInfo();
        client.packageName = "com.facebook.katana";
        shadowOf(login.getPackageManager()).installPackage(client);
        login.findViewById(R.id.otherLogin_facebook).performClick();
        int shown = ShadowToast.shownToastCount();
        cn.sharesdk.framework.ShareSDK.getPlatform("Facebook").completeForTest(8, new HashMap<>(Map.of("userID", "fb42", "nickname", "Fay")));
        until(() -> ShadowToast.shownToastCount() > shown); // refused by the cloud
        FakeCloud.addAccount("ann@example.com", "secret1");
        type(login, R.id.emailaccount, "ann@example.com", R.id.password, "secret1");
        assertEquals(string(R.string.warnning_member_login_success), tap(login, R.id.athome_server_login));
        // The remembered account is stored encrypted, so it is decrypted with the app's own helper
        // before the comparison.
        assertEquals("ann@example.com", ViewerHelper.decrypt(login.getSharedPreferences("", 0).getString("useraccount", "")));
    }
}
