/*
 * Records a short voice clip from the microphone while the user holds a button, with a countdown
 * that stops recording after about ten seconds. The clip can be replayed, renamed, and then sent
 * to a camera. A long press on the hold button calls startRecord, which configures the shared
 * AppSetup recorder. The recorder's callbacks in statusListener start the countdown, decide
 * whether the take is long enough, and reset the UI. Releasing the button or the countdown
 * reaching zero stops the take. On save, sendMusic converts the WAV to MP3 on a worker thread,
 * deletes both files and passes the bytes to CameraCommandHandler. setData must be called before
 * saving, because the camera id and handler are used only there. The record and folder path fields
 * are shared by every step and are set to null when a take is discarded.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.global.angelaeyes.viewer.cameracontrol.CameraCommandHandler;
import com.selvavan.global.angelaeyes.viewer.recorder.AppSetup;
import com.selvavan.global.angelaeyes.viewer.recorder.RecordStatusListener;
import com.selvavan.global.angelaeyes.viewer.utils.AdUnitIds;
import com.selvavan.global.angelaeyes.viewer.utils.StorageUtils2;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerHelper;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.modelBean.enumType.TaltavikMusicCmdType;
import com.selvavan.global.view.WaveView;
import com.selvavan.global.view.toast.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jaygoo.library.converter.Mp3Converter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * A dialog that cannot be cancelled; it is its own click listener, so a single onClick handles
 * cancel, save, renaming and the playback bar.
 */
public class AtHomeCameraAlarmMusicFragment extends DialogFragment implements View.OnClickListener {

    /**
     * 时间显示
     */
    private TextView tv_record_time;

    /**
     * 录音提示
     */
    private TextView tv_record_tip;

    /**
     * 录音时长的展示
     */
    private TextView tv_current_record_time;

    /**
     * 录音完成的控制bar
     */
    private LinearLayout ll_play_container;

    /**
     * 录音音波
     */
    private WaveView wave_view;

    /**
     * 保存录音
     */
    private TextView tv_save_record;

    /**
     * 取消录音
     */
    private TextView tv_cancle_record;

    /**
     * 长按录音
     */
    private ImageView iv_hold_record;

    /**
     * 录音文件名称
     */
    private TextView tv_music_title;

    /**
     * Previews the current WAV; it is null when there is no preview, and every path that releases
     * it also sets it back to null.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Used only by sendMusic, which passes it to CameraCommandHandler.init.
     */
    private Handler handler;

    /**
     * Used only by sendMusic, which reads it with Long.parseLong, so it must hold a decimal long
     * value.
     */
    private String mCidStr;

    /**
     * 默认录制时间10000毫秒
     */
    private int currentMilliseconds = 10000;

    /**
     * 剩余录制秒数
     */
    private int currentSecond;

    /**
     * Fetched with getInstance; startRecord applies the path, format, limits and listener before
     * every start.
     */
    private AppSetup idealRecorder;

    private Context context;

    /**
     * Created by countDownTimer on every start and unsubscribed in onStopRecording.
     */
    private Subscription subscribe;
    private String recordVoiceFilePath; // 录音的文件路径
    private String recordVoiceDirPath; // 录音的文件夹路径
    private String fileName; // 默认录音的文件名
    private String convertMp3Name; // 转码后的名称
    private String convertMp3Path; // 转码后的路径
    private String voiceName; // 用户修改录音的名称
    /**
     * Microphone input at 44100 Hz, stereo, 16-bit PCM; sendMusic sets up the MP3 converter with
     * the same 44100 rate.
     */
    private AppSetup.RecordConfig recordConfig;

    /**
     * Takes no arguments, so the caller must follow it with setData.
     */
    static public AtHomeCameraAlarmMusicFragment newInstance() {
        AtHomeCameraAlarmMusicFragment alarmMusicFragment = new AtHomeCameraAlarmMusicFragment();
        return alarmMusicFragment;
    }

    public void setData(String mCidStr, Handler handler) {
        this.handler = handler;
        this.mCidStr = mCidStr;
    }

