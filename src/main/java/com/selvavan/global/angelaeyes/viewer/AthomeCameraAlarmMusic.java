/*
 * Lets the user manage a camera's alarm sounds. It lists the sounds installed on the camera and
 * the downloadable sounds fetched over HTTP, previews them with a MediaPlayer, and sends add, use
 * and delete commands through the CameraCommandHandler singleton. onCreate shows a progress dialog
 * and, half a second later, starts both loads at once. Worker threads post their results to one
 * main-thread handler, which is also passed to the command handler, the download adapter and the
 * add dialog, and which updates both lists. The two lists are merged only after both loads finish,
 * tracked by two flags, so server sounds already on the camera are marked. Adding is refused once
 * three sounds are installed.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.global.angelaeyes.viewer.adapter.MusicDownloadAdapter;
import com.selvavan.global.angelaeyes.viewer.adapter.MusicListAdapter;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.GsonUtil;
import com.selvavan.global.angelaeyes.viewer.utils.LogUtils;
import com.selvavan.global.angelaeyes.viewer.utils.Md5Util;
import com.selvavan.global.angelaeyes.viewer.utils.ServerConfig;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.angelaeyes.viewer.viewtools.BaseActivity;
import com.selvavan.global.http.AppHttpSender;
import com.selvavan.global.modelBean.MusicDataRepBean;
import com.selvavan.global.modelBean.MusicGetDataBean;
import com.selvavan.global.modelBean.MusicListBean;
import com.selvavan.global.modelBean.enumType.TaltavikMusicCmdType;
import com.selvavan.global.view.toast.ToastUtils;
import com.taltavik.rvs.viewer.Viewer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 报警音乐设置
 */
