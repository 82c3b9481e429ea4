/*
 * Robolectric tests that drive the camera settings screens against FakeCloud and check what each
 * screen sends to the camera and reads back. Each screen is built through build(), which keeps its
 * ActivityController in controllers. That map is what lets open() pause the parent, back() resume
 * it, and a test recreate or rebuild a screen. A step to a child screen is always open() and later
 * back(). open() takes the intent the parent last started for a result and builds it. back()
 * passes the child's result to the parent and then resumes it.
 */
package com.selvavan.global.angelaeyes.viewer;

import static com.selvavan.global.angelaeyes.viewer.Screen.answer;
import static com.selvavan.global.angelaeyes.viewer.Screen.message;
import static com.selvavan.global.angelaeyes.viewer.Screen.pass;
import static com.selvavan.global.angelaeyes.viewer.Screen.text;
import static com.selvavan.global.angelaeyes.viewer.Screen.toast;
import static com.selvavan.global.angelaeyes.viewer.Screen.type;
import static com.selvavan.global.angelaeyes.viewer.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.AvsVersionChecker;
import com.selvavan.global.view.WheelView;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.AngelaPrivateProtect;
import com.taltavik.rvs.viewer.bean.AngelaPrivateProtectInfo;
import com.taltavik.rvs.viewer.constant.RvsOSType;
import com.taltavik.rvs.viewer.constant.ServiceType;
import com.taltavik.stub.FakeCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.HashMap;
import java.util.Map;

import app.avs.cache.StreamerInfoCache;

