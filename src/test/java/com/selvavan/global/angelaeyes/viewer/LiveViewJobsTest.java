/*
 * Drives the camera viewer under Robolectric the way a user would. Each test registers an account
 * and cameras in FakeCloud, logs in through the app's screens, and opens cameras from the list.
 * The static helpers build on each other: mainPage logs in, tapCamera clicks a list row and
 * returns the intent that click started, and live follows that intent through the camera login
 * screen into the live view, then waits until the waiting overlay is gone. Assertions read what
 * reached the fake camera (its settings map, its talk counter, the native shadows) or what the
 * screens now show.
 */
package com.selvavan.global.angelaeyes.viewer;

import static com.selvavan.global.angelaeyes.viewer.AppStartTest.next;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.open;
import static com.selvavan.global.angelaeyes.viewer.Screen.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selvavan.global.angelaeyes.viewer.adapter.CidGroupAdapter;
import com.selvavan.global.modelBean.Group;
import com.selvavan.global.modelBean.GroupItem;
import com.taltavik.rvs.viewer.constant.RvsOSType;
import com.taltavik.rvs.viewer.constant.ServiceType;
import com.taltavik.rvs.viewer.constant.VRProjectionMode;
import com.taltavik.stub.FakeCloud;
import com.taltavik.stub.ShadowNativeMedia;
import com.taltavik.stub.ShadowNativeVr360;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import app.avs.cache.GroupDatabase;

