/*
 * Shows a full-screen dialog at the end of a review, and an int status switches its exit row and
 * image between a completed look and a not-finished look. The status can be set at any time;
 * onStart draws it, and each later setStatus redraws it while the dialog is started. The close
 * button dismisses the dialog, and a tap on the exit row passes the current status to the
 * registered ActionListener so the caller decides what happens next.
 */
package com.belrotec.android.yosemite.ui.review;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.utils.MathUtils;
import com.belrotec.magicears.R;

public class ReviewCompleteDialog extends BaseDialog {


    private TextView exitText;
    private ImageView completeImage;

    /**
     * Defaults to 1, so a dialog shown without a setStatus call uses the completed look.
     */
    private int status = 1;
    private Activity activity;
    /**
     * True only between onStart and onStop. The views are looked up in onCreate, which runs before
     * onStart, so this flag also keeps applyStatus from touching views that are still null.
     */
    private boolean started = false;

    @Override
    protected boolean isFullscreen() {
        return true;
    }
    public ReviewCompleteDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    // Status 1 shows the completed state, any other value the not-yet-finished state
    private void applyStatus(){
        if(!started){
            return;
        }
        if(status == 1){
            exitText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity,R.mipmap.review_exit_icon),null,null,null);
            exitText.setCompoundDrawablePadding(MathUtils.dpToPx(4.0F));
            exitText.setText(R.string.review_complete_exit);
            completeImage.setImageResource(R.mipmap.review_complete_trophy);
        }else{
            exitText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity,R.mipmap.review_goto_complete_icon),null,null,null);
            exitText.setCompoundDrawablePadding(MathUtils.dpToPx(4.0F));
            exitText.setText(R.string.review_goto_complete);
            completeImage.setImageResource(R.mipmap.review_not_finish_tip);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        View rootView = setContentLayout(savedInstanceState, R.layout.dialog_review_complete);
        rootView.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        exitText = rootView.findViewById(R.id.exitTxt);
        completeImage = rootView.findViewById(R.id.completeImg);
        rootView.findViewById(R.id.exitLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the status in effect when the row is tapped, so a setStatus call
                    // after showing changes what the listener receives.
                    listener.onAction(status);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.started = true;
        applyStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While stopped, setStatus calls only store the value, and the next onStart applies it.
        this.started = false;
    }

    public interface ActionListener{
        void onAction(int which);
    }

    private ActionListener listener;

    public void setOnActionListener(ActionListener listener){
        this.listener = listener;
    }

    public void setStatus(int status) {
        this.status = status;
        applyStatus();
    }
}