/** The camera settings menu, alarm settings and the other camera settings. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsJobsTest {
    /**
     * Used both as a number for FakeCloud and as the string "1001" ("" + CID) for intent extras
     * and the StreamerInfoCache key.
     */
    static final long CID = 1001L;
    /**
     * Holds only activities made by build(). open(), back() and recreate calls look the parent up
     * here, so a parent built any other way would give null.
     */
    final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** The launcher, login and camera list; returns the camera's settings menu as the list opens it. */
    CidAllSettingMenu settingsMenu(String sdkVersion) {
        FakeCloud.addAccount("ann@example.com", "secret1");
        FakeCloud.addCameraToAccount("ann@example.com", CID, "admin", "pw").sdkVersion = sdkVersion; // the camera, if the test made none
        AtHomeMain main = AppStartTest.startAndLogIn("ann@example.com", "secret1").get();
        // Waits up to 5 s until the cache holds this camera's info. The menu is only built after
        // that, so it opens on known data rather than an empty cache.
        assertTrue(Screen.waitFor(() -> StreamerInfoCache.getInstance().getCachedAvsInfo("" + CID) != null, 5000));
        // The menu is built directly with the cid extra the camera list would pass. The start
        // screen never appears in controllers, so it is never used as a parent.
        return build(CidAllSettingMenu.class, new Intent(main, CidAllSettingMenu.class).putExtra("cid", "" + CID));
    }

    /** Taps view on parent and builds the screen it starts for a result. */
    <T extends Activity> T open(Activity parent, int view) throws ClassNotFoundException {
        // The click must come first. It is what makes the parent record the intent that
        // getNextStartedActivityForResult() returns next.
        parent.findViewById(view).performClick();
        return open(parent, shadowOf(parent).getNextStartedActivityForResult().intent);
    }

    /** Builds the screen of an intent a screen started for a result (parent paused). */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Activity parent, Intent i) throws ClassNotFoundException {
        // The class to build comes from the intent's component name. The cast to T is unchecked,
        // so a wrong declared type only fails where the result is used.
        T child = build((Class<T>) Class.forName(i.getComponent().getClassName()), i);
        // The parent is paused after the child is set up, matching the order of a real screen
        // change.
        controllers.get(parent).pause();
        return child;
    }

    <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already on screen.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.put(c.get(), c);
        return c.get();
    }

    /** Hands the finished child's result to the screen that opened it. */
    void back(Activity parent, Activity child) {
        // AppStartTest.back is handed the child first and the parent second. The parent is only
        // resumed after it has had the result.
        AppStartTest.back(child, parent);
        controllers.get(parent).resume();
    }

    /** Opens the choice screen of row, taps option there and hands the choice back. */
    void pick(Activity parent, int row, int option) throws ClassNotFoundException {
        Activity choice = open(parent, row);
        // The option is tapped on the choice screen before back(), so the result the parent
        // receives already carries the choice.
        choice.findViewById(option).performClick();
        back(parent, choice);
    }

    /**
     * Taps v with its pressed state set first, as a finger leaves it, then clicks it.
     */
    static void press(View v) {
        v.setPressed(true);
        v.performClick();
    }

    /** Turns the wheel to position and lets go, as a finger does. */
    static void turn(WheelView wheel, int position) {
        // The condition never holds, so this is a 50 ms pause before the row height is read. With
        // a height of 0, every position would scroll to 0.
        Screen.waitFor(() -> false, 50);
        // Scroll offset is position times the height of the first row. For example, position 8
        // with 40 px rows scrolls to y = 320.
        wheel.scrollTo(0, position * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP with no matching down, at 0,0, stands in for lifting the finger. That is
        // when the wheel settles on the row it was scrolled to.
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        pass(300);
    }

    /** Start hour on the first tab, end hour and minute on the second, as the wheels are turned; then save. */
    static void pickTimes(Activity picker, int startHour, int endHour, int endMin) {
        // One hours wheel serves both tabs, so the same view is set twice: before the tab switch
        // it holds the start hour, after it the end hour. The start minute is never touched, so
        // the test asserts pickTimes(picker, 7, 9, 15) as 07:00 to 09:15.
        kankan.wheel.widget.WheelView hours = picker.findViewById(R.id.hour);
        hours.setCurrentItem(startHour);
        ((RadioGroup) picker.findViewById(R.id.tab_time_radiogroup)).check(R.id.tab_setting_right_button);
        hours.setCurrentItem(endHour);
        ((kankan.wheel.widget.WheelView) picker.findViewById(R.id.mins)).setCurrentItem(endMin);
        // Saving is a click on opt_linlayout, the same save row every settings screen in these
        // tests uses.
        picker.findViewById(R.id.opt_linlayout).performClick();
    }

    /**
     * Casts to CompoundButton, so id must name a switch, checkbox or radio button, or a
     * ClassCastException follows.
     */
    static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    /**
     * CompoundButton only calls its change listener when the state actually changes. Calling this
     * on a box that is already checked does nothing.
     */
    static void check(Activity a, int id) {
        ((CompoundButton) a.findViewById(id)).setChecked(true);
    }

    /** The camera's alarm sounds screen, opened from its alarm settings once both its lists are in. */
    AthomeCameraAlarmMusic sounds(Activity alarm, int own) throws ClassNotFoundException {
        // Opened from alarm's tv_edit_music row through open(), so alarm must already be a built
        // screen in controllers.
        AthomeCameraAlarmMusic music = open(alarm, R.id.tv_edit_music);
        RecyclerView list = music.findViewById(R.id.rv_music_list);
        // own is how many sounds the camera itself holds. The wait ends only when the list shows
        // exactly that many rows.
        assertTrue(until(() -> list.getChildCount() == own)); // the screen asks the camera half a second after it opens
        return music;
    }

    /**
     * Runs before every test, so each one starts from AppStartTest.newProcess() instead of the
     * previous test's state.
     */
    @Before
    public void emptyCloud() {
        AppStartTest.newProcess();
    }

    @Test
    public void alarmDetectionsAndAlertsAreSentToTheCameraAndReadBack() throws Exception {
        // The camera is added before settingsMenu(), so the helper's addCameraToAccount finds it
        // and sets its sdkVersion.
        FakeCloud.addCamera(CID, "admin", "pw");
        CidAllSettingMenu menu = settingsMenu("3.6.2");
        // Placeholder text for an address that is not set. The menu row must show it until the
        // alarm settings are saved.
        String notSet = menu.getString(R.string.alram_setting_controller_email_addr_cell_placeholder);
        assertEquals("" + CID, text(menu, R.id.camera_name));
        assertTrue(Screen.waitFor(() -> text(menu, R.id.alarm_settings_txt).equals(notSet), 2000));
        // The plan is set after the menu is open but before the alarm screen is built, so that
        // screen's first read of services already sees it.
        FakeCloud.setCloudPlan(CID, 30, ServiceType.HUMAN, ServiceType.AI_FACE, ServiceType.PUSH_GIF); // a plan with the smart detection and GIF push services
        FakeCloud.currentAccount().smsTotal = 50;
        FakeCloud.currentAccount().smsUsed = 12;
        AtHomeCameraAlarmSetting alarm = open(menu, R.id.alarm_settings_layout);
        // 50 total minus 12 used leaves 38, the count the screen must show.
        assertTrue(until(() -> text(alarm, R.id.sms_num_text).equals("38"))); // the SMS alerts left
        SMSConditionSetting condition = open(alarm, R.id.layout_sms_condition);
        // The face row asks for confirmation first. The positive answer is what sends it, which
        // the faceDetect0 key on the camera then proves.
        condition.findViewById(R.id.condition_face_layout).performClick(); // asks to turn body detection on: sent at once
        answer(AlertDialog.BUTTON_POSITIVE);
        back(alarm, condition);
        assertEquals(alarm.getString(R.string.client_sms_condition_setting_face_label), text(alarm, R.id.sms_condition_text));
        assertTrue(until(() -> FakeCloud.camera(CID).settings.containsKey("faceDetect0")));
        // The condition never holds, so this is a plain 200 ms wait.
        Screen.waitFor(() -> false, 200); // the camera's info, updated by that, reaches the app
        // Each of these is tapped once to toggle it. Three of them are later read back through
        // isSelected rather than isChecked.
        for (int id : new int[] { R.id.switch_motion_detect, R.id.switch_body_detect, R.id.switch_face_detect, R.id.rl_container_iv }) {
            alarm.findViewById(id).performClick();
        }
        press(alarm.findViewById(R.id.push_alert));
        // A valid address is typed and confirmed with the delete_cid_server row. The email switch
        // is only turned on after back(), so the address is set when the switch changes.
        AtHomeEmailAccountActivity mail = open(alarm, R.id.layout_email);
        type(mail, R.id.email_account_email, "bob@example.com");
        mail.findViewById(R.id.delete_cid_server).performClick();
        back(alarm, mail);
        press(alarm.findViewById(R.id.email_alert));
        alarm.findViewById(R.id.send_test_email).performClick();
        // The test email needs no save of the alarm screen. The wait ends as soon as its success
        // toast is shown.
        assertTrue(Screen.waitFor(() -> alarm.getString(R.string.warnning_send_test_mail_success).equals(toast()), 2000));
        // Each pick() opens one choice screen, taps one option and hands it back. The labels
        // asserted after the picks show that alarm has applied the result.
        pick(alarm, R.id.layout_sms_interval, R.id.interval_10_layout);
        pick(alarm, R.id.layout_push_setting, R.id.push_gif_layout);
        assertEquals(alarm.getString(R.string.client_alarm_setting_push_mode_gif_label), text(alarm, R.id.push_text));
        pick(alarm, R.id.layout_sensitivity, R.id.sensitivity_high_layout);
        assertEquals(alarm.getString(R.string.video_quality_high), text(alarm, R.id.sensitivity_text));
        pick(alarm, R.id.layout_face_detect, R.id.open_face_layout);
        assertEquals(alarm.getString(R.string.gesture_security_turn_on), text(alarm, R.id.face_text));
        // One save sends everything set above. The screen finishes only after the camera answers,
        // which the 3 s wait allows for.
        alarm.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(alarm::isFinishing, 3000));
        assertEquals(alarm.getString(R.string.warnning_save_successfully), toast());
        back(menu, alarm);
        // Once saved, the menu's alarm row changes from the placeholder to the set label.
        assertTrue(Screen.waitFor(() -> text(menu, R.id.alarm_settings_txt).equals(menu.getString(R.string.setting_flag_set)), 2000));
        // A fresh alarm screen has no state carried over from the one that finished. Everything
        // asserted below comes back from the camera.
        AtHomeCameraAlarmSetting again = open(menu, R.id.alarm_settings_layout);
        for (int id : new int[] { R.id.switch_motion_detect, R.id.switch_body_detect, R.id.switch_face_detect }) {
            assertTrue(again.findViewById(id).isSelected());
        }
        assertTrue(checked(again, R.id.push_alert));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_push_iv).getVisibility());
        assertTrue(checked(again, R.id.email_alert));
        assertEquals("bob@example.com", text(again, R.id.email_txt));
        // The interval label is the format string filled with 10, the same value chosen at pick
        // time.
        assertEquals(String.format(again.getString(R.string.client_alarm_setting_sms_interval_tips), 10), text(again, R.id.sms_interval_text));
        // The read-back condition is expected as the body label, not the face label the screen
        // showed right after the condition screen.
        assertEquals(again.getString(R.string.client_sms_condition_setting_body_label), text(again, R.id.sms_condition_text));
    }

    @Test
    public void theAlarmSettingsStayOnScreenWhenThePhoneTurns() throws Exception {
        FakeCloud.addCamera(CID, "admin", "pw");
        AtHomeCameraAlarmSetting alarm = open(settingsMenu("3.6.2"), R.id.alarm_settings_layout);
        String name = text(alarm, R.id.camera_name);
        // recreate() destroys and rebuilds the activity through its saved instance state. The
        // camera name must survive that without a new request.
        Activity turned = controllers.get(alarm).recreate().get(); // rebuilt from its saved state
        assertEquals(name, text(turned, R.id.camera_name));
    }

    @Test
    public void alarmTimesAndDaysAreSentToTheCameraAndReadBack() throws Exception {
        FakeCloud.addCamera(CID, "admin", "pw");
        CidAllSettingMenu menu = settingsMenu("3.6.2");
        AtHomeCameraAlarmSetting alarm = open(menu, R.id.alarm_settings_layout);
        // AlarmTimeSetting2 uses separate scroll wheels for start and end. They are moved with
        // turn() rather than setCurrentItem.
        AlarmTimeSetting2 time = open(alarm, R.id.layout_alarm_time);
        time.findViewById(R.id.begin_time_layout).performClick();
        turn(time.findViewById(R.id.start_hour), 8);
        time.findViewById(R.id.end_time_layout).performClick();
        turn(time.findViewById(R.id.end_hour), 18);
        // Turning to 8, 18 and 30 gives the 08:00-18:30 read back at the end. The start minute
        // stays at its 00.
        turn(time.findViewById(R.id.end_min), 30);
        AlarmDateSetting days = open(time, R.id.date_layout);
        // The week text read back names only Monday and Wednesday, the two days not tapped here.
        for (int day : new int[] { R.id.tue_layout, R.id.thu_layout, R.id.fri_layout, R.id.sat_layout, R.id.sun_layout }) {
            days.findViewById(day).performClick();
        }
        days.findViewById(R.id.opt_linlayout).performClick();
        // The day screen is handed back before the time screen saves, so the days go out with the
        // times to alarm.
        back(time, days);
        time.findViewById(R.id.opt_linlayout).performClick();
        back(alarm, time);
        alarm.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(alarm::isFinishing, 3000));
        back(menu, alarm);
        AtHomeCameraAlarmSetting again = open(menu, R.id.alarm_settings_layout);
        assertEquals("08:00-18:30", text(again, R.id.alarm_time_text));
        assertEquals(again.getString(R.string.motion_setting_schedule_mon) + "," + again.getString(R.string.motion_setting_schedule_wed),
                text(again, R.id.alarm_week_text));
    }

    @Test
    public void theFirstAlarmTimeScreenStartedByItsIntentSetsTheTimesTheCameraKeeps() throws Exception {
        FakeCloud.addCamera(CID, "admin", "pw");
        CidAllSettingMenu menu = settingsMenu("3.6.2");
        AtHomeCameraAlarmSetting alarm = open(menu, R.id.alarm_settings_layout);
        alarm.findViewById(R.id.layout_alarm_time).performClick(); // nothing starts it: the extras and request of the alarm times row
        // The row's intent is started again with AlarmTimeSetting as its class and request code
        // 8008. getNextStartedActivityForResult hands out started intents in order: the first call
        // took the row's intent, and the next call takes this one.
        alarm.startActivityForResult(shadowOf(alarm).getNextStartedActivityForResult().intent.setClass(alarm, AlarmTimeSetting.class), 8008);
        AlarmTimeSetting time = open(alarm, shadowOf(alarm).getNextStartedActivityForResult().intent);
        // The first screen opens with the full day, 00:00 to 23:59.
        assertEquals("00:00", text(time, R.id.begin_time_text));
        assertEquals("23:59", text(time, R.id.end_time_text));
        // Unlike AlarmTimeSetting2, this screen has one hour wheel and one minute wheel. The begin
        // and end rows choose which time they set, so each row is clicked before its wheels are
        // set.
        kankan.wheel.widget.WheelView hours = time.findViewById(R.id.hour), mins = time.findViewById(R.id.mins);
        time.findViewById(R.id.begin_time_layout).performClick();
        hours.setCurrentItem(7);
        mins.setCurrentItem(30);
        time.findViewById(R.id.end_time_layout).performClick();
        hours.setCurrentItem(21);
        mins.setCurrentItem(0);
        // Only the begin text is checked here. The end time, 21:00, is checked after the round
        // trip through the camera.
        assertEquals("07:30", text(time, R.id.begin_time_text));
        time.findViewById(R.id.opt_linlayout).performClick();
        back(alarm, time);
        alarm.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(alarm::isFinishing, 3000));
        back(menu, alarm);
        assertEquals("07:30-21:00", text(open(menu, R.id.alarm_settings_layout), R.id.alarm_time_text));
    }

    @Test
    public void alarmSoundsAreChosenFetchedFromTheVendorAndDeleted() throws Exception {
        FakeCloud.Camera cam = FakeCloud.addCamera(CID, "admin", "pw");
        // The keys of sounds are the camera's sound ids and the values its file names. The list
        // shows the names without the .mp3 ending.
        cam.sounds.put("7", "bell.mp3");
        cam.sounds.put("8", "dog.mp3");
        // Sounds 21 and 22 are offered for download, separate from the two already on the camera.
        FakeCloud.addAlarmSound("21", "siren", new byte[] { 1, 2, 3 });
        FakeCloud.addAlarmSound("22", "chime", new byte[] { 4, 5 });
        AtHomeCameraAlarmSetting alarm = open(settingsMenu("3.6.2"), R.id.alarm_settings_layout);
        // Row 1 is dog.mp3, id 8. Tapping it sets the camera's sound in use, which soundUsed must
        // then report as "8".
        sounds(alarm, 2).<RecyclerView>findViewById(R.id.rv_music_list).getChildAt(1).findViewById(R.id.rl_music_item_container).performClick();
        assertTrue(until(() -> "8".equals(cam.soundUsed)));
        // A new sounds screen is opened to see that the choice made on the camera comes back
        // marked on the dog row.
        AthomeCameraAlarmMusic music = sounds(alarm, 2);
        RecyclerView vendor = music.findViewById(R.id.rv_downLoadMusic_list), own = music.findViewById(R.id.rv_music_list);
        assertTrue(until(() -> own.getChildAt(1).findViewById(R.id.iv_select_music).getVisibility() == View.VISIBLE));
        assertEquals("dog", ((TextView) own.getChildAt(1).findViewById(R.id.item_tv_music_name)).getText().toString());
        assertTrue(until(() -> vendor.getChildCount() == 2));
        assertEquals("chime", ((TextView) vendor.getChildAt(1).findViewById(R.id.item_tv_music_name)).getText().toString());
        vendor.getChildAt(1).findViewById(R.id.iv_select_music).performClick(); // downloaded onto the camera
        // After the download the camera holds id 22 under the name chime, and its own list grows
        // from 2 rows to 3.
        assertTrue(until(() -> "chime".equals(cam.sounds.get("22")) && own.getChildCount() == 3));
        own.getChildAt(0).findViewById(R.id.rl_music_item_container).performLongClick(); // delete is offered once the vendor's list is in
        // The confirm view is looked up inside the newest dialog, so the long press must already
        // have shown it.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Row 0 is bell.mp3, id 7, so its key must leave the camera's map.
        assertTrue(until(() -> !cam.sounds.containsKey("7")));
    }

    @Test
    public void aVendorSoundWithADashInItsNameGoesOntoTheCameraUnderItsIdAndName() throws Exception {
        FakeCloud.Camera cam = FakeCloud.addCamera(CID, "admin", "pw");
        cam.sounds.put("7", "bell.mp3");
        FakeCloud.addAlarmSound("21", "wake-up", new byte[] { 1, 2, 3 });
        // One sound on the camera, so sounds() waits for one row in the camera's own list.
        RecyclerView vendor = sounds(open(settingsMenu("3.6.2"), R.id.alarm_settings_layout), 1).findViewById(R.id.rv_downLoadMusic_list);
        assertTrue(until(() -> vendor.getChildCount() == 1));
        vendor.getChildAt(0).findViewById(R.id.iv_select_music).performClick(); // downloaded onto the camera
        assertTrue(until(() -> cam.sounds.size() == 2));
        // The name is kept whole, dash included, under the vendor id 21.
        assertEquals("wake-up", cam.sounds.get("21"));
    }

    @Test
    public void aSoundRecordedOnThePhoneGoesOntoTheCameraAsMp3() throws Exception {
        FakeCloud.Camera cam = FakeCloud.addCamera(CID, "admin", "pw");
        cam.sounds.put("7", "bell.mp3");
        cam.sounds.put("8", "dog.mp3");
        AthomeCameraAlarmMusic music = sounds(open(settingsMenu("3.6.2"), R.id.alarm_settings_layout), 2);
        // The permission is granted before recording starts, so no permission request stands
        // between the tap and the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO); // the user lets it use the microphone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // and rings a bell at it: 880 Hz, stereo 44.1 kHz as it comes
            // Sample counter carried across reads, so each buffer continues the wave where the
            // last one stopped.
            long at;

            @Override
            public int readInShortArray(short[] pcm, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, at++) {
                    // at / 2 is whole-number division on a long, so samples 0 and 1 share one
                    // phase, then 2 and 3 share the next. Two shorts make one stereo frame. The
                    // amplitude 8000 stays well inside the short range.
                    pcm[offset + i] = (short) (8000 * Math.sin(at / 2 * 2 * Math.PI * 880 / 44100));
                }
                try {
                    // Sleeps as long as the samples last at two channels of 44100 per second. For
                    // example, 1764 shorts sleep 1764 * 1000 / 88200 = 20 ms.
                    Thread.sleep(size * 1000L / (2 * 44100)); // as fast as a microphone gives it
                } catch (InterruptedException e) {
                    // An interrupted read reports 0 samples instead of the full size.
                    return 0;
                }
                return size;
            }
        });
        music.findViewById(R.id.ll_edit_music).performClick(); // record a sound of its own
        pass(100);
        // The recording dialog is found by its fragment tag "dialog" after a 100 ms pass, so it
        // must have been added by then.
        View record = ((android.app.DialogFragment) music.getFragmentManager().findFragmentByTag("dialog")).getView();
        View hold = record.findViewById(R.id.iv_hold_record);
        // The long click starts recording. The plain 2.5 s wait keeps it going before the
        // ACTION_UP sent straight to the button lets go.
        hold.performLongClick();
        Screen.waitFor(() -> false, 2500); // held for over a second
        long now = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The play row only appears once a recording has been kept.
        assertTrue(until(() -> record.findViewById(R.id.ll_play_container).getVisibility() == View.VISIBLE));
        record.findViewById(R.id.tv_save_record).performClick();
        // The camera's list reaching 3 items shows the saved recording arrived next to the two
        // sounds already there.
        assertTrue(until(() -> music.<RecyclerView>findViewById(R.id.rv_music_list).getAdapter().getItemCount() == 3)); // the camera has it, as an MP3
        // The new sound is the one whose name starts with the app's default recording name. get()
        // throws if none matches.
        String id = cam.sounds.keySet().stream().filter(k -> cam.sounds.get(k).startsWith(music.getString(R.string.alarm_defaul_name))).findFirst().get();
        byte[] mp3 = cam.soundData.get(id);
        // The first 11 bits set (0xFF, then the top three bits 0xE0) form the MPEG audio frame
        // sync, so the bytes start as an MP3 frame and not raw PCM.
        assertTrue((mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0); // an MPEG audio frame
    }

    @Test
    public void sdCardScheduleAndTimeAreReadAndWritten() throws Exception {
        FakeCloud.Camera cam = FakeCloud.addCamera(CID, "admin", "pw");
        cam.sdTotalMb = 8000;
        FakeCloud.addRecording(CID, false, System.currentTimeMillis(), 3600, 0);
        CidAllSettingMenu menu = settingsMenu("3.6.2");
        IPCameraSDSetting sd = open(menu, R.id.sd_card_layout);
        // Free space arrives after the screen opens, so the test waits for the MB text before
        // reading either value.
        assertTrue(Screen.waitFor(() -> text(sd, R.id.sd_free).endsWith("MB"), 3000));
        assertEquals("8000MB", text(sd, R.id.sd_total));
        // Whole-number arithmetic: 3600 * 64000 = 230400000, divided by 1048576 gives 219, so the
        // page must show 7781MB.
        assertEquals((8000 - 3600 * 64000L / (1024 * 1024)) + "MB", text(sd, R.id.sd_free));
        sd.findViewById(R.id.sd_format).performClick();
        // Formatting only starts on the positive answer. The page then finishes with the success
        // toast.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(Screen.waitFor(sd::isFinishing, 3000));
        assertEquals(sd.getString(R.string.format_success), toast());
        back(menu, sd);
        IPCameraSDSetting sd2 = open(menu, R.id.sd_card_layout);
        // After the format, free space is back to the whole 8000 MB.
        assertTrue(Screen.waitFor(() -> text(sd2, R.id.sd_free).equals("8000MB"), 3000));

        AtHomeCameraSettingRecording rec = open(menu, R.id.scheduled_recording_layout);
        // The first timer is switched on before its period is set. The switch state is read back
        // below, next to the times.
        check(rec, R.id.switch_record_timer_1);
        AtHomeTimePickerActivity picker = open(rec, R.id.record_timer_period1);
        pickTimes(picker, 7, 9, 15);
        back(rec, picker);
        rec.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(rec::isFinishing, 3000));
        back(menu, rec);
        // The menu row shows the set label once the saved schedule is back.
        assertTrue(Screen.waitFor(() -> text(menu, R.id.scheduled_recording_txt).equals(menu.getString(R.string.setting_flag_set)), 2000));
        AtHomeCameraSettingRecording rec2 = open(menu, R.id.scheduled_recording_layout);
        assertTrue(checked(rec2, R.id.switch_record_timer_1));
        assertEquals("07:00", text(rec2, R.id.timer_trigger_period_text_begin1));
        assertEquals("09:15", text(rec2, R.id.timer_trigger_period_text_end1));

        IpCameraTimeSetting time = open(menu, R.id.sync_setting_layout);
        // The condition never holds, so this is a 500 ms wait.
        Screen.waitFor(() -> false, 500); // the camera's clock arrives
        check(time, R.id.timesetting_switch);
        TimeZoneList zones = open(time, R.id.linlayout_settimezone);
        ListView list = zones.findViewById(R.id.zoneListview);
        // The ListView only has child views after populateItems(), so getChildAt(0) below would be
        // null without it.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        back(time, zones);
        // The zone chosen from row 0 is read off the time screen rather than hard-coded, whatever
        // the list's first entry is.
        String zone = text(time, R.id.set_timezone);
        time.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(time::isFinishing, 3000));
        back(menu, time);
        IpCameraTimeSetting time2 = open(menu, R.id.sync_setting_layout);
        // The new screen gets its zone from the camera, so the wait allows up to 3 s for it to
        // match.
        assertTrue(Screen.waitFor(() -> text(time2, R.id.set_timezone).equals(zone), 3000));
        assertTrue(checked(time2, R.id.timesetting_switch));
    }

    /** The SD card page that Android rebuilds from its saved state (a rotation) still shows the card. */
    @Test
    public void sdCardPageRebuiltFromSavedStateStillShowsTheCard() throws Exception {
        FakeCloud.addCamera(CID, "admin", "pw").sdTotalMb = 8000;
        CidAllSettingMenu menu = settingsMenu("3.6.2");
        IPCameraSDSetting first = open(menu, R.id.sd_card_layout);
        // Only the recreated page is checked: it must fetch the card size again, or keep it,
        // without the first page's help.
        IPCameraSDSetting sd = (IPCameraSDSetting) controllers.get(first).recreate().get();
        assertTrue(Screen.waitFor(() -> "8000MB".equals(text(sd, R.id.sd_total)), 3000));
    }

    @Test
    public void sensorsCoverPowerSaveAndAutoDelete() throws Exception {
        FakeCloud.Camera cam = FakeCloud.addCamera(CID, "admin", "pw");
        cam.settings.put("streamerType", RvsOSType.ANDROID.intValue()); // a phone used as camera: privacy cover
        // With these resolutions, the HD tap below gets the not-supported alert instead of the
        // plan offer.
        cam.settings.put("resolutions", 3); // SD and SD2, no HD
        FakeCloud.addSensor(CID, 1, "door");
        FakeCloud.setCloudPlan(CID, 30, ServiceType.COVER);
        CidAllSettingMenu menu = settingsMenu("3.6.2");
        SensorInfoActivity sensors = open(menu, R.id.sensor_setting_layout);
        assertEquals("door", text(sensors, R.id.sensor_name_1));
        type(sensors, R.id.sensor_name_1, "back door");
        // The save is refused while sensor_name_2 is empty, and focus goes to that field. The
        // second save below, with both filled, finishes the page.
        sensors.findViewById(R.id.opt_linlayout).performClick(); // every name must be filled
        assertTrue(sensors.findViewById(R.id.sensor_name_2).isFocused());
        type(sensors, R.id.sensor_name_2, "window");
        sensors.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(sensors::isFinishing, 3000));
        // The new name is read from the viewer's streamer info manager, not from the page that
        // closed.
        assertEquals("back door", Viewer.getViewer().getStreamerInfoMgr().getStreamerSensorsInfo(CID)[0].getSensorName());

        SettingCoverActivity cover = open(menu, R.id.set_cover_layout);
        // Nothing is saved here. A second cover page must show the switch already on, so the
        // change goes out when it is made.
        check(cover, R.id.cover_button);
        SettingCoverActivity cover2 = open(menu, R.id.set_cover_layout);
        assertTrue(checked(cover2, R.id.cover_button));

        CidVideoResolutionSetting res = open(menu, R.id.set_definition_layout); // it also picks the camera for power save
        res.findViewById(R.id.video_resolution_hd).performClick();
        assertEquals(res.getString(R.string.avs_not_support_select_resolution_alert), message());
        // An empty intent carries no cid, so this page has only its own lookup to find the camera.
        PowerSaveActivity power = build(PowerSaveActivity.class, new Intent()); // no screen opens it: started as Android would
        // The condition never holds, so this is a 500 ms wait before the switch is set.
        Screen.waitFor(() -> false, 500);
        check(power, R.id.powersave_switch);
        power.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(power::isFinishing, 3000));
        PowerSaveActivity power2 = build(PowerSaveActivity.class, new Intent());
        // The rebuilt page reads the power-save state again and must find it on, within 3 s.
        assertTrue(Screen.waitFor(() -> checked(power2, R.id.powersave_switch), 3000));

        AtHomeCameraServerSetting server = build(AtHomeCameraServerSetting.class, new Intent().putExtra("cid", "" + CID));
        check(server, R.id.server_auto_delete);
        ((SeekBar) server.findViewById(R.id.server_old_than)).setProgress(7);
        server.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(server::isFinishing, 3000));
        // The cache entry is reloaded before the second page is built, so that page starts from
        // freshly loaded info.
        StreamerInfoCache.getInstance().loadAvsInfo("" + CID);
        AtHomeCameraServerSetting server2 = build(AtHomeCameraServerSetting.class, new Intent().putExtra("cid", "" + CID));
        assertTrue(checked(server2, R.id.server_auto_delete));
        assertEquals(7, ((SeekBar) server2.findViewById(R.id.server_old_than)).getProgress());
    }

    @Test
    public void resolutionIsReadSetAndReadBackHdOnlyWithItsService() throws Exception {
        FakeCloud.addCamera(CID, "admin", "pw");
        // A 30 day plan with no services, so the HD tap meets the plan offer.
        FakeCloud.setCloudPlan(CID, 30); // cloud recording, no HD
        CidAllSettingMenu menu = settingsMenu("3.6.2");
        CidVideoResolutionSetting res = open(menu, R.id.set_definition_layout);
        assertTrue(until(() -> checked(res, R.id.resolution_sd))); // the camera's own
        res.findViewById(R.id.video_resolution_hd).performClick();
        assertEquals(res.getString(R.string.qulity_level_select_high_alert), message()); // the plans are offered
        // Declining the offer must leave SD checked and HD unchecked.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(until(() -> checked(res, R.id.resolution_sd) && !checked(res, R.id.resolution_hd)));
        // The plan now includes HD, and a new page is opened so it reads the plan again.
        FakeCloud.setCloudPlan(CID, 30, ServiceType.HD);
        CidVideoResolutionSetting hd = open(menu, R.id.set_definition_layout);
        assertTrue(until(() -> checked(hd, R.id.resolution_sd)));
        hd.findViewById(R.id.video_resolution_hd).performClick();
        // The HD tap and the save come straight after each other, so no confirmation stands
        // between them with the HD service in place.
        hd.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(hd::isFinishing, 3000));
        assertEquals(hd.getString(R.string.warnning_save_successfully), toast());
        CidVideoResolutionSetting again = open(menu, R.id.set_definition_layout);
        assertTrue(until(() -> checked(again, R.id.resolution_hd) && !checked(again, R.id.resolution_sd)));
        // the saved answer ends the save's 20 s wait: no failure follows it
        assertFalse(Screen.waitFor(() -> again.getString(R.string.warnning_request_failed).equals(toast()), 21000));
    }

    @Test
    public void mistakesShowTheAppsMessages() throws Exception {
        // No camera is added first, so the helper's addCameraToAccount supplies one with this
        // older firmware and no plan.
        CidAllSettingMenu menu = settingsMenu("3.1.0"); // older camera firmware, no cloud plan
        AtHomeCameraAlarmSetting alarm = open(menu, R.id.alarm_settings_layout);
        alarm.findViewById(R.id.switch_face_detect).performClick();
        assertEquals(alarm.getString(R.string.qulity_level_select_high_alert), message());
        press(alarm.findViewById(R.id.sms_alert));
        assertEquals(alarm.getString(R.string.client_stream_version_too_low_4_0_0_tips), message());
        // The SMS switch must fall back off after the too-low message.
        assertFalse(checked(alarm, R.id.sms_alert));

        AtHomeEmailAccountActivity mail = open(alarm, R.id.layout_email);
        // An address with nothing after the @ is refused by toast, and the email page stays open.
        type(mail, R.id.email_account_email, "bob@");
        mail.findViewById(R.id.delete_cid_server).performClick();
        assertEquals(mail.getString(R.string.warnning_email_address_validation), toast());
        assertFalse(mail.isFinishing());

        AlarmTimeSetting2 time = open(alarm, R.id.layout_alarm_time);
        time.findViewById(R.id.begin_time_layout).performClick();
        turn(time.findViewById(R.id.start_hour), 23);
        turn(time.findViewById(R.id.start_min), 59);
        // A start of 23:59 is refused on save with the end-before-start toast, and the time page
        // stays open.
        time.findViewById(R.id.opt_linlayout).performClick();
        assertEquals(time.getString(R.string.client_alarm_time_end_less_than_start), toast());
        assertFalse(time.isFinishing());

        // The camera goes offline before the save, so the save's request fails and the alarm page
        // stays open with the failure toast.
        FakeCloud.setOnline(CID, false);
        alarm.findViewById(R.id.switch_motion_detect).performClick();
        alarm.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(() -> alarm.getString(R.string.warnning_request_failed).equals(toast()), 3000));
        assertFalse(alarm.isFinishing());
    }

    @Test
    public void ipCameraAlarmKeepsSensitivityAndTime() throws Exception {
        FakeCloud.Camera cam = FakeCloud.addCamera(CID, "admin", "pw");
        cam.settings.put("streamerType", RvsOSType.IPC_LINUX.intValue());
        AngelaPrivateProtectInfo area = new AngelaPrivateProtectInfo(); // the detection area stored on the camera
        AngelaPrivateProtect[] corners = new AngelaPrivateProtect[4];
        // A rectangle from (100,100) to (300,200), stored as four corners in order around the
        // edge.
        int[][] xy = {{100, 100}, {300, 100}, {300, 200}, {100, 200}};
        for (int i = 0; i < 4; i++) {
            corners[i] = new AngelaPrivateProtect();
            corners[i].setPointX(xy[i][0]);
            corners[i].setPointY(xy[i][1]);
        }
        area.setEnable(true);
        area.setProtectCount(4);
        area.setAngelaPrivateProtect(corners);
        cam.settings.put("angelaPrivacy", area);
        CidAllSettingMenu menu = settingsMenu("3.6.2");
        IPCameraAlarmSetting alarm = open(menu, R.id.alarm_settings_layout);
        // the stored area is drawn over the snapshot; a drag on the snapshot clears it and sets a new one
        View zoom = alarm.findViewById(R.id.custom_view);
        assertTrue(until(() -> zoom.getVisibility() == View.VISIBLE));
        // The wait lets the snapshot view lay out, so its width, height and window position are
        // real before a touch point is taken.
        pass(300);
        // The page is scrolled to the cover layout first, so the snapshot's window position
        // matches where the touches land.
        alarm.findViewById(R.id.scroll_container).scrollTo(0, alarm.findViewById(R.id.rl_cover_layout).getTop());
        int[] at = new int[2];
        zoom.getLocationInWindow(at);
        // The drag starts at the centre of the snapshot and moves 40 px right and 20 px down.
        float x = at[0] + zoom.getWidth() / 2f, y = at[1] + zoom.getHeight() / 2f;
        View window = alarm.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Events go to the decor view, so they reach the snapshot through the normal touch
        // dispatch.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + 40, y + 20, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + 40, y + 20, 0));
        check(alarm, R.id.switch_detection);
        alarm.findViewById(R.id.layout_detection).performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 2 is chosen and then confirmed. The sensitivity read back must be entry 2 of the
        // video_quality array.
        shadowOf(choice).clickOnItem(2);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AtHomeTimePickerActivity picker = open(alarm, R.id.rl_time_container);
        pickTimes(picker, 20, 22, 59);
        back(alarm, picker);
        alarm.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(alarm::isFinishing, 3000));
        back(menu, alarm);
        IPCameraAlarmSetting again = open(menu, R.id.alarm_settings_layout);
        assertTrue(checked(again, R.id.switch_detection));
        assertEquals(again.getResources().getStringArray(R.array.video_quality)[2], text(again, R.id.sensitivity_txt));
        assertEquals("20:00-22:59", text(again, R.id.angela_alarm_time_value));
        AngelaPrivateProtect[] saved = ((AngelaPrivateProtectInfo) cam.settings.get("angelaPrivacy")).getAngelaPrivateProtect();
        // The first saved corner is no longer (100,100), so the drag replaced the stored area.
        assertFalse(saved[0].getPointX() == 100 && saved[0].getPointY() == 100);
    }

    @Test
    public void firmwareVersionAndUpgrade() throws Exception {
        // The released name and the camera's own name share the part before the dash, so the newer
        // release applies to this camera.
        FakeCloud.releaseFirmware("ABC.PROJ-v1.0.6"); // the vendor's newest firmware of the camera's model
        FakeCloud.Camera cam = FakeCloud.addCamera(CID, "admin", "pw");
        cam.firmware = "ABC.PROJ-v1.0.5";
        cam.settings.put("streamerType", RvsOSType.IPC_LINUX.intValue());
        CidAllSettingMenu menu = settingsMenu("3.6.2");
        assertTrue(until(() -> text(menu, R.id.upgrade_txt).equals(menu.getString(R.string.client_streamr_version_upgrade))));
        // The menu shows the camera's version without the part before the dash.
        assertEquals("v1.0.5", text(menu, R.id.stream_version_text));
        menu.findViewById(R.id.stream_upgrade_layout).performClick();
        assertTrue(until(() -> menu.getString(R.string.client_streamer_upgrade_confirm).equals(message())));
        // The upgrade starts only on the positive answer. The upgrading row then shows, and the
        // camera gets an upgrading key.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(until(() -> menu.findViewById(R.id.stream_upgrading_layout).getVisibility() == View.VISIBLE));
        assertEquals(menu.getString(R.string.client_streamr_version_upgradeing), text(menu, R.id.upgrading_txt));
        assertTrue(cam.settings.containsKey("upgrading"));
        // A second menu built from the same intent must learn from the camera that the upgrade is
        // still running.
        CidAllSettingMenu again = build(CidAllSettingMenu.class, menu.getIntent()); // still upgrading when opened again
        assertTrue(until(() -> again.findViewById(R.id.stream_upgrading_layout).getVisibility() == View.VISIBLE));
        // The empty key of appVersions maps to the release named above.
        assertEquals("ABC.PROJ-v1.0.6", AvsVersionChecker.appVersions.get("")); // the newest versions, as the server lists them
    }
}
