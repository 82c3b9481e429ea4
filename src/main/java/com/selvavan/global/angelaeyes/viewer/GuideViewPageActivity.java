/*
 * Runs a three-page swipe guide with one indicator dot per page, then sends the user on from a
 * button on the last page. initViewPage inflates the pages, builds the dots and attaches the
 * pager. onPageSelected lights the matching dot and, on the last index, shows the entry button
 * with an animation. The button leads to startloadImagethrad, which chooses the home or login
 * screen from a stored flag, the saved device list and the charge-info account. It then stores the
 * app version, starts that screen and finishes this one.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.selvavan.global.angelaeyes.viewer.adapter.ViewListPagerAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.ChargeInfoHelper;
import com.selvavan.global.angelaeyes.viewer.utils.DeviceStateConstants;
import com.selvavan.global.angelaeyes.viewer.utils.FreePointsManager;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.modelBean.AvsBean;
import com.taltavik.rvs.viewer.Viewer;

import app.avs.cache.AvsDatabase;

import java.util.ArrayList;
import java.util.List;

public class GuideViewPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	
	private ViewPager viewPager;
	
	private ArrayList<View> pageViews;
	
	private ImageView imageView;
	
	private ImageView[] imageViews;
	
	private boolean canJump;
	
	View	 pageView3;
	
	ViewGroup.MarginLayoutParams guide_circle_image_params;
	
	Button	 guide_come_in_btn;
	
	/**
	 * lastIndex must equal the index of the final page; initViewPage adds exactly three pages, so
	 * it is 2. If the page count changes without updating it, the entry button never appears.
	 */
	int		 curPosition,lastIndex=2;   //当前显示的图片下标
	
	private Animation push_up_in;
	
	AvsDatabase cIdOperation;
	FreePointsManager freePointsUtil;
	// container   
	private ViewGroup group;   

	
	/**
	 * The database handle is obtained here in the constructor, before onCreate has run, and is
	 * later read by startloadImagethrad.
	 */
	public GuideViewPageActivity() {
		super();
		cIdOperation = AvsDatabase.getInstance(GuideViewPageActivity.this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the guide cannot be left with the back key; all other keys go to the
		// base class.
		if (keyCode== KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_viewpage_layout);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		freePointsUtil	=	FreePointsManager.getInstance(this);
		freePointsUtil.release();
		initViewPage();
	}
	//导航页面初始化
	private void initViewPage()
	{
		LayoutInflater inflater	=	getLayoutInflater();
		
		pageViews = new ArrayList<View>();; 
		
		pageViews.add(inflater.inflate(R.layout.guide_imageview1, null));
		
		pageViews.add(inflater.inflate(R.layout.guide_imageview2, null));
		
		pageView3 =	 inflater.inflate(R.layout.guide_imageview3, null);
		
		pageViews.add(pageView3);
		
		guide_come_in_btn	=	(Button)pageView3.findViewById(R.id.guide_come_in_btn);

		// Clicks are routed to this activity's onClick, which acts only when the view id is
		// guide_come_in_btn.
		guide_come_in_btn.setOnClickListener(this);
		
		push_up_in = AnimationUtils.loadAnimation(this, R.anim.come_in_btn_push_up_in);
		
		//设置组件布局属性  
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT
		 );
		//左右间隔   
		mParams.setMargins(0, 0, 12, 0);
		//设置imgageviews长度   
		imageViews = new ImageView[pageViews.size()];
		// Every dot shares the single mParams, so each gets a 12 px right margin and wrap-content
		// size.
		group = (ViewGroup)findViewById(R.id.viewgroup);
		viewPager = (ViewPager) findViewById(R.id.guideviewpage);
		
		// One dot is created per page, so imageViews and pageViews stay index-aligned for
		// setPointBg.
		for (int i = 0; i < pageViews.size(); i++) {
			//生产imageview对象   
			imageView = new ImageView(GuideViewPageActivity.this);
			//设置组件宽度和属性  
			imageView.setLayoutParams(mParams);
			//将生成好的imageview对象存进数组   
			imageViews[i] = imageView;
			//将数组元素循环写进viewgroup  
			group.addView(imageViews[i]);
		}
		// The page listener is attached after this line, so the dot for page 0 is lit directly
		// here.
		setPointBg(0);
		viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(this);
	}

	/*
	 * 显示滑动游标
	 */
	@Override
	public void onPageSelected(int curPosition) {
		setPointBg(curPosition);
		
		// Nothing hides the button again, so once page 2 is reached it stays visible after swiping
		// back.
		if(curPosition==lastIndex)
		{
			guide_come_in_btn.setAnimation(push_up_in);
			guide_come_in_btn.setVisibility(View.VISIBLE);
		}
		// The stored index is read by onPageScrollStateChanged to tell whether a drag starts on
		// the last page.
		this.curPosition	=	curPosition;
	}
	/**
	 * 设置游标颜色
	 * @param index
	 */
   void setPointBg(int index){  
	 //循环图片点数组的长度   
    for (int i = 0; i < imageViews.length; i++) {   
    	//判断点的位置等于click的位置     
      if(index==i){   
        //当前的点设置点亮图片   
        imageViews[index].setBackgroundResource(R.drawable.guide_indicator_focuse);   
      }else{   
        //将数组中的i点设置背景为未选中状态   
        imageViews[i].setBackgroundResource(R.drawable.guide_indicator);   
       }   
   }   
 }  

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		// State 1 is ViewPager's dragging state. For example, dragging on page 2 sets canJump
		// true, while settling, idle, or a drag on page 0 or 1 sets it false.
		if(state==1&&curPosition==lastIndex)
		{
			canJump	=	true;
		}else{
			canJump	=	false;
		}
		
	}
	

	/**
	 * The home screen is chosen when the stored hasUserAccount flag is true, or when at least one
	 * device is saved and the account is not blank. For example, with the flag false, two saved
	 * devices and a non-blank account, the user goes home; with zero devices, the user goes to
	 * login whatever the account is.
	 */
	private void startloadImagethrad(){
		DeviceStateConstants.isConnected	=	false;
		boolean hasaccount	=	userInfo.getBoolean("hasUserAccount", false);
		String userAccount    =   ChargeInfoHelper.getInstance().getUserAccount();
		Intent loadIntent	=	new Intent();
		List<AvsBean> idList	=	cIdOperation.loadAllAvs();
		if((hasaccount)||(idList.size()>0&&ViewerUtils.isNotBlank(userAccount))){
			loadIntent.setClass(this,AtHomeMain.class);
			loadIntent.putExtra("hasaccount", hasaccount);
			forceRefreshStreamInfo(idList);
		}else{
			loadIntent.setClass(this,LoginMainActivity.class);
		}
		int appverson	=	ViewerHelper.versionToInt(ViewerHelper.getAppVersionName(this));
		// commit writes the version synchronously, so it is stored before the next activity
		// starts.
		userInfo.edit().putInt("clientappversion",appverson).commit();
		startActivity(loadIntent);
		// The guide finishes itself so it is not left on the back stack behind the next screen.
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.guide_come_in_btn){
			startloadImagethrad();
		}
	}
	
	/**
	 * Each saved device's cid is passed in list order to the viewer's streamer-info manager to
	 * force a refresh; an empty list does nothing.
	 */
	private void forceRefreshStreamInfo(List<AvsBean> list){
		for(AvsBean avs : list){
			Log.e(TAG, "forceRefreshStreamInfo: cid===================" + avs.getCid());
			Viewer.getViewer().getStreamerInfoMgr().forceRefreshStreamerInfo(Long.valueOf(avs.getCid()));
		}
	}
}