/** Live view of one camera and of four: from the login screen through the camera list. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {
    /**
     * Account that every test logs in as; each test registers it in FakeCloud with the same
     * password that mainPage passes.
     */
    static final String ME = "viewer@example.com";

    /**
     * Runs before each test: resets through AppStartTest, then reports external storage as mounted
     * so snapshots and recordings have somewhere to be written.
     */
    @Before
    public void newProcess() {
        AppStartTest.newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Launcher, splash, login screen as ME, then the main page with its camera list. */
    static AtHomeMain mainPage() {
        return AppStartTest.mainPage(ME, "pw123456");
    }

    /** Taps the camera cid in the list; returns the screen it starts (or null). */
    static Intent tapCamera(AtHomeMain main, String cid) {
        // The row is found by camera id and not by a fixed position, because the list fills
        // asynchronously and its order is not fixed.
        ListView list = AppStartTest.cameraList(main);
        // This is a one-element array because the lambda below cannot assign a local variable; it
        // keeps -1 until the camera shows up in the list.
        int[] at = { -1 };
        // Fails the test if the camera is not listed within 5 seconds.
        assertTrue("camera " + cid + " listed", Screen.waitFor(() -> (at[0] = AppStartTest.position(list, cid)) >= 0, 5000));
        // Emptying the queue of started activities first means that whatever is read after the
        // click was started by this tap.
        while (shadowOf(main).getNextStartedActivity() != null) { } // drop screens the main page opened by itself
        // Position and id are both passed as the found index; a null view is enough for the list's
        // item click listener here.
        list.performItemClick(null, at[0], at[0]);
        // A tap that opens nothing (an offline camera, for example) gives null here instead of
        // failing.
        return next(main, 500);
    }

    /** Opens a camera's live view from the list, as a user taps it, and waits until it plays. */
    static AtHomeCameraLiveOneCid_ live(AtHomeMain main, String cid) {
        // Every camera first goes through the camera login screen, so the tap's intent must name
        // that screen and not the live view.
        Intent login = tapCamera(main, cid);
        assertEquals(AtHomeCameraLogin.class.getName(), login.getComponent().getClassName());
        // Builds the login screen from the tapped intent, waits up to 3 seconds for the live view
        // it starts, and opens that.
        AtHomeCameraLiveOneCid_ live = open(AtHomeCameraLiveOneCid_.class, next(open(AtHomeCameraLogin.class, login), 3000));
        // The live view counts as playing once its waiting overlay is GONE.
        assertTrue("plays", Screen.waitFor(() -> live.findViewById(R.id.wait_relayout).getVisibility() == View.GONE, 5000));
        return live;
    }

    /**
     * Sends one touch event at (1, 1) with the same down and event time. A condition that is never
     * true turns the following wait into a plain 200 ms pause, so the handlers can act on the
     * touch.
     */
    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
        Screen.waitFor(() -> false, 200);
    }

    /**
     * The fake camera keeps JSON settings as strings under "json:" keys. Returns null when the app
     * never wrote the key, so a test can check whether a write happened.
     */
    static JSONObject setting(FakeCloud.Camera c, String key) throws Exception {
        Object v = c.settings.get(key);
        return v == null ? null : new JSONObject((String) v);
    }

    @Test
    public void liveViewPlaysAndItsControlsReachTheCameraAndTheAlbum() throws Exception {
        // Gives camera 2001 an SDK version and a live-video cloud plan; the offline test shows
        // that without the version the quality control refuses to open.
        FakeCloud.addAccount(ME, "pw123456");
        FakeCloud.Camera cam = FakeCloud.addCameraToAccount(ME, 2001L, "admin", "cam1");
        cam.sdkVersion = "3.6.3";
        FakeCloud.setCloudPlan(2001L, 30, ServiceType.REAL_VIEDO);
        AtHomeMain main = mainPage();
        AtHomeCameraLiveOneCid_ live = live(main, "2001");
        assertEquals("2001", ((TextView) live.findViewById(R.id.camera_name)).getText().toString());

        // PTZ: the arrow page sends the move while pressed and the stop on release; the pad moves left
        View up = live.findViewById(R.id.iv_ptz_up);
        // Pressing the arrow writes a handleptzparam with one ptztype, and releasing it writes
        // ptztype 0; only the latest value is kept, so each check must directly follow its touch.
        touch(up, MotionEvent.ACTION_DOWN);
        assertEquals(9, setting(cam, "json:handleptzparam").getInt("ptztype"));
        touch(up, MotionEvent.ACTION_UP);
        assertEquals(0, setting(cam, "json:handleptzparam").getInt("ptztype"));
        touch(live.findViewById(R.id.control_left_layout), MotionEvent.ACTION_UP);
        // ptzMoves collects every pad move as an int array, and only the last one is compared with
        // the left move.
        List<?> moves = (List<?>) cam.settings.get("ptzMoves");
        assertEquals("[0, 0, 25, 0, 0]", Arrays.toString((int[]) moves.get(moves.size() - 1)));
        // the speed bar, touched and released without moving, sends the speed it shows, each time
        SeekBar speed = ReflectionHelpers.getField(live, "ptz_speed_seekbar");
        // The seek bar is filled from the camera asynchronously, so the test waits for it before
        // touching it.
        assertTrue(Screen.waitFor(() -> speed.getProgress() == 50, 2000)); // the camera's 5 of 10
        // Done twice to show that a touch with no movement sends the speed again each time, not
        // only when the value changes.
        for (int k = 0; k < 2; k++) {
            shadowOf(speed).getOnSeekBarChangeListener().onStartTrackingTouch(speed);
            shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
            Screen.waitFor(() -> false, 200);
            assertEquals(50, setting(cam, "json:ptzspeed").getInt("value"));
        }

        // snapshot and recording go into the album folders
        live.findViewById(R.id.ll_capture_container).performClick();
        // sharePath holds the path of the file the last capture or recording wrote.
        File shot = new File(live.sharePath);
        assertTrue(shot.getParent().endsWith("AtHome/athome_picture"));
        try (FileInputStream in = new FileInputStream(shot)) {
            // Java evaluates the left read first, so the first byte becomes the high byte; a
            // JPEG's first two bytes FF D8 give 0xFFD8.
            assertEquals("JPEG", 0xFFD8, (in.read() << 8) | in.read());
        }
        live.findViewById(R.id.ll_record_container).performClick();
        assertEquals(View.VISIBLE, live.recording.getVisibility());
        // The path is taken right after recording starts, because sharePath names the video file
        // from that moment on.
        File movie = new File(live.sharePath);
        // Leaves 600 ms of recording, so the stopped file has content to check.
        Screen.waitFor(() -> false, 600);
        live.findViewById(R.id.ll_record_container).performClick();
        assertEquals(View.GONE, live.recording.getVisibility());
        assertTrue(movie.getParent().endsWith("AtHome/athome_video"));
        assertTrue(movie.length() > 0);

        // listen off and on (kept per camera), talk reaches the camera
        live.findViewById(R.id.ll_voice_container).performClick();
        // Listen state is stored per camera id in SOUNDINFO; the default of true means a false
        // result can only come from the app having written it.
        assertEquals(false, live.getSharedPreferences("SOUNDINFO", 0).getBoolean("2001", true));
        live.findViewById(R.id.ll_voice_container).performClick();
        assertTrue(live.findViewById(R.id.iv_voice).isSelected());
        live.findViewById(R.id.iv_big_talkicon).performLongClick();
        // A long click starts talking; the fake camera counts the audio samples it receives.
        Screen.waitFor(() -> cam.talkSamples > 0, 2000);
        touch(live.findViewById(R.id.iv_big_talkicon), MotionEvent.ACTION_UP);
        // The count is taken after release and checked again 300 ms later; if it stayed the same,
        // sending stopped on release.
        long heard = cam.talkSamples;
        Screen.waitFor(() -> false, 300);
        assertTrue(heard > 0 && cam.talkSamples == heard);

        // quality and night vision are set on the camera ...
        live.findViewById(R.id.ll_quality_container).performClick();
        // The quality tap only opens the level picker; the middle button then sets the level.
        assertEquals(View.VISIBLE, live.select_videoqualitylevel_layout.getVisibility());
        live.findViewById(R.id.videoqualitylevel_middle_btn).performClick();
        live.night_vision.performClick();
        // Night vision is written after the quality, so once its key appears the quality setting
        // can be read as well.
        Screen.waitFor(() -> cam.settings.containsKey("json:nightvisionconfig"), 2000);
        assertEquals(1, setting(cam, "json:videoqualitylevel").getJSONArray("videoqualitylevelset").getJSONObject(0).getInt("videoqualitylevel"));
        // stopped and started again (another app was in front): the stream and its speed come back
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(live);
        // Blanking the speed text first means that any text after the restart must come from the
        // resumed stream.
        live.athome_down_speed_center.setText("");
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(live);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(live);
        assertTrue(Screen.waitFor(() -> live.athome_down_speed_center.getText().length() > 0, 3000));
        // Leaves the live view through its back button before the camera is opened again from the
        // list.
        live.findViewById(R.id.back_linlayout).performClick();
        // ... and read back from it when the camera is opened again
        AtHomeCameraLiveOneCid_ again = live(main, "2001");
        // A plain pause that gives the new live view time to ask the camera for its settings.
        Screen.waitFor(() -> false, 1500);
        // The quality label shown must be the middle one, read back from the camera instead of
        // remembered by the screen.
        assertTrue(Screen.waitFor(() -> again.getString(R.string.video_qulity_mid_label).equals(again.video_quailty_text.getText().toString()), 2000));
        assertEquals(R.drawable.night_vision_image, shadowOf(((ImageView) again.night_vision).getDrawable()).getCreatedFromResId());
        // The fisheye mode button is not in this camera's view tree at all, not merely hidden.
        assertNull("a plain camera has no fisheye modes", again.findViewById(R.id.showmode_img));
    }

    @Test
    public void offlineCameraWrongPasswordAndOldCameraShowTheirMessages() {
        // Three cameras, one failure each: 2002 is offline, 2003's stored password no longer
        // matches the one the account holds, and 2004 has no SDK version set.
        FakeCloud.addAccount(ME, "pw123456");
        FakeCloud.addCameraToAccount(ME, 2002L, "admin", "cam2");
        FakeCloud.setOnline(2002L, false);
        FakeCloud.addCameraToAccount(ME, 2003L, "admin", "old");
        FakeCloud.camera(2003L).password = "changed";
        FakeCloud.addCameraToAccount(ME, 2004L, "admin", "cam4");
        FakeCloud.setCloudPlan(2004L, 30, ServiceType.REAL_VIEDO);
        AtHomeMain main = mainPage();
        // For an offline camera the tap starts no screen and shows an offline warning dialog
        // instead.
        assertNull(tapCamera(main, "2002"));
        assertTrue(dialogText().contains(main.getString(R.string.warnning_streamer_offline)));
        // The result is ignored; the wrong password shows up as the main page's offline label.
        tapCamera(main, "2003");
        assertEquals(main.getString(R.string.member_cid_status_wrong_cant_login), ((TextView) main.findViewById(R.id.offline_label)).getText().toString());
        AtHomeCameraLiveOneCid_ live = live(main, "2004");
        live.findViewById(R.id.ll_quality_container).performClick();
        // Without an SDK version, the quality tap shows a version-too-low warning and the picker
        // stays hidden.
        assertTrue(dialogText().contains(live.getString(R.string.warning_stream_version_too_low_tips)));
        assertEquals(View.GONE, live.select_videoqualitylevel_layout.getVisibility());
    }

    @Test
    public void otgCameraWhoseResolutionQueryFailedStillSwitchesItsResolution() throws Exception {
        FakeCloud.addAccount(ME, "pw123456");
        FakeCloud.Camera cam = FakeCloud.addCameraToAccount(ME, 2007L, "admin", "cam7");
        cam.sdkVersion = "3.6.3";
        // Stores a picture type and an Android streamer type in the settings map, which the fake
        // camera reports to the app.
        cam.settings.put("picType", 3); // a phone with an OTG camera
        cam.settings.put("streamerType", RvsOSType.ANDROID.intValue());
        cam.settings.put("json:curresolution", "{\"status\":1}"); // it fails the resolution query
        FakeCloud.setCloudPlan(2007L, 30, ServiceType.REAL_VIEDO);
        AtHomeCameraLiveOneCid_ live = live(mainPage(), "2007");
        // Even though the resolution query failed, the label shows VGA.
        assertEquals("VGA", live.video_quailty_text.getText().toString());
        live.video_quailty_image_layout.performClick();
        // The tap must write a new curresolution of 4 to the camera, replacing the failed status
        // stored above.
        assertTrue(Screen.waitFor(() -> cam.settings.get("json:curresolution").toString().contains("\"curresolution\":4"), 2000));
    }

    @Test
    public void fisheyeCameraPlaysInThe360ViewAndSwitchesModes() {
        FakeCloud.addAccount(ME, "pw123456");
        FakeCloud.Camera cam = FakeCloud.addCameraToAccount(ME, 2005L, "admin", "cam5");
        cam.settings.put("picType", 1);
        cam.settings.put("streamerType", 5); // an IP camera (Linux) with a fisheye lens
        FakeCloud.setCloudPlan(2005L, 30, ServiceType.REAL_VIEDO);
        // A fisheye camera also shows a weak-password warning dialog once its live view plays.
        AtHomeCameraLiveOneCid_ live = live(mainPage(), "2005");
        assertTrue("weak password warning", dialogText().contains(live.getString(R.string.change_pwd_warn_alert_content)));
        // The 360 view's native shadow records the texture width of the decoded frames.
        assertEquals(640, ShadowNativeVr360.textureWidth);
        live.findViewById(R.id.showmode_img).performClick();
        ((PopupWindow) ReflectionHelpers.getField(live, "shapePopupWindow")).getContentView().findViewById(R.id.twoPlaneBtn).performClick();
        // A pause so the mode change reaches the native view before projectionMode is read.
        Screen.waitFor(() -> false, 300);
        assertEquals(VRProjectionMode.VRProjectionModeDome180TwoPlan.intValue(), ShadowNativeVr360.projectionMode);
        live.findViewById(R.id.setupmode_img).performClick();
        ((PopupWindow) ReflectionHelpers.getField(live, "steupPopupWindow")).getContentView().findViewById(R.id.wallModeBtn).performClick();
        Screen.waitFor(() -> false, 300);
        assertEquals(VRProjectionMode.VRProjectionModeSideHemisphere.intValue(), ShadowNativeVr360.projectionMode);
        live.findViewById(R.id.cruise_img).performClick();
        // The cruise button turns on the native view's cruise flag.
        assertTrue(ShadowNativeVr360.cruising);
        // this camera type switches HD/VGA by reopening the stream
        assertEquals("HD", live.video_quailty_text.getText().toString());
        live.findViewById(R.id.ll_quality_container).performClick();
        // Here one quality tap switches straight from HD to VGA, with no level picker in between.
        assertEquals("VGA", live.video_quailty_text.getText().toString());
        // Because the switch reopens the stream, the waiting overlay shows again and has to clear.
        assertTrue("plays again", Screen.waitFor(() -> live.findViewById(R.id.wait_relayout).getVisibility() == View.GONE, 5000));
    }

    @Test
    public void talkOnTheFisheyeCameraShowsTheLevelOfALoudVoice() {
        FakeCloud.addAccount(ME, "pw123456");
        FakeCloud.Camera cam = FakeCloud.addCameraToAccount(ME, 2006L, "admin", "cam6");
        cam.settings.put("picType", 1);
        cam.settings.put("streamerType", 5); // an IP camera (Linux) with a fisheye lens
        FakeCloud.setCloudPlan(2006L, 30, ServiceType.REAL_VIEDO);
        // Talking needs microphone permission; granting it up front keeps a permission request
        // from blocking the long click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // the user speaks up: 400 Hz at amplitude 8000, 10 * log10(8000^2 / 2) = 75
            // Running sample index, so the sine continues without a break from one read to the
            // next.
            long at;

            @Override
            public int readInShortArray(short[] pcm, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, at++) {
                    // One sample every 1/8000 s of a 400 Hz sine, so each period takes 20 samples.
                    pcm[offset + i] = (short) (8000 * Math.sin(at * 2 * Math.PI * 400 / 8000));
                }
                try {
                    // Paces reads like a real microphone at 8000 samples per second: a 1600-sample
                    // read takes 1600 * 1000 / 8000 = 200 ms.
                    Thread.sleep(size * 1000L / 8000); // as fast as a microphone gives it
                } catch (InterruptedException e) {
                    // An interrupted sleep reports that no samples were read.
                    return 0;
                }
                return size;
            }
        });
        AtHomeCameraLiveOneCid_ live = live(mainPage(), "2006");
        live.findViewById(R.id.iv_big_talkicon).performLongClick();
        ProgressBar level = live.findViewById(R.id.sound_progress);
        assertTrue(Screen.waitFor(() -> level.getProgress() > 0, 3000));
        // The delta of 1 accepts any level from 74 to 76 for the computed 75.
        assertEquals(75, level.getProgress(), 1);
        // Releases the talk button so recording stops before the test ends.
        touch(live.findViewById(R.id.iv_big_talkicon), MotionEvent.ACTION_UP);
    }

    @Test
    public void fourScreenPlaysTheGroupLeavesTheEmptySlotAndEnlargesTheSelectedOne() throws Exception {
        FakeCloud.addAccount(ME, "pw123456");
        // Three cameras go into one group, which leaves the fourth screen slot without a camera.
        Group group = new Group("Home", null, new java.util.ArrayList<GroupItem>());
        for (long cid = 3001; cid <= 3003; cid++) {
            FakeCloud.addCameraToAccount(ME, cid, "admin", "pw" + cid);
            // Each camera gets the multi-screen service in addition to live video.
            FakeCloud.setCloudPlan(cid, 30, ServiceType.REAL_VIEDO, ServiceType.MULTI_SCRENN);
            group.getGroupList().add(new GroupItem(String.valueOf(cid), 0, 0));
        }
        AtHomeMain main = mainPage();
        // Tags the group with the account name the app saved under useraccount at login, and
        // stores it straight in the group database.
        group.setUsername(main.getSharedPreferences("", 0).getString("useraccount", ""));
        assertTrue(GroupDatabase.getInstance(main).addGroup(group));
        ListView groups = main.findViewById(R.id.cidgroup_listView);
        ((CidGroupAdapter) groups.getAdapter()).updateGroupData();
        ((CidGroupAdapter) groups.getAdapter()).notifyDataSetChanged();
        // Tapping the first group opens the four-screen view.
        groups.performItemClick(null, 0, 0);
        AtHomeCameraLiveForFourSreen_ four = open(AtHomeCameraLiveForFourSreen_.class, next(main, 500));
        int[] panes = { R.id.surfaceview_layout_camera_1, R.id.surfaceview_layout_camera_2, R.id.surfaceview_layout_camera_3, R.id.surfaceview_layout_camera_4 };
        // There are only three spinners, one for each camera; the test waits until all of them are
        // gone.
        int[] spinners = { R.id.progressBar_1, R.id.progressBar_2, R.id.progressBar_3 };
        assertTrue("three play", Screen.waitFor(() -> Arrays.stream(spinners).allMatch(id -> four.findViewById(id).getVisibility() == View.GONE), 5000));
        // Each playing pane holds exactly one child, its video view.
        for (int k = 0; k < 3; k++) assertEquals(1, ((android.view.ViewGroup) four.findViewById(panes[k])).getChildCount());
        assertEquals("empty slot stays empty", 0, ((android.view.ViewGroup) four.findViewById(panes[3])).getChildCount());
        assertEquals(View.VISIBLE, four.findViewById(R.id.add_camera_livevideo_relayout_4).getVisibility());
        // Selects the second pane; the full-screen button then enlarges the selected pane and
        // hides the others.
        four.findViewById(panes[1]).performClick();
        four.findViewById(R.id.full_screen_layout).performClick();
        assertTrue(four.findViewById(panes[1]).isShown());
        assertTrue(!four.findViewById(panes[0]).isShown() && !four.findViewById(panes[2]).isShown());
        Thread.sleep(1000); // the hidden panes' render threads run a while
        // A second tap on the full-screen button restores all panes.
        four.findViewById(R.id.full_screen_layout).performClick();
        assertTrue(four.findViewById(panes[0]).isShown() && four.findViewById(panes[2]).isShown());
        // Back finishes the screen, and every camera's stream count must fall to 0 at the camera.
        four.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(four.isFinishing());
        for (long cid = 3001; cid <= 3003; cid++) assertEquals("closed at the camera", 0, ShadowNativeMedia.openStreams(cid));
    }
}
