/*
 * Stacks a GLMediaView for one camera id under optional overlays: a caller-supplied draw view, an
 * inflated record-text layout, a clickable full-screen icon and a progress spinner. Setters such
 * as setDrawView, showDrawView, setRecordTextRes, setFullImgRes, disableFullImage and useProgress
 * only store values. init reads them once to build the children, so they must be called before
 * init. init also binds the camera and relays the media view's link-status and render-position
 * callbacks. Each render position is posted to this view's handler, which fits the overlays to the
 * shown video area and hides the spinner; stopLink removes every child.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class GLMediaViewContainer extends FrameLayout {

    private static final int DEFAULT_CAMERA_INDEX = 0;
    private ImageView mFullImageView;
    private RelativeLayout  mRecordText;
    private View mDrawView;
    private Context mContext;
    private Long mCid;
    protected IFullImageCall mIFullCall;
    private GLMediaView mGLMediaView;
    private GLMediaView.RenderPostionCallBack mRenderPostionCallBack;
    private ProgressBar mProgressBar;
    private LayoutInflater mInflater;
    private GLMediaView.LinkCameraStatusListener mLinkCameraStatusListener;
    /**
     * Created with the container, so it posts to the looper of the thread that built it; the
     * render-position callback uses it for all layout changes.
     */
    private Handler mHandler=new Handler();

    /**
     * -1 means no image resource, and the icon is then made without one.
     */
    private int mRes=-1;

    /**
     * -1 means no record-text layout is inflated, which leaves mRecordText null.
     */
    private int mLayoutRes=-1;

    private boolean mUserProgress=false;

    private boolean mDisableFullImage=false;

    private boolean showDrawView=false;

    public void disableFullImage(){
        mDisableFullImage=true;
    }

    /**
     * Only this constructor stores the context and cid and creates the media view, all of which
     * init needs.
     */
    public GLMediaViewContainer(Context context, Long cid) {
        super(context);
        mContext = context;
        mCid = cid;

        mGLMediaView = new GLMediaView(mContext);
        addView(mGLMediaView);

        // addView has given the child default FrameLayout params; they are edited in place to wrap
        // content and centre the video, taking effect at the next layout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGLMediaView.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

    }

    /**
     * Stores no context or cid and creates no media view, so init depends on the other
     * constructor.
     */
    public GLMediaViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {

        mInflater= LayoutInflater.from(mContext);
        // The draw view is added before the record text, icon and spinner, so those later children
        // are drawn above it.
        if(mDrawView != null) {
            if(showDrawView)
                mDrawView.setVisibility(View.VISIBLE);
            else
                mDrawView.setVisibility(View.GONE);
            addView(mDrawView);
        }
        if(mLayoutRes !=-1){
            // Inflated with this as parent only to get fitting layout params, then added by hand.
            mRecordText = (RelativeLayout) mInflater.inflate(mLayoutRes,this,false);
            addView(mRecordText);
        }

        if(!mDisableFullImage) {
            mFullImageView = new ImageView(mContext);
            mFullImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mIFullCall must be set through setIFullCall before the icon is tapped.
                    mIFullCall.onFullImage();
                }
            });
            if (mRes != -1) {
                mFullImageView.setImageResource(mRes);
            }
            // Stays hidden until the first render position shows it in portrait.
            mFullImageView.setVisibility(View.GONE);
            addView(mFullImageView);
        }
        if(mUserProgress) {
            mProgressBar = new ProgressBar(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mProgressBar.setVisibility(VISIBLE);
            addView(mProgressBar, params);
        }

        // Binds the stored cid at camera index 0.
        mGLMediaView.bindCid(mCid, DEFAULT_CAMERA_INDEX);
        mGLMediaView.setOnLinkCameraStatusListener(new GLMediaView.LinkCameraStatusListener() {
            @Override
            public void startToLink() {
                // mLinkCameraStatusListener must be set before the media view reports link events;
                // each event is passed straight through.
                mLinkCameraStatusListener.startToLink();
            }

            @Override
            public void linkFailed(AbstractMediaView.LinkCameraError error) {
                // Whatever error arrives, the outer listener receives TRIAL_TIME_OUT.
                mLinkCameraStatusListener.linkFailed(AbstractMediaView.LinkCameraError.TRIAL_TIME_OUT);
            }

            @Override
            public void linkSucces() {
                mLinkCameraStatusListener.linkSucces();
            }
        });
        mGLMediaView.setRenderPostionCallBack(new GLMediaView.RenderPostionCallBack() {
            @Override
            public void setRenderPos(final int gl_w, final int gl_h, final int display_w, final int display_h) {
               // Posting moves all the layout work below onto mHandler's thread.
               mHandler.post(new Runnable() {
                   @Override
                   public void run() {
                       // stopLink may null the media view before this runs, in which case every
                       // change is skipped.
                       if(mGLMediaView != null){
                           int bottom_margin=0;
                           int display_h_final = display_h;
                           int display_w_final = display_w;

                           // The displayed size is clamped to this container. Example: a 1080x1920
                           // container and a 1080x608 display give a bottom_margin of (1920 - 608)
                           // / 2 = 656; the width fits exactly, so display_w_final stays 1080 with
                           // right_margin 0.
                           if(getHeight()<=display_h){
                               display_h_final = getHeight();
                               bottom_margin = 0;
                           }else{
                               bottom_margin = (getHeight() - display_h_final)/2;
                           }

                           int right_margin=0;
                           if(getWidth()<=display_w){
                               display_w_final = getWidth();
                               right_margin = 0;
                           }else{
                               right_margin = (getWidth() - display_w_final)/2;
                           }

                           String tip = "gl_h:"+gl_h+"---display_h:"+display_h+"---GLMediaViewContainer:"+getHeight();

                           if(mFullImageView != null) {
                               FrameLayout.LayoutParams fullimg_params = (LayoutParams) mFullImageView.getLayoutParams();
                               fullimg_params.width = LayoutParams.WRAP_CONTENT;
                               fullimg_params.height = LayoutParams.WRAP_CONTENT;
                               fullimg_params.gravity = Gravity.RIGHT|Gravity.BOTTOM;
                               int space=5;
                               // The icon sits at the bottom-right corner of the video area; in
                               // the example its margins are 656 and 0 + 5 = 5.
                               fullimg_params.bottomMargin = bottom_margin;
                               fullimg_params.rightMargin = right_margin;
                               fullimg_params.rightMargin+=space;
                               // The record text gets the same margins without the 5-pixel gap,
                               // and is repositioned only when the icon exists.
                               if(mRecordText !=null){
                                   LayoutParams copyRecordTextLayParams= (LayoutParams) mRecordText.getLayoutParams();
                                   copyRecordTextLayParams.bottomMargin = bottom_margin;
                                   copyRecordTextLayParams.rightMargin = right_margin;
                                   mRecordText.setLayoutParams(copyRecordTextLayParams);
                               }

                               mFullImageView.setLayoutParams(fullimg_params);

                               // The icon shows only in portrait; other orientations make it
                               // INVISIBLE, which keeps its space.
                               int current = mContext.getResources().getConfiguration().orientation;
                               if (current == Configuration.ORIENTATION_PORTRAIT) {
                                   mFullImageView.setVisibility(VISIBLE);
                               }else
                                   mFullImageView.setVisibility(View.INVISIBLE);
                           }

                           if(mDrawView != null){
                               FrameLayout.LayoutParams gl_params = (LayoutParams) mGLMediaView.getLayoutParams();
                               FrameLayout.LayoutParams draw_params = (LayoutParams) mDrawView.getLayoutParams();

                               // Centred and sized to the clamped display size, so the draw view
                               // covers exactly the shown video.
                               draw_params.gravity = Gravity.CENTER;

                               draw_params.width = display_w_final;
                               draw_params.height = display_h_final;


                               mDrawView.setLayoutParams(draw_params);
                           }
                           if(mProgressBar != null){
                               // The spinner is hidden on the first render position that finds it
                               // shown.
                               if(mProgressBar.isShown())
                                   mProgressBar.setVisibility(GONE);
                           }
                       }
                   }
               });
            }

            @Override
            public void onTapup() {
                // Taps are forwarded only when a callback was set.
                if (mRenderPostionCallBack != null)
                    mRenderPostionCallBack.onTapup();
            }
        });

    }

    public void setDrawView(View view){
        mDrawView = view;
    }

    public View getDrawView(){
        if(mDrawView != null)
            return mDrawView;
        return null;
    }


    public void setFullImgRes(int res){
        this.mRes = res;
    }

    public void setFullImgVis() {
        // Requires init to have made the icon, which disableFullImage prevents.
        mFullImageView.setVisibility(View.VISIBLE);
    }

    public void setRecordImgVis() {
        // Requires a record-text layout set by setRecordTextRes before init.
        mRecordText.setVisibility(View.VISIBLE);

    }

    public void setRecordImgGone(){
        mRecordText.setVisibility(View.GONE);
    }

    public void setFullImgGone() {
        mFullImageView.setVisibility(View.GONE);
    }


    public void setRenderPostionCallBack(GLMediaView.RenderPostionCallBack listener) {
        this.mRenderPostionCallBack = listener;
    }

    public interface IFullImageCall{
        void onFullImage();
    }
    public void setIFullCall(IFullImageCall listener){
        mIFullCall=listener;
    }
    public GLMediaView getGLMedia(){
        return mGLMediaView;
    }

    public void showDrawView(){
        showDrawView=true;
    }

    public void setOnLinkCameraStatusListener(GLMediaView.LinkCameraStatusListener listener){
        mLinkCameraStatusListener=listener;
    }

    public void setRecordTextRes(int res){
        this.mLayoutRes = res;
    }

    public void useProgress(){
        mUserProgress = true;
    }

    public void stopLink(){
        if(mFullImageView != null )
            mFullImageView.setVisibility(View.GONE);
        if(mGLMediaView != null) {
            // Nulling the field makes any already posted render-position work skip; removeAllViews
            // then drops every overlay too, so init cannot run again afterwards.
            removeView(mGLMediaView);
            mGLMediaView = null;
        }
        this.removeAllViews();
    }

}
