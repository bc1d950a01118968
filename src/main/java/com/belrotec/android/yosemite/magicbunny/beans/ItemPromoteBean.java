/*
 * Describes a promotional list row and binds it: ValueBean carries an id and an image url,
 * onCreateViewHolder inflates item_promote into a PromoteViewHolder, and onBindViewHolder loads
 * the image with Glide and sizes it to the row width. The holder reads the adapter position and
 * item id back from view tags that bind sets, so bind must run before any click. Closing a row
 * stores its id in a static list shared by every holder, and each later bind checks that list so a
 * closed row stays collapsed when it is recycled or rebound.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.List;

public class ItemPromoteBean extends BaseItemBean {
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public static class ValueBean {
        private String id;
        private String redirect;
        private String url;

        public String getId() {
            return id;
        }

        public String getRedirect() {
            return redirect;
        }

        public String getUrl() {
            return url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    private static class PromoteViewHolder extends BaseItemViewHolder implements View.OnClickListener {

        /**
         * Ids of rows the user closed. Being static, it is shared by all holders and kept as long
         * as the class is loaded, which is what keeps a closed row hidden across rebinds.
         */
        private static List<String> closedIds = new ArrayList<>();
        public ImageView promoteImage;
        public ImageView closeButton;
        /**
         * Custom Glide target of the current load, kept so the next bind can clear it before the
         * holder is reused.
         */
        private SimpleTarget<Bitmap> promoteTarget;

        public PromoteViewHolder(@NonNull View itemView, BaseItemClickListener listener) {
            super(itemView, listener);
            promoteImage = itemView.findViewById(R.id.promoteImage);
            closeButton = itemView.findViewById(R.id.btnClose);
            closeButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position comes from the tag set in onBindViewHolder and is passed to the listener
            // instead of the item itself.
            int position = (int) itemView.getTag();

            if (v == itemView) {
                if (listener != null)
                    listener.onPromoteItemClick(position);
            } else if (v == closeButton) {
                // The tag holds the item id, not the position, so the hidden state follows the
                // item even after the list shifts.
                String id = (String) closeButton.getTag();
                setItemVisible(false);
                closedIds.add(id);
            }
        }

        /**
         * Collapsing needs both height 0 and GONE so the row takes no space, and setLayoutParams
         * at the end requests the relayout. Showing restores WRAP_CONTENT.
         */
        public void setItemVisible(boolean visible) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                params.height = 0;
                itemView.setVisibility(View.GONE);
            }
            itemView.setLayoutParams(params);
        }
    }

    public static void onBindViewHolder(@NonNull BaseItemBean data, @NonNull BaseItemViewHolder baseItemViewHolder,
                                        @NonNull Context context, int position, int size) {
        ValueBean valueBean = ((ItemPromoteBean) data).getValue();
        PromoteViewHolder holder = (PromoteViewHolder) baseItemViewHolder;

        holder.itemView.setTag(position);
        holder.closeButton.setTag(valueBean.getId());
        // size is the corner radius in pixels. CenterCrop runs first, so the corners are rounded
        // on the cropped image.
        RequestOptions options = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(size)));
        // Cancels the earlier load on this recycled holder, so a late bitmap from a previous item
        // cannot land here.
        if (holder.promoteTarget != null) {
            Glide.with(context).clear(holder.promoteTarget);
        }
        holder.promoteTarget = Glide.with(context).asBitmap()
                .load(valueBean.getUrl())
                .placeholder(R.mipmap.wechat)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap,
                                  @Nullable Transition<? super Bitmap> transition) {
                        // Scale the image height to the item width, keeping the aspect ratio
                        ViewGroup.LayoutParams layoutParams = holder.promoteImage.getLayoutParams();
                        layoutParams.width = holder.itemView.getWidth();
                        // Integer math, multiplying before dividing: a row 1080 px wide and an
                        // 800x600 bitmap give 1080*600/800 = 810 px high.
                        layoutParams.height = holder.itemView.getWidth() * bitmap.getHeight() / bitmap.getWidth();
                        holder.promoteImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Runs when the load is cleared, for example by the clear at the next
                        // bind, so the old bitmap is no longer drawn.
                        holder.promoteImage.setImageDrawable(placeholder);
                    }
                });

        // indexOf returns -1 when the id was never closed. Visibility is set on every bind because
        // a recycled holder may still be collapsed from another item.
        if (-1 == PromoteViewHolder.closedIds.indexOf(valueBean.getId())) {
            holder.setItemVisible(true);
        } else {
            holder.setItemVisible(false);
        }
    }

    public static BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                        BaseItemClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_promote, parent, false);
        return new PromoteViewHolder(itemView, listener);
    }
}
