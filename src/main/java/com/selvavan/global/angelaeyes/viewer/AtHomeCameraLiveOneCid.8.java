package com.selvavan.global.angelaeyes.viewer;

import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.viewtools.AdViewContent;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.Nightvisionconfigset;
import com.taltavik.rvs.viewer.constant.VRProjectionMode;
import com.taltavik.rvs.viewer.ui.GLMediaView360;

import app.avs.cache.DeviceCapabilities;
import app.avs.cache.VideoRenderer;
import java.util.ArrayList;
import java.util.List;

/**
 * Live view for one cid. Portrait and landscape each have their own set of controls, and the
 * methods below keep both sets in step with shared state such as shapeMode, setupMode and
 * isCruising.
 */
public class AtHomeCameraLiveOneCid extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, ViewPager.i_2, AdapterView.OnItemClickListener,
		GestureDetector.OnGestureListener, View.OnLongClickListener,
		AdViewContent.CloseAdListener, AdViewContent.AdEventListener {
	TextView athome_down_speed_center,video_quailty_text;
    TextView landscape_video_quailty_text;
    VideoRenderer myRenderForScreen;
	ImageView img_screen,landscape_night_vision;
	ImageView landscape_switch_light_mode,portrait_switch_light_mode;
	LinearLayout record_capture_prompt_layout,athome_link_info,batterylevel_layout,avs_link_info;
	private ViewGroup.MarginLayoutParams record_capture_params;
	ViewGroup.MarginLayoutParams layoutBatteryLevel_params;
	RelativeLayout recording;
	private RelativeLayout land_control_container;
	LinearLayout ll_container;
	private LinearLayout land_ll_light_container;
	private ImageButton hTwoPlaneBtn,hFourOriginalBtn,hOriginalBtn,hCylinderBtn,hWallOriginalBtn,hWallPlaneBtn,
			vTwoPlaneBtn,vFourOriginalBtn,vCylinderBtn,vOriginalBtn,vWallOriginalBtn,vWallPlaneBtn;
	private int setupMode=0;
	/**
	 * Starts as Dome180, the same mode setOriginalBtn and setLandOriginalBtn apply.
	 */
	private VRProjectionMode shapeMode=VRProjectionMode.VRProjectionModeDome180;
	private ViewGroup.MarginLayoutParams down_speed_params;
	ViewGroup.MarginLayoutParams light_mode_params,
			text_quality_params, imageView_params,
			recording_params, athome_link_info_params,avs_link_info_params;
	ImageView night_vision;
	TextView text_quality;
	List<Nightvisionconfigset> showNightvisionsetList;

	private EditText et_preset_num;



	ImageView land_show_mode_image,land_setup_mode_image,land_cruise_mode_image;
	private PopupWindow lightModePopu;
	private ImageView iv_quality;
	private ImageView land_iv_quality;
	int avstype;	
	int cameraId=0;
	boolean quality=false;
	PopupWindow landsteupPopupWindow,landshapePopupWindow,steupPopupWindow,shapePopupWindow;
	private int lightMode;
	private boolean isCruising;
	CameraCommandHandler avsCameraSetHandler;
	String cid;
	private GLMediaView360 mGLMediaView360;
	/**
	 * Defaults to portrait, so layout and light-mode visibility follow the portrait rules until
	 * this is changed.
	 */
	int orientationStatus=Configuration.ORIENTATION_PORTRAIT;
	/**
	 * The parameter shadows the field, so this.lightMode is not updated here. The popup is
	 * dismissed before the command is sent, so lightModePopu must already exist.
	 */
	private void setLightMode(int lightMode){
		lightModePopu.dismiss();
		avsCameraSetHandler.setLightState(lightMode);

	}
	/**
	 * A light mode of 0 hides every light-mode control. Any other value always shows the landscape
	 * controls, and the portrait switch only in portrait. Nothing changes while either switch view
	 * is still null.
	 */
	private void setLightModeStatus(){
		if(portrait_switch_light_mode!=null&&landscape_switch_light_mode!=null){
		int lightModeReversies=0;
		if(this.lightMode==lightModeReversies)
		{
			portrait_switch_light_mode.setVisibility(View.GONE);
			landscape_switch_light_mode.setVisibility(View.GONE);
			land_ll_light_container.setVisibility(View.GONE);
			
		}else
		{
			if(orientationStatus==Configuration.ORIENTATION_PORTRAIT)
			{
				portrait_switch_light_mode.setVisibility(View.VISIBLE);
			}
			else
			{
				portrait_switch_light_mode.setVisibility(View.GONE);
			}
			landscape_switch_light_mode.setVisibility(View.VISIBLE);
			land_ll_light_container.setVisibility(View.VISIBLE);
			
		}
		}
	}
	
	/**
	 * Fills the preset field with the upper bound 255 or the lower bound 1 and puts the cursor
	 * after the last digit.
	 */
	private void setPresetNum(boolean max){
		if(max){
			et_preset_num.setText("255");
			et_preset_num.setSelection(3);
		}else{
			et_preset_num.setText("1");
			et_preset_num.setSelection(1);
		}
	}
	/**
	 * The preset index is forwarded as entered text, without parsing or range checks here.
	 */
	private void setPreset(int cameraId,int presetState,String presetIndex){
		  avsCameraSetHandler.handlePresetPoint(cameraId, presetState, presetIndex);
	}

	/**
	 * Flips the night-vision value between 0 and 1 for every entry whose camera index matches
	 * cameraId. The icon shows the new state, so an old value of 1 selects the closed image. Both
	 * buttons stop taking clicks here. With no list yet, it creates one entry set to 1 and leaves
	 * the icons alone. An empty list is sent unchanged. The whole list is always sent to the
	 * handler.
	 */
	private void setNightvision(){
		if(showNightvisionsetList!=null){
			if(showNightvisionsetList.isEmpty()){
			}else{
				for(Nightvisionconfigset nightvisionconfigsettemp:showNightvisionsetList){
					if(cameraId==nightvisionconfigsettemp.getCameraindex()){
						int nightvaluet=nightvisionconfigsettemp.getNightvisionconfig();
						nightvisionconfigsettemp.setNightvisionconfig(nightvaluet==0?1:0);
						night_vision.setClickable(false);
						landscape_night_vision.setClickable(false);
						if(nightvaluet==1){
							night_vision.setImageResource(R.drawable.night_vision_image_close);
							landscape_night_vision.setImageResource(R.drawable.landscape_night_vision_close);
						}else{
							night_vision.setImageResource(R.drawable.night_vision_image);
							landscape_night_vision.setImageResource(R.drawable.landscape_night_vision);
						}
					}
				}
			}
		}else{
			this.showNightvisionsetList=new ArrayList<Nightvisionconfigset>(0);
			Nightvisionconfigset nightvisionconfigsettemp=new Nightvisionconfigset();
			nightvisionconfigsettemp.setCameraindex(cameraId);
			nightvisionconfigsettemp.setNightvisionconfig(1);
			showNightvisionsetList.add(nightvisionconfigsettemp);
		}
		avsCameraSetHandler.setNightVisionConfig(showNightvisionsetList);
	}
	private void setPopWindowGone(){
		if(steupPopupWindow!=null&&steupPopupWindow.isShowing()){
			steupPopupWindow.dismiss();
		}
		if(shapePopupWindow!=null&&shapePopupWindow.isShowing()){
		}
		shapePopupWindow.dismiss();
	}
	private void setLightModePopuGone(){
		if(lightModePopu!=null&&lightModePopu.isShowing()){
			lightModePopu.dismiss();
		}
	}
	/**
	 * Either landscape popup may be null or already hidden; only a showing popup is dismissed.
	 */
	private void setLandPopWindowGone(){
		if(landsteupPopupWindow!=null&&landsteupPopupWindow.isShowing()){
			landsteupPopupWindow.dismiss();
		}
		if(landshapePopupWindow!=null&&landshapePopupWindow.isShowing()){
			landshapePopupWindow.dismiss();
		}
	}
	/**
	 * Portrait counterpart of setLandOriginalBtn. It marks only the original button pressed and
	 * leaves the toolbar icon alone.
	 */
	private void setOriginalBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeDome180;
		mGLMediaView360.setProjectionMode(shapeMode);
		vOriginalBtn.setBackgroundResource(R.drawable.original_pressed);
		vCylinderBtn.setBackgroundResource(R.drawable.cylinder_selector);
		vTwoPlaneBtn.setBackgroundResource(R.drawable.two_plane_selector);
		vFourOriginalBtn.setBackgroundResource(R.drawable.four_original_selector);
		vWallOriginalBtn.setBackgroundResource(R.drawable.original_selector);
		vWallPlaneBtn.setBackgroundResource(R.drawable.wall_plane_selector);
	}
	/**
	 * Each landscape shape setter stores the mode, applies it to the GL view, marks its own popup
	 * button pressed and resets the other five, so exactly one shows as pressed.
	 */
	private void setLandOriginalBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeDome180;
		mGLMediaView360.setProjectionMode(shapeMode);
		land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
		hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_pressed);
		hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
		hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
		hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
		hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
	}
	private void setLandCylinderBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeDome180Cylinder;
		mGLMediaView360.setProjectionMode(shapeMode);	
		land_show_mode_image.setBackgroundResource(R.drawable.land_cylinder_live_btn_selector);
		hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_pressed);
		hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
		hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
		hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
	}
	private void setLandTwoPlaneBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeDome180TwoPlan;
		mGLMediaView360.setProjectionMode(shapeMode);	
		land_show_mode_image.setBackgroundResource(R.drawable.land_two_plane_live_btn_selector);
		hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
		hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_pressed);
		hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
		hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
	}
	private void setLandFourOriginalBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeDome180FourScreen;
		mGLMediaView360.setProjectionMode(shapeMode);	
		land_show_mode_image.setBackgroundResource(R.drawable.land_four_original_live_btn_selector);
		hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
		hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
		hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_pressed);
		hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
	}
	/**
	 * The wall-original mode reuses the original toolbar icon, matching setLandModeBtn.
	 */
	private void setLandWallOriginalBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeSideHemisphere;
		mGLMediaView360.setProjectionMode(shapeMode);	
		land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
		hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
		hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
		hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
		hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_pressed);
		hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_selector);
	}
	private void setLandWallPlaneBtn(){
		shapeMode=VRProjectionMode.VRProjectionModeSideHemisphereSquare;
		mGLMediaView360.setProjectionMode(shapeMode);	
		land_show_mode_image.setBackgroundResource(R.drawable.land_wall_plane_live_btn_selector);
		hOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hCylinderBtn.setBackgroundResource(R.drawable.land_cylinder_live_pop_selector);
		hTwoPlaneBtn.setBackgroundResource(R.drawable.land_two_plane_live_pop_selector);
		hFourOriginalBtn.setBackgroundResource(R.drawable.land_four_original_live_pop_selector);
		hWallOriginalBtn.setBackgroundResource(R.drawable.land_original_live_pop_selector);
		hWallPlaneBtn.setBackgroundResource(R.drawable.land_wall_plane_live_pop_pressed);
	}
	/**
	 * Redraws the landscape toolbar from the stored state without changing the projection.
	 * setupMode 0 selects the head-mode icon and anything else the wall icon. Dome180 and
	 * SideHemisphere share the original icon. A shapeMode outside this list keeps the current
	 * icon.
	 */
	private void setLandModeBtn(){
		if(setupMode==0){
			land_setup_mode_image.setBackgroundResource(R.drawable.land_head_mode_live_btn_selector);
		}else{
			land_setup_mode_image.setBackgroundResource(R.drawable.land_wall_mode_live_btn_selector);
		}

		if(shapeMode==VRProjectionMode.VRProjectionModeDome180){
			land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
		}else if(shapeMode==VRProjectionMode.VRProjectionModeDome180Cylinder){
			land_show_mode_image.setBackgroundResource(R.drawable.land_cylinder_live_btn_selector);
		}else if(shapeMode==VRProjectionMode.VRProjectionModeDome180TwoPlan){
			land_show_mode_image.setBackgroundResource(R.drawable.land_two_plane_live_btn_selector);
		}else if(shapeMode==VRProjectionMode.VRProjectionModeDome180FourScreen){
			land_show_mode_image.setBackgroundResource(R.drawable.land_four_original_live_btn_selector);
		}else if(shapeMode==VRProjectionMode.VRProjectionModeSideHemisphere){
			land_show_mode_image.setBackgroundResource(R.drawable.land_original_live_btn_selector);
		}else if(shapeMode==VRProjectionMode.VRProjectionModeSideHemisphereSquare){
			land_show_mode_image.setBackgroundResource(R.drawable.land_wall_plane_live_btn_selector);
		}
		if(isCruising){
			land_cruise_mode_image.setBackgroundResource(R.drawable.land_cruise_pressed);
		}else{

			land_cruise_mode_image.setBackgroundResource(R.drawable.land_cruise);
		}

	}
	/**
	 * Linux-type devices only show the HD or VGA label from quality and query nothing. Other
	 * devices query night vision and quality when isSdk3220OrLater holds for cid; otherwise both
	 * night-vision icons show the closed image.
	 */
	private void setNightConfig(){
	if(avstype== DeviceStateConstants.linuxOsType){
			if(quality){
				video_quailty_text.setText("HD");
				landscape_video_quailty_text.setText("HD");
				iv_quality.setSelected(true);
				land_iv_quality.setSelected(true);
			}else{
				video_quailty_text.setText("VGA");
				landscape_video_quailty_text.setText("VGA");
				iv_quality.setSelected(false);
				land_iv_quality.setSelected(false);
			}
		}else{
		boolean isNightVision=DeviceCapabilities.isSdk3220OrLater(cid);
		if(isNightVision){
			avsCameraSetHandler.getNightVisionConfig();
			avsCameraSetHandler.getVideoQualityLevel();
		}else{
			night_vision.setImageResource(R.drawable.night_vision_image_close);
			landscape_night_vision.setImageResource(R.drawable.landscape_night_vision_close);		
			
		}
		}
	}

