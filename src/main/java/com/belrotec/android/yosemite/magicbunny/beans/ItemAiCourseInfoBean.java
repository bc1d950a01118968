/*
 * Holds one course row's AiCourseInfo and supplies the static create and bind steps that
 * BaseItemBeanDeserializer calls for type 1. onCreateViewHolder inflates the row and wires a
 * CourseViewHolder that listens for clicks on the whole row. onBindViewHolder stores the position
 * in the row tag, loads the cover through Glide and fills the two text views. A click reads the
 * tag back, so the row must be bound before it can be clicked.
 */
package com.belrotec.android.yosemite.magicbunny.beans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.belrotec.magicears.R;

/**
 * List item of one AI course: cover, topic and teacher; a click reports the bound position to
 * onCourseItemClick.
 */
public class ItemAiCourseInfoBean extends BaseItemBean {
    /**
     * onBindViewHolder reads its fields with no null check, so a course row must carry it.
     */
    private AiCourseInfo value;

    public AiCourseInfo getValue() {
        return value;
    }

    public void setValue(AiCourseInfo value) {
        this.value = value;
    }

    /**
     * Looks up the three child views once per inflated row, so binding only sets their content.
     */
    private static class CourseViewHolder extends BaseItemViewHolder implements View.OnClickListener {
        public ImageView courseImage;
        public TextView courseTopic;
        public TextView teacherName;

        public CourseViewHolder(@NonNull View itemView, BaseItemClickListener listener) {
            super(itemView, listener);
            courseImage = itemView.findViewById(R.id.courseImage);
            courseTopic = itemView.findViewById(R.id.courseTopic);
            teacherName = itemView.findViewById(R.id.teacherName);
            // The holder is its own click listener, so one listener per row survives recycling and
            // only the tag changes.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position comes from the tag set in onBindViewHolder, so it follows the latest
            // binding of a recycled holder.
            int position = (int) itemView.getTag();
            // With no listener the click is dropped.
            if (listener != null)
                listener.onCourseItemClick(position);
        }
    }

    /**
     * Casts data to ItemAiCourseInfoBean and the holder to CourseViewHolder; anything else throws
     * ClassCastException.
     */
    public static void onBindViewHolder(@NonNull BaseItemBean data, @NonNull BaseItemViewHolder baseItemViewHolder,
                                        @NonNull Context context, int position, int size) {
        AiCourseInfo course = ((ItemAiCourseInfoBean) data).getValue();
        CourseViewHolder holder = (CourseViewHolder) baseItemViewHolder;

        // Stored as a boxed Integer, which onClick unboxes.
        holder.itemView.setTag(position);
        // Center-crops first, then rounds the corners by size pixels; for example, size 12 gives
        // 12-pixel corners on the cropped cover.
        RequestOptions options = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(size)));
        // The placeholder shows while the cover loads; loading into the same ImageView on rebind
        // replaces the earlier Glide request.
        Glide.with(context).load(course.getPicture())
                .placeholder(R.mipmap.course_place_holder)
                .apply(options)
                .into(holder.courseImage);
        holder.courseTopic.setText(course.getTopic());
        holder.teacherName.setText(course.getTeacher_name());
    }

    public static BaseItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                        BaseItemClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_course_info, parent, false);
        return new CourseViewHolder(itemView, listener);
    }
}