    /**
     * Kept in a field and used for resources, toasts, inflating views and getDir, including from
     * the worker thread in sendMusic.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 设置倒计时
     */
    private void countDownTimer() {

        // interval starts with no delay, so the first tick shows the full 10 immediately, and
        // later ticks follow every second on the main thread. The tick at about 10 s shows 0 and
        // takes the value to -1000, which stops the recorder.
        subscribe = Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                currentSecond = currentMilliseconds / 1000;
                tv_record_time.setText(String.format(context.getResources().getString(R.string.record_time_tip), currentSecond));
                String time = tv_record_time.getText().toString().trim();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(time);
                // The colour span covers index 2 up to the last character in display mode 1, and
                // the first two characters otherwise; it assumes the formatted tip is at least
                // three characters long.
                if (AdUnitIds.adDisplayMode == 1) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.userlogin_forget_txt)), 2, time.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.userlogin_forget_txt)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv_record_time.setText(spannableStringBuilder);
                currentMilliseconds -= 1000;
                // The test is strictly below zero, so the tick showing 0 is still displayed before
                // the stop; onStopRecording then cancels this subscription.
                if (currentMilliseconds < 0) {
                    /*倒计时结束则停止录制*/
                    idealRecorder.stop();
                }
            }
        });
    }

    /**
     * Finds the views, shows the starting countdown from currentMilliseconds, puts an 18dp edit
     * icon at the right of the title, and builds the default WAV name from a localized prefix and
     * the time as HHmmss.
     */
    private void initView(View view) {
        tv_cancle_record = (TextView) view.findViewById(R.id.tv_cancle_record);
        tv_save_record = (TextView) view.findViewById(R.id.tv_save_record);
        wave_view = (WaveView) view.findViewById(R.id.wave_view);
        iv_hold_record = (ImageView) view.findViewById(R.id.iv_hold_record);
        tv_record_time = (TextView) view.findViewById(R.id.tv_record_time);
        tv_record_time.setText(String.format(context.getResources().getString(R.string.record_time_tip), currentMilliseconds / 1000));
        String time = tv_record_time.getText().toString().trim();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(time);
        if (AdUnitIds.adDisplayMode == 1) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.userlogin_forget_txt)), 2, time.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.userlogin_forget_txt)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_record_time.setText(spannableStringBuilder);
        ll_play_container = (LinearLayout) view.findViewById(R.id.ll_play_container);
        tv_music_title = (TextView) view.findViewById(R.id.tv_music_title);
        Drawable rightDrawable = getResources().getDrawable(R.drawable.edit_voice_name);
        // setCompoundDrawables uses the drawable's own bounds, unlike the intrinsic-bounds
        // variant, so without this call the icon has no size.
        rightDrawable.setBounds(0, 0, ViewerHelper.dipToPx(context, 18.0F), ViewerHelper.dipToPx(context, 18.0F));
        tv_music_title.setCompoundDrawables(null, null, rightDrawable, null);
        tv_music_title.setCompoundDrawablePadding(8);
        long time2 = System.currentTimeMillis();
        Date curData = new Date(time2);
        //格式化时间输出格式
        SimpleDateFormat format = new SimpleDateFormat("HHmmss");

        String currentTime = format.format(curData);
        // Built once per view, so every retake in the same dialog writes to the same file name
        // until a rename on save changes it.
        fileName = context.getResources().getString(R.string.alarm_defaul_name) + "_" + currentTime + ".wav";
        // The title shows only the text before the first dot; for a name such as prefix_143205.wav
        // it shows prefix_143205, and save compares the title against this same stem.
        tv_music_title.setText(fileName.split("\\.")[0]);
        tv_record_tip = (TextView) view.findViewById(R.id.tv_record_tip);
        tv_current_record_time = (TextView) view.findViewById(R.id.tv_current_record_time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
        getDialog().setCancelable(false);//使其不可取消
        getDialog().setCanceledOnTouchOutside(false); //点击外部不取消
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for every back-key event so the dialog cannot be left that way; all
                // other keys return false.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        idealRecorder = AppSetup.getInstance();
        // The same config object is passed to the recorder at every start.
        recordConfig = new AppSetup.RecordConfig(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        View view = LayoutInflater.from(context).inflate(R.layout.frag_record_voice, container, false);
        initView(view);
        setListener();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, which is why it is called here and not in
        // onCreateView.
        setStyle(STYLE_NORMAL, R.style.Theme_recordDialog);
    }

    /**
     * The long press starts a take and ACTION_UP stops it. The touch listener returns false so the
     * view still receives the events it needs to detect the long press.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setListener() {
        tv_save_record.setOnClickListener(this);
        tv_cancle_record.setOnClickListener(this);
        ll_play_container.setOnClickListener(this);
        tv_music_title.setOnClickListener(this);
        // 长按监听
        iv_hold_record.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                startRecord();
                // Returning true consumes the long press, so no click fires when the finger is
                // lifted.
                return true;
            }
        });
        iv_hold_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecord();
                }
                return false;
            }
        });
    }

    // 停止录音
    private void stopRecord() {
        // Clears the pressed look set in startRecord.
        iv_hold_record.setSelected(false);
        // 松开停止录音
        idealRecorder.stop();
    }

    // 开始录音
    private void startRecord() {
        // 若录音之前先播放过
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            // Only a player that is currently playing is stopped and released here.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The countdown text is made visible again because onStopRecording hides it after every
        // take.
        tv_record_time.setVisibility(View.VISIBLE);
        // 删除原先录音
        if (recordVoiceFilePath != null) {
            // The previous take and its folder are deleted first; getDir below creates the folder
            // again.
            StorageUtils2.deleteFileAtPath(recordVoiceFilePath);
        }
        if (recordVoiceDirPath != null) {
            StorageUtils2.deleteFileAtPath(recordVoiceDirPath);
        }
        iv_hold_record.setSelected(true);
        // 获取文件存储目录
        recordVoiceDirPath = context.getDir("AtHomeRingtone",
                Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
        // Combines the app-private folder with fileName, so the path is the same for every retake
        // under the same name.
        recordVoiceFilePath = StorageUtils2.getOrCreateFilePath(recordVoiceDirPath, fileName);
        idealRecorder.setRecordFilePath(recordVoiceFilePath);
        idealRecorder.setRecordConfig(recordConfig);
        // The recorder's own limit is effectively turned off; the ten-second limit comes from the
        // countdown instead.
        idealRecorder.setMaxRecordTime(Integer.MAX_VALUE);
        idealRecorder.setVolumeInterval(200); // 每隔200毫秒回调一个wave size
        // The listener is set before start so that onStartRecording, which starts the countdown,
        // is received.
        idealRecorder.setStatusListener(statusListener);
        idealRecorder.start();
    }

    private RecordStatusListener statusListener = new RecordStatusListener() {
        // 开始录音
        @Override
        public void onStartRecording() {
            // A new take hides the hint and the playback bar, then restarts the countdown from
            // 10000 ms.
            tv_record_tip.setVisibility(View.INVISIBLE);
            ll_play_container.setVisibility(View.GONE);
            currentSecond = 0;
            currentMilliseconds = 10000;
            countDownTimer();
        }

        @Override
        public void onVoiceVolume(int rcode) {

        }

        @Override
        public void onRecordError(int rcode, String message) {

        }

        // 录音停止
        @Override
        public void onStopRecording() {
            // A take is kept only if at least two seconds were counted. Releasing while 9 is shown
            // gives 10 - 9 = 1, and the take is deleted. An automatic stop leaves currentSecond at
            // 0, which gives 10.
            if (10 - currentSecond <= 1) {
                // 录音过短，删除录音
                if (recordVoiceFilePath != null) {
                    // The paths are set to null so that playMusic returns early and save skips
                    // sendMusic.
                    StorageUtils2.deleteFileAtPath(recordVoiceFilePath);
                    recordVoiceFilePath = null;
                }
                if (recordVoiceDirPath != null) {
                    StorageUtils2.deleteFileAtPath(recordVoiceDirPath);
                    recordVoiceDirPath = null;
                }
                ll_play_container.setVisibility(View.GONE);
                ToastUtils.makeText(context, context.getResources().getString(R.string.warning_hold_to_talk_period_too_short), Toast.LENGTH_SHORT);
            } else {
                ll_play_container.setVisibility(View.VISIBLE);
            }
            // 强制停止录音隐藏录音倒计时
            tv_record_time.setVisibility(View.GONE);
            tv_record_tip.setVisibility(View.VISIBLE);
            tv_record_tip.setText(context.getResources().getString(R.string.record_voice_reset_tip));
            // Shows the counted length in seconds, for example 10 - 7 shown as 3''.
            tv_current_record_time.setText(10 - currentSecond + "''");
            if (!subscribe.isUnsubscribed()) {
                subscribe.unsubscribe();
            }
        }

        @Override
        public void onRecordData(short[] waveData, int size) {
            // Passes every 60th sample to the wave view; a buffer of size 1200 adds 20 points, at
            // indexes 0 to 1140.
            for (int i = 0; i < size; i += 60) {
                wave_view.addData(waveData[i]);
            }
        }

        @Override
        public void onFileSaveSuccess(String filePath) {
            // Uses the same threshold as onStopRecording, so a discarded take shows no success
            // toast.
            if (10 - currentSecond > 1) {
                ToastUtils.makeText(context, context.getResources().getString(R.string.record_voice_success), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFileSaveFailed(String message) {
            // Shows the failure toast whatever the take length.
            ToastUtils.makeText(context, context.getResources().getString(R.string.record_voice_fail), Toast.LENGTH_SHORT);
        }
    };

    /**
     * Cancel deletes the current take and its folder. Save renames the file if needed, sends it,
     * and dismisses; title taps and playback bar taps open the rename dialog or the preview.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle_record:
                if (recordVoiceFilePath != null) {
                    StorageUtils2.deleteFileAtPath(recordVoiceFilePath);
                }
                if (recordVoiceDirPath != null) {
                    StorageUtils2.deleteFileAtPath(recordVoiceDirPath);
                }
                dismiss();
                break;
            case R.id.tv_save_record:
                String temp = tv_music_title.getText().toString();
                // A rename happens only when the title differs from the stem of fileName.
                if (!temp.equals(fileName.split("\\.")[0])) {
                    if (recordVoiceFilePath != null) {
                        // The renamed file takes the bare title with no extension, while fileName
                        // gets .wav added back. A title of doorbell therefore makes sendMusic name
                        // the MP3 doorbell.mp3.
                        new File(recordVoiceFilePath).renameTo(new File(recordVoiceDirPath + File.separator + tv_music_title.getText()));
                        recordVoiceFilePath = recordVoiceDirPath + File.separator + tv_music_title.getText();
                        fileName = tv_music_title.getText().toString() + ".wav";
                    }
                }
                // The path is null when nothing was recorded or the take was too short, and then
                // nothing is sent.
                if (recordVoiceFilePath != null) {
                    // 发送录音
                    sendMusic();
                }
                // The dialog closes at once while conversion and sending continue on the worker
                // thread.
                dismiss();
                break;
            case R.id.tv_music_title:
                showEditDialog();
                break;
            case R.id.ll_play_container:
                playMusic();
                break;
        }
    }

    /*发送录音*/
    private void sendMusic() {

        // Playback of the WAV is stopped before the file is converted and deleted.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The converter is set up on the calling thread before the worker thread starts.
        Mp3Converter.init(44100, 2, 0, 44100, 97, 0); // 初始化转换库
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The MP3 takes the stem of fileName and is written in the same folder, which
                // already ends with a separator.
                convertMp3Name = fileName.split("\\.")[0] + ".mp3";
                convertMp3Path = recordVoiceDirPath + convertMp3Name;
                Mp3Converter.convertMp3(recordVoiceFilePath, convertMp3Path); // 将录音文件转换为mp3格式
                //文件转成byte数组
                File file = new File(convertMp3Path);
                FileInputStream fis;
                ByteArrayOutputStream bos;
                byte[] mp3Byte = null;
                byte[] buf = new byte[1024];
                int readLen;
                try {
                    // Reads the whole MP3 into memory in 1 KB chunks; if anything fails, mp3Byte
                    // stays null.
                    fis = new FileInputStream(file);
                    bos = new ByteArrayOutputStream();
                    while (true) {
                        readLen = fis.read(buf);
                        if (readLen == -1)
                            break;
                        bos.write(buf, 0, readLen);
                    }
                    fis.close();
                    bos.close();
                    mp3Byte = bos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The list holds at most one element, the whole file, because the request method
                // takes a list of byte arrays.
                List<byte[]> mp3FileBytes = new ArrayList<>();
                // If conversion or reading failed, the list stays empty and no request is sent.
                if (mp3Byte != null && mp3Byte.length > 0) {
                    mp3FileBytes.add(mp3Byte);
                }
                // 删除录音文件
                if (recordVoiceFilePath != null) {
                    // Both files are deleted whether or not reading succeeded; the bytes to send
                    // are already in memory.
                    StorageUtils2.deleteFileAtPath(recordVoiceFilePath);
                }
                // 删除mp3文件
                if (convertMp3Path != null) {
                    StorageUtils2.deleteFileAtPath(convertMp3Path);
                }

                if (mp3FileBytes.isEmpty()) {
                    return;
                }
                // 发送mp3文件
                CameraCommandHandler cameraCommandHandler = CameraCommandHandler.getInstance();
                // The shared handler is released, then attached, initialised with the caller's
                // handler and given the camera id, in that order before the request is sent.
                cameraCommandHandler.release();
                cameraCommandHandler.attach(context);
                cameraCommandHandler.init(handler);
                cameraCommandHandler.setCameraId(Long.parseLong(mCidStr));
                // Sends an ADD_MP3_REQ with the MP3 file name, an empty second string and the file
                // bytes.
                cameraCommandHandler.sendAddPersonRequest(TaltavikMusicCmdType.ADD_MP3_REQ.intValue(), convertMp3Name, "", mp3FileBytes);
            }
        }).start();
    }

    // 修改录音名称弹框
    private void showEditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_voice_name, null);
        final EditText et_voice_name = (EditText) view.findViewById(R.id.et_voice_name);
        // The hint shows the current title, so an unchanged field still shows the existing name.
        et_voice_name.setHint(tv_music_title.getText().toString().trim());
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setView(view);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The dialog is made 48dp narrower than the screen; the transparent background then lets
        // the layout's own background show.
        layoutParams.width = ViewerHelper.getScreenWidth(getActivity()) - ViewerHelper.dipToPx(context, 48.0F);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        et_voice_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks each keystroke and shows a warning for an invalid name, but typing is not
                // blocked; the confirm button checks again.
                voiceName = s.toString();
                if (!ViewerUtils.isValidName(AdUnitIds.adDisplayMode, voiceName)) {
                    ToastUtils.makeText(context, context.getResources().getString(R.string.edit_voice_special_word), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() { //设置取消按钮
            @Override
            public void onClick(View v) {
                // Clearing the text and dismissing leaves the title as it was.
                et_voice_name.setText("");
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() { //设置确定按钮
            @Override
            public void onClick(View v) {
                // The name is trimmed before checking. An empty name or an invalid name keeps the
                // dialog open with a toast, and only a valid name replaces the title.
                voiceName = et_voice_name.getText().toString().trim();
                if (TextUtils.isEmpty(voiceName)) {
                    ToastUtils.makeText(context, context.getResources().getString(R.string.client_person_add_face_name_null_tips), Toast.LENGTH_LONG);
                } else {
                    if (ViewerUtils.isValidName(AdUnitIds.adDisplayMode, voiceName)) {
                        tv_music_title.setText(voiceName);
                        dialog.dismiss();
                    } else {
                        ToastUtils.makeText(context, context.getResources().getString(R.string.edit_voice_special_word), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * 播放录音
     */
    private void playMusic() {
        // 若正在播放先停止播放
        if (mMediaPlayer != null) {
            // Any existing player is released, so each tap on the bar restarts playback from the
            // beginning.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // There is nothing to play before the first kept take or after a short take is discarded.
        if (recordVoiceFilePath == null) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        try { // 播放前先设置资源路径
            mMediaPlayer.setDataSource(recordVoiceFilePath);
            // Preparation runs asynchronously, and playback starts from the prepared callback.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
            // 播放完成恢复原始状态
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player when playback finishes, so the next tap builds a new
                    // one.
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If setDataSource or prepareAsync throws, the player is released and set to null,
            // leaving no preview.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
