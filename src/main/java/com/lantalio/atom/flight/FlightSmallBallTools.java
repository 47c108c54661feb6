/*
 * Puts a single floating round button over an activity's content and lets other code hide, remove
 * or reuse it, plus a helper that sends text to the system share sheet. init must run first,
 * because getInstance returns null until then. The one instance holds the application and the
 * current ball view, so a new show() replaces the ball from any earlier screen. Tapping the ball
 * starts an ACTION_VIEW intent for the scheme string passed to show().
 */
package com.lantalio.atom.flight;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;

/**
 * The floating tools ball: a small round button over the current screen that opens the tools
 * scheme when tapped.
 */
public class FlightSmallBallTools {
    /**
     * Set only by init(); a second init() replaces it and drops the old instance's ball reference
     * without detaching that view.
     */
    private static FlightSmallBallTools instance;
    private final Application application;
    /**
     * The ball now attached (or hidden); null after remove(). Holding it here is what lets a later
     * show() or remove() detach it from the earlier activity's view tree.
     */
    private View ball;

    private FlightSmallBallTools(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        instance = new FlightSmallBallTools(application);
    }

    public static FlightSmallBallTools getInstance() {
        return instance;
    }

    public void show(final Activity activity, final String scheme) {
        // Detach any earlier ball first so at most one ball is attached, even when it belongs to
        // another activity.
        remove();
        TextView view = new TextView(activity);
        view.setText("T");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xFF1BA9BA);
        view.setBackground(bg);
        // 48 dp turned into pixels, e.g. density 2.0 gives a 96 x 96 px ball.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        // The content view is a FrameLayout, so these params pin the ball to the right edge,
        // centred vertically.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, lp);
        ball = view;
    }

    /**
     * Detaches the ball from whatever parent it has and forgets it; calling it with no ball, or
     * with a ball already detached, only clears the field.
     */
    public void remove() {
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        ball = null;
    }

    /**
     * Only makes the ball GONE; the view stays attached and referenced, so a later show() or
     * remove() still detaches it.
     */
    public void hide() {
        if (ball != null) {
            ball.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the shared config text to the system share sheet.
     */
    public void share(String config, Callback success, Callback error) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, config);
        // A null chooser title leaves the title to the system.
        Intent chooser = Intent.createChooser(intent, null);
        // The chooser is started from the application context, not an activity, and Android needs
        // NEW_TASK for that.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // success gets the config text as soon as the chooser starts, not when the user
            // finishes sharing; error gets the exception message if starting fails.
            application.startActivity(chooser);
            if (success != null) {
                success.invoke(config);
            }
        } catch (Exception e) {
            if (error != null) {
                error.invoke(e.getMessage());
            }
        }
    }
}
