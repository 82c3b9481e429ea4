package com.selvavan.global.angelaeyes.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudTimeLineActivity_;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudTimeLineHorizontalActivity;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudVideoActivity;
import com.selvavan.global.angelaeyes.viewer.timeLine.TimeLineItem;
import com.selvavan.global.angelaeyes.viewer.timeLine.TimeLineRecordActivity_;
import com.selvavan.global.angelaeyes.viewer.timeLine.TimeLineRecordHorizontalActivity;
import com.taltavik.stub.FakeCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** J16 recordings on the camera, J17 cloud recordings, J23 local album: from login to the screens. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsJobsTest {
    static final long CID = 1001L;
    /** Noon today: the recordings below fall on today or yesterday whatever the hour. */
    long now = noon();

    static long noon() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
    AtHomeMain main;

    @Before
    public void setUp() {
        AppStartTest.newProcess(); // a fresh cloud, SDK message loop, SDK manager and Wi-Fi
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // singletons that keep the previous test's application
        ReflectionHelpers.setStaticField(com.selvavan.global.angelaeyes.viewer.sdk.StreamerStateHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(app.avs.cache.AccountManager.class, "instance", null);
        ReflectionHelpers.setStaticField(app.avs.cache.AvsDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(app.avs.cache.AvsDatabase.class, "dbHelper", null);
        ReflectionHelpers.setStaticField(app.avs.cache.GroupDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(com.selvavan.global.angelaeyes.viewer.utils.CloudFileCache.class, "instance", null);
        FakeCloud.addAccount("ann@example.com", "pw123456");
        FakeCloud.addCameraToAccount("ann@example.com", CID, "admin", "cam1");
    }

    /** Lets time pass on the main looper and the stand-in's threads. */
    static void pass(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Screen.waitFor(() -> false, 20);
        }
    }

    static Intent next(Activity a, long ms) {
        for (long t = 0; t < ms && shadowOf(a).peekNextStartedActivity() == null; t += 100) {
            pass(100);
        }
        return shadowOf(a).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String text(Activity a) {
        return Screen.text(a.getWindow().getDecorView());
    }

    static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /** Start, login, main page; taps the camera row's button. */
    Intent fromCameraRow(int button) {
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        a.getSharedPreferences("FIRST", 0).edit().putBoolean("FIRSTSTART", false).commit();
        a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Activity l2 = Robolectric.buildActivity(LoadingActivity2.class, next(a, 3000)).setup().get();
        Activity login = start(LoginMainActivity.class, next(l2, 20000));
        ((EditText) login.findViewById(R.id.acconut_edit)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.password_edit)).setText("pw123456");
        login.findViewById(R.id.login_btn).performClick();
        main = start(AtHomeMain.class, next(login, 5000));
        pass(2000);
        return tap(button);
    }

    Intent tap(int button) {
        CidListFragment.cidListAdapter.getView(0, null, new ListView(main)).findViewById(button).performClick();
        return next(main, 2000);
    }

    static String hms(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    @Test
    public void j16CameraRecordingsListPlayDownloadAndTimeline() {
        FakeCloud.setCloudPlan(CID, 30); // downloading a recording needs a cloud plan
        FakeCloud.addRecording(CID, false, now - 3600_000L, 60, 2); // alarm
        FakeCloud.addRecording(CID, false, now - 1800_000L, 30, 1); // timing
        AtHomeCameraVideolistNaoCanOld list = start(AtHomeCameraVideolistNaoCanOld.class, fromCameraRow(R.id.videolist_btnview_layout));
        pass(500);
        BaseExpandableListAdapter alarms = field(list, "alarmAdapter"), timings = field(list, "timingAdapter");
        String alarmRow = Screen.text(alarms.getChildView(0, 0, true, null, new ExpandableListView(list)));
        assertEquals(1, alarms.getChildrenCount(0));
        assertTrue(alarmRow, alarmRow.contains(hms(now - 3600_000L)));
        assertTrue(Screen.text(timings.getChildView(0, 0, true, null, new ExpandableListView(list))).contains(hms(now - 1800_000L)));

        // play the alarm recording
        ExpandableListView elv = ((PullToRefreshExpandableListView) field(list, "alarmListView")).getRefreshableView();
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        PlayRtspVideoView player = start(PlayRtspVideoView.class, next(list, 1000));
        assertTrue(Screen.waitFor(() -> (Boolean) field(player, "isPlay"), 3000));
        assertEquals(View.GONE, player.findViewById(R.id.wait_relayout).getVisibility());
        // download it into the album's downloaded recordings
        player.findViewById(R.id.cloud_download_btn).performClick();
        pass(1000);
        File saved = new File((String) field(player, "downloadPath"));
        assertEquals("100%", ((TextView) player.findViewById(R.id.cloud_download_percentage)).getText().toString());
        assertTrue(saved.length() > 0);
        main.findViewById(R.id.localalbum_layout).performClick();
        pass(300);
        main.getSupportFragmentManager().findFragmentByTag("loacalAlbumFragment").getView().findViewById(R.id.download_record_layout).performClick();
        assertTrue(text(start(LocalVideoList.class, next(main, 500))).contains(saved.getName()));

        // the day's timeline shows both spans and plays the first, a seek plays the second
        Intent ti = new Intent(list, TimeLineRecordHorizontalActivity.class).putExtra("cid", String.valueOf(CID)).putExtra("type", 1)
                .putExtra("date", new SimpleDateFormat("yyyyMMdd").format(new Date(now))).putExtra("recordType", 2);
        TimeLineRecordHorizontalActivity timeline = start(TimeLineRecordHorizontalActivity.class, ti);
        assertTrue(Screen.waitFor(() -> (Boolean) field(timeline, "isShowTime"), 4000));
        List<?> spans = field(field(timeline, "tv_minute"), "timeLineRecordList");
        assertEquals(2, spans.size());
        assertEquals(hms(now - 1800_000L + 30_000L), ReflectionHelpers.callInstanceMethod(spans.get(1), "getEndTime"));
        assertEquals(now - 3600_000L, (long) (Long) field(timeline, "startMillion"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(now - 1800_000L + 10_000L);
        int second = at.get(Calendar.HOUR_OF_DAY) * 3600 + at.get(Calendar.MINUTE) * 60 + at.get(Calendar.SECOND);
        timeline.onScrollStop(second * 2 / (Integer) field(field(timeline, "tv_minute"), "second_dp"));
        pass(600);
        assertTrue(Screen.waitFor(() -> (Boolean) field(timeline, "isShowTime"), 3000));
        assertEquals(now - 1800_000L + 10_000L, (long) (Long) field(timeline, "startMillion"));

        // the calendar timeline (no screen opens it: started as Android would) lists the days with recordings and opens the last
        TimeLineRecordActivity_ calendar = start(TimeLineRecordActivity_.class, new Intent(list, TimeLineRecordActivity_.class).putExtra("cid", String.valueOf(CID)));
        pass(1000);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now));
        assertEquals(List.of(day), field(calendar, "timelineCalendarList"));
        assertEquals(day, ((TextView) field(calendar, "tv_currentdate")).getText().toString());
        assertEquals(1, ((List<?>) field(field(calendar, "timeLineView"), "timeLineEventList")).size()); // the day's spans drawn, then its alarm recording as the event
    }

    @Test
    public void j16DayWithoutRecordingsShowsEmptyState() {
        FakeCloud.addRecording(CID, false, now - 3600_000L, 60, 2);
        AtHomeCameraVideolistNaoCanOld list = start(AtHomeCameraVideolistNaoCanOld.class, fromCameraRow(R.id.videolist_btnview_layout));
        pass(500);
        View empty = list.findViewById(R.id.no_alarm_video);
        assertEquals(View.GONE, empty.getVisibility());
        list.findViewById(R.id.relayout_selectTime).performClick(); // calendar; the user picks yesterday
        Date yesterday = new Date(now - 86400_000L);
        list.OnItemClick(yesterday, yesterday, yesterday, 1);
        pass(500);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((BaseExpandableListAdapter) field(list, "alarmAdapter")).getGroupCount());
    }

    @Test
    public void j17CloudListPlayTimelineDownloadDelete() {
        FakeCloud.setCloudPlan(CID, 30);
        for (int k = 0; k < 5; k++) {
            FakeCloud.addRecording(CID, true, now - 3600_000L - k * 600_000L, 20, 2);
        }
        FakeCloud.Recording old = FakeCloud.addRecording(CID, true, now - 86400_000L, 25, 2);
        FakeCloud.addRecording(CID, true, now - 2 * 86400_000L, 10, 4); // a short video: not on the alarm recordings' tab
        Activity cloud = start(CloudVideoActivity.class, fromCameraRow(R.id.cloud_layout));
        pass(1500);
        Object fragment = ((FragmentActivity) cloud).getSupportFragmentManager().getFragments().get(0);
        BaseAdapter days = field(fragment, "avsvideoListAdapter");
        assertEquals(3, days.getCount()); // head row and two days
        String today = Screen.text(days.getView(1, null, new ListView(cloud)));
        assertTrue(today, today.contains(new SimpleDateFormat("HH:mm:ss").format(new Date(now - 3600_000L))));

        // play the first of today
        days.getView(1, null, new ListView(cloud)).findViewById(R.id.cloud_4item_1_playicon).performClick();
        PlayRtspCloudVideoView player = start(PlayRtspCloudVideoView.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Screen.waitFor(() -> (Boolean) field(player, "isPlay"), 3000));

        // download it into the album
        player.findViewById(R.id.cloud_download_btn).performClick();
        pass(1000);
        File saved = new File((String) field(player, "downloadPath"));
        assertTrue(saved.length() > 0);
        assertEquals("100%", ((TextView) player.findViewById(R.id.cloud_download_percentage)).getText().toString());

        // today has more than four: its timeline shows the day's recordings and plays
        days.getView(1, null, new ListView(cloud)).findViewById(R.id.item_video_more_text).performClick();
        CloudTimeLineHorizontalActivity timeline = start(CloudTimeLineHorizontalActivity.class, shadowOf(cloud).getNextStartedActivity());
        assertTrue(Screen.waitFor(() -> (Boolean) field(timeline, "isShowTime"), 4000));
        assertEquals(5, ((List<?>) field(field(timeline, "tv_minute"), "timeLinEventList")).size());

        // delete yesterday's only recording: it leaves the list and the cloud
        days.getView(2, null, new ListView(cloud)).findViewById(R.id.item_video_delete_btn_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(1000);
        assertEquals(2, days.getCount());
        assertTrue(!FakeCloud.camera(CID).cloudRecords.contains(old));
    }

    @Test
    public void j17CloudTimelineFromItsIntentDrawsTheDayAndPlaysATappedRecording() {
        FakeCloud.setCloudPlan(CID, 30);
        FakeCloud.addRecording(CID, true, now - 3600_000L, 20, 2);
        FakeCloud.Recording later = FakeCloud.addRecording(CID, true, now - 1800_000L, 30, 2);
        Intent cloud = fromCameraRow(R.id.cloud_layout); // the camera's cloud button names the camera
        // no screen opens the timeline: started as Android would, with the extras its code reads
        CloudTimeLineActivity_ timeline = start(CloudTimeLineActivity_.class, new Intent(cloud).setClass(main, CloudTimeLineActivity_.class)
                .putExtra("date", new SimpleDateFormat("yyyyMMdd").format(new Date(now))).putExtra("recordType", 2));
        pass(1000);
        // each recording of the day has its picture on the timeline; a tap on the later one plays it
        Map<TimeLineItem, View> pictures = field(field(timeline, "timeLineView"), "imageViewMap");
        assertEquals(2, pictures.size());
        for (Map.Entry<TimeLineItem, View> e : pictures.entrySet()) {
            if (e.getKey().getStartTime().equals(hms(later.startMs))) {
                e.getValue().performClick();
            }
        }
        pass(2000);
        assertEquals(later.name, field(field(timeline, "mGLCloudSurface"), "eid"));
        assertEquals(View.GONE, timeline.findViewById(R.id.pb_icon).getVisibility()); // its stream is linked
    }

    @Test
    public void j17DownloadOfARecordingGoneFromTheCloudFails() {
        FakeCloud.setCloudPlan(CID, 30);
        FakeCloud.addRecording(CID, true, now - 3600_000L, 20, 2);
        Activity cloud = start(CloudVideoActivity.class, fromCameraRow(R.id.cloud_layout));
        pass(1500);
        BaseAdapter days = field(((FragmentActivity) cloud).getSupportFragmentManager().getFragments().get(0), "avsvideoListAdapter");
        days.getView(1, null, new ListView(cloud)).findViewById(R.id.cloud_4item_1_playicon).performClick();
        PlayRtspCloudVideoView player = start(PlayRtspCloudVideoView.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Screen.waitFor(() -> (Boolean) field(player, "isPlay"), 3000));
        FakeCloud.camera(CID).cloudRecords.clear(); // the plan's storage dropped it meanwhile
        player.findViewById(R.id.cloud_download_btn).performClick();
        pass(1000);
        assertEquals(player.getString(R.string.client_local_album_download_failed_tips3),
                ((TextView) player.findViewById(R.id.cloud_download_tips)).getText().toString());
        assertTrue(!new File((String) field(player, "downloadPath")).exists());
    }

    @Test
    public void j17CameraWithoutPlanShowsBuyPrompt() {
        FakeCloud.addRecording(CID, true, now - 3600_000L, 20, 2);
        Activity cloud = start(CloudVideoActivity.class, fromCameraRow(R.id.cloud_layout));
        pass(1500);
        Object fragment = ((FragmentActivity) cloud).getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.VISIBLE, ((View) field(fragment, "cloud_cid_paid_hint")).getVisibility());
        ((View) field(fragment, "buy_cloud_btn")).performClick();
        Intent buy = shadowOf(cloud).getNextStartedActivity();
        assertEquals(com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_.class.getName(), buy.getComponent().getClassName());
        assertEquals(String.valueOf(CID), buy.getStringExtra("cid"));
    }

    @Test
    public void j23AlbumListsOpensAndDeletes() {
        FakeCloud.setCloudPlan(CID, 30, com.taltavik.rvs.viewer.constant.ServiceType.REAL_VIEDO);
        FakeCloud.addRecording(CID, true, now - 3600_000L, 20, 2);
        // a cloud download (J17)
        Activity cloud = start(CloudVideoActivity.class, fromCameraRow(R.id.cloud_layout));
        pass(1500);
        BaseAdapter days = field(((FragmentActivity) cloud).getSupportFragmentManager().getFragments().get(0), "avsvideoListAdapter");
        days.getView(1, null, new ListView(cloud)).findViewById(R.id.cloud_4item_1_playicon).performClick();
        PlayRtspCloudVideoView cloudPlayer = start(PlayRtspCloudVideoView.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Screen.waitFor(() -> (Boolean) field(cloudPlayer, "isPlay"), 3000));
        cloudPlayer.findViewById(R.id.cloud_download_btn).performClick();
        pass(1000);
        File download = new File((String) field(cloudPlayer, "downloadPath"));
        assertTrue(download.isFile());
        // J10: a snapshot and a recording in the live view
        AtHomeCameraLiveOneCid_ live = LiveViewJobsTest.live(main, String.valueOf(CID));
        live.findViewById(R.id.ll_capture_container).performClick();
        File snapshot = new File(live.sharePath);
        live.findViewById(R.id.ll_record_container).performClick();
        File movie = new File(live.sharePath);
        pass(600);
        live.findViewById(R.id.ll_record_container).performClick();
        assertTrue(snapshot.length() > 0 && movie.length() > 0);

        // album tab: cloud downloads
        main.findViewById(R.id.localalbum_layout).performClick();
        pass(300);
        LocalAlbumFragment album = (LocalAlbumFragment) main.getSupportFragmentManager().findFragmentByTag("loacalAlbumFragment");
        album.getView().findViewById(R.id.download_cloud_layout).performClick();
        LocalVideoList downloads = start(LocalVideoList.class, next(main, 500));
        assertTrue(text(downloads).contains(download.getName()));
        ListView files = downloads.findViewById(R.id.local_file_list);
        files.performItemClick(null, 0, 0);
        Intent open = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        assertTrue(!download.exists());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.local_file_empty).getVisibility());
        // recordings and pictures
        album.getView().findViewById(R.id.relayout_time_loacal_video).performClick();
        assertTrue(text(start(LocalVideoList.class, next(main, 500))).contains(movie.getName()));
        album.getView().findViewById(R.id.relayout_time_loacal_pic).performClick();
        LocalVideoList pictures = start(LocalVideoList.class, next(main, 500));
        assertTrue(text(pictures).contains(snapshot.getName()));
        ((ListView) pictures.findViewById(R.id.local_file_list)).performItemClick(null, 0, 0);
        assertEquals("image/*", shadowOf(pictures).getNextStartedActivity().getType());
    }
}
