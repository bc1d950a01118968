/*
 * RecyclerView adapter that shows review questions as tiles built from ReviewQuestionState. Each
 * tile gets a numbered type label, a type icon, a star-count badge and an opacity. The locked flag
 * picks the icon variant and badge visibility, and the submitted flag picks opacity and the select
 * frame. Tapping a tile's icon passes the item's position to the OnItemClickListener. setItems
 * replaces the list and redraws everything.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.ui.review.ReviewQuestionState;
import com.belrotec.magicears.R;

import java.util.LinkedList;
import java.util.List;

public class SelectViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int idx);
    }

    private OnItemClickListener listener;

    /**
     * Starts empty; setItems replaces it by reference, so later edits to the caller's list show
     * only after a notify.
     */
    private List<ReviewQuestionState> items = new LinkedList<>();
    private Context context;

    public SelectViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ReviewQuestionState item = items.get(position);
        ItemViewHolder h = (ItemViewHolder) holder;
        h.bindType(item, position +1);
        // The listener field is read at click time, so one set after binding still receives
        // clicks.
        h.starIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        view = inflater.inflate(R.layout.mereview_selectviewholder, parent, false);
        return new ItemViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ReviewQuestionState> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView starIcon, starImage;
        private TextView scoreText, typeText;
        private FrameLayout scoreLayout, selectLayout;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            starIcon = (ImageView)itemView.findViewById(R.id.icon_image);
            scoreLayout = (FrameLayout) itemView.findViewById(R.id.score_layout);
            scoreText = (TextView) itemView.findViewById(R.id.score_text);
            starImage = (ImageView)itemView.findViewById(R.id.star_imageview);
            typeText = (TextView) itemView.findViewById(R.id.type_text);
            selectLayout = (FrameLayout)itemView.findViewById(R.id.select_layout);
            ConstraintLayout coverLayout = (ConstraintLayout) itemView.findViewById(R.id.cover_layout);
        }

        /**
         * Submitted items get full opacity and a visible select frame; all others are drawn at
         * half opacity with the frame hidden.
         */
        private void updateAlpha(ReviewQuestionState state) {
            float alpha = 0.5f;
            if(state.submitted) {
                alpha = 1.0f;
                selectLayout.setVisibility(View.VISIBLE);
            } else {
                selectLayout.setVisibility(View.INVISIBLE);
            }
            starIcon.setAlpha(alpha);
            starImage.setAlpha(alpha);
            scoreText.setAlpha(alpha);
            typeText.setAlpha(alpha);
        }

        /**
         * For 3 stars the badge text is "x3". The badge shows only for locked items, and the alpha
         * and icon are updated as part of the score binding.
         */
        private void bindScore(ReviewQuestionState state) {
            scoreText.setText(String.format("x" + state.answerDetail.getContent().getStars()));
            if(state.locked) {
                scoreLayout.setVisibility(View.VISIBLE);
            } else {
                scoreLayout.setVisibility(View.INVISIBLE);
            }
            updateAlpha(state);
            bindIcon(state);
        }

        /**
         * Type codes 1 to 4 give repeat-after, multiple-choice, sentence-making and role play
         * labels. Any other code leaves the text from the holder's previous binding.
         */
        private void bindType(ReviewQuestionState state, int idx) {
            bindScore(state);
            switch (state.item.getType()) {
                case 1:
                    typeText.setText(String.format(idx + ".跟读题"));
                    break;
                case 2:
                    typeText.setText(String.format(idx + ".选择题"));
                    break;
                case 3:
                    typeText.setText(String.format(idx + ".造句题"));
                    break;
                case 4:
                    typeText.setText(String.format(idx + ".role play"));
                    break;
            }
        }

        /**
         * Locked items get the plain icon for their type and unlocked ones the select variant; any
         * other type code keeps the previous image.
         */
        private void bindIcon(ReviewQuestionState state) {
            switch (state.item.getType()) {
                case 1:
                    if(state.locked) {
                        starIcon.setImageResource(R.mipmap.review_icon_fr);
                    } else {
                        starIcon.setImageResource(R.mipmap.review_icon_frselect);
                    }
                    break;
                case 2:
                    if(state.locked) {
                        starIcon.setImageResource(R.mipmap.review_icon_ch);
                    } else {
                        starIcon.setImageResource(R.mipmap.review_icon_chselect);
                    }
                    break;
                case 3:
                    if(state.locked) {
                        starIcon.setImageResource(R.mipmap.review_icon_ms);
                    } else {
                        starIcon.setImageResource(R.mipmap.review_icon_msselect);
                    }
                    break;
                case 4:
                    if(state.locked) {
                        starIcon.setImageResource(R.mipmap.review_icon_rp);
                    } else {
                        starIcon.setImageResource(R.mipmap.review_icon_rpselect);
                    }
                    break;
            }
        }
    }
}
