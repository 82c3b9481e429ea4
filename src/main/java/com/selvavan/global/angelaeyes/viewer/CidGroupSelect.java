/*
 * Lets the user pick cameras (whole devices or single channels) from an expandable list, either up
 * to four to build a new group or one to add to an existing group. onCreate reads the intent
 * extras, filters the shared device list and hands it to CidGroupSelectAdapter. Group and child
 * clicks both go through checkAddNum, which edits adapter.listItem, the selection list held by the
 * adapter and read here on submit, then refreshes the counter and submit buttons. In group mode,
 * submitting opens a naming screen, and its result stores and returns a new Group. In single mode,
 * the first selected item is stored under the passed group's id and returned at once.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.global.angelaeyes.viewer.adapter.CidGroupSelectAdapter;
import com.selvavan.global.angelaeyes.viewer.adapter.CidListViewAdapter;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsBean;
import com.selvavan.global.modelBean.Group;
import com.selvavan.global.modelBean.GroupItem;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.GroupDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CidGroupSelect extends BaseActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    Group group;
    /**
     * True (the default) selects group mode with up to four cameras; false selects single-camera
     * mode.
     */
    boolean groupCountFlag = true;
    boolean isCloudFlag = false;
    /**
     * Upper bound on adapter.listItem.size(), set from groupCountFlag in intentValueSet.
     */
    int cameraCount;
    ExpandableListView group_list_select_view;
    CidGroupSelectAdapter adapter;
    ImageView submit_camera_one_image;
    ImageView submit_group_image;
    TextView camera_num;
    RelativeLayout root_layout;
    ViewGroup.MarginLayoutParams root_layout_params;
    RelativeLayout select_group_camera_layout;
    RelativeLayout select_one_camera_layout;
    /**
     * Devices shown in the list: CidListViewAdapter.avsList without the devices rejected by the
     * picType checks.
     */
    private List<AvsBean> avsBeanList = new ArrayList<AvsBean>();
    List<String> list = new ArrayList<String>();

    GroupDatabase cidGroupDAO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.cidgroupselect);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.menu_create_more_group, R.string.back_nav_item, 0, 2);
        initView();
        // Runs after initView because it toggles the layouts found there, and before addData
        // because it sets the group passed to the adapter.
        intentValueSet();
        cidGroupDAO = GroupDatabase.getInstance(this);
        adapter = new CidGroupSelectAdapter(this);

        List<AvsBean> avsList = CidListViewAdapter.avsList;
        for (int i = avsList.size() - 1; i >= 0; i--) {
            AvsBean avsBean = avsList.get(i);
            // picType=4和5的设备不显示
            if (!DeviceCapabilities.hasPicType4Camera(avsBean.getCid()) && !DeviceCapabilities.hasPicType5Camera(avsBean.getCid())) {
                avsBeanList.add(avsBean);
            }
        }

        Collections.reverse(avsBeanList);
        adapter.addData(avsBeanList, group);
        group_list_select_view.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        setSubmitImage();
        // Every device is expanded so that its channels can be picked without tapping the device
        // first.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            group_list_select_view.expandGroup(i);
        }

    }

    private void initView() {

        group_list_select_view = (ExpandableListView) findViewById(R.id.group_list_select_view);
        group_list_select_view.setOnChildClickListener(this);
        group_list_select_view.setOnGroupClickListener(this);
        camera_num = (TextView) findViewById(R.id.camera_num);

        select_group_camera_layout = (RelativeLayout) findViewById(R.id.select_group_camera_layout);

        select_one_camera_layout = (RelativeLayout) findViewById(R.id.select_one_camera_layout);
        submit_camera_one_image = (ImageView) findViewById(R.id.submit_camera_one_image);
        submit_group_image = (ImageView) findViewById(R.id.submit_group_image);

        submit_group_image.setOnClickListener(this);
        submit_camera_one_image.setOnClickListener(this);

    }

    private void intentValueSet() {
        groupCountFlag = getIntent().getBooleanExtra("groupCountFlag", true);
        isCloudFlag = getIntent().getBooleanExtra("isCloudFlag", false);
        // Without extras, group stays null.
        if (getIntent().getExtras() != null) {
            group = (Group) getIntent().getExtras().getSerializable("group");
        }
        if (groupCountFlag) {
            cameraCount = 4;
            select_group_camera_layout.setVisibility(View.VISIBLE);
            select_one_camera_layout.setVisibility(View.GONE);
        } else {
            cameraCount = 1;
            select_group_camera_layout.setVisibility(View.GONE);
            select_one_camera_layout.setVisibility(View.VISIBLE);

            titleText.setText(R.string.menu_select_video_source);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.submit_group_image:
                Intent intent = new Intent(this, EditGroupNameSetting.class);
                // Request code 12 is not checked in onActivityResult; any OK result is treated as
                // the group name.
                startActivityForResult(intent, 12);
                break;
            case R.id.submit_camera_one_image:
                // This button is clickable only while listItem is non-empty (see setSubmitImage),
                // and single mode keeps at most one item, so index 0 is the selection.
                GroupItem groupItem = adapter.listItem.get(0);
                cidGroupDAO.addGroupItem(groupItem, group.getGroupId());
                setResult(Activity.RESULT_OK, new Intent().putExtra("groupitem", groupItem));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * isCheck is the state the box should take. Below the limit, it adds the pair unless already
     * present. At the limit, group mode only warns and leaves everything unchanged, for example a
     * fifth pick with cameraCount 4. Single mode instead replaces the one item, so picking B while
     * A is selected leaves just B. Unchecking removes the matching item.
     */
    private void checkAddNum(String cid, int channelNum, boolean isCheck, CheckBox select_avs_box_camera) {
        if (isCheck) {
            if (adapter.listItem.size() < cameraCount) {
                if (adapter.getGroupItem(cid, channelNum) == null) {
                    adapter.listItem.add(new GroupItem(cid, channelNum, 0));
                }
                select_avs_box_camera.setChecked(true);
            } else {
                if (cameraCount > 1) {
                    openDialogMessage(R.string.alert_title, R.string.warnning_select_more_video_alert, R.string.confirm_know_btn, false);
                } else {
                    adapter.listItem.clear();
                    adapter.listItem.add(new GroupItem(cid, channelNum, 0));
                    select_avs_box_camera.setChecked(true);
                }
            }
        } else {
            adapter.listItem.remove(adapter.getGroupItem(cid, channelNum));
            select_avs_box_camera.setChecked(false);
        }
        setSubmitImage();
        camera_num.setText(String.valueOf(adapter.listItem.size()));
        // Redraws the list from the updated selection.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        CheckBox select_avs_box = (CheckBox) v
                .findViewById(R.id.select_avs_box);
        // Only devices without channels are picked here, as a whole with channel 0; devices with
        // channels are picked through their children in onChildClick.
        if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) == 0) {
            AvsBean avsBean = (AvsBean) parent.getExpandableListAdapter().getGroup(
                    groupPosition);


            if (ViewerHelper.isFisheyeCamera(avsBean.getCid())) {
                openDialogMessage(R.string.alert_title, R.string.client_four_screen_dont_support_fish, R.string.confirm_know_btn, false);
            } else {
                // The negated current state turns each click into a toggle.
                checkAddNum(avsBean.getCid(), 0, !select_avs_box.isChecked(), select_avs_box);
            }
        }
        // Returning false leaves the click unhandled, so the list still performs its default
        // expand or collapse.
        return false;
    }


    /**
     * Both submit buttons are set together, although intentValueSet shows only one of their
     * layouts.
     */
    private void setSubmitImage() {
        if (adapter.listItem.size() > 0) {
            submit_group_image.setBackgroundResource(R.drawable.select_group_item_ok_btn);
            submit_group_image.setClickable(true);
            submit_camera_one_image.setBackgroundResource(R.drawable.select_group_item_ok_btn);
            submit_camera_one_image.setClickable(true);
        } else {
            submit_group_image.setBackgroundResource(R.drawable.btn_select_group_pressed);
            submit_group_image.setClickable(false);
            submit_camera_one_image.setBackgroundResource(R.drawable.btn_select_group_pressed);
            submit_camera_one_image.setClickable(false);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        CheckBox select_avs_box_camera = (CheckBox) v
                .findViewById(R.id.select_avs_box_camera);
        AvsBean avsBean = (AvsBean) parent.getExpandableListAdapter().getGroup(
                groupPosition);
        String channelName = (String) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        // The adapter maps the displayed channel name back to its channel number.
        int channelNum = adapter.getCameraId(avsBean.getCid(), channelName);
        if (ViewerHelper.isFisheyeCamera(avsBean.getCid())) {
            openDialogMessage(R.string.alert_title, R.string.client_four_screen_dont_support_fish, R.string.confirm_know_btn, false);
        } else {
            checkAddNum(avsBean.getCid(), channelNum, !select_avs_box_camera.isChecked(), select_avs_box_camera);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setGroupInfo(data.getStringExtra("groupName"));

        } else if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    private void setGroupInfo(String groupName) {
        Group groupInfo;
        // The account comes from userInfo, with an empty string as its default, and the group
        // takes the adapter's selection list.
        groupInfo = new Group(groupName, userInfo.getString("useraccount", ""), adapter.listItem);
        cidGroupDAO.addGroup(groupInfo);
        setResult(Activity.RESULT_OK, new Intent().putExtra("group", groupInfo));
        finish();
    }

}
