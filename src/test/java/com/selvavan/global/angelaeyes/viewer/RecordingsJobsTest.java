/*
 * Robolectric tests that drive the app from login to its recording screens: the camera's recording
 * list, its player and downloads, both timelines, the cloud recording list and its tabs, the buy
 * prompt and the local album. Each test seeds FakeCloud with recordings timed relative to noon
 * today. It then reaches a screen through fromCameraRow or album, and start checks that each
 * intent names the expected activity before opening it. Assertions read private fields through
 * field, and Screen.pass or Screen.waitFor let app time pass and background replies land before
 * anything is checked.
 */
package com.selvavan.global.angelaeyes.viewer;

import static com.selvavan.global.angelaeyes.viewer.AppStartTest.next;
import static com.selvavan.global.angelaeyes.viewer.Screen.pass;
import static com.selvavan.global.angelaeyes.viewer.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Recordings on the camera, cloud recordings and the local album: from login to the screens. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsJobsTest {
    /**
     * Camera id registered with FakeCloud in setUp; the same value finds the camera's row on the
     * main page and fills the cid extras the timelines read.
     */
    static final long CID = 1001L;
    /** Noon today: the recordings below fall on today or yesterday whatever the hour. */
    long now = noon();

    /**
     * Takes the current moment in the default time zone and zeroes everything below the hour, with
     * the hour set to 12. Offsets of up to an hour back (11:00, 11:30) stay on today, and minus
     * 86400000 ms lands on yesterday's noon.
     */
    static long noon() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
    /**
     * Set by fromCameraRow or by mainPage directly; album and the cloud timeline intents use it,
     * so it must be set before they are called.
     */
    AtHomeMain main;

    /**
     * Runs before every test, so each test starts from a fresh process with the same account and a
     * single camera.
     */
    @Before
    public void setUp() {
        AppStartTest.newProcess();
        // Marks external storage as mounted; the downloads and album files the tests assert are
        // real files on disk.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Clears the cache singleton's static instance by reflection, so a cache built in an
        // earlier test is not reused by this one.
        ReflectionHelpers.setStaticField(com.selvavan.global.angelaeyes.viewer.utils.CloudFileCache.class, "instance", null);
        FakeCloud.addAccount("ann@example.com", "pw123456");
        // Links camera CID, user "admin" and name "cam1" to the account, so it shows as a row on
        // the main page after login.
        FakeCloud.addCameraToAccount("ann@example.com", CID, "admin", "cam1");
    }

    /**
     * Fails the test if the intent targets another activity; an intent without a component throws
     * here instead of opening.
     */
    static <T extends Activity> T start(Class<T> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return AppStartTest.open(c, i);
    }

    /**
     * Reads a private field by reflection; T is inferred from the assignment, so a wrong target
     * type fails with a ClassCastException at the caller.
     */
    static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    /** Start, login, main page; taps the camera row's button. */
    Intent fromCameraRow(int button) {
        // Logs in with the account from setUp and waits for the main page.
        main = AppStartTest.mainPage("ann@example.com", "pw123456");
        // Clicks a button inside the camera's row on the main page.
        AppStartTest.row(main, CID).findViewById(button).performClick();
        // Hands back the next started intent, waiting up to 2000 ms for it; callers pass it to
        // start to check where it leads.
        return next(main, 2000);
    }

    /** The album tab's row: the list of files it opens. */
    LocalVideoList album(int row) {
        // Opens the album tab, and 300 ms of app time lets its fragment attach before the lookup
        // by tag.
        main.findViewById(R.id.localalbum_layout).performClick();
        pass(300);
        // The tag is spelled as the app registers it; the row tapped picks the file kind
        // (downloads, cloud downloads, videos, pictures).
        main.getSupportFragmentManager().findFragmentByTag("loacalAlbumFragment").getView().findViewById(row).performClick();
        return start(LocalVideoList.class, next(main, 500));
    }

    /** The cloud list's day rows (the first is a head row). */
    static BaseAdapter days(Activity cloud) {
        // Assumes the first fragment of the cloud screen is the one holding the list; the
        // adapter's row 0 is a head row, so day rows start at 1.
        return field(((FragmentActivity) cloud).getSupportFragmentManager().getFragments().get(0), "avsvideoListAdapter");
    }

    /** Taps the first play button of the day row k; returns the player once it plays. */
    static PlayRtspCloudVideoView play(Activity cloud, int k) {
        // Builds a fresh row view (null convertView) and clicks its first play icon; the ListView
        // only serves as the parent.
        days(cloud).getView(k, null, new ListView(cloud)).findViewById(R.id.cloud_4item_1_playicon).performClick();
        // The player is started from the row, so its intent is taken from the application's queue
        // of started activities.
        PlayRtspCloudVideoView player = start(PlayRtspCloudVideoView.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Waits up to 3 s for the player to report that it plays.
        assertTrue(Screen.waitFor(() -> (Boolean) field(player, "isPlay"), 3000));
        return player;
    }

    /**
     * Formats in the default time zone, matching the times built from noon(); tests check that row
     * and span texts contain it.
     */
    static String hms(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    @Test
    public void cameraRecordingsListPlayDownloadAndTimeline() {
        FakeCloud.setCloudPlan(CID, 30); // downloading a recording needs a cloud plan
        // Camera recording (false) starting 11:00, 60 s long, of type 2 (the alarm tab).
        FakeCloud.addRecording(CID, false, now - 3600_000L, 60, 2); // alarm
        FakeCloud.addRecording(CID, false, now - 1800_000L, 30, 1); // timing
        AtHomeCameraVideolistNaoCanOld list = start(AtHomeCameraVideolistNaoCanOld.class, fromCameraRow(R.id.videolist_btnview_layout));
        pass(500);
        BaseExpandableListAdapter alarms = field(list, "alarmAdapter"), timings = field(list, "timingAdapter");
        // A detached child view of group 0 is enough to read the row's text.
        String alarmRow = Screen.text(alarms.getChildView(0, 0, true, null, new ExpandableListView(list)));
        assertEquals(1, alarms.getChildrenCount(0));
        assertTrue(alarmRow, alarmRow.contains(hms(now - 3600_000L)));
        assertTrue(Screen.text(timings.getChildView(0, 0, true, null, new ExpandableListView(list))).contains(hms(now - 1800_000L)));

        // play the alarm recording
        ExpandableListView elv = ((PullToRefreshExpandableListView) field(list, "alarmListView")).getRefreshableView();
        // performItemClick takes a flat position, so group 0, child 0 is packed and then converted
        // to the list's flat index.
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        PlayRtspVideoView player = start(PlayRtspVideoView.class, next(list, 1000));
        assertTrue(Screen.waitFor(() -> (Boolean) field(player, "isPlay"), 3000));
        // The waiting overlay is gone once playback runs.
        assertEquals(View.GONE, player.findViewById(R.id.wait_relayout).getVisibility());
        // download it into the album's downloaded recordings
        player.findViewById(R.id.cloud_download_btn).performClick();
        pass(1000);
        // The player records the path it downloaded to; its size and its name in the album confirm
        // the file was written.
        File saved = new File((String) field(player, "downloadPath"));
        assertEquals("100%", text(player, R.id.cloud_download_percentage));
        assertTrue(saved.length() > 0);
        // The album's downloaded-recordings row lists the saved file by name.
        assertTrue(text(album(R.id.download_record_layout)).contains(saved.getName()));

        // the day's timeline shows both spans and plays the first, a seek plays the second
        Intent ti = new Intent(list, TimeLineRecordHorizontalActivity.class).putExtra("cid", String.valueOf(CID)).putExtra("type", 1)
                .putExtra("date", new SimpleDateFormat("yyyyMMdd").format(new Date(now))).putExtra("recordType", 2);
        // Opened directly with the camera, type 1, today's date as yyyyMMdd and recordType 2.
        TimeLineRecordHorizontalActivity timeline = start(TimeLineRecordHorizontalActivity.class, ti);
        // Waits up to 4 s for the timeline to report that it shows a time.
        assertTrue(Screen.waitFor(() -> (Boolean) field(timeline, "isShowTime"), 4000));
        // The minute view holds one span per recording: the 11:00 and 11:30 recordings.
        List<?> spans = field(field(timeline, "tv_minute"), "timeLineRecordList");
        assertEquals(2, spans.size());
        assertEquals(hms(now - 1800_000L + 30_000L), ReflectionHelpers.callInstanceMethod(spans.get(1), "getEndTime"));
        // Playback starts at the first span, 11:00 today.
        assertEquals(now - 3600_000L, (long) (Long) field(timeline, "startMillion"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(now - 1800_000L + 10_000L);
        // Seconds since midnight of 11:30:10: 11*3600 + 30*60 + 10 = 41410.
        int second = at.get(Calendar.HOUR_OF_DAY) * 3600 + at.get(Calendar.MINUTE) * 60 + at.get(Calendar.SECOND);
        // The seek value is 41410 * 2 divided by the view's second_dp, in integer division, as the
        // app converts scroll offsets.
        timeline.onScrollStop(second * 2 / (Integer) field(field(timeline, "tv_minute"), "second_dp"));
        pass(600);
        assertTrue(Screen.waitFor(() -> (Boolean) field(timeline, "isShowTime"), 3000));
        // After the seek, playback starts at 11:30:10, inside the second span.
        assertEquals(now - 1800_000L + 10_000L, (long) (Long) field(timeline, "startMillion"));

        // the calendar timeline (no screen opens it: started as Android would) lists the days with recordings and opens the last
        TimeLineRecordActivity_ calendar = start(TimeLineRecordActivity_.class, new Intent(list, TimeLineRecordActivity_.class).putExtra("cid", String.valueOf(CID)));
        pass(1000);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now));
        // Only today has recordings, so the calendar lists one day and shows it as current.
        assertEquals(List.of(day), field(calendar, "timelineCalendarList"));
        assertEquals(day, ((TextView) field(calendar, "tv_currentdate")).getText().toString());
        assertEquals(1, ((List<?>) field(field(calendar, "timeLineView"), "timeLineEventList")).size()); // the day's spans drawn, then its alarm recording as the event
    }

    @Test
    public void dayWithoutRecordingsShowsEmptyState() {
        // One alarm recording today, none yesterday.
        FakeCloud.addRecording(CID, false, now - 3600_000L, 60, 2);
        AtHomeCameraVideolistNaoCanOld list = start(AtHomeCameraVideolistNaoCanOld.class, fromCameraRow(R.id.videolist_btnview_layout));
        pass(500);
        View empty = list.findViewById(R.id.no_alarm_video);
        // Today has a recording, so the empty notice stays hidden.
        assertEquals(View.GONE, empty.getVisibility());
        list.findViewById(R.id.relayout_selectTime).performClick(); // calendar; the user picks yesterday
        Date yesterday = new Date(now - 86400_000L);
        // Calls the screen's date callback with yesterday for each date argument, as the calendar
        // would after a pick.
        list.OnItemClick(yesterday, yesterday, yesterday, 1);
        pass(500);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Yesterday has no alarm group at all.
        assertEquals(0, ((BaseExpandableListAdapter) field(list, "alarmAdapter")).getGroupCount());
    }

    /** A pull-up asks for the next page of its own tab: the alarm tab's pages don't move the timing tab's. */
    @Test
    public void eachTabPullsUpItsOwnNextPage() {
        for (int k = 0; k < 31; k++) {
            // Timing recordings one minute apart, 11:00 to 11:30.
            FakeCloud.addRecording(CID, false, now - 3600_000L + k * 60_000L, 30, 1); // timing: a page of 30 and one more
        }
        AtHomeCameraVideolistNaoCanOld list = start(AtHomeCameraVideolistNaoCanOld.class, fromCameraRow(R.id.videolist_btnview_layout));
        pass(500);
        // The two tabs keep separate refresh listeners, which the test calls directly instead of
        // dragging the lists.
        PullToRefreshBase.OnRefreshListener<ExpandableListView> alarmPull = field(list, "alarmRefreshListener");
        PullToRefreshBase.OnRefreshListener<ExpandableListView> timingPull = field(list, "timingRefreshListener");
        for (int k = 0; k < 2; k++) { // pulled up (the header hidden) on the alarm tab, which has no more
            // Two pull-ups on the alarm tab, which has nothing beyond its first page.
            alarmPull.onRefresh(field(list, "alarmListView"));
            pass(300);
        }
        list.findViewById(R.id.title_group_label).performClick(); // the timing tab
        // One pull-up on the timing tab after switching to it.
        timingPull.onRefresh(field(list, "timingListView"));
        pass(500);
        BaseExpandableListAdapter timings = field(list, "timingAdapter");
        int clips = 0;
        for (int g = 0; g < timings.getGroupCount(); g++) {
            clips += timings.getChildrenCount(g);
        }
        // 31 counts every clip across all groups: the first page of 30 plus the one the single
        // timing pull-up fetched.
        assertEquals(31, clips);
    }

    /** A recording's player that Android rebuilds from its saved state (a rotation) closes instead of crashing. */
    @Test
    public void playerRebuiltFromSavedStateCloses() {
        FakeCloud.addRecording(CID, false, now - 3600_000L, 60, 2);
        AtHomeCameraVideolistNaoCanOld list = start(AtHomeCameraVideolistNaoCanOld.class, fromCameraRow(R.id.videolist_btnview_layout));
        pass(500);
        ExpandableListView elv = ((PullToRefreshExpandableListView) field(list, "alarmListView")).getRefreshableView();
        // Same packed-to-flat conversion as in the first test, opening the alarm recording.
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        // Built through a controller, so the same activity can be recreated later.
        ActivityController<PlayRtspVideoView> player = Robolectric.buildActivity(PlayRtspVideoView.class, next(list, 1000)).setup();
        assertTrue(Screen.waitFor(() -> (Boolean) field(player.get(), "isPlay"), 3000));
        // recreate tears the player down and builds a new instance from its saved state; that
        // instance must finish at once.
        assertTrue(player.recreate().get().isFinishing());
    }

    @Test
    public void cloudListPlayDownloadTimelineDelete() {
        FakeCloud.setCloudPlan(CID, 30);
        for (int k = 0; k < 5; k++) {
            // Five cloud alarm recordings today, 10 minutes apart: 11:00, 10:50, 10:40, 10:30 and
            // 10:20, each 20 s long.
            FakeCloud.addRecording(CID, true, now - 3600_000L - k * 600_000L, 20, 2);
        }
        // Yesterday's only recording, kept to check its deletion later.
        FakeCloud.Recording old = FakeCloud.addRecording(CID, true, now - 86400_000L, 25, 2);
        FakeCloud.addRecording(CID, true, now - 2 * 86400_000L, 10, 4); // a short video: not on the alarm recordings' tab
        Activity cloud = start(CloudVideoActivity.class, fromCameraRow(R.id.cloud_layout));
        pass(1500);
        BaseAdapter days = days(cloud);
        assertEquals(3, days.getCount()); // head row and two days
        String today = Screen.text(days.getView(1, null, new ListView(cloud)));
        // Today's row shows 11:00:00, the first recording's start time.
        assertTrue(today, today.contains(new SimpleDateFormat("HH:mm:ss").format(new Date(now - 3600_000L))));

        // play the first of today and download it into the album
        PlayRtspCloudVideoView player = play(cloud, 1);
        player.findViewById(R.id.cloud_download_btn).performClick();
        pass(1000);
        File saved = new File((String) field(player, "downloadPath"));
        assertTrue(saved.length() > 0);
        assertEquals("100%", text(player, R.id.cloud_download_percentage));
        // Cloud downloads appear under the album's cloud-download row.
        assertTrue(text(album(R.id.download_cloud_layout)).contains(saved.getName()));

        // today has more than four: its timeline shows the day's recordings and plays
        days.getView(1, null, new ListView(cloud)).findViewById(R.id.item_video_more_text).performClick();
        // The timeline is started by the cloud activity, so its own queue holds the intent.
        CloudTimeLineHorizontalActivity timeline = start(CloudTimeLineHorizontalActivity.class, shadowOf(cloud).getNextStartedActivity());
        assertTrue(Screen.waitFor(() -> (Boolean) field(timeline, "isShowTime"), 4000));
        // All five of today's recordings are events, including those past the four a row shows.
        assertEquals(5, ((List<?>) field(field(timeline, "tv_minute"), "timeLinEventList")).size());

        // yesterday's only recording plays; deleted meanwhile, it leaves the list and the cloud, and its download fails
        PlayRtspCloudVideoView gone = play(cloud, 2);
        // The delete button of yesterday's row, with a player on that recording already open.
        days.getView(2, null, new ListView(cloud)).findViewById(R.id.item_video_delete_btn_layout).performClick();
        Screen.answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming removes the whole day: 3 rows drop to 2, and FakeCloud no longer holds the
        // recording.
        pass(1000);
        assertEquals(2, days.getCount());
        assertTrue(!FakeCloud.camera(CID).cloudRecords.contains(old));
        gone.findViewById(R.id.cloud_download_btn).performClick();
        pass(1000);
        // The open player's download now fails with the third failure tip, and no file is left
        // behind.
        assertEquals(gone.getString(R.string.client_local_album_download_failed_tips3), text(gone, R.id.cloud_download_tips));
        assertTrue(!new File((String) field(gone, "downloadPath")).exists());
    }

    @Test
    public void cloudTimeLapseTabListsTheShortVideos() {
        FakeCloud.setCloudPlan(CID, 30);
        FakeCloud.addRecording(CID, true, now - 3600_000L, 20, 2);
        // Type 4 recordings go to the time-lapse tab.
        FakeCloud.addRecording(CID, true, now - 1800_000L, 10, 4); // a short (time-lapse) video
        Activity cloud = start(CloudVideoActivity.class, fromCameraRow(R.id.cloud_layout));
        pass(1500);
        // Switches the cloud screen to its time-lapse tab; 1500 ms lets the list load.
        cloud.findViewById(R.id.title_timelapse_video_label).performClick();
        pass(1500);
        BaseAdapter lapses = field(((FragmentActivity) cloud).getSupportFragmentManager().getFragments().get(0), "timeLapseVideoListAdapter");
        // Today's short video makes one day row after the head row.
        assertEquals(2, lapses.getCount()); // head row and today
    }

    @Test
    public void cloudTimelineFromItsIntentDrawsTheDayAndPlaysATappedRecording() {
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
            // Finds the later recording's picture by its formatted start time and taps it.
            if (e.getKey().getStartTime().equals(hms(later.startMs))) {
                e.getValue().performClick();
            }
        }
        pass(2000);
        // The surface now plays the tapped recording, named by its eid.
        assertEquals(later.name, field(field(timeline, "mGLCloudSurface"), "eid"));
        assertEquals(View.GONE, timeline.findViewById(R.id.pb_icon).getVisibility()); // its stream is linked
    }

    @Test
    public void cloudTimelineOfADayWithoutRecordingsShowsItsTip() {
        FakeCloud.setCloudPlan(CID, 30);
        FakeCloud.addRecording(CID, true, now - 3600_000L, 20, 2); // today only
        Intent cloud = fromCameraRow(R.id.cloud_layout);
        CloudTimeLineActivity_ timeline = start(CloudTimeLineActivity_.class, new Intent(cloud).setClass(main, CloudTimeLineActivity_.class)
                .putExtra("date", new SimpleDateFormat("yyyyMMdd").format(new Date(now - 86400_000L))).putExtra("recordType", 2));
        pass(1000);
        assertEquals(View.VISIBLE, timeline.findViewById(R.id.rl_tip).getVisibility()); // nothing to play on that day
    }

    @Test
    public void cloudTimelinePictureShowsItsOwnRecording() {
        FakeCloud.setCloudPlan(CID, 30);
        FakeCloud.Recording earlier = FakeCloud.addRecording(CID, true, now - 3600_000L, 20, 2);
        FakeCloud.Recording later = FakeCloud.addRecording(CID, true, now - 1800_000L, 30, 2);
        Intent cloud = fromCameraRow(R.id.cloud_layout);
        CloudTimeLineActivity_ timeline = start(CloudTimeLineActivity_.class, new Intent(cloud).setClass(main, CloudTimeLineActivity_.class)
                .putExtra("date", new SimpleDateFormat("yyyyMMdd").format(new Date(now))).putExtra("recordType", 2));
        pass(3000); // the pictures ask for their icons 2 s after the events arrive
        // the icon a picture shows is the one of the recording its tag names
        Map<TimeLineItem, View> pictures = field(field(timeline, "timeLineView"), "imageViewMap");
        assertEquals(2, pictures.size());
        for (Map.Entry<TimeLineItem, View> e : pictures.entrySet()) {
            // Any picture that is not the later recording's is the earlier one's; only two exist.
            FakeCloud.Recording r = e.getKey().getStartTime().equals(hms(later.startMs)) ? later : earlier;
            // Each picture's tag must name its own recording, not the other one.
            assertEquals(r.name, e.getValue().getTag());
        }
    }

    @Test
    public void cameraWithoutPlanShowsBuyPrompt() {
        // A cloud recording but no plan set for the camera.
        FakeCloud.addRecording(CID, true, now - 3600_000L, 20, 2);
        Activity cloud = start(CloudVideoActivity.class, fromCameraRow(R.id.cloud_layout));
        pass(1500);
        Object fragment = ((FragmentActivity) cloud).getSupportFragmentManager().getFragments().get(0);
        // Without a plan, the list fragment shows its paid hint.
        assertEquals(View.VISIBLE, ((View) field(fragment, "cloud_cid_paid_hint")).getVisibility());
        ((View) field(fragment, "buy_cloud_btn")).performClick();
        Intent buy = shadowOf(cloud).getNextStartedActivity();
        assertEquals(com.selvavan.global.angelaeyes.viewer.cloud.CloudBuyActivity_.class.getName(), buy.getComponent().getClassName());
        // The buy screen gets the camera id as a string.
        assertEquals(String.valueOf(CID), buy.getStringExtra("cid"));
    }

    @Test
    public void albumListsOpensAndDeletesRecordingsAndSnapshots() {
        // This test's plan also carries the service type the live view's recording needs.
        FakeCloud.setCloudPlan(CID, 30, com.taltavik.rvs.viewer.constant.ServiceType.REAL_VIEDO);
        main = AppStartTest.mainPage("ann@example.com", "pw123456");
        // A snapshot and a recording in the live view
        AtHomeCameraLiveOneCid_ live = LiveViewJobsTest.live(main, String.valueOf(CID));
        live.findViewById(R.id.ll_capture_container).performClick();
        // sharePath is read right after each tap: first the snapshot's file, then the recording's,
        // set when recording starts.
        File snapshot = new File(live.sharePath);
        live.findViewById(R.id.ll_record_container).performClick();
        File movie = new File(live.sharePath);
        // Records for 600 ms of app time, and the second tap stops it.
        pass(600);
        live.findViewById(R.id.ll_record_container).performClick();
        assertTrue(snapshot.length() > 0 && movie.length() > 0);

        // album tab: recordings, opened and deleted
        LocalVideoList movies = album(R.id.relayout_time_loacal_video);
        assertTrue(text(movies).contains(movie.getName()));
        ListView files = movies.findViewById(R.id.local_file_list);
        // Tapping the first file hands it to another app with a video type.
        files.performItemClick(null, 0, 0);
        Intent open = shadowOf(movies).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        // A long press asks to delete; the positive answer removes the file.
        files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
        Screen.answer(DialogInterface.BUTTON_POSITIVE);
        pass(100);
        assertTrue(!movie.exists());
        // With its only recording deleted, the list shows its empty notice.
        assertEquals(View.VISIBLE, movies.findViewById(R.id.local_file_empty).getVisibility());
        // pictures
        LocalVideoList pictures = album(R.id.relayout_time_loacal_pic);
        assertTrue(text(pictures).contains(snapshot.getName()));
        ((ListView) pictures.findViewById(R.id.local_file_list)).performItemClick(null, 0, 0);
        // Pictures open with an image type.
        assertEquals("image/*", shadowOf(pictures).getNextStartedActivity().getType());
    }
}
