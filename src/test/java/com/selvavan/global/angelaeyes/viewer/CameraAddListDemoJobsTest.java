/*
 * Robolectric tests of adding cameras (by cid, LAN search and QR code), of the camera list with
 * its states, message counts, edits and deletes, of camera groups, and of the demo camera. Each
 * test seeds FakeCloud, reaches the main page through the login screen, then drives one screen at
 * a time: a click records the intent the app started, the test opens the next screen from that
 * intent, and back() returns a finished screen's result to the one before. The list is read by
 * rendering each adapter row to text, with a row's lines joined by '|', so checks match strings
 * such as "2001|<online>". Outcomes are checked both in the rendered rows and in FakeCloud's
 * accounts and cameras.
 */
package com.selvavan.global.angelaeyes.viewer;

import static com.selvavan.global.angelaeyes.viewer.AppStartTest.back;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.cameraList;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.next;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.open;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.position;
import static com.selvavan.global.angelaeyes.viewer.Screen.dialogText;
import static com.selvavan.global.angelaeyes.viewer.Screen.toast;
import static com.selvavan.global.angelaeyes.viewer.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.taltavik.rvs.viewer.constant.ServiceType;
import com.taltavik.stub.FakeCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Adding cameras (by cid, LAN search, QR code); the camera list, edit, delete and groups; demo cameras. */
@RunWith(RobolectricTestRunner.class)
public class CameraAddListDemoJobsTest {
    /**
     * The test account; mainPage() logs in with the password each test gives it.
     */
    static final String ANN = "ann@example.com";

    /** Types into the fields (id, text, id, text ...) and presses the button. */
    static void fill(Activity a, int button, Object... fields) {
        // Fields alternate view id and text; an odd count would read past the array's end, and an
        // id that is not an Integer fails the cast. For example (id, "999", id, "admin", id, "x")
        // types three fields and then clicks.
        for (int k = 0; k < fields.length; k += 2) {
            type(a, (Integer) fields[k], (String) fields[k + 1]);
        }
        a.findViewById(button).performClick();
    }

    /** What the camera list shows, one line per row: name|state|... */
    static String rows(Activity main) {
        // Each row is built fresh from the adapter (a null convertView) and its text flattened, so
        // a row showing "2001" above "online" becomes "2001|online".
        StringBuilder out = new StringBuilder();
        CidListViewAdapter ad = CidListFragment.cidListAdapter;
        try {
            // Bounds come from the adapter's static avsList, which another thread may change while
            // the rows are read.
            for (int k = 0; k < CidListViewAdapter.avsList.size(); k++) {
                out.append(Screen.text(ad.getView(k, null, cameraList(main))).replace('\n', '|')).append('\n');
            }
        } catch (IndexOutOfBoundsException e) {
            // An empty string fails the callers' contains checks, so a waitFor loop just reads
            // again on its next round.
            return ""; // the SDK's thread changed the list meanwhile: read again
        }
        return out.toString();
    }

    @org.junit.Before
    public void freshProcess() {
        // Runs before every test, ahead of the test's own FakeCloud seeding.
        AppStartTest.newProcess();
    }

    /** The picture a row shows when it came from the camera (a JPEG it sent), else null. */
    static android.graphics.Bitmap thumbnail(Activity main, String cid) {
        // A row's picture is tagged cid + "0", for example "10010" for camera 1001.
        android.widget.ImageView v = cameraList(main).findViewWithTag(cid + "0");
        android.graphics.Bitmap bm = v == null || !(v.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) ? null
                : ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap();
        // Only a bitmap created from bytes counts, so a placeholder drawable is reported as null.
        return bm != null && shadowOf(bm).getCreatedFromBytes() != null ? bm : null;
    }

    /** The app from its launcher to the main page, logged in as ann through the login screen. */
    static AtHomeMain mainPage() {
        AtHomeMain main = AppStartTest.mainPage(ANN, "pw123456");
        // Android delivers the sticky connectivity broadcast to new receivers; sending it here
        // gives the main page a network-change event at start.
        main.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // as Android does for a new receiver
        // Fixed 800 ms pause so the first list load can run.
        Screen.waitFor(() -> false, 800);
        return main;
    }

