/*
 * Lists music entries for download. Each row shows the entry's name, a select icon that posts a
 * Handler message, and click and long-click callbacks to a listener. setItems replaces the whole
 * list and rebinds, and getItemCount treats a null list as empty.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.modelBean.MusicListBean;

import java.util.ArrayList;
import java.util.List;

public class MusicDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May become null through setItems; getItemCount guards that case, but onBindViewHolder is
     * only reached when the count is positive.
     */
    private List<MusicListBean.MusiceDataBean.MusicBean> musicItems;
    private Context context;
    /**
     * Receives message 2011 with the tapped bean as its obj.
     */
    private Handler handler;

    public MusicDownloadAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        musicItems = new ArrayList<>();
    }

    public void setItems(List<MusicListBean.MusiceDataBean.MusicBean> items) {
        // The caller's list is kept by reference, so the caller's later edits appear on the next
        // notify.
        this.musicItems = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_music_down_list, parent, false);
        return new MusicDownViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (musicItems != null) {
            return musicItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MusicDownViewHolder) {
            final MusicListBean.MusiceDataBean.MusicBean bean = musicItems.get(position);
            // The entry's content is shown as the row name.
            String name = bean.getContent();

            ((MusicDownViewHolder) holder).nameText.setText(name);

            // The select icon is hidden for the entry in use and shown for every other entry.
            if (bean.isSelect()) {
                //当前正在使用
                ((MusicDownViewHolder) holder).selectedIcon.setVisibility(View.INVISIBLE);
            } else {
                ((MusicDownViewHolder) holder).selectedIcon.setVisibility(View.VISIBLE);
            }
            ((MusicDownViewHolder) holder).selectedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // what is 2011 and obj is the bean bound to this row.
                    handler.sendMessage(handler.obtainMessage(2011, bean));
                }
            });

            ((MusicDownViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is passed with the bean.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickListener(bean, position);
                    }
                }
            });

            ((MusicDownViewHolder) holder).container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemLongCliclListener(bean, position);
                    }
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }
            });

        }
    }

    /**
     * Views are looked up once per inflated row and reused on rebinding.
     */
    private class MusicDownViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout container;
        private final TextView nameText;
        private final ImageView selectedIcon;

        public MusicDownViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.rl_music_item_container);
            nameText = (TextView) itemView.findViewById(R.id.item_tv_music_name);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_select_music);
        }
    }

    ///////////////////////////////////////外部接口////////////////////////////////////

    private MusicDownClickListener itemClickListener;

    /**
     * The second method is spelled as declared, and both implementers and callers must use that
     * spelling.
     */
    public interface MusicDownClickListener {
        void onItemClickListener(MusicListBean.MusiceDataBean.MusicBean musicBean, int position);

        void onItemLongCliclListener(MusicListBean.MusiceDataBean.MusicBean musicBean, int position);
    }

    public void setOnItemClickListener(MusicDownClickListener listener) {
        // A null listener turns row clicks and long clicks into no-ops.
        itemClickListener = listener;
    }

}
