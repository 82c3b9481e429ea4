/*
 * Robolectric tests that drive the cloud settings, cloud plan transfer, face search and person
 * database screens against FakeCloud. Each test seeds FakeCloud with accounts, cameras, plans,
 * persons or recordings, then logs in through logIn. Screens are reached by clicking views and
 * taking the activity each click started with next. Results are checked both on screen and in the
 * state FakeCloud keeps for each camera. Every test begins with AppStartTest.newProcess and ends
 * with a 300 ms wait.
 */
package com.selvavan.global.angelaeyes.viewer;

import static com.selvavan.global.angelaeyes.viewer.AppStartTest.back;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.next;
import static com.selvavan.global.angelaeyes.viewer.AppStartTest.row;
import static com.selvavan.global.angelaeyes.viewer.Screen.answer;
import static com.selvavan.global.angelaeyes.viewer.Screen.message;
import static com.selvavan.global.angelaeyes.viewer.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudFaceAdvanceSearchActivity;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudSearchFaceActivity;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudSearchFaceResultActivity;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudSearchFaceResultPlayActivity;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudSetting_;
import com.selvavan.global.angelaeyes.viewer.cloud.CloudVideoActivity;
import com.selvavan.global.angelaeyes.viewer.cloud.FrameSetting_;
import com.selvavan.global.face.PersonFaceAddActivity;
import com.selvavan.global.face.PersonFaceDataListActivity_;
import com.selvavan.global.face.PersonFaceEditActivity;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.ServiceType;
import com.taltavik.stub.FakeCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** Cloud settings and moving a cloud plan; faces: search by face, person database. */
@RunWith(RobolectricTestRunner.class)
public class CloudSettingsTransferFaceJobsTest {

    /**
     * Runs before every test, so each test starts from the state AppStartTest.newProcess sets up
     * rather than the one the previous test left.
     */
    @Before
    public void freshProcess() {
        AppStartTest.newProcess();
    }

    /** Lets the stand-in's last answers arrive while this test's app still runs. */
    @After
    public void settle() {
        // The condition is never true, so this always runs out the full 300 ms timeout.
        Screen.waitFor(() -> false, 300);
    }

    /** Logs in as ann, who holds the cameras (the first with a 30-day plan with face search; new ones with that SDK); returns the main page. */
    static AtHomeMain logIn(String sdkVersion, long... cids) {
        // The account is added on every call, while a camera is created only if FakeCloud does not
        // know it yet. A camera a test set up beforehand, with its own SDK version, settings or
        // plan, keeps those values and is still bound to ann.
        FakeCloud.addAccount("ann@example.com", "secret1");
        for (long cid : cids) {
            if (FakeCloud.camera(cid) == null) {
                FakeCloud.addCamera(cid, "admin", "pw").sdkVersion = sdkVersion;
            }
            FakeCloud.addCameraToAccount("ann@example.com", cid, "admin", "pw");
        }
        // Only the first id gets the plan, so cids must hold at least one id or this throws.
        FakeCloud.setCloudPlan(cids[0], 30, ServiceType.AI_FACE);
        AtHomeMain main = AppStartTest.startAndLogIn("ann@example.com", "secret1").get();
        // The result of waitFor is not checked, so a slow list does not fail here. For example,
        // logIn("3.2.20", 1011L, 1012L) waits up to 3 s for two entries.
        Screen.waitFor(() -> CidListViewAdapter.avsList.size() == cids.length, 3000);
        return main;
    }

    /**
     * Clicks the settings area of the camera's row on the main page and returns the
     * CidAllSettingMenu that the click started.
     */
    static CidAllSettingMenu settings(AtHomeMain main, long cid) {
        row(main, cid).findViewById(R.id.setting_layout).performClick();
        return next(CidAllSettingMenu.class).get();
    }

    /**
     * Finds the row showing cid through AppStartTest.position and fails at once if it is absent. k
     * then serves as child index, position and id alike, so the list's children must already
     * exist, for example through populateItems.
     */
    static void tap(ListView list, String cid) {
        int k = AppStartTest.position(list, cid);
        assertTrue("no item " + cid, k >= 0);
        list.performItemClick(list.getChildAt(k), k, k);
    }

