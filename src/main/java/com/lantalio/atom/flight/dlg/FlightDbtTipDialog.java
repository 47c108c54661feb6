/*
 * Tip dialog that shows a Dbt's titles, content and optional extra line, fading its container in
 * on show and out before closing. A tap on the scroll area, a click on the container, or any
 * dismiss() call starts the fade-out. The real Dialog dismissal happens only when that animation
 * ends. The optional listener is told when the fade-out starts and when it ends. isClicked makes
 * taps and clicks start the fade-out at most once.
 */
package com.lantalio.atom.flight.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.DbtResult;

/**
 * dbt的提示对话框
 * 
 */
public class FlightDbtTipDialog extends Dialog implements View.OnClickListener {

    /**
     * Assigned after the touch listener is registered. The listener reads the field at touch time,
     * so the detector exists by the first touch.
     */
    private GestureDetector mGestureDetector;
    private ScrollView mScorllView;
    /**
     * Set on the first tap or click so later ones do not restart the fade-out; direct dismiss()
     * calls do not check it.
     */
    private boolean isClicked = false;
    public static final int TYPE_FLIGHT = 1;
    public static final int TYPE_HOTEL = 2;
    private final int type;
    private final DbtResult.Dbt dbt;
    private View view;

    private final QTipDialogAnimationListener animationListener;

    public interface QTipDialogAnimationListener {
        void onAnimationStart();
        void onAnimationEnd();
    }

    public FlightDbtTipDialog(Context context, int type, DbtResult.Dbt dbt,
            QTipDialogAnimationListener listener) {
        super(context, R.style.pub_fw_Theme_Dialog_Router);
        this.animationListener = listener;
        this.dbt = dbt;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atom_flight_dbt_tip_dialog);
        view = findViewById(R.id.atom_flight_rl_tip);
        mScorllView = (ScrollView) findViewById(R.id.atom_flight_ll_tip);
        mScorllView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });

        mGestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (!isClicked) {
                            dismissAnimation();
                            isClicked = true;
                        }
                        return true;
                    }
                });
        TextView tvTitle1 = (TextView) findViewById(android.R.id.text1);
        TextView tvTitle2 = (TextView) findViewById(android.R.id.text2);
        TextView tvContent = (TextView) findViewById(R.id.atom_flight_content);
        TextView tvExt = (TextView) findViewById(android.R.id.extractArea);
        view.setOnClickListener(this);

        // An empty or null title hides its view instead of showing blank space; bold is applied
        // either way.
        if (!TextUtils.isEmpty(dbt.title1)) {
            tvTitle1.setText(dbt.title1);
        } else {
            tvTitle1.setVisibility(View.GONE);
        }
        tvTitle1.getPaint().setFakeBoldText(true);
        if (!TextUtils.isEmpty(dbt.title2)) {
            tvTitle2.setText(dbt.title2);
        } else {
            tvTitle2.setVisibility(View.GONE);
        }
        tvTitle2.getPaint().setFakeBoldText(true);
        tvContent.setText(dbt.content);
        // The extra line is shown only when extN has text.
        if (!TextUtils.isEmpty(dbt.extN)) {
            tvExt.setText(dbt.extN);
            tvExt.setVisibility(View.VISIBLE);
        } else {
            tvExt.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // The view is found in onCreate, which runs during the first super.show(), so it is set
        // before the animation starts.
        Animation fade = AnimationUtils.loadAnimation(getContext(),
                R.anim.atom_flight_fade_in);
        view.startAnimation(fade);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.atom_flight_rl_tip && !isClicked) {
            dismissAnimation();
            isClicked = true;
        }
    }

    @Override
    public void dismiss() {
        dismissAnimation();
    }

    private void dismissAnimation() {
        Animation fade = AnimationUtils.loadAnimation(getContext(),
                R.anim.atom_flight_fade_out);
        view.startAnimation(fade);
        fade.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationStart();
                }
                
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls Dialog's own dismiss, because this.dismiss() would start another fade-out
                // instead of closing.
                FlightDbtTipDialog.super.dismiss();
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }
        });
    }

}
