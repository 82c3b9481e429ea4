package com.selvavan.global.angelaeyes.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.view.WheelView;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.constant.RvsOSType;
import com.taltavik.stub.FakeCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.avs.cache.StreamerInfoCache;

/** J14 (camera settings menu, alarm settings) and J15 (other camera settings). */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsJobsTest {
    static final long CID = 1001L;
    final Map<Activity, IntentForResult> opened = new HashMap<>();
    final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** The launcher, login and camera list; returns the camera's settings menu as the list opens it. */
    CidAllSettingMenu settingsMenu(String sdkVersion) {
        FakeCloud.addAccount("ann@example.com", "secret1");
        FakeCloud.addCameraToAccount("ann@example.com", CID, "admin", "pw").sdkVersion = sdkVersion; // the camera, if the test made none
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        a.getSharedPreferences("FIRST", 0).edit().putBoolean("FIRSTSTART", false).commit();
        a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Activity l2 = Robolectric.buildActivity(LoadingActivity2.class, next(a)).setup().get();
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class, next(l2)).setup().get();
        ((EditText) login.findViewById(R.id.acconut_edit)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.password_edit)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        Activity main = Robolectric.buildActivity(AtHomeMain.class, next(login)).setup().get();
        assertTrue(Screen.waitFor(() -> StreamerInfoCache.getInstance().getCachedAvsInfo("" + CID) != null, 5000));
        Intent intent = new Intent(main, CidAllSettingMenu.class).putExtra("cid", "" + CID);
        return build(CidAllSettingMenu.class, intent);
    }

    static Intent next(Activity a) {
        for (int t = 0; t < 100 && shadowOf(a).peekNextStartedActivity() == null; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Screen.waitFor(() -> false, 20);
        }
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps view on parent and builds the screen it starts for a result. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Activity parent, int view) {
        parent.findViewById(view).performClick();
        IntentForResult r = shadowOf(parent).getNextStartedActivityForResult();
        T child = build((Class<T>) classOf(r.intent), r.intent);
        opened.put(child, r);
        controllers.get(parent).pause();
        return child;
    }

    <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.put(c.get(), c);
        return c.get();
    }

    static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the finished child's result to the screen that opened it. */
    void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(opened.get(child).intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        controllers.get(parent).resume();
    }

    static void press(View v) {
        v.setPressed(true);
        v.performClick();
    }

    /** Turns the wheel to position and lets go, as a finger does. */
    static void turn(WheelView wheel, int position) {
        Screen.waitFor(() -> false, 50);
        wheel.scrollTo(0, position * wheel.getChildAt(0).getHeight() / (wheel.getItems().size() + 2));
        long now = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast (the app's toasts carry their own text view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static String screen(Activity a) {
        return Screen.text(a.getWindow().getDecorView());
    }

    @Test
    public void j14AlarmSettingsAreSentToTheCameraAndReadBack() {
        CidAllSettingMenu menu = settingsMenu("3.6.2");
        String notSet = menu.getString(R.string.alram_setting_controller_email_addr_cell_placeholder);
        assertEquals("" + CID, text(menu, R.id.camera_name));
        assertTrue(Screen.waitFor(() -> text(menu, R.id.alarm_settings_txt).equals(notSet), 2000));
        FakeCloud.setCloudPlan(CID, 30); // the smart detection services come with a plan
        AtHomeCameraAlarmSetting alarm = open(menu, R.id.alarm_settings_layout);
        for (int id : new int[] { R.id.switch_motion_detect, R.id.switch_body_detect, R.id.switch_face_detect, R.id.rl_container_iv }) {
            alarm.findViewById(id).performClick();
        }
        press(alarm.findViewById(R.id.push_alert));

        AlarmTimeSetting2 time = open(alarm, R.id.layout_alarm_time);
        time.findViewById(R.id.begin_time_layout).performClick();
        turn(time.findViewById(R.id.start_hour), 8);
        time.findViewById(R.id.end_time_layout).performClick();
        turn(time.findViewById(R.id.end_hour), 18);
        turn(time.findViewById(R.id.end_min), 30);
        AlarmDateSetting days = open(time, R.id.date_layout);
        for (int day : new int[] { R.id.tue_layout, R.id.thu_layout, R.id.fri_layout, R.id.sat_layout, R.id.sun_layout }) {
            days.findViewById(day).performClick();
        }
        days.findViewById(R.id.opt_linlayout).performClick();
        back(time, days);
        time.findViewById(R.id.opt_linlayout).performClick();
        back(alarm, time);

        AtHomeEmailAccountActivity mail = open(alarm, R.id.layout_email);
        ((EditText) mail.findViewById(R.id.email_account_email)).setText("bob@example.com");
        mail.findViewById(R.id.delete_cid_server).performClick();
        back(alarm, mail);
        press(alarm.findViewById(R.id.email_alert));
        alarm.findViewById(R.id.send_test_email).performClick();
        assertTrue(Screen.waitFor(() -> alarm.getString(R.string.warnning_send_test_mail_success).equals(toast()), 2000));
        SMSIntervalSetting interval = open(alarm, R.id.layout_sms_interval);
        interval.findViewById(R.id.interval_10_layout).performClick();
        back(alarm, interval);
        alarm.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(alarm::isFinishing, 3000));
        assertEquals(alarm.getString(R.string.warnning_save_successfully), toast());
        back(menu, alarm);
        assertTrue(Screen.waitFor(() -> text(menu, R.id.alarm_settings_txt).equals(menu.getString(R.string.setting_flag_set)), 2000));

        AtHomeCameraAlarmSetting again = open(menu, R.id.alarm_settings_layout);
        for (int id : new int[] { R.id.switch_motion_detect, R.id.switch_body_detect, R.id.switch_face_detect }) {
            assertTrue(again.findViewById(id).isSelected());
        }
        assertTrue(((CompoundButton) again.findViewById(R.id.push_alert)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_push_iv).getVisibility());
        assertEquals("08:00-18:30", text(again, R.id.alarm_time_text));
        assertEquals(again.getString(R.string.motion_setting_schedule_mon) + "," + again.getString(R.string.motion_setting_schedule_wed),
                text(again, R.id.alarm_week_text));
        assertTrue(((CompoundButton) again.findViewById(R.id.email_alert)).isChecked());
        assertEquals("bob@example.com", text(again, R.id.email_txt));
        assertEquals(String.format(again.getString(R.string.client_alarm_setting_sms_interval_tips), 10), text(again, R.id.sms_interval_text));
        assertEquals(again.getString(R.string.client_sms_condition_setting_body_label), text(again, R.id.sms_condition_text));
    }

    @Test
    public void j15SdCardScheduleAndTimeAreReadAndWritten() {
        FakeCloud.Camera cam = FakeCloud.addCamera(CID, "admin", "pw");
        cam.sdTotalMb = 8000;
        FakeCloud.addRecording(CID, false, System.currentTimeMillis(), 3600, 0);
        CidAllSettingMenu menu = settingsMenu("3.6.2");
        IPCameraSDSetting sd = open(menu, R.id.sd_card_layout);
        assertTrue(Screen.waitFor(() -> text(sd, R.id.sd_free).endsWith("MB"), 3000));
        System.out.println("== sd\n" + screen(sd));
        assertEquals("8000MB", text(sd, R.id.sd_total));
        assertEquals((8000 - 3600 * 64000L / (1024 * 1024)) + "MB", text(sd, R.id.sd_free));
        sd.findViewById(R.id.sd_format).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Screen.waitFor(sd::isFinishing, 3000));
        assertEquals(sd.getString(R.string.format_success), toast());
        back(menu, sd);
        IPCameraSDSetting sd2 = open(menu, R.id.sd_card_layout);
        assertTrue(Screen.waitFor(() -> text(sd2, R.id.sd_free).equals("8000MB"), 3000));

        AtHomeCameraSettingRecording rec = open(menu, R.id.scheduled_recording_layout);
        System.out.println("== rec\n" + screen(rec));
        ((CompoundButton) rec.findViewById(R.id.switch_record_timer_1)).setChecked(true);
        AtHomeTimePickerActivity picker = open(rec, R.id.record_timer_period1);
        ((kankan.wheel.widget.WheelView) picker.findViewById(R.id.hour)).setCurrentItem(7);
        ((RadioGroup) picker.findViewById(R.id.tab_time_radiogroup)).check(R.id.tab_setting_right_button);
        ((kankan.wheel.widget.WheelView) picker.findViewById(R.id.hour)).setCurrentItem(9);
        ((kankan.wheel.widget.WheelView) picker.findViewById(R.id.mins)).setCurrentItem(15);
        picker.findViewById(R.id.opt_linlayout).performClick();
        back(rec, picker);
        rec.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(rec::isFinishing, 3000));
        System.out.println("toast " + toast());
        back(menu, rec);
        assertTrue(Screen.waitFor(() -> text(menu, R.id.scheduled_recording_txt).equals(menu.getString(R.string.setting_flag_set)), 2000));
        AtHomeCameraSettingRecording rec2 = open(menu, R.id.scheduled_recording_layout);
        assertTrue(((CompoundButton) rec2.findViewById(R.id.switch_record_timer_1)).isChecked());
        assertEquals("07:00", text(rec2, R.id.timer_trigger_period_text_begin1));
        assertEquals("09:15", text(rec2, R.id.timer_trigger_period_text_end1));

        IpCameraTimeSetting time = open(menu, R.id.sync_setting_layout);
        Screen.waitFor(() -> false, 500);
        System.out.println("== time\n" + screen(time));
        ((CompoundButton) time.findViewById(R.id.timesetting_switch)).setChecked(true);
        TimeZoneList zones = open(time, R.id.linlayout_settimezone);
        ListView list = zones.findViewById(R.id.zoneListview);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        back(time, zones);
        String zone = text(time, R.id.set_timezone);
        System.out.println("zone " + zone);
        time.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(time::isFinishing, 3000));
        back(menu, time);
        IpCameraTimeSetting time2 = open(menu, R.id.sync_setting_layout);
        assertTrue(Screen.waitFor(() -> text(time2, R.id.set_timezone).equals(zone), 3000));
        assertTrue(((CompoundButton) time2.findViewById(R.id.timesetting_switch)).isChecked());
    }

    @Test
    public void j15SensorsCoverPowerSaveAndAutoDelete() {
        FakeCloud.Camera cam = FakeCloud.addCamera(CID, "admin", "pw");
        cam.settings.put("streamerType", RvsOSType.ANDROID.intValue()); // a phone used as camera: privacy cover
        FakeCloud.addSensor(CID, 1, "door");
        FakeCloud.setCloudPlan(CID, 30);
        CidAllSettingMenu menu = settingsMenu("3.6.2");
        SensorInfoActivity sensors = open(menu, R.id.sensor_setting_layout);
        assertEquals("door", text(sensors, R.id.sensor_name_1));
        ((EditText) sensors.findViewById(R.id.sensor_name_1)).setText("back door");
        sensors.findViewById(R.id.opt_linlayout).performClick(); // every name must be filled
        assertTrue(sensors.findViewById(R.id.sensor_name_2).isFocused());
        ((EditText) sensors.findViewById(R.id.sensor_name_2)).setText("window");
        sensors.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(sensors::isFinishing, 3000));
        assertEquals("back door", Viewer.getViewer().getStreamerInfoMgr().getStreamerSensorsInfo(CID)[0].getSensorName());

        SettingCoverActivity cover = open(menu, R.id.set_cover_layout);
        System.out.println("== cover\n" + screen(cover));
        ((CompoundButton) cover.findViewById(R.id.cover_button)).setChecked(true);
        SettingCoverActivity cover2 = open(menu, R.id.set_cover_layout);
        assertTrue(((CompoundButton) cover2.findViewById(R.id.cover_button)).isChecked());

        CidVideoResolutionSetting res = open(menu, R.id.set_definition_layout);
        System.out.println("== res\n" + screen(res));
        PowerSaveActivity power = build(PowerSaveActivity.class, new Intent());
        Screen.waitFor(() -> false, 500);
        System.out.println("== power\n" + screen(power));
        ((CompoundButton) power.findViewById(R.id.powersave_switch)).setChecked(true);
        power.findViewById(R.id.opt_linlayout).performClick();
        Screen.waitFor(power::isFinishing, 2000); System.out.println("toast " + toast() + " " + FakeCloud.camera(CID).settings + " id " + ReflectionHelpers.getField(com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler.getInstance(), "cameraId"));
        assertTrue(Screen.waitFor(power::isFinishing, 3000));
        PowerSaveActivity power2 = build(PowerSaveActivity.class, new Intent());
        assertTrue(Screen.waitFor(() -> ((CompoundButton) power2.findViewById(R.id.powersave_switch)).isChecked(), 3000));

        AtHomeCameraServerSetting server = build(AtHomeCameraServerSetting.class, new Intent().putExtra("cid", "" + CID));
        System.out.println("== server\n" + screen(server));
        ((CompoundButton) server.findViewById(R.id.server_auto_delete)).setChecked(true);
        ((SeekBar) server.findViewById(R.id.server_old_than)).setProgress(7);
        server.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(server::isFinishing, 3000));
        StreamerInfoCache.getInstance().loadAvsInfo("" + CID);
        AtHomeCameraServerSetting server2 = build(AtHomeCameraServerSetting.class, new Intent().putExtra("cid", "" + CID));
        assertTrue(((CompoundButton) server2.findViewById(R.id.server_auto_delete)).isChecked());
        System.out.println("== server2\n" + screen(server2));
    }
}
