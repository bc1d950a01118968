/*
 * Describes an article-style list row and binds it: ValueBean holds the title, description, image
 * url and other fields filled by Gson, onCreateViewHolder inflates item_wechat into a
 * WechatViewHolder, and onBindViewHolder loads the image with Glide and sets the two texts. A
 * click anywhere on the row reports the adapter position to the listener. Bind stores that
 * position in the row's tag.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.gson.annotations.SerializedName;
import com.belrotec.magicears.R;

public class ItemWechatBean extends BaseItemBean{
    private ValueBean value;

    public ValueBean getValue() { return value; }

    public void setValue(ValueBean value) { this.value = value; }

    public static class ValueBean {

        private String cover;
        private String desc;
        private String redirect;
        private String title;
        /**
         * Gson reads the JSON key type into this field, while the getter and setter use the typeX
         * name.
         */
        @SerializedName("type")
        private int typeX;
        private String url;

        public String getCover() { return cover; }

        public String getDesc() { return desc; }

        public String getRedirect() { return redirect; }

        public String getTitle() { return title; }

        public int getTypeX() {  return typeX; }

        public String getUrl() { return url; }

        public void setCover(String cover) { this.cover = cover; }

        public void setDesc(String desc) { this.desc = desc; }

        public void setRedirect(String redirect) { this.redirect = redirect; }

        public void setTitle(String title) { this.title = title; }

        public void setTypeX(int typeX) { this.typeX = typeX; }

        public void setUrl(String url) { this.url = url; }
    }


    private static class WechatViewHolder extends BaseItemViewHolder implements View.OnClickListener {

        public ImageView image;
        public TextView title;
        public TextView desc;

        public WechatViewHolder(@NonNull View itemView, BaseItemClickListener listener) {
            super(itemView, listener);

            image = itemView.findViewById(R.id.wechatImage);
            title = itemView.findViewById(R.id.wechatTitle);
            desc = itemView.findViewById(R.id.wechatDesc);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Relies on the tag set in onBindViewHolder, so a bind must have run before the row is
            // clicked.
            int position = (int) itemView.getTag();

            if (listener != null)
                listener.onWechatItemClick(position);
        }
    }

    public static void onBindViewHolder(@NonNull BaseItemBean data, @NonNull BaseItemViewHolder baseItemViewHolder,
                                        @NonNull Context context, int position, int size) {
        ValueBean contentData = ((ItemWechatBean) data).getValue();
        WechatViewHolder holder = (WechatViewHolder) baseItemViewHolder;

        holder.itemView.setTag(position);
        // size is used as the corner radius in pixels and is applied after CenterCrop.
        RequestOptions options = new RequestOptions().transform( new MultiTransformation<>(new CenterCrop(), new RoundedCorners(size) ));
        // Cross-fades over 300 ms. With cross-fade enabled, the placeholder fades out while the
        // image fades in, instead of the image being drawn over it.
        DrawableCrossFadeFactory transition = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
        RequestBuilder<Drawable> builder = Glide.with(context).load(contentData.getUrl()).placeholder(R.mipmap.wechat);
        builder.transition(DrawableTransitionOptions.withCrossFade(transition));
        // Loading straight into the ImageView lets Glide cancel any earlier request for that view,
        // so a recycled holder needs no manual clear. The placeholder shows until the url loads.
        builder.apply(options).into(holder.image);
        // Both texts are set on every bind because a recycled holder still shows the previous
        // item's values.
        holder.title.setText(contentData.getTitle());
        holder.desc.setText(contentData.getDesc());
    }

    public static BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                        BaseItemClickListener listener) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wechat, parent, false);
        WechatViewHolder holder = new WechatViewHolder(itemView, listener);
        return holder;
    }
}