public class AthomeCameraAlarmMusic extends BaseActivity implements MusicListAdapter.MusicClickListener, MusicDownloadAdapter.MusicDownClickListener {
    /**
     * Top list: sounds installed on the camera, backed by mMp3InfList through mAdapter.
     */
    private RecyclerView rv_music_list;
    /**
     * Lower list: sounds offered by the server, backed by musicBeans through downLoadListAdapter,
     * which is also given the handler.
     */
    private RecyclerView rv_downLoadMusic_list;
    /**
     * Row that opens the add dialog; its clicks go through onClick, which refuses once three
     * sounds are installed.
     */
    private LinearLayout ll_edit_music;
    /**
     * Empty-state views, shown when the camera reports no sounds or the last one is deleted.
     */
    private TextView tv_no_music;
    private ImageView iv_below_no_musice;
    private MusicListAdapter mAdapter;
    private MusicDownloadAdapter downLoadListAdapter;
    private CameraCommandHandler mAvsCameraSetHandler;
    /**
     * Shared progress dialog, shown before each camera or download request and dismissed by the
     * handler case that consumes the reply, or by the download failure path.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Camera id from the "cid" extra; it is parsed with Long.parseLong for every command and
     * placed in the sound-list URL, so a missing or non-numeric value throws NumberFormatException
     * at the first command.
     */
    private String mCidStr;
    /**
     * Single preview player; null when nothing is loaded, released on completion, on destroy,
     * before a new preview and, if playing, before adding or downloading.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Index into mMp3InfList recorded on long-press; MSG_DELTE_VOICE removes this index when the
     * delete reply arrives, so it must still point at the same row then.
     */
    private int deletePostion;
    /**
     * Index recorded on tap of an installed sound; USE is sent for the row at this index and
     * MSG_SET_SELECTED_ITEM marks only this index.
     */
    private int selectPostion;
    /**
     * Installed sounds as last reported by the camera, each flagged selected when its mp3 id
     * equals the reported mp3_used id; null until the first report.
     */
    private List<MusicDataRepBean> mMp3InfList;
    /**
     * Server sounds; a bean's select flag means its sound_id matches an installed mp3 id. Null
     * until the HTTP list succeeds.
     */
    private List<MusicListBean.MusiceDataBean.MusicBean> musicBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom-title feature is requested before setContentView, since Android requires
        // window features before content is added.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.alarm_edit_music_layout);
        customTitleBar(R.layout.athome_camera_title_bar_with_button, R.string.edit_set_music, R.string.back_nav_item, R.string.save_btn, 2);
        initView();
        setAdapter();
        setListener();
        mCidStr = getIntent().getStringExtra("cid");
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.loading_label));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // The fetch thread checks its interrupt flag only after its request returns, so a request
        // still running here completes but its result is not posted.
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (musicThread != null) {
            musicThread.interrupt();
        }
        isGetAllRingToneFinish = false;
        isGetSelectRingToneFinish = false;
    }

    private void initView() {
        rv_music_list = findViewById(R.id.rv_music_list);
        rv_downLoadMusic_list = findViewById(R.id.rv_downLoadMusic_list);
        ll_edit_music = findViewById(R.id.ll_edit_music);
        tv_no_music = findViewById(R.id.tv_no_music);
        iv_below_no_musice = findViewById(R.id.iv_below_no_musice);
    }

    private void setAdapter() {
        mAdapter = new MusicListAdapter(this);
        setDiffAdapter(mAdapter, rv_music_list);
        downLoadListAdapter = new MusicDownloadAdapter(this, handler);
        setDiffAdapter(downLoadListAdapter, rv_downLoadMusic_list);
    }

    /**
     * Gives a list a vertical linear layout and a divider drawn with shape_line_music_item; both
     * lists share this setup.
     */
    private void setDiffAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, RecyclerView rv) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.shape_line_music_item);
        divider.setDrawable(drawable);
        rv.addItemDecoration(divider);
    }

    /**
     * The activity receives the add-row click and item clicks from both lists, told apart by the
     * overloaded listener methods.
     */
    private void setListener() {
        ll_edit_music.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
        downLoadListAdapter.setOnItemClickListener(this);
    }

    /**
     * Handler built with the no-argument constructor on the thread creating the activity, so every
     * message runs there; all changes to both lists and both finish flags happen inside it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Camera reply with its installed sounds: marks the one in use and signals a
                // merge. With mp3_used "5" and ids "3","5", only the "5" bean is selected.
                case MSG_GET_VOCIE_ID:
                    if (null != mProgressDialog && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    MusicGetDataBean musicDataBean = (MusicGetDataBean) msg.obj;
                    if (null == musicDataBean) {
                        return;
                    }
                    String selectVoiceId = musicDataBean.getMp3_used();
                    mMp3InfList = musicDataBean.getMp3_inf_list();
                    LogUtils.setDebug("handleMessage---mp3_used: "+selectVoiceId+"---mMp3InfList.size(): "+mMp3InfList.size());
                    // With an empty list the adapter keeps its previous items and only the
                    // empty-state views change.
                    if (mMp3InfList.size() > 0) {
                        for (MusicDataRepBean bean : mMp3InfList) {
                            if(bean.getMp3_id().equals(selectVoiceId)){
                                bean.setSelect(true);
                            }else {
                                bean.setSelect(false);
                            }
                        }
                        tv_no_music.setVisibility(View.GONE);
                        iv_below_no_musice.setVisibility(View.GONE);
                        mAdapter.setItems(mMp3InfList);
                    } else {
                        tv_no_music.setVisibility(View.VISIBLE);
                        iv_below_no_musice.setVisibility(View.VISIBLE);
                    }
                    // Marks this half of the merge done; the refresh merges only once the server
                    // list has also arrived, so whichever reply comes second does the merge.
                    isGetSelectRingToneFinish = true;
                    handler.sendEmptyMessage(MSG_HANDL_WHAT_REFRESH);
                    break;
                // Asks the camera for its sound list again after 250 ms, binding the singleton to
                // this handler; unlike initCmd it does not release or attach first.
                case MSG_ADD_VOICE:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CameraCommandHandler commandHandler = CameraCommandHandler.getInstance();
                            commandHandler.setCameraId(Long.parseLong(mCidStr));
                            commandHandler.init(handler);
                            commandHandler.sendEmptyRequest(TaltavikMusicCmdType.GET_MP3_LIST_REQ.intValue());
                        }
                    }, 250);
                    break;
                // Download request: stops a playing preview, then shows the limit notice when
                // three or more sounds are installed, or starts downMusic with the bean's URL,
                // content and sound id from msg.obj.
                case MSG_DOWNLOAD_VOIVE:
                    if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    if (null != mMp3InfList && mMp3InfList.size() >= 3) {
                        showDeleteTip(null, getResources().getString(R.string.delete_music_message), 1);
                    } else {
                        if (!isFinishing()) {
                            mProgressDialog.show();
                        }
                        MusicListBean.MusiceDataBean.MusicBean downLoadBean = (MusicListBean.MusiceDataBean.MusicBean) msg.obj;
                        downMusic(downLoadBean.getSource_url(), downLoadBean.getContent(), downLoadBean.getSound_id());
                    }
                    break;
                // Reply to a USE command: marks only the row at selectPostion. With selectPostion
                // 1 and three rows, rows 0 and 2 are cleared and row 1 set.
                case MSG_SET_SELECTED_ITEM:
                    if (null != mProgressDialog && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    for (int i = 0; i < mMp3InfList.size(); i++) {
                        MusicDataRepBean bean = mMp3InfList.get(i);
                        if (i == selectPostion) {
                            bean.setSelect(true);
                        } else {
                            bean.setSelect(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                // Reply to a delete: removes the row at deletePostion. The countdown loop acts
                // only at that index, so an index outside the list removes nothing.
                case MSG_DELTE_VOICE:
                    if (null != mProgressDialog && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    for (int i = mMp3InfList.size() - 1; i >= 0; i--) {
                        if (i == deletePostion) {
                            // The matching server bean is unmarked here because the merge only
                            // ever sets flags to true; without this the deleted sound would stay
                            // marked. This loop needs musicBeans non-null, which
                            // onItemLongCliclListener checks before offering deletion.
                            for (MusicListBean.MusiceDataBean.MusicBean bean : musicBeans) {
                                if (mMp3InfList.get(deletePostion).getMp3_id().equals(bean.getSound_id())) {
                                    bean.setSelect(false);
                                    break;
                                }
                            }
                            mMp3InfList.remove(i);
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    if (mMp3InfList.size() == 0) {
                        tv_no_music.setVisibility(View.VISIBLE);
                        iv_below_no_musice.setVisibility(View.VISIBLE);
                    }
                    // The installed list is current again, so the flag is set and the refresh
                    // re-merges.
                    isGetSelectRingToneFinish = true;
                    handler.sendEmptyMessage(MSG_HANDL_WHAT_REFRESH);
                    ToastUtils.makeText(AthomeCameraAlarmMusic.this, getResources().getString(R.string.warnning_delete_success), Toast.LENGTH_LONG);
                    break;
                // Server list reply, parsed from JSON and accepted only when code is 1000. Any
                // other code leaves musicBeans and its flag unchanged, so no merge happens, though
                // the progress dialog is still dismissed.
                case MSG_GET_ALL_VOICE_LIST:
                    if (null != mProgressDialog && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    MusicListBean listBean =GsonUtil.fromJson2((String) msg.obj,MusicListBean.class);
                    if (listBean.getCode() == 1000) {
                        musicBeans = listBean.getData().getResult_list();
                        downLoadListAdapter.setItems(musicBeans);
                        isGetAllRingToneFinish = true;
                        handler.sendEmptyMessage(MSG_HANDL_WHAT_REFRESH);
                    }
                    break;
                // Download finished: msg.obj is "content-soundId"; after 250 ms the ADD command
                // sends those two parts and the bytes in musicList.
                case MSG_DOWN_LOAD_MUSIC:
                    String downLoadData = (String) msg.obj;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initCmd(TaltavikMusicCmdType.ADD_MP3_REQ.intValue(), null, musicList,downLoadData);
                        }
                    },250);
                    break;
                // Merge step, run only when both lists have arrived: each server sound whose
                // sound_id equals an installed mp3_id is flagged and the lower list is reset.
                // Flags are never cleared here, so removals must clear them themselves.
                case MSG_HANDL_WHAT_REFRESH:
                    if (isGetSelectRingToneFinish && isGetAllRingToneFinish) {
                        // 判断是否选中
                        if(null != mMp3InfList && mMp3InfList.size() > 0){
                            for (MusicDataRepBean use : mMp3InfList) {
                                String mp3Id = use.getMp3_id();
                                // For installed ids "3","9" and server ids "1","3","7", only
                                // server bean "3" is marked; the inner loop stops at the first
                                // match.
                                for (MusicListBean.MusiceDataBean.MusicBean downRingTone : musicBeans) {
                                    if (downRingTone.getSound_id().equals(mp3Id)) {
                                        downRingTone.setSelect(true);
                                        break;
                                    }
                                }
                            }
                        }
                        downLoadListAdapter.setItems(musicBeans);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts both loads together, the camera query and the server fetch; their replies may arrive
     * in either order.
     */
    private void getData() {
        getAvsData();
        getMusicList();
    }

    /**
     * Bare GET_MP3_LIST_REQ to the camera; the empty string is ignored because only ADD splits it.
     */
    private void getAvsData() {
        initCmd(TaltavikMusicCmdType.GET_MP3_LIST_REQ.intValue(), null, null, "");
    }

    /**
     * Request URL set by getMusicList before the fetch thread starts and read by musicRunable on
     * that thread.
     */
    private String formatUrl;
    /**
     * Fetch thread for the server list, kept so onDestroy can interrupt it.
     */
    private Thread musicThread;
    /**
     * Fetches the server list on a worker thread, decodes it with the platform default charset and
     * posts the text as MSG_GET_ALL_VOICE_LIST. An exception is only printed, so nothing is posted
     * and the merge never runs.
     */
    private Runnable musicRunable = new Runnable() {
        @Override
        public void run() {
            try {
                byte[] bytes = AppHttpSender.getInstance().fetchRawBytes(formatUrl);
                String response = new String(bytes);
                LogUtils.setDebug( "onResponse-string: " + response);
                // An interrupt from onDestroy is seen only here, after the fetch, so a result
                // arriving after destroy is dropped.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                handler.sendMessage(handler.obtainMessage(MSG_GET_ALL_VOICE_LIST, response));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the signed list URL and starts the fetch thread. The signature is the MD5 hex of the
     * fixed key, ad serial number, this viewer's cid and the camera cid joined by colons; the path
     * carries language code, serial, viewer cid, camera cid and signature in that order, with
     * empty content, sound_type and page_size parameters.
     */
    private void getMusicList() {
        String vid = String.valueOf(Viewer.getViewer().getCID());
        String str = "YOUR_SOUND_LIST_KEY" + ":" + AdUnitIds.adSerialNumber + ":" + vid + ":"  + mCidStr;
        String signature = Md5Util.md5Hex(str);
        formatUrl = MessageFormat.format(ServerConfig.getBaseUrl() + "/ai/alarm/sound/list/{0}/{1}/{2}/{3}/{4}?content=&sound_type=&page_size=",
                ViewerUtils.getLanguageCode(), AdUnitIds.adSerialNumber, vid, mCidStr, signature);
        musicThread = new Thread(musicRunable);
        musicThread.start();
    }

    /**
     * Prepares the singleton for one command and sends it by type: ADD carries content, sound id
     * and bytes, GET the bare command, USE and DEL the mp3 id of deBean, which must then be
     * non-null. Any other command is set up but nothing is sent.
     */
    private void initCmd(int cmd, MusicDataRepBean deBean, List<byte[]> musicList,String downLoadData) {
        mAvsCameraSetHandler = CameraCommandHandler.getInstance();
        // Releasing, attaching and initialising on every call rebinds the shared singleton to this
        // activity and handler before each command.
        mAvsCameraSetHandler.release();
        mAvsCameraSetHandler.attach(this);
        mAvsCameraSetHandler.init(handler);
        mAvsCameraSetHandler.setCameraId(Long.parseLong(mCidStr));
        if (cmd == TaltavikMusicCmdType.ADD_MP3_REQ.intValue()) {
            // The pair arrives as "content-soundId" and is split at the last '-': content "Bell" with
            // sound id "17" gives "Bell-17", so index 0 is "Bell" and index 1 is "17".
            int splitIndex = downLoadData.lastIndexOf('-');
            // Because the last dash is used, content with its own dashes stays whole:
            // "Door-Bell-17" gives "Door-Bell" and "17". downMusic always joins with a dash, so
            // splitIndex is not -1 on that path.
            String[] downLoadDatas = {downLoadData.substring(0, splitIndex), downLoadData.substring(splitIndex + 1)};
            mAvsCameraSetHandler.sendAddPersonRequest(cmd, downLoadDatas[0], downLoadDatas[1], musicList);
        } else if (cmd == TaltavikMusicCmdType.GET_MP3_LIST_REQ.intValue()) {
            mAvsCameraSetHandler.sendEmptyRequest(cmd);
        } else if (cmd == TaltavikMusicCmdType.USE_MP3_REQ.intValue()|| cmd==TaltavikMusicCmdType.DEL_MP3_REQ.intValue()) {
            mAvsCameraSetHandler.sendTextRequest(cmd, deBean.getMp3_id());
        }
    }

    /**
     * Finish flags for the server list and the camera list; set by their reply cases, read by the
     * merge and reset in onDestroy.
     */
    private boolean isGetAllRingToneFinish = false;
    private boolean isGetSelectRingToneFinish = false;
    /**
     * msg.what codes; each must differ because the handler's switch matches on them.
     */
    private static final int MSG_GET_VOCIE_ID = 2000;
    // 重新获取设备音频列表
    private static final int MSG_ADD_VOICE = 2002;
    private static final int MSG_HANDL_WHAT_REFRESH = 2013;
    // 下载音频并添加到设备
    private static final int MSG_DOWNLOAD_VOIVE = 2011;
    // 设置音频
    private static final int MSG_SET_SELECTED_ITEM = 2006;
    // 删除音频
    private static final int MSG_DELTE_VOICE = 2008;
    // 获取所有音频
    private static final int MSG_GET_ALL_VOICE_LIST = 2010;
    // 音频下载完成
    private static final int MSG_DOWN_LOAD_MUSIC = 2012;
    /**
     * Bytes of the sound being added: downMusic clears it and adds one array on its worker thread,
     * and the ADD command later hands the list to the camera handler.
     */
    private List<byte[]> musicList = new ArrayList<>();
    /**
     * Downloads the sound on a new thread and posts "content-soundId" as MSG_DOWN_LOAD_MUSIC; on
     * failure it dismisses the progress dialog and shows a download-failed toast on the main
     * thread through handler.post.
     */
    private void downMusic(final String downUrl, final String content, final String soundId) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    musicList.clear();
                    byte[] bytes = AppHttpSender.getInstance().fetchRawBytes(downUrl);
                    musicList.add(bytes);
                    handler.sendMessage(handler.obtainMessage(MSG_DOWN_LOAD_MUSIC, content + "-" + soundId));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            ToastUtils.makeText(AthomeCameraAlarmMusic.this, getResources().getString(R.string.client_warnning_download_failed_tips), Toast.LENGTH_LONG);
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_edit_music:
                if (null != mMp3InfList && mMp3InfList.size() >= 3) {
                    showDeleteTip(null, getResources().getString(R.string.delete_music_message), 1);
                } else {
                    addMusic();
                }
                break;
        }
    }

    /**
     * Stops a playing preview, then shows the add dialog fragment, handing it the camera id and
     * this handler.
     */
    private void addMusic() {
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        FragmentManager fragmentManager = getFragmentManager();
        AtHomeCameraAlarmMusicFragment alarfragment = AtHomeCameraAlarmMusicFragment.newInstance();
        alarfragment.setData(mCidStr, handler);
        alarfragment.show(fragmentManager, "dialog");
    }

    @Override
    public void onItemClickListener(final MusicDataRepBean bean, int selectPostion) {
        this.selectPostion = selectPostion;
        if (!isFinishing()) {
            mProgressDialog.show();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initCmd(TaltavikMusicCmdType.USE_MP3_REQ.intValue(),mMp3InfList.get(AthomeCameraAlarmMusic.this.selectPostion),null,"");
            }
        },250);
    }

    @Override
    public void onItemLongCliclListener(MusicDataRepBean bean, int deletePostion) {
        this.deletePostion = deletePostion;
        if (null != musicBeans && musicBeans.size() > 0) {
            showDeleteTip(bean, getResources().getString(R.string.delete_music_tip), 0);
        }
    }

    @Override
    public void onItemClickListener(MusicListBean.MusiceDataBean.MusicBean musicBean, int postion) {
        playMusic(musicBean.getSource_url());
    }

    @Override
    public void onItemLongCliclListener(MusicListBean.MusiceDataBean.MusicBean musicBean, int postion) {
    }

    /**
     * Releases any previous player, then streams the URL asynchronously; playback starts in
     * onPrepared and the player is released and nulled on completion, so at most one preview
     * exists.
     */
    private void playMusic(String playUrl) {
        if (null != mMediaPlayer) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(playUrl);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The null check skips starting if the player was released, for example by
                    // onDestroy, while preparing.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                }
            });
        } catch (Exception e) {
            // Errors from setDataSource or prepareAsync are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Custom confirmation dialog: type 0 offers cancel and confirm, and confirm sends DEL_MP3_REQ
     * for bean after 250 ms; type 1 hides cancel and its divider, making a notice whose confirm
     * only dismisses. bean is null for type 1.
     */
    private void showDeleteTip(final MusicDataRepBean bean, String tip, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_voice_delete, null);
        TextView tvCancle = view.findViewById(R.id.tv_cancle);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        ImageView iv1 = view.findViewById(R.id.iv_vertival_line);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvMess = view.findViewById(R.id.tv_message);
        tvTitle.setText(getResources().getString(R.string.tips_title));
        tvMess.setText(tip);
        // Not cancelable, so back presses and outside taps do nothing; only the buttons close it.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setView(view);
        dialog.show();
        // Width is set after show to the screen width less ViewerHelper.dipToPx of 48; the
        // transparent background lets the layout's own shape show.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewerHelper.getScreenWidth(this) - ViewerHelper.dipToPx(this, 48.0F);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (type == 1) {
            iv1.setVisibility(View.GONE);
            tvCancle.setVisibility(View.GONE);
        }
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (type == 0) {
                    if (!isFinishing()) {
                        mProgressDialog.show();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initCmd(TaltavikMusicCmdType.DEL_MP3_REQ.intValue(),bean,null,"");
                        }
                    },250);
                }
            }
        });
    }
}
