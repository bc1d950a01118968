/*
 * Binds a list of course records to RecyclerView rows. Each row shows start time, topic, type and
 * teacher, a class-state area, and a download icon with a progress ring. A full bind fills every
 * view, tags each clickable view with its position and routes clicks through this adapter's
 * onClick to one optional listener. Partial binds with payload 0, 1 or 2 redraw only the state
 * area, the download icon or the progress. The public methods replace, append, prepend or remove
 * courses, and each notifies the RecyclerView so rows stay in step with the list.
 */
package com.belrotec.android.yosemite.magicears;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.base.CircularProgressView;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.utils.MathUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainCourseListAdapter extends RecyclerView.Adapter<MainCourseListAdapter.ItemViewHolder> implements View.OnClickListener {

    /**
     * Owned by the adapter: setCourses and appendCourses copy the caller's elements into it and do
     * not keep the caller's list.
     */
    private List<MainCourseInfo> courseList = new ArrayList<>();
    private OnItemClickListener itemClickListener = null;

    public MainCourseListAdapter(Context context) {
        MathUtils.dpToPx(10.0f);
    }

    private void bindClassState(@NonNull ItemViewHolder holder, int position) {
        MainCourseInfo course = courseList.get(position);
        // Every state view is reset first because holders are reused, so a row must not keep areas
        // shown for an earlier course.
        holder.courseNameContainer.setVisibility(View.VISIBLE);
        holder.teacherNameContainer.setVisibility(View.VISIBLE);
        holder.emptyView.setVisibility(View.GONE);
        holder.joinView.setVisibility(View.GONE);
        holder.reportView.setVisibility(View.GONE);
        holder.noShowText.setVisibility(View.GONE);
        switch (course.getClass_state()) {
            // A locked class hides the course and teacher names and shows only the empty area.
            case MainCourseInfo.CLASS_STATE_LOCK:
                holder.courseNameContainer.setVisibility(View.GONE);
                holder.teacherNameContainer.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.VISIBLE);
                break;
            // Before the class the join button uses the btn_radius_25disable background; PRE_ENTER
            // and START share the btn_radius_25 background.
            case MainCourseInfo.CLASS_STATE_PRE:
                holder.joinView.setVisibility(View.VISIBLE);
                holder.joinButton.setBackgroundResource(R.drawable.btn_radius_25disable);
                break;
            case MainCourseInfo.CLASS_STATE_PRE_ENTER:
            case MainCourseInfo.CLASS_STATE_START:
                holder.joinView.setVisibility(View.VISIBLE);
                holder.joinButton.setBackgroundResource(R.drawable.btn_radius_25);
                break;
            case MainCourseInfo.CLASS_STATE_END:
                // An ended class shows the report area when the report string is non-empty and the
                // empty area otherwise; the no-show text appears only when isNo_show() is true.
                boolean hasReport = !course.getReport().isEmpty();
                if (hasReport) {
                    holder.reportView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.emptyView.setVisibility(View.VISIBLE);
                }
                holder.noShowText.setVisibility(course.isNo_show() ? View.VISIBLE : View.GONE);
                break;
            default:
                // Any unlisted class state shows only the empty area.
                holder.emptyView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void updateDownloadProgress(@NonNull ItemViewHolder holder, int position) {
        MainCourseInfo course = courseList.get(position);
        // Only a downloading course pushes its progress into the ring; other states leave the
        // ring's value as it is, and updateDownloadIcon decides whether the ring is visible.
        if (course.getDownloadState() == MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING) {
            Log.d("MainCourseListAdapter", "updateDownloadProgress:" + String.valueOf(course.getDownloadProgress()));
            holder.downloadProgress.setProgress(course.getDownloadProgress());
        }
    }

    private void updateDownloadIcon(@NonNull ItemViewHolder holder, int position) {
        MainCourseInfo course = courseList.get(position);
        // Locked and ended classes hide both download views whatever their download state.
        if (course.getClass_state() == MainCourseInfo.CLASS_STATE_LOCK ||
                course.getClass_state() == MainCourseInfo.CLASS_STATE_END) {
            holder.downloadStateIcon.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
        }
        else {
            switch (course.getDownloadState()) {
                case MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING:
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.mipmap.download_state_ing);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    break;
                // Not downloaded, paused and failed share the download_state_no icon with the ring
                // hidden.
                case MainCourseInfo.DOWNLOAD_STATE_NO:
                case MainCourseInfo.DOWNLOAD_STATE_PAUSE:
                case MainCourseInfo.DOWNLOAD_STATE_FAILED:
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.mipmap.download_state_no);
                    holder.downloadProgress.setVisibility(View.GONE);
                    break;
                case MainCourseInfo.DOWNLOAD_STATE_SUCCESS:
                    holder.downloadStateIcon.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.GONE);
                    break;
                // An unlisted download state leaves both views as the previous bind set them.
                default:
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Log.d("MainCourseListAdapter", "onBindViewHolder pos:"+position);
        MainCourseInfo course = courseList.get(position);

        // The pattern gives month and day marked with Chinese characters, a short weekday name and
        // 24-hour time; format() takes the long start time as epoch milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 E HH:mm", Locale.SIMPLIFIED_CHINESE);
        String timeStr = sdf.format(course.getStart_time());
        holder.timeText.setText(timeStr);

        holder.courseNameText.setText(course.getTopic());
        holder.courseTypeText.setText(course.getCourse_type_desc());
        holder.teacherNameText.setText(course.getTeacher_name());

        // Each clickable view carries its adapter position as a tag, which onClick reads back;
        // removeAt and addFirst trigger rebinds so these tags follow the shifted positions.
        holder.teacherNameText.setTag(position);
        holder.teacherNameText.setOnClickListener(this);
        holder.iconImage.setTag(position);
        holder.iconImage.setOnClickListener(this);
        holder.joinButton.setTag(position);
        holder.joinButton.setOnClickListener(this);
        holder.reportButton.setTag(position);
        holder.reportButton.setOnClickListener(this);

        holder.downloadStateIcon.setTag(position);
        holder.downloadStateIcon.setOnClickListener(this);

        holder.courseNameText.setTag(position);
        holder.courseNameText.setOnClickListener(this);

        holder.downloadProgress.setProgColor(R.color.color_progress);
        holder.downloadProgress.setBackColor(R.color.color_progress_bg);
        // Partial binds call the same three helpers, so a full bind and a partial bind leave the
        // row in the same state.
        bindClassState(holder, position);
        updateDownloadIcon(holder, position);
        updateDownloadProgress(holder, position);
    }

    @Override
    public int getItemCount() {
        return courseList.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener, clicks are ignored. Every view that uses this click handler has an
        // Integer position tag set in onBindViewHolder, so the cast unboxes it.
        if (itemClickListener != null) {
            int position = (int) v.getTag();
            itemClickListener.onItemClick(position, v);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent only supplies layout parameters; RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_course_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Finds the row's views once for each inflated row, so binds never search the layout again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView courseTypeText;
        public TextView courseNameText;
        public TextView teacherNameText;
        public ImageView downloadStateIcon;
        public ImageView iconImage;
        public CircularProgressView downloadProgress;
        public Button joinButton;
        public Button reportButton;
        public View teacherNameContainer;
        public View courseNameContainer;
        public TextView noShowText;
        public View emptyView;
        public View joinView;
        public View reportView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.courseTime);
            downloadStateIcon = itemView.findViewById(R.id.downloadState);
            downloadProgress = itemView.findViewById(R.id.downloadProgress);
            noShowText = itemView.findViewById(R.id.noShow);

            courseNameContainer = itemView.findViewById(R.id.courseNameView);
            courseNameText = itemView.findViewById(R.id.courseName);

            itemView.findViewById(R.id.courseTypeView);
            courseTypeText = itemView.findViewById(R.id.courseType);

            teacherNameContainer = itemView.findViewById(R.id.teacherNameView);
            teacherNameText = itemView.findViewById(R.id.teacherName);

            iconImage = itemView.findViewById(R.id.icon_image);

            emptyView = itemView.findViewById(R.id.viewEmpty);

            joinView = itemView.findViewById(R.id.viewJoin);
            joinButton = itemView.findViewById(R.id.btnJoin);

            reportView = itemView.findViewById(R.id.viewReport);
            reportButton = itemView.findViewById(R.id.btnReport);
        }
    }

    /**
     * Calls removeAllTimer on every course currently held.
     */
    private void releaseTimers() {
        for (MainCourseInfo course : courseList) {
            course.removeAllTimer();
        }
    }

    public void setCourses(List<MainCourseInfo> courses) {
        // Timers are released before the clear, while the old courses can still be reached through
        // the list.
        releaseTimers();
        courseList.clear();
        courseList.addAll(courses);
        notifyDataSetChanged();
    }

    public void clearCourses() {
        courseList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        Log.d("MainCourseListAdapter", "onBindViewHolder payloads pos:"+position);
        // With no payloads, the base implementation runs the full onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                // The text of each payload must parse as an integer, or parseInt throws
                // NumberFormatException. The value 0 redraws the state area, 1 the download icon
                // and 2 the progress; any other number is ignored.
                int cmd = Integer.parseInt(payload.toString());
                switch (cmd) {
                    case 0: // class_state Changed
                        bindClassState(holder, position);
                        break;
                    case 1:
                        updateDownloadIcon(holder, position);
                        break;
                    case 2:
                        updateDownloadProgress(holder, position);
                        break;
                }
            }
        }
    }

    public MainCourseInfo removeAt(int position) {
        // An out-of-range position returns null and leaves the list and the RecyclerView
        // untouched.
        if (position >=0 && position < courseList.size()) {
            MainCourseInfo courseInfo = courseList.remove(position);
            notifyItemRemoved(position);
            // The rows below move up one, so they are bound again to get their new position tags.
            notifyItemRangeChanged(position, courseList.size() - position);
            return  courseInfo;
        }
        return  null;
    }

    public int indexOfCourse(MainCourseInfo info) {
        // Matches with MainCourseInfo.equals and returns -1 when the course is not in the list.
        return courseList.indexOf(info);
    }

    public void appendCourses(List<MainCourseInfo> courses) {
        int lastCount = courseList.size();
        // addAll returns false for an empty list, so nothing is notified. Otherwise the new rows
        // start at the old size: with 10 existing rows and 5 new ones, positions 10 to 14 are
        // inserted.
        if (courseList.addAll(courses)) {
            notifyItemRangeInserted(lastCount, courses.size());
        }
    }

    public void addFirst(MainCourseInfo course) {
        courseList.add(0, course);
        // Inserting at position 0 shifts every existing row's position tag by one, so the whole
        // list is rebound rather than a single insert being notified.
        notifyDataSetChanged();
    }

    public MainCourseInfo getCourse(int position) {
        // An out-of-range position returns null.
        if (position >=0 && position < courseList.size()) {
            MainCourseInfo course = courseList.get(position);
            return  course;
        }
        return  null;
    }

    public long getLastStartTime() {
        long start_time = 0;
        // Returns the start time of the last row, or 0 when the list is empty.
        if (courseList.size() != 0) {
            MainCourseInfo course = courseList.get(courseList.size()-1);
            start_time = course.getStart_time();
        }
        return  start_time;
    }
}
