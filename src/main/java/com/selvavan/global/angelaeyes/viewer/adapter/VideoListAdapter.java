/*
 * Lists a camera's recorded video files in a RecyclerView, each row showing a date, a duration
 * label and a thumbnail. Files arrive through addVideos, which drops entries whose filename is
 * already in the list. Dates and durations come from the file's own fields, or else are parsed
 * from its filename. In select mode, each row's arrow opens a delete confirmation. Confirming
 * shows a progress dialog and passes the filename, or "all", together with the type from setType,
 * to the VideoListLoader, and removeSelectedVideo then drops the row whose arrow was tapped.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.angelaeyes.viewer.cameracontrol.VideoListLoader;
import com.selvavan.global.angelaeyes.viewer.utils.ImageLoader;
import com.selvavan.global.angelaeyes.viewer.utils.ViewerUtils;
import com.selvavan.global.modelBean.CommandCallBackVideoList;
import com.selvavan.global.modelBean.FileList;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import app.avs.cache.DeviceCapabilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These and the time and duration fields below are scratch values shared by every bind, not
     * per-row state.
     */
    private String startPart;
    private String endPart;
    private Context context;
    /**
     * Parses the start and end strings built in onBindViewHolder to work out a duration.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int durationSec;
    private String startTime;
    private String endTime;
    public List<FileList.File> videos = new ArrayList<FileList.File>();
    private int seconds;
    private int minutes;
    private int hours;
    private LayoutInflater inflater;
    private boolean selectMode;
    /**
     * Set by an arrow click in onBindViewHolder and read by removeSelectedVideo.
     */
    private int selectedPosition;       //选中的条目
    private String cameraId;
    private VideoListLoader callback;
    private Handler handler;
    public ProgressDialog progressDialog;
    /**
     * Passed as the second argument to deleteVideo; it stays 0 until setType is called.
     */
    private int type;
    private ImageLoader imageLoader;
    private boolean isSpecialDevice;
    private OnVideoItemListener videoItemListener;


    public VideoListAdapter(Context context, String cameraId, int videoType, VideoListLoader callback) {
        this.context = context;
        this.cameraId = cameraId;
        // Picks the thumbnail rule in onBindViewHolder: when true, every file's thumbnail is
        // requested from ImageLoader.
        this.isSpecialDevice = DeviceCapabilities.isMajorVersion3OrLater(cameraId);
        this.callback = callback;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance(context, videoType);
    }

    protected class VideoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView cameraName;
        private final TextView dateText;
        private final ImageView arrow;

        public VideoViewHolder(final View view) {
            super(view);
            icon = (ImageView)view.findViewById(R.id.videolist_cell_icon);
            cameraName = (TextView)view.findViewById(R.id.videolist_cell_camera_name);
            TextView videoSizeView = (TextView)view.findViewById(R.id.videolist_cell_video_size);
            dateText = (TextView)view.findViewById(R.id.videolist_cell_date);
            arrow = (ImageView)view.findViewById(R.id.videolist_cell_arrow);
        }

    }

    public interface OnVideoItemListener {      //构造监听接口
        void onClickListener(FileList.File file, int position);
        void onLongClickListener(int position);
    }

    public void setOnVideoItemListener(OnVideoItemListener listener){
        this.videoItemListener = listener;
    }

    /**
     * Notifies the view, unlike clearList, whose change is shown only at the next notify.
     */
    public void clearVideos() {
        videos.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {      //项视图加载布局和返回类
        View view = inflater.inflate(R.layout.athome_camera_tab_videolist_listview_cell, null);
        return new VideoViewHolder(view);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void clearList() {
        videos.clear();
    }

    /**
     * Removes the row at the position stored by the last arrow click. A position past the end is
     * caught and ignored, so nothing changes.
     */
    public void removeSelectedVideo() {
        if (!videos.isEmpty()) {
            try {
                videos.remove(selectedPosition);
                notifyDataSetChanged();
            } catch (IndexOutOfBoundsException e) {
                return;
            }
        }
    }

    /**
     * Must be set before an "all" delete dialog is cancelled, since Cancel posts message -4 to it.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSelectMode(boolean selectMode) {     //设置多选模式
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof VideoViewHolder) {
            final VideoViewHolder holder = (VideoViewHolder) viewHolder;
            final FileList.File file = videos.get(position);
            // Without a create time, the start and end are read from the filename. Its first two
            // "_" parts each start with 12 digits: two-digit year, month, day, hour, minute,
            // second. "20" is put in front to make a four-digit year. A shorter name throws and
            // leaves the date blank.
            startTime = null;
            // Both are cleared on each bind because they are shared fields; otherwise a row with a
            // create time and no time range could work out its duration from an earlier row's
            // filename.
            endTime = null;
            if (ViewerUtils.isNotBlank(file.getCreatetime())) {
                holder.dateText.setText(file.getCreatetime());
            } else {
                try {
                    // Example: "230105143000_230105143530_a.mp4" gives start "2023-01-05 14:30:00"
                    // and end "2023-01-05 14:35:30".
                    startPart = file.getFilename().split("_")[0];
                    endPart = file.getFilename().split("_")[1];
                    startTime = "20".concat(startPart.substring(0, 2)) + "-" +
                            startPart.substring(2, 4) + "-" + startPart.substring(4, 6) + " " +
                            startPart.substring(6, 8) + ":" + startPart.substring(8, 10) + ":" +
                            startPart.substring(10, 12);
                    endTime = "20".concat(endPart.substring(0, 2)) + "-" +
                            endPart.substring(2, 4) + "-" + endPart.substring(4, 6) + " " +
                            endPart.substring(6, 8) + ":" + endPart.substring(8, 10) + ":" +
                            endPart.substring(10, 12);
                    holder.dateText.setText(startTime);
                } catch (Exception e) {
                    holder.dateText.setText("");
                }
            }
            try {
                if (ViewerUtils.isNotBlank(file.getTimerange())) {
                    // The time range is in milliseconds: "3725000" gives 3725 s, hours 1, minutes
                    // 62 - 60 = 2, seconds 3725 - 62*60 = 5, and uses the hour label.
                    durationSec = Integer.parseInt(file.getTimerange()) / 1000;
                    hours = durationSec / 3600;
                    minutes = durationSec / 60 - hours * 60;
                    seconds = durationSec - (durationSec / 60) * 60;
                    if (hours != 0) {
                        holder.cameraName.setText(String.format(context.getString(R.string.record_video_hour_min_sec), hours, minutes, seconds));
                    } else if (minutes == 0) {
                        holder.cameraName.setText(String.format(context.getString(R.string.video_list_video_time_duration_label_sec), seconds));
                    } else {
                        holder.cameraName.setText(String.format(context.getString(R.string.video_list_video_time_duration_label), minutes, seconds));
                    }
                } else {
                    // With no time range, the duration comes from startTime and endTime, fields
                    // set by a filename parse. A parse failure is caught below and leaves the
                    // label empty.
                    holder.cameraName.setText("");
                    Date t1 = dateFormat.parse(startTime);
                    Date t2 = dateFormat.parse(endTime);
                    // Example: 14:30:00 to 14:35:30 is 330000 ms, giving hour 0, minute 5 and
                    // second 30, so the minutes-and-seconds label is used. Whole days are taken
                    // out of hour and never shown.
                    long diff = t2.getTime() - t1.getTime();
                    long day = diff / (24 * 60 * 60 * 1000);
                    long hour = diff / (60 * 60 * 1000) - day * 24; //小时
                    long minute = (diff / (60 * 1000)) - day * 24 * 60 - hour * 60;    //分钟
                    long second = diff / 1000 - (diff / (60 * 1000)) * 60;    //秒
                    if (hour != 0) {
                        holder.cameraName.setText(String.format(context.getString(R.string.record_video_hour_min_sec), (int) hour, (int) minute, (int) second));
                    } else if (minute == 0) {
                        holder.cameraName.setText(String.format(context.getString(R.string.video_list_video_time_duration_label_sec), (int) second));
                    } else {
                        holder.cameraName.setText(String.format(context.getString(R.string.video_list_video_time_duration_label), (int) minute, (int) second));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The thumbnail path is the filename with ".mp4" replaced by ".jpg", so "a.mp4"
            // becomes "a.jpg". The icon is tagged with the same path passed to the loader.
            if (isSpecialDevice) {
                String path = file.getFilename();
                holder.icon.setTag(path);
                path = path.replace(".mp4", ".jpg");

                holder.icon.setTag(path);
                imageLoader.loadImage(path, holder.icon, cameraId);
            } else {
                if (ViewerUtils.isNotBlank(file.getProfileimageaddr())
                        && "1".equals(file.getProfileimageaddr())) {
                    String path = file.getFilename();
                    path = path.replace(".mp4", ".jpg");

                    holder.icon.setTag(path);
                    imageLoader.loadImage(path, holder.icon, cameraId);
                } else {
                    // A recycled row must not keep the previous video's thumbnail.
                    holder.icon.setTag(null);
                    holder.icon.setImageResource(R.drawable.history_video_gray);
                }
            }
            // The arrow, which opens the delete dialog, is shown only in select mode.
            if (selectMode) {
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                holder.arrow.setVisibility(View.GONE);
            }
            // Click and long-click handlers are attached only when a listener is set at bind time;
            // a listener set later takes effect when rows are bound again.
            if (videoItemListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        videoItemListener.onClickListener(file, position);

                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        videoItemListener.onLongClickListener(position);

                        return true;
                    }
                });
            }
            // Stores this row as the one to remove and asks to delete it by filename; -1 is
            // ignored because the name is not "all".
            holder.arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    showDeleteDialog(file.getFilename(), - 1);
                }
            });
        }

    }

    /**
     * type is either "all" or a single filename. recordType only picks the message for "all":
     * prerecord, timing, or a generic text.
     */
    public void showDeleteDialog(final String type, int recordType) {   //删除事件
        String recordTitle = context.getString(R.string.alert_title);
        String msg;
        if (type.equals("all")) {
            if (recordType == RvsRecordType.PRERECORD.intValue())
                msg = context.getString(R.string.client_history_delete_all_alarm_video_file);
            else if (recordType == RvsRecordType.TIMINGRECORD.intValue())
                msg = context.getString(R.string.client_history_delete_all_timing_video_file);
            else
                msg = context.getString(R.string.warnning_delete_all_video_file);
        } else
            msg = context.getString(R.string.warnning_delete_video_file);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(recordTitle);
        builder.setMessage(msg);
        builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                builder.create().dismiss();
                // Only a cancelled "all" dialog tells the handler; cancelling a single-file delete
                // sends nothing.
                if (type.equals("all"))
                    handler.sendEmptyMessage(- 4);

            }
        });
        builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                builder.create().dismiss();
                // A new progress dialog is created and shown on each confirm and is kept in the
                // public field; nothing here dismisses it.
                progressDialog = new ProgressDialog(context);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                callback.deleteVideo(type, VideoListAdapter.this.type);
            }
        });
        builder.show();
    }

    @Override
    public int getItemCount() {     //动态获取列表数量
        return videos.size();
    }

    public void addVideos(CommandCallBackVideoList commandCallBackVideoList, boolean append) {
        // When the flag is true, the current list is emptied before the new files are added; when
        // false, they are appended.
        if (append) {
            clearVideos();
        }
        try {
            if (commandCallBackVideoList.getContent().getFilelist().size() > 0) {
                for (int i = 0; i < commandCallBackVideoList.getContent().getFilelist().size(); i++) {
                    FileList.File file = commandCallBackVideoList.getContent().getFilelist().get(i);
                    // Null entries are skipped. Any exception, such as a missing content or file
                    // list, is logged, and the files added up to that point stay.
                    if (file != null) {
                        videos.add(file);
                    }
                }
            }
            if (videos.size() > 1) {
                // Walks from the end and removes a file when an earlier one has the same name, so
                // the first occurrence is kept: [a, b, a, c] becomes [a, b, c]. Removing index i
                // leaves the lower indices unchanged, so the walk can go on.
                for (int i = videos.size() - 1; i > 0; i --) {      //删除重复的录像
                    String s1 = videos.get(i).getFilename();
                    for (int j = i - 1; j >= 0; j --) {
                        String s2 = videos.get(j).getFilename();
                        if (s1.equals(s2)) {
                            videos.remove(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("getVideo", e.toString());
        }
    }


}