    // ---- cloud settings and moving a plan ----

    @Test
    public void cloudSettingsAreReadChangedAndSavedToTheCamera() {
        // logIn gives 1001 a 30-day AI_FACE plan, which the service area shows as text starting
        // with "cloud 30 days".
        AtHomeMain main = logIn("3.2.20", 1001L);
        row(main, 1001L).findViewById(R.id.cloud_layout).performClick();
        next(CloudVideoActivity.class).get().findViewById(R.id.cloud_setting_btn).performClick();
        CloudSetting_ set = next(CloudSetting_.class).get();
        assertTrue(Screen.text(set.findViewById(R.id.ll_service_container)).startsWith("cloud 30 days"));
        ToggleButton alarm = set.findViewById(R.id.alarm_video_alert), lapse = set.findViewById(R.id.timelapse_video_alert);
        // With no stored settings, both switches start off and the frame row is hidden.
        assertFalse(alarm.isChecked() || lapse.isChecked());
        assertEquals(View.GONE, set.findViewById(R.id.frame_layout).getVisibility());
        alarm.performClick();
        lapse.performClick();
        set.findViewById(R.id.frame_layout).performClick();
        FrameSetting_ frame = next(FrameSetting_.class).get();
        assertTrue(((ToggleButton) frame.findViewById(R.id.select_3_toggle)).isChecked()); // no duration yet: 20 s
        // Picking the second option and confirming returns 30 s, which the settings page then
        // shows as the time-lapse duration.
        frame.findViewById(R.id.select_2_layout).performClick();
        frame.findViewById(R.id.opt_linlayout).performClick();
        back(frame, set);
        assertEquals(set.getString(R.string.video_list_video_time_duration_label_sec, 30),
                Screen.text(set.findViewById(R.id.timelapse_duration)));
        set.findViewById(R.id.opt_linlayout).performClick();
        // Saving finishes the settings page. The toast and the stored values are checked only
        // after the page has finished, waiting up to 3 s.
        assertTrue(Screen.waitFor(set::isFinishing, 3000));
        assertEquals(set.getString(R.string.warnning_save_successfully), toast());
        // Both switches on give cloudRecord=1, lapseCloud=1 and lapseType=1, and the frame choice
        // gives lapseInterval=30.
        assertEquals("{lapseType=1, cloudRecord=1, lapseCloud=1, lapseInterval=30}", FakeCloud.camera(1001L).settings.toString());
    }

    @Test
    public void turningCloudRecordingOffWarnsAndOlderCamerasKeepItOn() {
        // Both cameras are created before logIn, so logIn keeps them. 1011 keeps cloudRecord=1,
        // and 1012 keeps SDK 3.1.0 and gets its own plan, because logIn gives a plan only to the
        // first id.
        FakeCloud.addCamera(1011L, "admin", "pw").settings.put("cloudRecord", 1);
        FakeCloud.addCamera(1012L, "admin", "pw").sdkVersion = "3.1.0";
        FakeCloud.setCloudPlan(1012L, 30);
        AtHomeMain main = logIn("3.2.20", 1011L, 1012L);
        row(main, 1011L).findViewById(R.id.cloud_layout).performClick();
        next(CloudVideoActivity.class).get().findViewById(R.id.cloud_setting_btn).performClick();
        CloudSetting_ set = next(CloudSetting_.class).get();
        ToggleButton alarm = set.findViewById(R.id.alarm_video_alert);
        assertTrue(alarm.isChecked());
        // Switching cloud recording off raises a warning dialog before anything changes.
        alarm.performClick();
        assertEquals(set.getString(R.string.cloud_video_flag_close_tips), message());
        answer(DialogInterface.BUTTON_NEGATIVE); // cancel: recording stays on
        assertTrue(alarm.isChecked());
        // a camera before SDK 3.2.20 records every alarm to the cloud: nothing to change, no save
        CloudSetting_ old = Robolectric.buildActivity(CloudSetting_.class, new Intent().putExtra("avscid", "1012")).setup().get();
        assertTrue(((ToggleButton) old.findViewById(R.id.alarm_video_alert)).isChecked());
        assertFalse(old.findViewById(R.id.alarm_video_alert).isClickable() || old.findViewById(R.id.opt_linlayout).isEnabled());
    }

