/*
 * Lists music entries by name, marks the selected one with an icon, and forwards row clicks and
 * long clicks to a listener. setItems replaces the list wholesale and rebinds every row.
 */
package com.selvavan.global.angelaeyes.viewer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.global.angelaeyes.viewer.R;
import com.selvavan.global.modelBean.MusicDataRepBean;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MusicDataRepBean> musicItems;
    private Context context;

    public MusicListAdapter(Context context) {
        this.context = context;
        // Starts empty so getItemCount is 0 before the first setItems.
        musicItems = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_music_list, parent, false);
        return new MusicViewHolder(view);
    }

    public void setItems(List<MusicDataRepBean> items) {
        // The caller's list is kept by reference; passing null shows an empty list.
        musicItems = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MusicViewHolder) {
            final MusicDataRepBean bean = musicItems.get(position);
            // The raw name comes from getMp3_name and must be non-null, since contains is called
            // on it directly.
            String nameText = bean.getMp3_name();

            if (nameText.contains(".mp3")) {
                // The text before the first literal ".mp3" is shown, so "song.mp3" shows "song".
                String name = nameText.substring(0, nameText.indexOf(".mp3"));
                ((MusicViewHolder) holder).nameText.setText(name);
            } else {
                ((MusicViewHolder) holder).nameText.setText(nameText);
            }


            // Unlike the download list, the icon here is shown for the selected entry and removed
            // from layout otherwise.
            if (bean.isSelect()) {
                ((MusicViewHolder) holder).selectedIcon.setVisibility(View.VISIBLE);

            } else {
                ((MusicViewHolder) holder).selectedIcon.setVisibility(View.GONE);

            }


            ((MusicViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The position captured at bind time is passed with the bean.
                        clickListener.onItemClickListener(bean, position);
                    }
                }
            });

            ((MusicViewHolder) holder).container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemLongCliclListener(bean, position);
                    }
                    // Consumes the long press so the click listener does not also run.
                    return true;
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (musicItems != null) {
            return musicItems.size();
        } else {
            return 0;
        }
    }

    //列表的ViewHolder
    private class MusicViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout container;
        private final TextView nameText;
        private final ImageView selectedIcon;

        public MusicViewHolder(View itemView) {
            super(itemView);
            // Uses the same view ids as the download row layout.
            container = (LinearLayout) itemView.findViewById(R.id.rl_music_item_container);
            nameText = (TextView) itemView.findViewById(R.id.item_tv_music_name);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_select_music);
        }
    }

    /////////////////////////////////////对外提供的方法///////////////////////////////////////

    //item的点击接口
    public interface MusicClickListener {
        /**
         * The long-click method name is spelled as declared and must match in implementers.
         */
        void onItemClickListener(MusicDataRepBean bean, int position);

        void onItemLongCliclListener(MusicDataRepBean bean, int position);
    }

    private MusicClickListener clickListener;

    public void setOnItemClickListener(MusicClickListener listener) {
        // Passing null disables both callbacks.
        clickListener = listener;
    }

}
