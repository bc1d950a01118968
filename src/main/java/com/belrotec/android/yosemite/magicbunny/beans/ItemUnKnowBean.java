/*
 * Provides a fallback row for items without a dedicated layout: onCreateViewHolder inflates
 * item_unknow into an UnknownViewHolder, and onBindViewHolder only casts its arguments, so the row
 * shows the layout exactly as inflated. ValueBean has no fields, so any value payload carries no
 * data here.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.belrotec.magicears.R;

public class ItemUnKnowBean extends BaseItemBean {
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean {

    }

    /**
     * Its constructor registers no click listener, so row clicks are not reported to the listener.
     */
    private static class UnknownViewHolder extends BaseItemViewHolder implements View.OnClickListener {

        public UnknownViewHolder(@NonNull View itemView, BaseItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        public void onClick(View v) {
        }

    }

    /**
     * Both casts throw ClassCastException if this bind is paired with another bean or holder type,
     * so the adapter must route by item type.
     */
    public static void onBindViewHolder(@NonNull BaseItemBean data, @NonNull BaseItemViewHolder baseItemViewHolder,
                                        @NonNull Context context, int position, int size) {
        ItemUnKnowBean unknownData = (ItemUnKnowBean) data;
        UnknownViewHolder holder = (UnknownViewHolder) baseItemViewHolder;

        unknownData.getValue();
    }

    public static BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                        BaseItemClickListener listener) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unknow, parent, false);
        UnknownViewHolder holder = new UnknownViewHolder(itemView, listener);
        return holder;
    }
}
