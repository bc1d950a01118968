/*
 * A ConstraintLayout for choosing a birth year and month on two wheels. Its next-step and
 * had-account buttons are forwarded to a SelfTestListener, and it shows a startup picture from
 * AppConfig. Both the inflated layout and the picture URL, HD or standard, depend on the screen
 * layout type. While attached, the view is registered as an AppConfig listener, so config changes
 * reload the picture, and its title is bound through EnvironmentManager; detaching undoes both.
 * getBirthDate joins the wheel selections as year-month.
 */
package com.belrotec.android.yosemite.ui.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.belrotec.android.yosemite.base.ScreenAdaptUtil;
import com.belrotec.android.yosemite.base.wheelPickView.WheelItemView;
import com.belrotec.android.yosemite.base.wheelPickView.WheelTextItem;
import com.belrotec.android.yosemite.base.wheelPickView.WheelView;
import com.belrotec.android.yosemite.models.AppConfig;
import com.belrotec.android.yosemite.network.EnvironmentManager;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.magicears.R;

public class SelfTestSelectAgeView extends ConstraintLayout implements View.OnClickListener, AppConfig.ConfigListener {
    private SelfTestListener listener;
    private WheelItemView yearWheel;
    /**
     * Plain values parallel to the wheel items, indexed by the wheel's selected index.
     */
    private String[] years;
    private String[] months;
    /**
     * Set only by the wheel selection callbacks; until one has run, getBirthDate includes "null".
     */
    private String selectedYear, selectedMonth;
    private TextView titleView;
    private Button nextButton, hadAccountButton;
    private ImageView giftImage;
    /**
     * Starts empty so the first non-empty URL loads; later calls with the same URL are skipped.
     */
    private String lastImageUrl = "";
    private WheelItemView monthWheel;

    /**
     * Both constructors build the view tree immediately.
     */
    public SelfTestSelectAgeView(Context context) {
        super(context);


        initViews(context);

    }

