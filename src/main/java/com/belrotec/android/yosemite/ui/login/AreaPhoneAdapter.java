/*
 * Lists area entries, each row showing a name, a code and an uppercase first-spelling header
 * letter. getView inflates item_area only when no recycled row is given, caches its four child
 * views in a ViewHolder kept as the view's tag, then rebinds text, colour and header on every
 * call. A header is shown only on the first row of each run of equal uppercased first-spelling
 * values, so the list must already be grouped by that value for each letter to appear once.
 */
package com.belrotec.android.yosemite.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.models.beans.AreaPhoneBean;
import com.belrotec.magicears.R;

import java.util.ArrayList;

public class AreaPhoneAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept as the caller's list, not a copy; getCount and getView read it on every call.
     */
    private ArrayList<AreaPhoneBean> areaList;

    private class ViewHolder {
        private TextView nameView;
        private TextView tagView; //以简的一个拼音 大写表示
        private TextView codeView;//区号
        private ImageView lineView;//分割线
    }

    public AreaPhoneAdapter(Context context, ArrayList<AreaPhoneBean> areaList) {
        this.context = context;
        this.areaList = areaList;
    }

    @Override
    public int getCount() {
        return areaList.size();
    }

    @Override
    public Object getItem(int i) {
        return areaList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a slot, not an entry, once the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means nothing to recycle, so the row is inflated and its holder attached;
        // otherwise the holder stored by setTag is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_area, viewGroup, false);
            holder.nameView = (TextView)view.findViewById(R.id.txt_name);
            holder.tagView = (TextView)view.findViewById(R.id.txt_tag);
            holder.codeView = (TextView)view.findViewById(R.id.txt_num);
            holder.lineView = (ImageView)view.findViewById(R.id.img_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        // The row's id is overwritten with its current position each time a recycled view is
        // rebound.
        view.setId(i);

        holder.nameView.setText(areaList.get(i).name);
        holder.codeView.setText(areaList.get(i).code);
        // Uppercased here and in the neighbour comparison so that "b" and "B" fall under one
        // header; a null fisrtSpell throws here.
        String fisrtSpell = areaList.get(i).fisrtSpell.toUpperCase();
        // Both branches set colours because a recycled row keeps whatever colour its previous
        // entry gave it.
        if (areaList.get(i).isChecked) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.sidebar_default_side_text_color));
            holder.codeView.setTextColor(context.getResources().getColor(R.color.sidebar_default_side_text_color));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_text_enable));
            holder.codeView.setTextColor(context.getResources().getColor(R.color.color_text_enable));
        }
        if (i == 0) {
            //当是第一个的时候，显示简拼tag
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(fisrtSpell);
        } else if (fisrtSpell.equals(areaList.get(i - 1).fisrtSpell.toUpperCase())){
            //如果和上一个item相同 则不在显示tag
            holder.tagView.setVisibility(View.GONE);
        } else {
            // Visibility is set in every branch because a recycled row may arrive with its header
            // hidden from another position.
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(fisrtSpell);
        }

        return view;
    }
}
