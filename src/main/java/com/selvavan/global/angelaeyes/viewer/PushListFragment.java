/*
 * Pages one camera's push messages from the Viewer singleton into a RecyclerView. loadPage sends a
 * request, and getPushListCallBack appends the answer on the UI thread and judges from its length
 * whether more may exist. The loading and hasMore flags keep repeated scroll events from sending
 * duplicate or pointless requests. Deletion sends the ticked messages' mids; only a successful
 * delete callback removes them from the list. Both callbacks are registered on the singleton in
 * onCreateView and cleared in onDestroyView.
 */
package com.selvavan.global.angelaeyes.viewer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.global.angelaeyes.viewer.adapter.PushInfoAdapter;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.PushInfoBean;
import com.taltavik.rvs.viewer.callback.PushListCallBack;
import com.taltavik.rvs.viewer.callback.PushListDeleteCallBack;
import com.taltavik.rvs.viewer.constant.RvsError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Push messages of the camera named by the "cid" argument, newest first, a page at a time. The
 * next page is asked for, ending at the oldest shown message, when the list is scrolled to its
 * end. A tap on a message opens its pictures (GifPagerActivity); in edit mode the ticked messages
 * can be deleted.
 */
public class PushListFragment extends Fragment implements View.OnClickListener, PushListCallBack,
        PushListDeleteCallBack, PushInfoAdapter.OnPushItemClickListener {

    /**
     * Sent as the requested count. An answer shorter than this ends paging.
     */
    private static final int PAGE_SIZE = 20;
    private Activity activity;
    private String cid;
    private PushInfoAdapter adapter;
    /**
     * Everything loaded so far, in arrival order. Its last element's create time is the end time
     * for the next page.
     */
    private final List<PushInfoBean> pushList = new ArrayList<PushInfoBean>();
    /**
     * The same list instance is given to PushInfoAdapter. The delete button state, the delete
     * request and the delete callback all read it.
     */
    private final List<PushInfoBean> selectedItems = new ArrayList<PushInfoBean>();
    private TextView edit_text, delete_text, empty_text;
    private boolean selectMode;
    /**
     * True from a request until its callback, so only one page request is outstanding at a time.
     */
    private boolean loading;
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // With no cid, loadPage never sends a request and the list stays empty. A non-numeric cid
        // makes Long.parseLong throw NumberFormatException later.
        cid = getArguments() == null ? null : getArguments().getString("cid");
        View view = inflater.inflate(R.layout.push_list_fragment, container, false);
        view.findViewById(R.id.back_linlayout).setOnClickListener(this);
        edit_text = (TextView) view.findViewById(R.id.push_edit_text);
        delete_text = (TextView) view.findViewById(R.id.push_delete_text);
        empty_text = (TextView) view.findViewById(R.id.push_empty_text);
        edit_text.setOnClickListener(this);
        delete_text.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.push_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PushInfoAdapter(activity, recyclerView, layoutManager, activity, selectedItems);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Fires only on a downward scroll that has reached the bottom. loadPage's guards
                // absorb the repeated events this produces.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        delete_text.setVisibility(View.GONE);
        // Registered before the first loadPage so its answer is received.
        Viewer.getViewer().setPushListCallBack(this);
        Viewer.getViewer().setPushListDeleteCallBack(this);
        loadPage();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, answers for this fragment no longer reach views that are gone.
        Viewer.getViewer().setPushListCallBack(null);
        Viewer.getViewer().setPushListDeleteCallBack(null);
        adapter.release();
    }

    /**
     * The first page has no end time; each later page ends at the create time of the oldest
     * message shown.
     */
    private void loadPage() {
        if (loading || !hasMore || cid == null) {
            return;
        }
        loading = true;
        // Example: after a first page of 20, the end time is the 20th message's create time. The
        // first request sends an empty string.
        String endTime = pushList.isEmpty() ? "" : pushList.get(pushList.size() - 1).getCreateTime();
        Viewer.getViewer().getPushList(Long.parseLong(cid), "", endTime, PAGE_SIZE);
    }

    @Override
    public void getPushListCallBack(int requestId, final PushInfoBean[] infoBeans, final RvsError error) {
        // Lists, flags and views are changed only on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (error == RvsError.SUCESS && infoBeans != null) {
                    // A full page of 20 sets true, and 7 sets false. A final page of exactly 20
                    // costs one more request, which comes back short and stops paging.
                    hasMore = infoBeans.length >= PAGE_SIZE;
                    pushList.addAll(Arrays.asList(infoBeans));
                    adapter.setData(pushList);
                } else {
                    // A failed or null answer stops paging. Nothing in this class sets hasMore
                    // back to true.
                    hasMore = false;
                }
                empty_text.setVisibility(pushList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onPushListDeleteCallBack(int requestId, final RvsError error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error == RvsError.SUCESS) {
                    // removeAll matches by PushInfoBean.equals. On failure the selection and edit
                    // mode are left as they were.
                    pushList.removeAll(selectedItems);
                    selectedItems.clear();
                    setSelectMode(false);
                    adapter.setData(pushList);
                    empty_text.setVisibility(pushList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onItemClickListener(int position, List<PushInfoBean> selectedItems) {
        // The adapter hands over the current selection, so the delete button follows every tick.
        delete_text.setEnabled(!selectedItems.isEmpty());
        if (!selectMode) {
            // In edit mode a tap only changes the ticks; otherwise it opens GifPagerActivity with
            // the message's image URL, create time, image type and the cid as a long.
            PushInfoBean bean = pushList.get(position);
            Intent intent = new Intent(activity, GifPagerActivity.class);
            intent.putExtra("imageUrl", bean.getPushImageUrl());
            intent.putExtra("cid", Long.parseLong(cid));
            intent.putExtra("createTime", bean.getCreateTime());
            intent.putExtra("imageType", bean.getImageType());
            startActivity(intent);
        }
    }

    /**
     * Keeps the edit label, delete button visibility, delete enabled state and the adapter's mode
     * in step.
     */
    private void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        edit_text.setText(selectMode ? R.string.cancel_btn : R.string.edit_btn);
        delete_text.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        delete_text.setEnabled(!selectedItems.isEmpty());
        adapter.setSelectMode(selectMode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_linlayout) {
            activity.finish();
        } else if (id == R.id.push_edit_text) {
            // Clearing before each switch means edit mode always starts with nothing ticked and
            // the delete button disabled.
            selectedItems.clear();
            setSelectMode(!selectMode);
        } else if (id == R.id.push_delete_text && !selectedItems.isEmpty()) {
            // Mids go in selection order. The local list changes only when
            // onPushListDeleteCallBack reports success.
            String[] mids = new String[selectedItems.size()];
            for (int i = 0; i < mids.length; i++) {
                mids[i] = selectedItems.get(i).getMid();
            }
            Viewer.getViewer().deletePushList(Long.parseLong(cid), mids, mids.length);
        }
    }
}
