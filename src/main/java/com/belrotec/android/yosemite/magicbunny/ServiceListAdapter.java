/*
 * RecyclerView adapter that shows each ServiceItem in the list as one item_service row with an
 * icon and a title. onCreateViewHolder inflates the row and the holder looks up its two views, and
 * onBindViewHolder fills them from the item at that position.
 */
package com.belrotec.android.yosemite.magicbunny;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ItemViewHolder> {

    /**
     * Backs both getItemCount and onBindViewHolder; adapter positions index straight into it.
     */
    private List<ServiceItem> items = new ArrayList<>();


    /**
     * iconRes is a resource id passed to setImageResource, and title is set as the row text.
     */
    public static class ServiceItem {
        public String title;
        public int iconRes;
    }

    /**
     * Looks up the two views once per inflated row, so binding only sets their content.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView serviceIcon;
        public TextView serviceName;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            serviceIcon = itemView.findViewById(R.id.serviceImage);
            serviceName = itemView.findViewById(R.id.serviceName);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {
        Log.d("ServiceAdapter", "onBindViewHolder pos:" + i);
        ServiceItem item = items.get(i);
        itemViewHolder.serviceIcon.setImageResource(item.iconRes);
        itemViewHolder.serviceName.setText(item.title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service, viewGroup, false);
        return new ItemViewHolder(v);
    }
}
