/*
 * RecyclerView adapter over a list of HelpIssues. Each row inflates incourse_helplistitem and
 * shows the issue's title, and a tap reports that row's current adapter position to the
 * OnItemClickListener.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.models.HelpIssues;
import com.belrotec.magicears.R;

import java.util.List;

/**
 * 求助列表，每行显示一个问题的标题。
 */
public class IncourseHelpListAdapter extends RecyclerView.Adapter<IncourseHelpListAdapter.HelpViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private Context context;
    /**
     * Held as given; the adapter reads it on every bind and count, so outside changes need a
     * notify call to show.
     */
    private List<HelpIssues> helpIssues;
    private OnItemClickListener onItemClickListener;

    public IncourseHelpListAdapter(Context context, List<HelpIssues> helpIssues) {
        this.context = context;
        this.helpIssues = helpIssues;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public HelpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.incourse_helplistitem, parent, false);
        return new HelpViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HelpViewHolder holder, int position) {
        holder.titleText.setText(helpIssues.get(position).getTitle());
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at click time rather than captured from the bind, so moved
                // rows report their current index. During a layout change it can be NO_POSITION
                // (-1).
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return helpIssues == null ? 0 : helpIssues.size();
    }

    static class HelpViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        HelpViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.helpTitleText);
        }
    }
}
