/*
 * Backs the course RecyclerView with a list of BaseItemBean items, using each item's getType value
 * as its view type. BaseItemBeanDeserializer builds and binds the holder for each type, receiving
 * the click listener, context, position and a 10dp spacing. Callers replace the list with
 * setItems, add pages with appendItems and read the paging cursor with getLastId.
 */
package com.belrotec.android.yosemite.magicbunny;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.magicbunny.beans.BaseItemBean;
import com.belrotec.android.yosemite.magicbunny.beans.BaseItemBeanDeserializer;
import com.belrotec.android.yosemite.magicbunny.beans.ItemAiCourseInfoBean;
import com.belrotec.android.yosemite.utils.MathUtils;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class AiCourseListAdapter extends RecyclerView.Adapter<BaseItemBean.BaseItemViewHolder> {

    /**
     * The adapter owns this list: setItems and appendItems copy the caller's elements into it, so
     * the caller's list object is not kept.
     */
    private List<BaseItemBean> items = new ArrayList<>();
    private BaseItemBean.BaseItemClickListener itemClickListener;
    private Context context;
    private int spacing;


    public AiCourseListAdapter(BaseItemBean.BaseItemClickListener listener, Context context) {
        itemClickListener = listener;
        this.context = context;
        // Converted once here and handed to every bind.
        spacing = MathUtils.dpToPx(10.0f);
    }

    @NonNull
    @Override
    public BaseItemBean.BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return BaseItemBeanDeserializer.createViewHolder(viewType, parent, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseItemBean.BaseItemViewHolder holder, int position) {
        Log.d("CourseListAdapter", "onBindViewHolder...." + "pos:" + position);
        BaseItemBeanDeserializer.bindViewHolder(items.get(position), holder, context, position, spacing);
    }

    public void setItems(List<BaseItemBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public void appendItems(List<BaseItemBean> items) {
        int startPosition = this.items.size();
        // addAll returns false for an empty list, so no insert is notified. For example, with 5
        // items and 3 appended, positions 5 to 7 are reported as inserted.
        if (this.items.addAll(items)) {
            notifyItemRangeInserted(startPosition, items.size());
        }
    }

    public void clear(){
        this.items.clear();
        notifyDataSetChanged();
    }

    // Id of the last item when it is a course item (type 1), otherwise 0
    public int getLastId() {
        if (items.size() == 0 || items.get(items.size() - 1).getType() != 1) {
            return 0;
        }
        // The type check above is what makes this cast to ItemAiCourseInfoBean hold.
        return ((ItemAiCourseInfoBean) items.get(items.size() - 1)).getValue().getId();
    }

    public BaseItemBean getItem(int position) {
        // Returns null for an out-of-range position instead of throwing.
        if (position < 0 || position >= items.size()){
            return null;
        }
        return items.get(position);
    }
}
