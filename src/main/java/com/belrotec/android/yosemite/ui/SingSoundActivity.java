/*
 * Shows a single image button and logs its press and release.
 */
package com.belrotec.android.yosemite.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.belrotec.magicears.R;

public class SingSoundActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singsound);
        ImageButton button = (ImageButton) findViewById(R.id.ssoundButton);
        if(button!= null){button.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                Log.e("SingSoundActivity","ACTION_BUTTON_DOWN");
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                Log.e("SingSoundActivity","ACTION_BUTTON_UP");
            }
            // Returning false leaves the touch unconsumed, so the button's own press and click
            // handling still runs.
            return false;
        });

        }
    }
}
