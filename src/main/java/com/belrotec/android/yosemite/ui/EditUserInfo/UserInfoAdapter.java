/*
 * Binds a list of EditUserInfoItem rows into a RecyclerView. Rows with type 0 become header
 * buttons and every other row becomes a selectable item button. A single selection is tracked
 * across binds and clicks: selectedPosition and selectedButton name the chosen row and the Button
 * showing it. selectedButtonRebound notes when that Button has been recycled onto another row, so
 * a later click does not restyle the wrong row. getSections fills the maps that
 * getPositionForSection and getSectionForPosition read, so it must run before either of them.
 */
package com.belrotec.android.yosemite.ui.EditUserInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
    private final LayoutInflater inflater;
    private ArrayList<EditUserInfoItem> data;
    private OnItemClickListener itemClickListener;
    private int selectedPosition;
    private Button selectedButton;
    private boolean selectedButtonRebound;
    private String TAG = "UserInfoAdapter";


    //构造方法，参数是数据源
    public UserInfoAdapter(Context context, ArrayList<EditUserInfoItem> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return (data == null) ? 0 : data.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Only type 0 is a header; any other value, not just 1, binds as an item.
        if (data.get(position).type == 0) {
            return 0;
        }else {
            return 1;
        }
    }


    @Override
    public Object[] getSections() {
        // Rebuilds all three section fields from scratch by scanning titles in order, so it
        // reflects the current data on every call. It needs at least one row, and every title
        // after the first must be non-empty.
        sectionPositions = new SparseIntArray();
        positionSections = new SparseIntArray();
        sectionPositions.put(0, 0);
        positionSections.put(0, 0);
        sectionTitles = new ArrayList<>();
        // Section 0 is seeded with the first row's whole title, so the second row nearly always
        // opens a new section. That holds unless the first title is exactly its own first letter.
        sectionTitles.add(data.get(0).title);
        int size = data.size();
        for (int i = 1; i < size; i++) {
            int section = sectionTitles.size() - 1;
            String itemTitle = data.get(i).title;
            String index = itemTitle.substring(0, 1);

            // A section starts only when the first letter differs from the last section title. For
            // titles "Header", "Amy", "Anna", "Bob", sections open at positions 1 ("A") and 3
            // ("B"). If the first title is null, no section ever opens and every row maps to
            // section 0.
            if (sectionTitles.get(section) != null && !sectionTitles.get(section).equals(index)) {
                section += 1;
                sectionTitles.add(index);
                sectionPositions.put(section, i);
            }
            positionSections.put(i, section);
        }
        // Drops the first row's full title so that only first letters are returned. In the maps,
        // however, that row still counts as section 0: in the example, the returned "A" is index
        // 0, but position 1 maps to section 1.
        sectionTitles.remove(0);

        return sectionTitles.toArray(new String[sectionTitles.size()]);

    }

    /**
     * Header rows are drawn with a Button from rv_txt_header.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        Button headerText;
        HeaderViewHolder(View itemView){
            super(itemView);
            headerText = itemView.findViewById(R.id.tv_header);
        }
    }

    /**
     * Item rows are drawn with a Button from rv_txt_item; that Button carries the selection look.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        Button itemText;
        ItemViewHolder(View itemView){
            super(itemView);
            itemText = itemView.findViewById(R.id.tv_txt);
        }
    }




    /**
     * 给position位置的item加载布局
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final EditUserInfoItem item = data.get(position);
        // The casts below rely on onCreateViewHolder choosing the holder type by the same type-0
        // rule.
        if (getItemViewType(position) == 0) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.headerText.setText(item.title);
            ViewGroup.LayoutParams lp = headerHolder.itemView.getLayoutParams();
            // Forces each row to size to its text, whatever height the inflated layout gave it.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The held button no longer shows the selected row once it is rebound elsewhere.
            if (itemHolder.itemText == selectedButton && position != selectedPosition) {
                selectedButtonRebound = true;
            }
            // Disabled rows get their own background and an inert button, and they never change
            // the tracked selection.
            if (item.disabled) {
                itemHolder.itemText.setBackground(BelrotecApplication.getAppContext().getResources().getDrawable(R.drawable.originnamecellselector));
                itemHolder.itemText.setEnabled(false);
                itemHolder.itemText.setTextColor(Color.WHITE);
            } else {
                itemHolder.itemText.setBackground(BelrotecApplication.getAppContext().getResources().getDrawable(R.drawable.namecellselector));
                // 处理第一次默认选择
                if (item.selected) {
                    itemHolder.itemText.setEnabled(false);
                    itemHolder.itemText.setTextColor(Color.WHITE);
                    // Binding a flagged row makes it the current selection. If several rows are
                    // flagged, the last one bound wins.
                    selectedPosition = position;
                    selectedButton = itemHolder.itemText;
                    selectedButtonRebound = false;
                } else {
                    // Re-enables the button so a recycled holder does not keep the disabled look
                    // of the row it showed before.
                    itemHolder.itemText.setEnabled(true);
                    itemHolder.itemText.setTextColor(Color.BLACK);
                }
            }
            itemHolder.itemText.setText(item.title);
            ViewGroup.LayoutParams lp = itemHolder.itemView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The listener is attached only at bind time, so rows bound before
            // setOnItemClickListener stay unclickable until they are bound again.
            if (itemClickListener != null) {
                //为组件设置点击监听
                itemHolder.itemText.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onClick(View v) {
                        // 设置选择
                        Button selectButton = itemHolder.itemText;

                        // 设置之前按钮
                        if(selectedButton != null) {
                            // If the old Button now shows a different row, its look was already
                            // set by that row's bind and must be left alone.
                            if (!selectedButtonRebound) {
                                selectedButton.setEnabled(true);
                                selectedButton.setTextColor(Color.BLACK);
                            }
                            // The previous row's flag is cleared in the data even when its Button
                            // was recycled, so its next bind draws it unselected.
                            data.get(selectedPosition).selected = false;
                        }
                        // 设置当前按钮
                        selectButton.setEnabled(false);
                        selectButton.setTextColor(Color.WHITE);
                        selectedButton = selectButton;
                        selectedButtonRebound = false;
                        // 获取当前位置
                        int pos = itemHolder.getLayoutPosition();
                        // The callback runs after the old flag is cleared but before the new row's
                        // flag and selectedPosition are set.
                        itemClickListener.onItemClick(itemHolder.itemText, pos);
                        selectedPosition = pos;
                        data.get(pos).selected = true;
                    }
                });
            }
        }
    }

    //加载布局的方法
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This must agree with getItemViewType: 0 inflates the header layout, and any other value
        // inflates the item layout.
        if (viewType == 0) {
            return new HeaderViewHolder(inflater.inflate(R.layout.rv_txt_header, parent, false));
        } else {
            return new ItemViewHolder(inflater.inflate(R.layout.rv_txt_item, parent, false));
        }
    }

    //自定义OnItemClickListener接口
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }


    /**
     * 提供给Acitivity/Fragment调用的方法，用于为Item注册点击监听。
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * These three fields stay null until getSections runs; the two lookups below dereference them.
     */
    private SparseIntArray sectionPositions;
    private SparseIntArray positionSections;
    private List sectionTitles;


    @Override
    public int getPositionForSection(int sectionIndex) {
        // SparseIntArray returns 0 for a missing key, so an unknown section index maps to position
        // 0.
        return (sectionPositions.get(sectionIndex));
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions not recorded by getSections also fall back to section 0.
        return positionSections.get(position);
    }



    public void updateData(ArrayList<EditUserInfoItem> newData) {
        // Dropping the held Button keeps the next click from restyling a view bound to the old
        // list. It also skips clearing a flag at selectedPosition in the new list.
        selectedButton = null;
        // Pulls a stale index back to the last row of the old list before that row's flag is
        // cleared.
        if (selectedPosition >= data.size()) {
            Log.i(TAG, String.format("updateData selectPos was out of Bounds index(%d) from mData.size(%d)", selectedPosition, data.size()));
            selectedPosition = data.size() - 1;
        }
        ((EditUserInfoItem)data.get(selectedPosition)).selected = false;
        // The new list is held by reference, so clicks write selected flags straight into the
        // caller's list.
        data = newData;
        notifyDataSetChanged();
    }
}