    @Test
    public void addByCidRefusesUnknownAndOtherAccountsCamerasAndAddsWithItsLogin() {
        FakeCloud.addAccount(ANN, "pw123456");
        FakeCloud.addAccount("bob@example.com", "bobpw");
        FakeCloud.addCamera(2001L, "admin", "cam1");
        FakeCloud.addCamera(2003L, "admin", "cam3");
        // Camera 2002 is already bound to the other account; 2001 and 2003 exist and are bound to
        // no account.
        FakeCloud.addCameraToAccount("bob@example.com", 2002L, "admin", "cam2");
        AtHomeMain main = mainPage();
        main.findViewById(R.id.add_cid_layout).performClick();
        // The recorded request is kept and reused to open the second add screen.
        Intent req = shadowOf(main).getNextStartedActivityForResult().intent;
        AtHomeCameraAddCameraByCID add = open(AtHomeCameraAddCameraByCID.class, req);

        String before = toast();
        add.findViewById(R.id.opt_linlayout).performClick(); // empty cid: focus, nothing sent
        Screen.waitFor(() -> false, 300);
        assertFalse(add.isFinishing());
        // The toast did not change, so the empty cid sent nothing to the server.
        assertEquals(before, toast());
        fill(add, R.id.opt_linlayout, R.id.camera_add_by_cid_cid, "999", R.id.camera_add_by_cid_user, "admin", R.id.camera_add_by_cid_pass, "x");
        assertTrue(Screen.waitFor(() -> add.getString(R.string.client_add_invalid_cid_tips).equals(toast()), 3000));

        // Only the cid changes; the user and password fields keep what was typed before.
        type(add, R.id.camera_add_by_cid_cid, "2002");
        add.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(() -> dialogText().contains("bob@example.com"), 3000));
        assertTrue(dialogText().contains(add.getString(R.string.warnning_add_failed_by_otheraccount_binded)));
        assertFalse(FakeCloud.find(ANN).cids.contains(2002L));

        // The user field still holds "admin" from the first fill.
        fill(add, R.id.opt_linlayout, R.id.camera_add_by_cid_cid, "2001", R.id.camera_add_by_cid_pass, "cam1");
        back(add, main);
        // a wrong camera password: the camera is added and the list says the password is wrong
        AtHomeCameraAddCameraByCID add2 = open(AtHomeCameraAddCameraByCID.class, req);
        // Camera 2003's real password is cam3, so "nope" is wrong, yet the camera is still added.
        fill(add2, R.id.opt_linlayout, R.id.camera_add_by_cid_cid, "2003", R.id.camera_add_by_cid_user, "admin", R.id.camera_add_by_cid_pass, "nope");
        back(add2, main);
        String online = main.getString(R.string.member_cid_status_isonline);
        String wrong = main.getString(R.string.member_cid_status_wrong_password);
        assertTrue(rows(main), Screen.waitFor(() -> rows(main).contains("2001|" + online) && rows(main).contains("2003|" + wrong), 3000));

        // the added camera opens in live view once its plan gives real-time video; without it, with a
        // plan that lacks it, or with one that has ended, the plans are offered
        for (Runnable plan : new Runnable[] { () -> { }, () -> FakeCloud.setCloudPlan(2001L, 30), () -> {
            FakeCloud.setCloudPlan(2001L, 30, ServiceType.REAL_VIEDO);
            FakeCloud.camera(2001L).planExpireDate = String.format("%tF", System.currentTimeMillis() - 86400_000L);
        } }) {
            plan.run();
            // Drains every activity the main page started on its own, so the null check below
            // covers only this click.
            while (shadowOf(main).getNextStartedActivity() != null) { } // drop screens the main page opened by itself
            cameraList(main).performItemClick(null, position(cameraList(main), "2001"), 0);
            assertEquals(main.getString(R.string.qulity_level_select_high_alert), Screen.message());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // A current plan with real-time video; now the click starts the camera login screen.
        FakeCloud.setCloudPlan(2001L, 30, ServiceType.REAL_VIEDO);
        cameraList(main).performItemClick(null, position(cameraList(main), "2001"), 0);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("2001", login.getStringExtra("serv_cid"));
        AtHomeCameraLogin connect = open(AtHomeCameraLogin.class, login);
        Intent live = shadowOf(connect).getNextStartedActivity();
        assertEquals(AtHomeCameraLiveOneCid_.class.getName(), live.getComponent().getClassName());
        // The live screen gets the password saved when the camera was added (cam1).
        assertEquals("cam1", live.getStringExtra("password"));
        assertTrue(connect.isFinishing());
    }