    @Test
    public void planMovesToAnotherCameraOfTheAccountAndNotToOneThatCannotTakeIt() {
        // All three cameras get SDK 3.6.3, and only 1021 gets the 30-day plan.
        AtHomeMain main = logIn("3.6.3", 1021L, 1022L, 1023L);
        FakeCloud.addAccount("bob@example.com", "secret2");
        FakeCloud.addCameraToAccount("bob@example.com", 1023L, "admin", "pw"); // ann holds it too, but it is bound to bob now
        CidAllSettingMenu menu = settings(main, 1021L);
        menu.findViewById(R.id.delete_device_onset).performClick(); // a camera with a plan offers the move first
        menu.findViewById(R.id.cloudservice_transfer_btn).performClick();
        CloudServiceTransferSelect select = next(CloudServiceTransferSelect.class).get();
        ListView list = select.findViewById(R.id.transfer_select_listview);
        // Makes the list build its child views, so tap can find and click a row.
        shadowOf(list).populateItems();
        assertEquals(3, list.getCount()); // 1022, 1023 and the footer; not the camera with the plan
        tap(list, "1023");
        select.findViewById(R.id.submit_camera_one_image).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The expected message is formatted with the integer value of PEER_NORIGHT. "" + message()
        // turns a missing message into "null" rather than throwing inside the wait.
        String refused = select.getString(R.string.cloudservice_transfer_fail_alert, RvsError.PEER_NORIGHT.intValue());
        assertTrue(Screen.waitFor(() -> refused.equals("" + message()), 3000));
        // After a refusal, the plan stays on 1021 and the select page stays open for another
        // choice.
        assertEquals(30, FakeCloud.camera(1021L).cloudPlanDays);
        tap(list, "1022");
        select.findViewById(R.id.submit_camera_one_image).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screen.waitFor(select::isFinishing, 3000));
        back(select, menu);
        assertEquals(select.getString(R.string.cloudservice_transfer_success_alert), toast());
        // The successful move leaves 1021 with 0 plan days.
        assertEquals(0, FakeCloud.camera(1021L).cloudPlanDays);
        // the cloud tells both cameras; the list of plans that can move now shows 1022, not 1021 (no screen opens this list)
        Screen.waitFor(() -> app.avs.cache.StreamerInfoCache.getInstance().getCachedAvsInfo("1021").getChargeInfo() == null, 2000);
        CloudServiceTransfer plans = Robolectric.buildActivity(CloudServiceTransfer.class).setup().get();
        ListView planList = plans.findViewById(R.id.cloudservice_transfer_list);
        // Only one plan can move now, the one on 1022.
        assertEquals(1, planList.getCount());
        String shown = Screen.text(planList.getAdapter().getView(0, null, planList));
        assertTrue(shown, shown.contains("1022") && !shown.contains("1021"));
    }

    // ---- faces ----

    @Test
    public void facesAreListedOneChosenShowsItsRecordingsWhichPlayAndAPictureAddsAFace() throws Exception {
        // Camera 1031 is created before logIn, so it keeps SDK 3.6.3. addPerson returns the id
        // that the recordings refer to.
        FakeCloud.addCamera(1031L, "admin", "pw").sdkVersion = "3.6.3";
        int bob = FakeCloud.addPerson(1031L, "Bob"), eve = FakeCloud.addPerson(1031L, "Eve");
        long now = RecordingsJobsTest.noon(); // the recordings fall on today whatever the hour
        // The recordings fall 3000 s, 2000 s and 1000 s before noon. Bob appears in the first and
        // last, Eve in the middle one.
        FakeCloud.addRecording(1031L, true, now - 3000_000L, 20, 2).faceId = bob;
        FakeCloud.addRecording(1031L, true, now - 2000_000L, 15, 2).faceId = eve;
        FakeCloud.addRecording(1031L, true, now - 1000_000L, 25, 2).faceId = bob;
        AtHomeMain main = logIn("3.6.3", 1031L);
        settings(main, 1031L).findViewById(R.id.face_recogn_layout).performClick();
        CloudFaceAdvanceSearchActivity search = next(CloudFaceAdvanceSearchActivity.class).get();
        GridView faces = search.findViewById(R.id.gv_familiar_face);
        assertTrue(Screen.waitFor(() -> faces.getAdapter().getCount() == 3, 3000)); // Bob, Eve and the add tile
        shadowOf(faces).populateItems();
        // The first tile is Bob, as the faceID check below confirms.
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        search.findViewById(R.id.btn_search).performClick();
        // face detection is off on the camera: the code says so, the user searches anyway
        assertEquals(search.getString(R.string.face_search_select_first), message());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Answering the dialog negatively still opens the results, with Bob's id passed as a
        // string in the "faceID" extra.
        CloudSearchFaceResultPlayActivity result = next(CloudSearchFaceResultPlayActivity.class).get();
        assertEquals("" + bob, result.getIntent().getStringExtra("faceID"));
        RecyclerView videos = ((PullToRefreshRecyclerView) result.findViewById(R.id.pv_result_play)).getRefreshableView();
        // Waits until every adapter item has a laid-out child, so Screen.text reads all the cells.
        assertTrue(Screen.waitFor(() -> videos.getAdapter().getItemCount() >= 2
                && videos.getChildCount() == videos.getAdapter().getItemCount(), 3000)); // every cell laid out on the screen
        String shown = Screen.text(videos);
        // %tT formats each start time as hours, minutes and seconds. Bob's two recordings must
        // appear, and Eve's must not.
        assertTrue(shown, shown.contains(String.format("%tT", now - 1000_000L)) && shown.contains(String.format("%tT", now - 3000_000L))
                && !shown.contains(String.format("%tT", now - 2000_000L)));
        View cell = null;
        // Walking from the last child to the first and keeping each cell whose container is
        // visible leaves the lowest-index visible cell. If none is visible, cell stays null and
        // the click below throws.
        for (int k = videos.getChildCount() - 1; k >= 0; k--) {
            cell = videos.getChildAt(k).findViewById(R.id.rl_container).getVisibility() == View.VISIBLE ? videos.getChildAt(k) : cell;
        }
        cell.findViewById(R.id.rl_container).performClick();
        PlayRtspCloudVideoView play = next(PlayRtspCloudVideoView.class).get();
        // isPlay is read through reflection and polled for up to 3 s, until playback has started.
        assertTrue(Screen.waitFor(() -> (Boolean) ReflectionHelpers.getField(play, "isPlay"), 3000));
        // a picture from the gallery becomes a new face: uploaded to the cloud's store, then listed
        faces.performItemClick(faces.getChildAt(2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_pup).performClick();
        // Choosing the gallery starts a pick activity for a result. Its intent is kept, so the
        // result can be delivered against it.
        Intent pick = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 64x64 bitmap is written as a JPEG at quality 90 to the cache directory.
        // try-with-resources closes the file before its Uri is handed back.
        File picture = new File(search.getCacheDir(), "me.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(search).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Four tiles: Bob, Eve, the new face and the add tile. The upload can take longer, so this
        // waits up to 5 s.
        assertTrue(Screen.waitFor(() -> faces.getAdapter().getCount() == 4, 5000));
        assertEquals(search.getString(R.string.face_add_success), toast());
        assertEquals(3, FakeCloud.camera(1031L).persons.size());
    }

    @Test
    public void aDaysSearchListsTheFacesSeenThenTheRecordingsWithoutAFace() {
        // Here the person and the recordings are added after login. The search reads them only
        // when its screens open.
        AtHomeMain main = logIn("3.6.3", 1041L);
        int bob = FakeCloud.addPerson(1041L, "Bob");
        long now = RecordingsJobsTest.noon(); // the recordings fall on today whatever the hour
        FakeCloud.addRecording(1041L, true, now - 2000_000L, 20, 2).faceId = bob;
        // This recording's faceId is never set, so it belongs to the "no face" tile.
        FakeCloud.addRecording(1041L, true, now - 1000_000L, 15, 2);
        row(main, 1041L).findViewById(R.id.cloud_layout).performClick();
        next(CloudVideoActivity.class).get().findViewById(R.id.cloud_setting_btn).performClick();
        CloudSetting_ set = next(CloudSetting_.class).get();
        set.findViewById(R.id.search_face_video).performClick(); // the settings keep this row hidden
        next(CloudSearchFaceActivity.class).get().findViewById(R.id.btn_search).performClick();
        CloudSearchFaceResultActivity seen = next(CloudSearchFaceResultActivity.class).get();
        GridView faces = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) seen.findViewById(R.id.rv_face_result)).getRefreshableView();
        assertTrue(Screen.waitFor(() -> faces.getAdapter().getCount() == 2, 3000)); // Bob and "no face"
        shadowOf(faces).populateItems();
        // Position 1 is the "no face" tile, after Bob.
        faces.performItemClick(faces.getChildAt(1), 1, 1);
        CloudSearchFaceResultPlayActivity result = next(CloudSearchFaceResultPlayActivity.class).get();
        RecyclerView videos = ((PullToRefreshRecyclerView) result.findViewById(R.id.pv_result_play)).getRefreshableView();
        assertTrue(Screen.waitFor(() -> videos.getAdapter().getItemCount() > 0
                && videos.getChildCount() == videos.getAdapter().getItemCount(), 3000)); // every cell laid out on the screen
        String shown = Screen.text(videos);
        // Only the faceless recording's time may appear, not Bob's.
        assertTrue(shown, shown.contains(String.format("%tT", now - 1000_000L)) && !shown.contains(String.format("%tT", now - 2000_000L)));
    }

    @Test
    public void personDatabaseAddsFromThePhonesCameraRenamesDeletesAndRefusesAnEmptyName() {
        AtHomeMain main = logIn("3.6.3", 1051L);
        FakeCloud.addPerson(1051L, "Bob");
        // The person database is reached through the alarm settings, then face detection, then the
        // add button.
        settings(main, 1051L).findViewById(R.id.alarm_settings_layout).performClick();
        next(AtHomeCameraAlarmSetting.class).get().findViewById(R.id.layout_face_detect).performClick();
        next(FaceDetectSetting.class).get().findViewById(R.id.add_face_btn).performClick();
        PersonFaceDataListActivity_ list = next(PersonFaceDataListActivity_.class).get();
        // Waits for the list to load Bob into the first slot.
        assertTrue(Screen.waitFor(() -> "Bob".equals(Screen.text(list.findViewById(R.id.konwn_face_layout1))), 3000));
        list.findViewById(R.id.konwn_add_layout1).performClick();
        org.robolectric.android.controller.ActivityController<PersonFaceAddActivity> adding = next(PersonFaceAddActivity.class);
        PersonFaceAddActivity add = adding.get();
        SurfaceView preview = add.findViewById(R.id.camera_preview);
        // Calls surfaceCreated on every callback the fake holder has registered, so the add page
        // can start its preview.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder()); // the window gives the preview its surface
        }
        // 640 * 480 * 3 / 2 gives 460800 bytes, 1.5 bytes per pixel for one 640x480 frame. k * 7
        // truncated to a byte fills it with a repeating pattern.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int k = 0; k < frame.length; k++) {
            frame[k] = (byte) (k * 7);
        }
        for (int pose = 0; pose < 4; pose++) { // front, left, up, down
            add.findViewById(R.id.add_face_btn).performClick();
            // The page's camera is read through reflection from mCamera. Its shadow feeds the
            // frame to the preview callback once per button press.
            shadowOf((android.hardware.Camera) ReflectionHelpers.getField(add, "mCamera")).invokePreviewCallback(frame);
        }
        // After four captured poses, the name entry is shown.
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_face_layout).getVisibility());
        // Confirming with an empty name is refused with a toast, and the page stays open.
        add.findViewById(R.id.add_face_confirm).performClick();
        assertEquals(add.getString(R.string.client_person_add_face_name_null_tips), toast());
        Screen.type(add, R.id.add_face_name, "Carol");
        add.findViewById(R.id.add_face_confirm).performClick();
        assertTrue(Screen.waitFor(add::isFinishing, 3000));
        assertEquals(add.getString(R.string.client_person_add_face_success_tips), toast());
        // Takes the finished add page through pause, stop and destroy before the list is read for
        // the new name in its second slot.
        adding.pause().stop().destroy();
        assertEquals("Carol", Screen.text(list.findViewById(R.id.konwn_face_layout2)));
        list.findViewById(R.id.konwn_face_layout2).performClick();
        PersonFaceEditActivity edit = next(PersonFaceEditActivity.class).get();
        // Renaming works from the edit page and is saved through its confirm button.
        Screen.type(edit, R.id.edit_face, "Caroline");
        edit.findViewById(R.id.opt_linlayout).performClick();
        assertTrue(Screen.waitFor(edit::isFinishing, 3000));
        back(edit, list);
        assertEquals("Caroline", Screen.text(list.findViewById(R.id.konwn_face_layout2)));
        list.findViewById(R.id.konwn_face_layout1).performClick();
        PersonFaceEditActivity bobs = next(PersonFaceEditActivity.class).get();
        // Deleting Bob needs a positive answer to the confirmation dialog.
        bobs.findViewById(R.id.delete_face).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screen.waitFor(bobs::isFinishing, 3000));
        back(bobs, list);
        // With Bob gone, Caroline moves to the first slot and the second slot is hidden.
        assertEquals("Caroline", Screen.text(list.findViewById(R.id.konwn_face_layout1)));
        assertEquals(View.GONE, list.findViewById(R.id.konwn_face_layout2).getVisibility());
        // Each person is stored as an array whose first element is the name, so only Caroline must
        // remain.
        assertEquals("[Caroline]", FakeCloud.camera(1051L).persons.values().stream().map(p -> p[0]).toList().toString());
    }

    @Test
    public void aFaceDeletedFromTheSearchLeavesTheOtherOneToChoose() {
        // Camera 1061 is created before logIn, so it keeps SDK 3.6.3 and its two persons.
        FakeCloud.addCamera(1061L, "admin", "pw").sdkVersion = "3.6.3";
        int bob = FakeCloud.addPerson(1061L, "Bob");
        FakeCloud.addPerson(1061L, "Eve");
        AtHomeMain main = logIn("3.6.3", 1061L);
        settings(main, 1061L).findViewById(R.id.face_recogn_layout).performClick();
        CloudFaceAdvanceSearchActivity search = next(CloudFaceAdvanceSearchActivity.class).get();
        GridView faces = search.findViewById(R.id.gv_familiar_face);
        assertTrue(Screen.waitFor(() -> faces.getAdapter().getCount() == 3, 3000)); // Bob, Eve and the add tile
        shadowOf(faces).populateItems();
        // The long-click listener is called directly with Bob's tile at position 0.
        faces.getOnItemLongClickListener().onItemLongClick(faces, faces.getChildAt(0), 0, 0); // a long press deletes Bob
        answer(DialogInterface.BUTTON_POSITIVE);
        // Two tiles remain: Eve and the add tile.
        assertTrue(Screen.waitFor(() -> faces.getAdapter().getCount() == 2, 3000));
        assertFalse(FakeCloud.camera(1061L).persons.containsKey(bob));
        // Builds the children again from the shrunk adapter, so position 0 is now Eve's tile.
        shadowOf(faces).populateItems();
        faces.performItemClick(faces.getChildAt(0), 0, 0); // Eve, now first, is chosen
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(search.getString(R.string.face_search_select_first), message()); // her search goes on (face detection is off)
    }
}
