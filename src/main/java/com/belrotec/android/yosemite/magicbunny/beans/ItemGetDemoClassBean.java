/*
 * Holds the demo-class row's image address and redirect string, and supplies the static create and
 * bind steps that BaseItemBeanDeserializer uses for type 4. The holder listens for clicks on the
 * whole row and reports the position stored in the row tag at bind time. Binding only tags the row
 * and loads the image through Glide. The redirect string is not read in this file and is only
 * exposed through getRedirect.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.belrotec.magicears.R;

/**
 * List item inviting the user to get a demo class; a click reports the bound position to
 * onDemoItemClick, which opens redirect.
 */
public class ItemGetDemoClassBean extends BaseItemBean {
    /**
     * onBindViewHolder calls getUrl on it with no null check, so a type 4 row must carry it.
     */
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    /**
     * Has getters only; both strings are set by Gson and stay null if the row omits them.
     */
    public static class ValueBean {
        private String redirect;
        private String url;

        public String getRedirect() {
            return redirect;
        }

        public String getUrl() {
            return url;
        }
    }

    private static class DemoClassViewHolder extends BaseItemViewHolder implements View.OnClickListener {
        public ImageView demoImage;

        public DemoClassViewHolder(@NonNull View itemView, BaseItemClickListener listener) {
            super(itemView, listener);
            demoImage = itemView.findViewById(R.id.demoImage);
            // The whole row is clickable; each click takes its position from the tag, not from the
            // adapter.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag must already hold an Integer set by onBindViewHolder.
            int position = (int) itemView.getTag();
            if (listener != null)
                listener.onDemoItemClick(position);
        }
    }

    /**
     * Casts to this bean and to DemoClassViewHolder, so it must only get type 4 rows and holders
     * made by onCreateViewHolder below.
     */
    public static void onBindViewHolder(@NonNull BaseItemBean data, @NonNull BaseItemViewHolder baseItemViewHolder,
                                        @NonNull Context context, int position, int size) {
        ValueBean valueBean = ((ItemGetDemoClassBean) data).getValue();
        DemoClassViewHolder holder = (DemoClassViewHolder) baseItemViewHolder;

        holder.itemView.setTag(position);
        // Same crop-then-round chain as the course row, with size as the corner radius in pixels.
        RequestOptions options = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(size)));
        Glide.with(context).load(valueBean.getUrl())
                .placeholder(R.mipmap.course_place_holder)
                .apply(options)
                .into(holder.demoImage);
    }

    public static BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                        BaseItemClickListener listener) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still using the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_get_demo_class, parent, false);
        return new DemoClassViewHolder(itemView, listener);
    }
}
