/*
 * Feeds preview words to a RecyclerView. getItemCount takes the size from the supplied list,
 * onCreateViewHolder inflates the word row layout, and onBindViewHolder writes each word's English
 * content into that row's title text.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.magicears.R;

import java.util.List;

/**
 * One row per word, showing its English content, with a single view type. Context and words come
 * from the constructor and are read directly.
 */
public class MainCourseInfoWordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PreviewResult.PreviewBean.WordsAndOthersBean> words;

    /**
     * The list is kept by reference, so later changes to it show up only after the usual
     * RecyclerView notify calls.
     */
    public MainCourseInfoWordsAdapter(Context context, List<PreviewResult.PreviewBean.WordsAndOthersBean> words) {
        this.context = context;
        this.words = words;
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw a NullPointerException.
        return words.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PreviewResult.PreviewBean.WordsAndOthersBean wordsAndOthersBean = words.get(position);
        // The cast holds because onCreateViewHolder builds a WordsViewHolder for every view type.
        WordsViewHolder wordsViewHolder = (WordsViewHolder) holder;
        wordsViewHolder.titleView.setText(wordsAndOthersBean.getEnContent());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_maincourseinfo_words, parent, false);
        return new WordsViewHolder(inflate);
    }

    class WordsViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public WordsViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_textview);
        }
    }
}
