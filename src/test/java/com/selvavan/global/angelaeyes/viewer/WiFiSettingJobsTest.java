/*
 * Drives the camera Wi-Fi setup screens end to end under Robolectric. Each test logs in with the
 * account that phoneOnHomeWifi registered in FakeCloud, then reaches a setup screen either
 * directly or by following the intent the previous screen started (next, then open). It clicks
 * through that screen and checks FakeCloud's camera records, the app's cidStatusMap and the
 * toasts, messages or dialogs shown. State passes through FakeCloud's static calls, the
 * PeekaViewApplication instance and Robolectric's latest-dialog record. phoneJoins changes the
 * SSID the phone reports, and the password screens read that SSID to prefill the network name.
 */
package com.selvavan.global.angelaeyes.viewer;

import static com.selvavan.global.angelaeyes.viewer.AppStartTest.next;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.open;
import static com.selvavan.global.angelaeyes.viewer.Screen.message;
import static com.selvavan.global.angelaeyes.viewer.Screen.toast;
import static com.selvavan.global.angelaeyes.viewer.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.selvavan.global.angelaeyes.viewer.anjia.ui.ApSettingMainActivity;
import com.selvavan.global.angelaeyes.viewer.anjia.ui.ApSettingTwoActivity;
import com.selvavan.global.angelaeyes.viewer.anjia.ui.ApSettingWattingActivity;
import com.selvavan.global.angelaeyes.viewer.anjia.ui.ApSettingWifiListActivity;
import com.selvavan.global.angelaeyes.viewer.anjia.ui.ApSetttingChangeCameraName;
import com.selvavan.global.angelaeyes.viewer.anjia.ui.ApSetttingChangeUserNamePwd;
import com.selvavan.global.angelaeyes.viewer.anjia.ui.WiFiSettingForSoundAndBroadcast;
import com.selvavan.global.angelaeyes.viewer.anjia.ui.WiFiSettingSmartLink;
import com.selvavan.global.angelaeyes.viewer.anjia.ui.WiFiSettingWatting;
import com.selvavan.global.angelaeyes.viewer.anjia.ui.WifiListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltavik.stub.FakeCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** A new camera onto Wi-Fi (sound wave, smart link, AP mode, then add it) and a camera's own Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class WiFiSettingJobsTest {

    /**
     * Runs before every test. It puts the phone on the Wi-Fi network "HomeNet", makes media clips
     * playable and seeds FakeCloud with two networks and one account that the tests sign in with.
     */
    @Before
    public void phoneOnHomeWifi() {
        // the host: the phone on Wi-Fi "HomeNet", the guide clips playable
        AppStartTest.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers the active network info under TYPE_WIFI, so code that asks the
        // ConnectivityManager for the Wi-Fi entry finds one.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, cm.getActiveNetworkInfo());
        phoneJoins("HomeNet");
        // Gives the Wi-Fi manager a DhcpInfo object to hand back to screens that read DHCP
        // details.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        // Every media source reports a 3000 ms length and no preparation delay, so the guide clips
        // can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The signal values come back as list text. With these two networks the AP list reads
        // "HomeNet\n-40\nCafe\n-75". "Cafe" has an empty password, which the no-password case
        // relies on.
        FakeCloud.addWifi("HomeNet", "secret99", -40);
        FakeCloud.addWifi("Cafe", "", -75);
        FakeCloud.addAccount("ann@example.com", "pw123456");
    }

    /**
     * Installs a WifiInfo with the given SSID as the phone's current connection. The AP tests call
     * it after login to put the phone on the camera's hotspot.
     */
    static void phoneJoins(String ssid) {
        WifiInfo wi = ShadowWifiInfo.newInstance();
        shadowOf(wi).setSSID(ssid);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wi);
    }

    /** From the launcher through the login to the main page with its camera list. */
    static AtHomeMain login() {
        return AppStartTest.mainPage("ann@example.com", "pw123456");
    }

    /**
     * Returns the most recently shown AlertDialog from any activity. Call it right after the click
     * that opens a dialog; otherwise an earlier dialog, or null, comes back.
     */
    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The dialog must contain R.id.wifi_password, or the cast line fails with a
     * NullPointerException. The pause after the positive click lets the join attempt and its
     * result run before the caller checks anything.
     */
    static void answer(AlertDialog d, String password) {
        ((EditText) d.findViewById(R.id.wifi_password)).setText(password);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.waitFor(() -> false, 800);
    }

    /**
     * Full sound-wave path from the camera list: list row, settings, sound button, intro,
     * password, sound screen, then back home.
     */
    @Test
    public void soundWaveFromTheCameraListPutsTheCameraOnTheHomeWifi() {
        FakeCloud.addCameraToAccount("ann@example.com", 20001L, "admin", "cam1").settings.put("streamerType", 5);
        FakeCloud.resetWifi(20001L);
        AtHomeMain m = login();
        ListView list = AppStartTest.cameraList(m);
        // The camera list loads asynchronously, so this waits up to 3 s for a row for cid 20001.
        assertTrue(Screen.waitFor(() -> AppStartTest.position(list, "20001") >= 0, 3000));
        list.setSelection(AppStartTest.position(list, "20001")); // scrolled into view
        // A one-element array, because the lambda below can only assign through an effectively
        // final local.
        View[] row = { null };
        Screen.waitFor(() -> {
            for (int k = 0; k < list.getChildCount(); k++) {
                // Keeps the last visible child whose text begins with "20001\n". Children that
                // don't match leave the found row unchanged.
                row[0] = Screen.text(list.getChildAt(k)).startsWith("20001\n") ? list.getChildAt(k) : row[0];
            }
            return row[0] != null;
        }, 3000);
        // Before setup, the row must show the offline status text straight after the cid, since
        // resetWifi took the camera off the network.
        assertTrue(Screen.text(row[0]), Screen.text(row[0]).startsWith("20001\n" + m.getString(R.string.member_cid_status_isoffline)));
        row[0].findViewById(R.id.setting_layout).performClick();
        m.findViewById(R.id.soundSetWifiBtn).performClick();
        Activity main = open(WiFiSettingMain.class, next(m, 500));
        main.findViewById(R.id.next).performClick();
        Activity pwd = open(WiFiSettingToPwd.class, next(main, 500));
        // Prefilled from the SSID that phoneJoins set in the @Before method.
        assertEquals("HomeNet", Screen.text(pwd, R.id.wifi_name));
        type(pwd, R.id.wifi_pass, "secret99");
        pwd.findViewById(R.id.next).performClick();
        Activity sound = open(WiFiSettingForSoundAndBroadcast.class, next(pwd, 500));
        sound.findViewById(R.id.click_msg).performClick();
        // After the send, the sound screen must finish by itself within 5 s. The camera then holds
        // the home SSID, the status map holds 1 for the cid, and the next screen is AtHomeMain.
        assertTrue(Screen.waitFor(sound::isFinishing, 5000));
        assertEquals("HomeNet", FakeCloud.camera(20001L).settings.get("wifiSsid"));
        assertEquals(Integer.valueOf(1), PeekaViewApplication.getInstance().cidStatusMap.get("20001"));
        assertEquals(AtHomeMain.class.getName(), next(sound, 200).getComponent().getClassName());
    }

    @Test
    public void emptyNameStaysWrongPasswordTimesOutOpenNetworkNeedsNoPassword() {
        FakeCloud.addCameraToAccount("ann@example.com", 20002L, "admin", "cam2");
        FakeCloud.resetWifi(20002L);
        AtHomeMain m = login();
        // Opens the password screen directly. isAnjiaIPC=true routes it to
        // WiFiSettingForSoundAndBroadcast; the intent at 151 lacks that extra and leads to
        // WiFiSettingForSound instead.
        Intent toPwd = new Intent(m, WiFiSettingToPwd.class).putExtra("cid", "20002").putExtra("username", "").putExtra("password", "")
                .putExtra("isAnjiaIPC", true);
        WiFiSettingToPwd pwd = open(WiFiSettingToPwd.class, toPwd);
        type(pwd, R.id.wifi_name, "");
        pwd.findViewById(R.id.next).performClick();
        // An empty network name starts no screen and shows the soft keyboard instead.
        assertNull(next(pwd, 200));
        assertTrue(shadowOf((InputMethodManager) pwd.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        type(pwd, R.id.wifi_name, "HomeNet", R.id.wifi_pass, "wrong");
        pwd.findViewById(R.id.next).performClick();
        Activity sound = open(WiFiSettingForSoundAndBroadcast.class, next(pwd, 500));
        sound.findViewById(R.id.click_msg).performClick();
        // With the wrong password, the camera is still offline after 1.5 s. Idling the main looper
        // 121 s then runs past the screen's wait, and the network-error message appears.
        Screen.waitFor(() -> false, 1500);
        assertFalse(FakeCloud.camera(20002L).online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(sound.getString(R.string.client_setwifi_failed_net_err_tips), message());
        // a camera that is not of the Anjia kind: its own sound screen, "no password" on the open network
        FakeCloud.addCameraToAccount("ann@example.com", 20003L, "admin", "cam3");
        FakeCloud.resetWifi(20003L);
        WiFiSettingToPwd pwd2 = open(WiFiSettingToPwd.class, new Intent(m, WiFiSettingToPwd.class).putExtra("cid", "20003"));
        type(pwd2, R.id.wifi_name, "Cafe");
        ((ToggleButton) pwd2.findViewById(R.id.no_pwd)).setChecked(true);
        pwd2.findViewById(R.id.next).performClick();
        Activity plain = open(WiFiSettingForSound.class, next(pwd2, 500));
        plain.findViewById(R.id.send_img).performClick();
        assertTrue(Screen.waitFor(() -> FakeCloud.camera(20003L).online, 5000));
        assertEquals("Cafe", FakeCloud.camera(20003L).settings.get("wifiSsid"));
    }

    @Test
    public void waitScreenAddsTheCameraOnceOnlineAndTimesOut() {
        FakeCloud.addCameraToAccount("ann@example.com", 20004L, "admin", "cam4");
        FakeCloud.resetWifi(20004L);
        AtHomeMain m = login();
        // The same extras the password screen would pass on: cid, an empty login, and the network
        // name and password.
        Intent extras = new Intent(m, WiFiSettingForSoundAndBroadcast.class).putExtra("cid", "20004").putExtra("username", "")
                .putExtra("password", "").putExtra("wifiname", "HomeNet").putExtra("wifipwd", "secret99");
        Activity sound = open(WiFiSettingForSoundAndBroadcast.class, extras);
        sound.findViewById(R.id.click_msg).performClick();
        sound.findViewById(R.id.next).performClick();
        WiFiSettingToWait wait = open(WiFiSettingToWait.class, next(sound, 500));
        // Waits until the wait screen starts its next activity, which happens once the camera is
        // seen online.
        Screen.waitFor(() -> shadowOf(wait).peekNextStartedActivity() != null, 5000);
        assertTrue(FakeCloud.camera(20004L).online);
        // online: added through CidManager; the camera is already this account's, so the code says so and goes home
        assertEquals(AtHomeMain.class.getName(), next(wait, 200).getComponent().getClassName());
        // A second wait screen is built from the same intent. Its count field is preset to 1, and
        // the test expects the setting_fail dialog within 5 s.
        WiFiSettingToWait late = open(WiFiSettingToWait.class, wait.getIntent());
        late.count = 1;
        assertTrue(Screen.waitFor(() -> dialog() != null && late.getString(R.string.setting_fail).equals(message()), 5000));
    }

    @Test
    public void apModeListsTheNetworksTheCameraSeesAndJoinsOne() {
        // This camera is not on the account yet. Its hotspot name is what the phone joins at 186,
        // after login has run on HomeNet.
        FakeCloud.addCamera(12345678L, "admin", "123").apSsid = "AP-12345678";
        FakeCloud.resetWifi(12345678L);
        AtHomeMain m = login();
        phoneJoins("AP-12345678");
        // The first AP screen needs no extras, so it opens with a null intent.
        ApSettingMainActivity a1 = open(ApSettingMainActivity.class, null);
        a1.findViewById(R.id.next).performClick();
        ApSettingTwoActivity a2 = open(ApSettingTwoActivity.class, next(a1, 500));
        a2.findViewById(R.id.system_wifi_btn).performClick();
        ApSettingWifiListActivity a3 = open(ApSettingWifiListActivity.class, next(a2, 500));
        Screen.waitFor(() -> Screen.text(a3.getWindow().getDecorView()).contains("Cafe"), 3000);
        // The networks the camera sees are listed with their signal values, HomeNet first.
        assertTrue(Screen.text(a3.getWindow().getDecorView()), Screen.text(a3.getWindow().getDecorView()).contains("HomeNet\n-40\nCafe\n-75"));
        // Position 1 is the first network row, HomeNet, because the pull-to-refresh list puts a
        // header at position 0. The refused HomeNet password at 226 confirms this.
        a3.onItemClick(null, null, 1, 1);
        answer(dialog(), "wrong");
        // A refused password starts no screen and leaves the camera offline. The row can then be
        // tapped again for a fresh dialog.
        assertNull(next(a3, 200));
        assertFalse(FakeCloud.camera(12345678L).online);
        a3.onItemClick(null, null, 1, 1);
        answer(dialog(), "secret99");
        // With the right password, the next screen gets the camera's cid. The waiting screen then
        // adds it to the account and returns home.
        Intent i = next(a3, 1000);
        assertEquals("12345678", i.getStringExtra("cid"));
        ApSettingWattingActivity a4 = open(ApSettingWattingActivity.class, i);
        Screen.waitFor(() -> shadowOf(a4).peekNextStartedActivity() != null, 5000);
        assertEquals(AtHomeMain.class.getName(), next(a4, 200).getComponent().getClassName());
        assertTrue(FakeCloud.currentAccount().cids.contains(12345678L));
        assertEquals(Integer.valueOf(1), PeekaViewApplication.getInstance().cidStatusMap.get("12345678"));
    }

    @Test
    public void apModeNetworkThatRefusedThePasswordIsNotMarkedCurrent() {
        FakeCloud.addCamera(12345678L, "admin", "123").apSsid = "AP-12345678";
        FakeCloud.resetWifi(12345678L);
        login();
        phoneJoins("AP-12345678");
        ApSettingMainActivity a1 = open(ApSettingMainActivity.class, null);
        a1.findViewById(R.id.next).performClick();
        ApSettingTwoActivity a2 = open(ApSettingTwoActivity.class, next(a1, 500));
        a2.findViewById(R.id.system_wifi_btn).performClick();
        ApSettingWifiListActivity a3 = open(ApSettingWifiListActivity.class, next(a2, 500));
        // Same flow as the previous test up to the refused password. Here only the check marks are
        // examined.
        Screen.waitFor(() -> Screen.text(a3).contains("Cafe"), 3000);
        a3.onItemClick(null, null, 1, 1);
        answer(dialog(), "wrong");
        Screen.pass(200);
        // The inner ListView that holds the rows of the pull-to-refresh widget.
        ListView list = ((PullToRefreshListView) a3.findViewById(R.id.wifi_list_view)).getRefreshableView();
        assertTrue(list.getChildCount() > 0);
        for (int k = 0; k < list.getChildCount(); k++) { // HomeNet refused the password: no row is checked
            View mark = list.getChildAt(k).findViewById(R.id.select_img);
            // A row passes if it has no select_img view at all (such as a header) or if its mark
            // is not visible.
            assertTrue(mark == null || mark.getVisibility() != View.VISIBLE);
        }
    }

    @Test
    public void wifiSettingAndAddCidSendsTheNetworkBySoundThenAddsTheCameraOnceOnline() {
        FakeCloud.addCameraToAccount("ann@example.com", 20005L, "admin", "cam5");
        FakeCloud.resetWifi(20005L);
        AtHomeMain m = login();
        // Opened directly with the camera's cid and login.
        WifiSettingAndAddCid set = open(WifiSettingAndAddCid.class, new Intent(m, WifiSettingAndAddCid.class).putExtra("cid", "20005")
                .putExtra("username", "admin").putExtra("password", "cam5"));
        assertEquals("HomeNet", Screen.text(set, R.id.wifi_name));
        type(set, R.id.wifi_pass, "secret99");
        set.findViewById(R.id.start).performClick();
        // Start sends the network and then waits for the camera to come online. Up to 8 s are
        // allowed for the page to close itself.
        assertTrue(Screen.waitFor(set::isFinishing, 8000));
        assertEquals("HomeNet", FakeCloud.camera(20005L).settings.get("wifiSsid"));
        assertEquals(Integer.valueOf(1), PeekaViewApplication.getInstance().cidStatusMap.get("20005"));
        // online, it is added; the account holds it already, so the page says so and closes
        assertEquals(set.getString(R.string.warnning_cid_already_exist), toast());
        set.findViewById(R.id.stop).performClick(); // its countdown ends here, not in a later test
    }

    @Test
    public void apSetupRenamesTheCameraThenSetsItsLogin() {
        FakeCloud.addCameraToAccount("ann@example.com", 12345679L, "admin", "123"); // as AP setup added it
        AtHomeMain m = login();
        // This screen takes its cid under "cidStr", not "cid".
        ApSetttingChangeCameraName name = open(ApSetttingChangeCameraName.class,
                new Intent(m, ApSetttingChangeCameraName.class).putExtra("cidStr", "12345679"));
        type(name, R.id.camera_input, "Porch");
        name.findViewById(R.id.ap_change_camname).performClick();
        // The entered name travels on to the login screen as "cameraname".
        Intent i = next(name, 200);
        assertEquals("Porch", i.getStringExtra("cameraname"));
        ApSetttingChangeUserNamePwd login = open(ApSetttingChangeUserNamePwd.class, i);
        // The new password and its repeat must match.
        type(login, R.id.username, "ann", R.id.new_pass, "Secret9!x", R.id.new_pass_again, "Secret9!x");
        login.findViewById(R.id.change_pass_btn).performClick();
        assertTrue(Screen.waitFor(login::isFinishing, 3000));
        assertEquals(login.getString(R.string.warnning_save_successfully), toast());
        FakeCloud.Camera cam = FakeCloud.camera(12345679L);
        // Joins name, user and password so that one assert checks all three fields on the camera.
        assertEquals("Porch ann Secret9!x", cam.name + " " + cam.user + " " + cam.password);
        // Index 1 of the account's stored login for this cid holds the new password.
        assertEquals("Secret9!x", FakeCloud.currentAccount().cidLogin.get(12345679L)[1]);
        // The main page's row for the camera begins with the new name once it refreshes.
        assertTrue(Screen.waitFor(() -> Screen.text(AppStartTest.row(m, 12345679L)).startsWith("Porch\n"), 3000));
    }

    @Test
    public void smartLinkCameraAnnouncesItselfAndIsOfferedForAdding() {
        FakeCloud.addCamera(40001L, "admin", "123");
        FakeCloud.resetWifi(40001L);
        AtHomeMain m = login();
        // An empty cid: the smart-link screen gets the cid from the camera that answers, here
        // 40001. It passes that cid to WiFiSettingWatting.
        Intent i = new Intent(m, WiFiSettingSmartLink.class).putExtra("cid", "").putExtra("wifiname", "HomeNet")
                .putExtra("wifipwd", "secret99");
        WiFiSettingSmartLink link = open(WiFiSettingSmartLink.class, i);
        link.findViewById(R.id.click_msg).performClick();
        Screen.waitFor(() -> shadowOf(link).peekNextStartedActivity() != null, 5000);
        i = next(link, 200);
        assertEquals(WiFiSettingWatting.class.getName(), i.getComponent().getClassName());
        assertEquals("40001", i.getStringExtra("cid"));
    }

    @Test
    public void anjiaCameraListsNetworksAndJoinsOneWithItsPassword() {
        FakeCloud.Camera cam = FakeCloud.addCameraToAccount("ann@example.com", 30001L, "admin", "cam1");
        cam.firmware = "YGT.AJ v2.1";
        // A third, weaker network. The camera starts out joined to it.
        FakeCloud.addWifi("Office", "officepw", -85);
        cam.settings.put("wifiSsid", "Office");
        login();
        Activity menu = open(CidAllSettingMenu.class, new Intent().putExtra("cid", "30001"));
        // Pauses, then empties the record of activities the menu started while loading. The
        // next(menu, 500) after the click then returns the intent from that click.
        Screen.waitFor(() -> false, 1000);
        while (shadowOf(menu).getNextStartedActivity() != null) {
        }
        menu.findViewById(R.id.wifi_ssid_layout).performClick();
        Intent toList = next(menu, 500);
        Activity wl = open(WifiListActivity.class, toList);
        ListView rows = wl.findViewById(R.id.cameraList);
        // Three rows, HomeNet, Cafe and Office, in that order. So index 2 is the camera's current
        // network and carries the visible mark.
        Screen.waitFor(() -> rows.getChildCount() == 3, 3000);
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.select_img).getVisibility()); // Office: current
        // A plain ListView with no header, so position 0 is HomeNet.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        answer(dialog(), "wrong");
        // The refused password leaves the camera on Office.
        assertEquals("Office", cam.settings.get("wifiSsid"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        answer(dialog(), "secret99");
        assertEquals("HomeNet", cam.settings.get("wifiSsid"));
        // Reopening from the same intent rebuilds the list. The HomeNet row now shows its signal
        // and the current-network mark.
        ListView again = open(WifiListActivity.class, toList).findViewById(R.id.cameraList);
        Screen.waitFor(() -> again.getChildCount() == 3, 3000);
        assertEquals("HomeNet\n-40", Screen.text(again.getChildAt(0)));
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.select_img).getVisibility());
    }

    @Test
    public void cameraTakesThePhonesNetworkOnlyWithTheRightPasswordAndOnTheSameLan() {
        // Only 30002 is flagged as on the same LAN as the phone. 30003 is the counter-case at 331.
        FakeCloud.addCameraToAccount("ann@example.com", 30002L, "admin", "cam2").onLan = true;
        FakeCloud.addCameraToAccount("ann@example.com", 30003L, "admin", "cam3");
        login();
        IPCameraWiFiSetting set = open(IPCameraWiFiSetting.class, new Intent().putExtra("cidStr", "30002"));
        // Waits for the screen to prefill the phone's SSID before the password is typed.
        Screen.waitFor(() -> "HomeNet".contentEquals(((android.widget.TextView) set.findViewById(R.id.wifi_name)).getText()), 2000);
        type(set, R.id.wifi_pass, "nope");
        set.findViewById(R.id.wifi_btn_submit).performClick();
        Screen.waitFor(() -> false, 800);
        // A wrong password gives the setting-failed toast. A correct one gives the success message
        // and moves the camera to HomeNet.
        assertEquals(set.getString(R.string.warnning_setting_failed), toast());
        type(set, R.id.wifi_pass, "secret99");
        set.findViewById(R.id.wifi_btn_submit).performClick();
        Screen.waitFor(() -> false, 800);
        assertEquals(set.getString(R.string.warnning_set_wifi_success_alert), message());
        assertEquals("HomeNet", FakeCloud.camera(30002L).settings.get("wifiSsid"));
        IPCameraWiFiSetting away = open(IPCameraWiFiSetting.class, new Intent().putExtra("cidStr", "30003"));
        // For a camera not on the LAN, the submit button is hidden and the reminder layout is
        // shown instead.
        Screen.waitFor(() -> away.findViewById(R.id.wifi_btn_submit).getVisibility() == View.GONE, 2000);
        assertEquals(View.VISIBLE, away.findViewById(R.id.layout_remind).getVisibility());
    }
}