    @Test
    public void bindStreamerBindsOnlyFromTheCamerasLan() {
        FakeCloud.addAccount(ANN, "pw123456");
        // Only camera 4001 answers on the LAN.
        FakeCloud.addCameraToAccount(ANN, 4001L, "admin", "c1").onLan = true;
        FakeCloud.addCameraToAccount(ANN, 4002L, "admin", "c2");
        mainPage();
        // Camera 4001 is found on the LAN, so binding succeeds at once with RESULT_OK.
        BindStreamer here = open(BindStreamer.class, new Intent().putExtra("cidStr", "4001"));
        here.findViewById(R.id.bind_cid_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(here).getResultCode());
        BindStreamer away = open(BindStreamer.class, new Intent().putExtra("cidStr", "4002"));
        // Advances 3.5 s, past the LAN search's 3 s, in which camera 4002 does not answer.
        next(away, 3500); // the LAN search runs 3 s and does not find the camera
        away.findViewById(R.id.bind_cid_btn).performClick();
        assertFalse(away.isFinishing());
        assertTrue(dialogText(), dialogText().contains(away.getString(R.string.bindcid_not_same_wlan_alert_message)));
    }

    @Test
    public void lanSearchAndQrCodeAddCameras() throws Exception {
        FakeCloud.addAccount(ANN, "pw123456");
        FakeCloud.addCamera(3001L, "admin", "lan1").onLan = true;
        FakeCloud.addCamera(3002L, "admin", "qr2");
        AtHomeMain main = mainPage();
        main.findViewById(R.id.add_network_layout).performClick();
        Intent wlanReq = shadowOf(main).getNextStartedActivityForResult().intent;
        Wlan_AddCid wlan = open(Wlan_AddCid.class, wlanReq);
        wlan.findViewById(R.id.search_cid).performClick();
        // Fixed pause for LAN answers; only 3001 is on the LAN, hence one result.
        Screen.waitFor(() -> false, 300); // the cameras on the LAN answer
        // Copies searchBean because the screen goes on to use its own list.
        java.util.ArrayList<Object> answered = new java.util.ArrayList<>(wlan.searchBean);
        assertEquals(1, answered.size());
        // Runs out the 3 s search, after which the screen opens the results screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100)); // the search's 3 s
        Intent found = shadowOf(wlan).getNextStartedActivityForResult().intent;
        found.putExtra("cid", answered); // Android hands the screen a copy of the list (Robolectric passes the list itself)
        MyFindAVS_Wlan results = open(MyFindAVS_Wlan.class, found);
        ListView lv = results.findViewById(R.id.athome_find_wlan_list);
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(Screen.text(row).contains("3001"));
        row.findViewById(R.id.config_btn).performClick();
        Intent addReq = shadowOf(results).getNextStartedActivityForResult().intent;
        WlanAddActivity add = open(WlanAddActivity.class, addReq);
        fill(add, R.id.wlan_confirm_button, R.id.wlan_add_username, "admin", R.id.wlan_add_password, "lan1");
        back(add, results);
        // The add screen's success toast is still the latest after it returns its result.
        assertEquals(add.getString(R.string.warnning_cid_add_success), toast());
        back(results, wlan);
        back(wlan, main);

        // QR code: a code whose text is not a cid is refused, a cid goes on to its login
        CaptureActivity scan = open(CaptureActivity.class, null);
        // Text that is not a cid is refused with the invalid-cid toast.
        scan.handleDecode("hello");
        assertEquals(scan.getString(R.string.client_add_invalid_cid_tips), toast());
        // Encodes "3002" as a 200x200 QR code so the real decoder can read it back.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode("3002", com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        int[] px = new int[200 * 200];
        // Turns the bit matrix into ARGB pixels row by row: index k is x = k % 200, y = k / 200,
        // so k = 201 is (1, 1); a set module is opaque black, others opaque white.
        for (int k = 0; k < px.length; k++) {
            px[k] = m.get(k % 200, k / 200) ? 0xff000000 : 0xffffffff;
        }
        scan.handleDecode(CaptureActivity.decode(new com.google.zxing.RGBLuminanceSource(200, 200, px)));
        Intent qrReq = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals("3002", qrReq.getStringExtra("cid"));
        WlanAddActivity add2 = open(WlanAddActivity.class, qrReq);
        fill(add2, R.id.wlan_confirm_button, R.id.wlan_add_username, "admin", R.id.wlan_add_password, "qr2");
        assertTrue(Screen.waitFor(add2::isFinishing, 3000));
        // The click records the scan request, so the add screen's result can be delivered to the
        // main page as the answer to that request.
        main.findViewById(R.id.add_qr_layout).performClick(); // the main page's own answer to a finished scan
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(add2).getResultIntent());
        String online = main.getString(R.string.member_cid_status_isonline);
        assertTrue(rows(main), Screen.waitFor(() -> rows(main).contains("3001|" + online) && rows(main).contains("3002|" + online), 3000));
        // The account holds the cameras in the order they were added: 3001 by LAN, then 3002 by QR
        // code.
        assertEquals(java.util.Arrays.asList(3001L, 3002L), FakeCloud.find(ANN).cids);
    }

    @Test
    public void listShowsStatesAndCountsThenEditAndDelete() {
        FakeCloud.addAccount(ANN, "pw123456");
        FakeCloud.addCameraToAccount(ANN, 1001L, "admin", "cam1");
        FakeCloud.addCameraToAccount(ANN, 1002L, "admin", "cam2");
        // Camera 1002 is bound to the account but offline.
        FakeCloud.setOnline(1002L, false);
        FakeCloud.addCamera(1003L, "admin", "cam3");
        // Camera 1003's real password is cam3, but the account stores "old", so the list shows a
        // wrong password.
        FakeCloud.addCameraToAccount(ANN, 1003L, "admin", "old");
        // Two push messages for 1001 give the count of 2 checked below.
        FakeCloud.addPushMessage(ANN, 1001L, "2026-12-15 10:00:00", 1, "motion");
        FakeCloud.addPushMessage(ANN, 1001L, "2026-12-15 11:00:00", 1, "motion");
        AtHomeMain main = mainPage();
        String online = main.getString(R.string.member_cid_status_isonline);
        assertTrue(rows(main), Screen.waitFor(() -> rows(main).contains("1001|" + online)
                && rows(main).contains("1002|" + main.getString(R.string.member_cid_status_isoffline))
                && rows(main).contains("1003|" + main.getString(R.string.member_cid_status_wrong_password)), 3000));
        // the list asks for the message counts of the rows in view once scrolling stops
        CidListFragment.cidListAdapter.onScrollStateChanged(cameraList(main), android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Camera 1001 is expected to be the first row, with the count 2 as one '|'-separated
        // field.
        assertTrue(rows(main), Screen.waitFor(() -> rows(main).startsWith("1001|" + online) && rows(main).split("\n")[0].contains("|2|"), 3000));
        assertTrue(Screen.waitFor(() -> thumbnail(main, "1001") != null, 3000)); // the camera's own picture
        // Prints the list to the test output to help read failures.
        System.out.println("== camera list\n" + rows(main));

        // the camera with the wrong password: its panel offers the password; the new one logs it in
        cameraList(main).performItemClick(null, position(cameraList(main), "1003"), 0);
        assertTrue(Screen.waitFor(() -> main.findViewById(R.id.set_view).getVisibility() == View.VISIBLE, 3000));
        // The panel's password button opens the edit screen for the selected camera 1003.
        main.findViewById(R.id.setPswBtn).performClick();
        Intent editReq = shadowOf(main).getNextStartedActivityForResult().intent;
        AtHomeCameraEditCameraByCID edit = open(AtHomeCameraEditCameraByCID.class, editReq);
        type(edit, R.id.camera_add_by_cid_pass, "cam3");
        edit.findViewById(R.id.keep_user_info).performClick();
        back(edit, main);
        assertTrue(rows(main), Screen.waitFor(() -> rows(main).contains("1003|" + online), 3000));

        // a new name for camera 1001 (the settings menu opens this screen with these extras)
        SettingIpcameraName name = open(SettingIpcameraName.class, new Intent().putExtra("cidStr", "1001").putExtra("servername", "1001"));
        type(name, R.id.camera_input, "Front door");
        name.findViewById(R.id.update_camera).performClick();
        assertTrue(Screen.waitFor(name::isFinishing, 3000));
        // The new name replaces the cid as the row's first field.
        assertTrue(rows(main), rows(main).contains("Front door|" + online));

        // delete camera 1002: confirm, and it leaves the list and the account
        cameraList(main).performItemClick(null, position(cameraList(main), "1002"), 0);
        main.findViewById(R.id.deleteDeviceBtn).performClick();
        assertEquals(main.getString(R.string.warnning_prompt_delete_server), Screen.message());
        // Confirms the delete dialog whose message was just checked.
        Screen.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(rows(main), Screen.waitFor(() -> !rows(main).contains("1002|"), 3000));
        assertFalse(FakeCloud.find(ANN).cids.contains(1002L));
    }

    @Test
    public void groupsCreateRenameAndListByGroup() {
        FakeCloud.addAccount(ANN, "pw123456");
        FakeCloud.addCameraToAccount(ANN, 1001L, "admin", "cam1");
        FakeCloud.addCameraToAccount(ANN, 1002L, "admin", "cam2");
        AtHomeMain main = mainPage();
        // Waits until both cameras are listed before the group screen reads them.
        assertTrue(Screen.waitFor(() -> CidListViewAdapter.avsList.size() == 2, 3000));
        main.findViewById(R.id.create_group_layout).performClick();
        Intent selReq = shadowOf(main).getNextStartedActivityForResult().intent;
        CidGroupSelect select = open(CidGroupSelect.class, selReq);
        android.widget.ExpandableListView cams = select.findViewById(R.id.group_list_select_view);
        // Each top-level entry of the select list is one camera; clicking entries 0 and 1 selects
        // both.
        for (int g = 0; g < 2; g++) { // put both cameras in the group
            View v = cams.getExpandableListAdapter().getGroupView(g, true, null, cams);
            select.onGroupClick(cams, v, g, 0);
        }
        select.findViewById(R.id.submit_group_image).performClick();
        Intent nameReq = shadowOf(select).getNextStartedActivityForResult().intent;
        EditGroupNameSetting name = open(EditGroupNameSetting.class, nameReq);
        // A blank name leaves the name screen open and creates nothing.
        name.findViewById(R.id.create_group_btn).performClick(); // blank name: nothing happens
        assertFalse(name.isFinishing());
        type(name, R.id.group_name_edit, "Home");
        name.findViewById(R.id.create_group_btn).performClick();
        assertEquals(name.getString(R.string.more_group_create_success_alert), toast());
        back(name, select);
        back(select, main);
        ListView groups = main.findViewById(R.id.cidgroup_listView);
        View home = groups.getAdapter().getView(0, null, groups);
        assertEquals("Home", Screen.text(home));
        // Tags follow the cid + "0" scheme, so "10010" and "10020" are cameras 1001 and 1002.
        assertEquals("10010", home.findViewById(R.id.camera_item_image_1).getTag()); // the group's two cameras
        assertEquals("10020", home.findViewById(R.id.camera_item_image_2).getTag());
        // The group has two cameras, so the third image slot is hidden.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.camera_item_image_3).getVisibility());

        home.findViewById(R.id.edit_avs_btn).performClick(); // rename the group
        Intent renameReq = shadowOf(main).getNextStartedActivityForResult().intent;
        EditGroupNameSetting rename = open(EditGroupNameSetting.class, renameReq);
        type(rename, R.id.group_name_edit, "Garden");
        // The rename is saved with opt_linlayout, which is a different button from the one that
        // creates a group.
        rename.findViewById(R.id.opt_linlayout).performClick();
        assertEquals(rename.getString(R.string.more_group_edit_name_success_alert), toast());
        back(rename, main);
        assertEquals("Garden", Screen.text(groups.getAdapter().getView(0, null, groups)));
        // The rename changed the existing group and did not add a second one.
        assertEquals(1, groups.getAdapter().getCount());
    }

    @Test
    public void demoCameraListShownAndOneOpensInLiveView() {
        FakeCloud.addAccount(ANN, "pw123456");
        FakeCloud.addCamera(9001L, "demo", "demo");
        // Marks 9001 as the demo camera, which the SDK manager then reports as its demo cid.
        FakeCloud.addDemoCamera(9001L);
        AtHomeMain main = mainPage();
        assertEquals("9001", com.selvavan.global.angelaeyes.viewer.sdk.ViewerSdkManager.demoCameraCid);
        android.widget.TextView demo = main.findViewById(R.id.demo_camera_status_txt);
        assertEquals(main.getString(R.string.member_cid_status_isonline), demo.getText().toString());
        demo.performClick();
        // Clicking the demo row starts the demo screen directly, not through the camera login
        // screen.
        Intent live = shadowOf(main).getNextStartedActivity();
        AtHomeDemoCamera camera = open(AtHomeDemoCamera.class, live);
        String screen = Screen.text(camera.getWindow().getDecorView());
        assertTrue(screen, screen.contains(camera.getString(R.string.athome_demo_camera_label)));
        android.widget.VideoView video = camera.findViewById(R.id.demo_view);
        // The demo screen starts its video as soon as it is set up.
        assertTrue(video.isPlaying());
    }
}
