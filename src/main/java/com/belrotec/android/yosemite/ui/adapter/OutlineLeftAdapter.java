/*
 * Shows each word as a flip card with an image and English/Chinese text. A tap first calls the
 * caller's OnStopListener. If the card is on its front, the tap then flips it, stops any current
 * audio, plays the word's audio from its URL and arms an automatic flip back after five seconds.
 * The item's click flag is 1 while the card is turned and drops back to 0 once the front shows
 * again, so taps on a turned card only call onStop.
 */
package com.belrotec.android.yosemite.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.util.List;

public class OutlineLeftAdapter extends BaseQuickAdapter<PreviewResult.PreviewBean.WordsAndOthersBean, BaseViewHolder> {
    OnStopListener stopListener;
    public OutlineLeftAdapter(List<PreviewResult.PreviewBean.WordsAndOthersBean> data, OnStopListener stopListener) {
        // The layout is chosen once, at construction: a proportion of 0 selects the 4:3 card
        // layout.
        super(UserManager.getProportion() == 0 ?R.layout.item_easy4_3:R.layout.item_easy, data);
        this.stopListener=stopListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final PreviewResult.PreviewBean.WordsAndOthersBean item) {
        Glide.with(getContext()).load(item.getImgFileUrl()).placeholder(R.mipmap.def_course_img).into((ImageView) holder.getView(R.id.image));
        ((TextView) holder.getView(R.id.text)).setText(item.getEnContent()+"\n"+item.getZhContent());
        holder.getView(R.id.easy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on every tap, even when the card is already turned and nothing else
                // happens.
                stopListener.onStop();
                if (item.getClick() == 0) {
                    item.setClick(1);
                    ((EasyFlipView)holder.getView(R.id.easy)).flipTheView();
                    // Stops any playing audio before the new clip starts, so clips never overlap.
                    AudioPlayerManager.getInstance().stop();
                    ((EasyFlipView)holder.getView(R.id.easy)).setAutoFlipBackTime(5000);
                    ((EasyFlipView)holder.getView(R.id.easy)).setOnFlipListener((easyFlipView, newCurrentSide) -> {
                        // Resetting the flag only on the front side re-arms the card for its next
                        // tap.
                        if (newCurrentSide == EasyFlipView.FlipState.FRONT_SIDE){
                            item.setClick(0);
                        }
                    });
                    // Playback errors show a toast and are logged; completion and duration are
                    // only logged.
                    AudioPlayerManager.getInstance().playNetwork(item.getAudioFileUrl(), new AudioPlayerManager.ErrorListener() {

                        @Override
                        public void onError(String ex) {
                            ToastUtils.showToast("播放错误");
                            Log.i("OutlineLeftAdapter",  ex);
                        }

                        @Override
                        public void onComplete() {
                            Log.i("OutlineLeftAdapter", "播放完成");
                        }

                        @Override
                        public void onDuration(long duration) {
                            Log.i("OutlineLeftAdapter", "播放时间"+duration);
                        }
                    });
                }
            }
        });
    }
    /**
     * Lets the host stop its own playback or activity before a card reacts to a tap.
     */
    public interface OnStopListener {

        void onStop();
    }
}