private void setPtzContainer(){
	RelativeLayout.LayoutParams params=(android.widget.RelativeLayout.LayoutParams) ll_container.getLayoutParams();
	params.width=ViewGroup.LayoutParams.MATCH_PARENT;
	params.height=ViewGroup.LayoutParams.MATCH_PARENT;
	// The PTZ panel starts just under the image plus the 55 dp bar. For example, imageHeight 1000
	// plus 165 px puts it at 1165 px. The cast requires ll_container to sit inside a
	// RelativeLayout.
	params.topMargin=myRenderForScreen.imageHeight+ViewerHelper.dipToPx(this, 55);
	ll_container.setLayoutParams(params);
}
/**
 * Places the overlay controls for the current orientation from the renderer's surface and image
 * sizes. It does nothing until myRenderForScreen exists. Portrait shows the PTZ panel and hides
 * the landscape controls; landscape does the reverse.
 */
private void setImagePosition(){
	if (myRenderForScreen != null) {
		if (orientationStatus == Configuration.ORIENTATION_PORTRAIT) {
			// Free height below the image and the 55 dp top bar. For example, with surfaceHeight
			// 1800, imageHeight 1000 and dipToPx(this, 55) returning 165, this gives 635 px, which
			// the bottom margins below add so those controls sit above that area.
			int screenHeight=myRenderForScreen.surfaceHeight- myRenderForScreen.imageHeight- ViewerHelper.dipToPx(this, 55);
			int pvWidth=myRenderForScreen.surfaceWidth;
			int pvHeight=myRenderForScreen.imageWidth;
			int screenWidth=ViewerHelper.getScreenHeight(this);
			ll_container.setVisibility(View.VISIBLE);
			setPtzContainer();
			land_control_container.setVisibility(View.GONE);

			layoutBatteryLevel_params.rightMargin = 10;
			text_quality_params.leftMargin = 10;
			athome_link_info_params.leftMargin = 8;
			avs_link_info_params.leftMargin = 8;
			
			// If the image is at least as tall as the value from getScreenHeight, there is no free
			// area below it, so the bottom controls get no extra margin.
			if(screenWidth<=myRenderForScreen.imageHeight){
				layoutBatteryLevel_params.topMargin=ViewerHelper.dipToPx(this, 55);
				text_quality_params.topMargin = ViewerHelper.dipToPx(this, 55);
				
				imageView_params.bottomMargin=0;
				down_speed_params.bottomMargin = 0;
				light_mode_params.bottomMargin = 0;

				athome_link_info_params.topMargin = ViewerHelper.dipToPx(this,55)+60;
				
				recording_params.bottomMargin=0;
				record_capture_params.bottomMargin= 0;
			}else{
				// Keep the bottom controls above the free area below the image
				layoutBatteryLevel_params.topMargin=ViewerHelper.dipToPx(this, 55)+24;
				text_quality_params.topMargin = ViewerHelper.dipToPx(this, 55)+24;
				
				imageView_params.bottomMargin=ViewerHelper.dipToPx(this, 10) + screenHeight;
				down_speed_params.bottomMargin =24+ screenHeight;
				light_mode_params.bottomMargin =ViewerHelper.dipToPx(this, 10)+ screenHeight;
				
				athome_link_info_params.topMargin = ViewerHelper.dipToPx(this,55)+60;

				recording_params.bottomMargin=ViewerHelper.dipToPx(this, 10)+ screenHeight;
				record_capture_params.bottomMargin= screenHeight;
			}
			
		} else {
			int screenWidth = ViewerHelper.getScreenWidth(this);
			ll_container.setVisibility(View.GONE);
			land_control_container.setVisibility(View.VISIBLE);
			int gap_heigth = (myRenderForScreen.surfaceHeight - myRenderForScreen.imageHeight) / 2;
			// Width of each side gap when the image is narrower than the surface. For example,
			// surfaceWidth 2400 and imageWidth 1800 give 300 px per side, so the side controls get
			// a 305 px margin.
			int gap_width =( myRenderForScreen.surfaceWidth-myRenderForScreen.imageWidth)/2;

			layoutBatteryLevel_params.topMargin =50;
			text_quality_params.topMargin =50;
			athome_link_info_params.topMargin = 60+30;
			if (screenWidth <= myRenderForScreen.imageWidth) {
				// Image spans the full screen width
				layoutBatteryLevel_params.rightMargin = 10;
				text_quality_params.leftMargin = 10;
				imageView_params.bottomMargin =5;
				down_speed_params.bottomMargin =5;
				light_mode_params.bottomMargin = 5;

				athome_link_info_params.leftMargin = 10;
				avs_link_info_params.leftMargin = 10;
				recording_params.bottomMargin=ViewerHelper.dipToPx(this,60);
				record_capture_params.bottomMargin= 5;

			} else {
				// Shift the controls inside the side gaps around the image
				layoutBatteryLevel_params.rightMargin = gap_width + 5;
				text_quality_params.leftMargin =gap_width + 5;
				imageView_params.bottomMargin = gap_width;
				down_speed_params.bottomMargin = gap_width;
				light_mode_params.bottomMargin = gap_width;
				
				athome_link_info_params.leftMargin = gap_width + 5;
				avs_link_info_params.leftMargin = gap_width + 5;
				
				recording_params.bottomMargin=gap_width;
				record_capture_params.bottomMargin= gap_width;
			}
		}

		// The margin objects were changed in place; passing them back through setLayoutParams
		// makes each view lay out again with the new values.
		batterylevel_layout.setLayoutParams(layoutBatteryLevel_params);
		text_quality.setLayoutParams(text_quality_params);
		img_screen.setLayoutParams(imageView_params);
		
		record_capture_prompt_layout.setLayoutParams(record_capture_params);
		athome_down_speed_center.setLayoutParams(down_speed_params);
		portrait_switch_light_mode
				.setLayoutParams(light_mode_params);
		athome_link_info.setLayoutParams(athome_link_info_params);
		avs_link_info.setLayoutParams(avs_link_info_params);
		recording.setLayoutParams(recording_params);

		int ygtAjFlag = DeviceCapabilities.getYgtAjFlag(cid);
		// Frame timing is switched on only for flag values 0 and 1; any other value leaves the
		// renderer as it was.
		if (ygtAjFlag == 0 || ygtAjFlag == 1) {
			myRenderForScreen.setFrameTiming(true);
		}

	}
}

}