    /**
     * 17 dp is converted to pixels with the current display metrics for both wheels.
     */
    private void updateWheelStyle() {
        yearWheel.setMaskLineColor(getResources().getColor(R.color.color_egray));
        yearWheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics()));


        monthWheel.setMaskLineColor(getResources().getColor(R.color.color_egray));
        monthWheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics()));

    }

    /**
     * For example, year 2006 and month 7 give "2006-7"; the month is not zero-padded.
     */
    public String getBirthDate() {
        String birthdate = selectedYear + "-" + selectedMonth;
        return birthdate;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here, paired with removal on detach, keeps config callbacks limited to the
        // time the view is on screen.
        AppConfig.getInstance().addListener(this);

        EnvironmentManager.setLocalizedText(titleView, R.string.login_welcome);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextStep_btn:
                if (listener != null) {
                    listener.onNextStepClicked();
                }
                break;
            case R.id.hadAccount_btn:
                if (listener != null) {
                    listener.onHadAccountClicked();
                }
                break;
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EnvironmentManager.unbindView(titleView);
        AppConfig.getInstance().removeListener(this);
    }

    public void setEventListener(SelfTestListener eventListener) {
        listener = eventListener;
    }

    /**
     * Picks the HD URL for the high layout type and the standard URL for middle or low; any other
     * type leaves the URL empty, and nothing loads. The bitmap is loaded through Glide,
     * center-cropped with 10 px rounded corners and a 300 ms cross-fade.
     */
    public void loadGiftImage() {
        String url = "";
        switch (ScreenAdaptUtil.getScreenLayoutType()) {
            case ScreenLayoutType_high:
                url = AppConfig.getInstance().getStartupHdPicUrl();
                break;

            case ScreenLayoutType_middle:
            case ScreenLayoutType_low:
                url = AppConfig.getInstance().getStartupPicUrl();
                break;
        }

        if (!url.isEmpty() && !lastImageUrl.equals(url)) {
            lastImageUrl = url;
            RequestOptions options = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(10)));
            DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder(300);
            builder.setCrossFadeEnabled(true);
            DrawableCrossFadeFactory factory = builder.build();

            RequestBuilder<Bitmap> request = Glide.with(getContext()).asBitmap();
            request = request.load(url);
            request = request.transition(BitmapTransitionOptions.withCrossFade(factory));
            request.apply(options).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    ViewGroup.LayoutParams params2 = giftImage.getLayoutParams();
                    params2.width = ScreenUtils.getScreenWidth();
                    // Keeps the bitmap's aspect ratio at full screen width. For example, a
                    // 1080-pixel screen and a 600×400 bitmap give 1080 × 400 / 600 = 720;
                    // multiplying before dividing limits integer truncation.
                    params2.height = ScreenUtils.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth();
                    giftImage.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Inflates the large layout for the high screen type and the small layout for middle and low;
     * the lookups below expect one of these layouts to be present.
     */
    private void initViews(Context context) {
        switch (ScreenAdaptUtil.getScreenLayoutType()) {
            case ScreenLayoutType_high:
                LayoutInflater.from(context).inflate(R.layout.layout_selftest_age, this, true);
                break;
            case ScreenLayoutType_middle:
                LayoutInflater.from(context).inflate(R.layout.layout_selftest_agesmall, this, true);
                break;
            case ScreenLayoutType_low:
                LayoutInflater.from(context).inflate(R.layout.layout_selftest_agesmall, this, true);
                break;
            default:
                break;
        }
        titleView = this.findViewById(androidx.work.R.id.title);
        giftImage = (ImageView) this.findViewById(R.id.giftBig_btn);
        yearWheel = (WheelItemView) this.findViewById(R.id.wheel_view_left);
        monthWheel = (WheelItemView) this.findViewById(R.id.wheel_view_center);

        nextButton = (Button) this.findViewById(R.id.nextStep_btn);
        hadAccountButton = (Button) this.findViewById(R.id.hadAccount_btn);
        nextButton.setOnClickListener(this);
        hadAccountButton.setOnClickListener(this);

        yearWheel.setOnSelectedListener(new WheelView.OnSelectedListener() {
            @Override
            public void onSelected(Context context, int index) {
                // The wheel index maps straight into years, which setupYearWheel fills with the
                // same length as the items.
                selectedYear = years[index];
                Log.i("TAG", "selected year : " + selectedYear);
            }
        });

        monthWheel.setOnSelectedListener(new WheelView.OnSelectedListener() {
            @Override
            public void onSelected(Context context, int index) {
                selectedMonth = months[index];
                Log.i("TAG", "selected month : " + selectedMonth);
            }
        });
        updateWheelStyle();
        setupYearWheel(yearWheel);
        setupMonthWheel(monthWheel);

        loadGiftImage();
    }

    private void setupYearWheel(WheelItemView wheelView) {
        // Twenty years, 2000 through 2019; labels carry a year suffix while the stored values are
        // the plain year strings.
        WheelTextItem items[] = new WheelTextItem[20];
        String itemValues[] = new String[20];

        for (int i = 0; i < 20; ++i) {
            int year = 2000 + i;
            items[i] = new WheelTextItem(year + "年");
            itemValues[i] = String.valueOf(year);
        }
        wheelView.setItems(items);
        years = itemValues;
        // Index 6 preselects 2006.
        wheelView.setSelectedIndex(6);
    }

    public SelfTestSelectAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    public void onConfigChanged() {
        // loadGiftImage skips the request when the URL for the current screen type hasn't changed.
        loadGiftImage();
    }

    public interface SelfTestListener {
        void onHadAccountClicked();

        void onNextStepClicked();
    }

    /**
     * Months 1 to 12 without zero padding; index 6 preselects month 7.
     */
    private void setupMonthWheel(WheelItemView wheelView) {
        WheelTextItem items[] = new WheelTextItem[12];
        String itemValues[] = new String[12];
        for (int i = 0; i < 12; ++i) {
            items[i] = new WheelTextItem((i + 1) + "月");
            itemValues[i] = String.valueOf((i + 1));
        }
        wheelView.setItems(items);
        months = itemValues;
        wheelView.setSelectedIndex(6);
    }

}
