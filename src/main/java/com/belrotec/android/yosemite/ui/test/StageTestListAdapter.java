/*
 * Binds stage test entries to item_stage_test rows: the name, plus an icon and an action button
 * image chosen by the entry's state. Each row's action button carries its adapter position as a
 * tag and uses the adapter itself as click listener. onClick reads the tag back and forwards the
 * position and the view to the single registered OnItemClickListener. setItems replaces the whole
 * internal list and redraws every row.
 */
package com.belrotec.android.yosemite.ui.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.models.test.StageListBean;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表
 *
 */
public class StageTestListAdapter extends RecyclerView.Adapter<StageTestListAdapter.ItemViewHolder> implements View.OnClickListener {

    /**
     * 列表Model
     */
    private final List<StageListBean.StageTestListDTO> items;

    /**
     * 点击事件
     */
    private OnItemClickListener clickListener = null;

    /**
     * 初始化Adapter
     *
     * @param context 上下文
     */
    public StageTestListAdapter(Context context) {
        // The adapter owns this list; setItems copies entries into it, so later changes to the
        // caller's list do not reach the rows until setItems is called again.
        this.items = new ArrayList<>();

    }


    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        StageListBean.StageTestListDTO item = items.get(position);
        holder.titleView.setText(item.getName());
        // State 0 gets the test button and the stage test icon; every other value, including
        // negative ones, gets the report pair.
        if(item.getState() == 0){
            holder.actionButton.setImageResource(R.mipmap.btn_test);
            holder.iconView.setImageResource(R.mipmap.icon_stage_test);
        }else {
            holder.actionButton.setImageResource(R.mipmap.btn_report);
            holder.iconView.setImageResource(R.mipmap.icon_report);
        }
        // The position is stored at bind time. Because setItems always calls notifyDataSetChanged,
        // rows are rebound and their tags stay current.
        holder.actionButton.setTag(position);
        holder.actionButton.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The tag is always the Integer set in onBindViewHolder, since only action buttons get
            // this listener.
            int pos = (int) v.getTag();
            clickListener.onItemClick(pos, v);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stage_test, parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * 数据
     *
     * @param popularClb 列表数据
     */
    public void setItems(List<StageListBean.StageTestListDTO> popularClb) {
        // Full replacement followed by notifyDataSetChanged, so rows are redrawn without per-item
        // change animations.
        items.clear();
        items.addAll(popularClb);
        notifyDataSetChanged();
    }


    /**
     * Receives the row position and the clicked view, letting the caller tell which child was
     * tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * 列表的类
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        // 名称
        public TextView titleView;
        // 图片
        private final ImageView iconView;

        private final ImageView actionButton;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_stage_title);
            iconView = itemView.findViewById(R.id.iv_stage_icon);
            actionButton = itemView.findViewById(R.id.iv_stage_btn);

        }
    }
}
