/*
 * Hides or reveals a header view above a pull-to-refresh list as the user scrolls. setPushView
 * moves the list into a new vertical LinearLayout with the push view above it, then installs a
 * scroll listener that estimates a pixel scroll offset. Changes of at least the threshold go to
 * onScrollPositionChanged, which picks a direction. When that direction differs from the last one
 * and nothing is animating, it posts a 300 ms translation of both the push view and the list: to
 * minus the push view height to hide, back to 0 to show. isAnim gates new animations, and the
 * nested PushToHideHelper.set is the entry point that checks the platform level first.
 */
package com.lantalio.atom.flight.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.tools.CompatUtil;

public class PushToHideHelperSDK11
{
    /**
     * Minimum change between two consecutive onScroll offsets that counts as movement;
     * mScrollPosition is updated on every callback, so a slow scroll that moves under this many
     * pixels per callback never triggers a show or hide.
     */
    private final static int SCROLL_DIRECTION_CHANGE_THRESHOLD = BitmapHelper.px(5);

    /**
     * mScrollDirection starts at 0, which matches neither value, so the first qualifying scroll in
     * either direction always animates unless isAnim is set.
     */
    private final int SCROLL_TO_TOP = -1, SCROLL_TO_BOTTOM = 1;
    private View mPushView;
    private PullToRefreshListView mPtrlv;
    /**
     * Default used until setPushView replaces it with the caller's height.
     */
    private int mPushviewHeight = BitmapHelper.px(48);
    private int mScrollDirection = 0;
    private LinearLayout newContainer;

    /**
     * True from the moment an animation is requested until an end or cancel callback clears it;
     * while it is set, onScrollPositionChanged ignores direction changes.
     */
    private boolean isAnim;
    /**
     * Drives setPosition through the "position" property, from the height down to 0; it is built
     * during field initialisation, so its range uses the default height rather than one passed
     * later to setPushView.
     */
    private ObjectAnimator animToTop = ObjectAnimator.ofInt(this, "position", mPushviewHeight, 0);
    private ObjectAnimator animToBottom;
    // 0x0 = none, 0x1 = anim view, 0x2 = anim listView, 0x3 = all anim end
    private int isAnimating = 0x3;

    /**
     * Gives both position animators a 300 ms linear timing and listeners that, on end or cancel,
     * set bit 0x2 of isAnimating and clear isAnim.
     */
    public PushToHideHelperSDK11()
    {
        animToTop.setDuration(300);
        animToTop.setInterpolator(new LinearInterpolator());
        animToTop.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                isAnimating = isAnimating | 0x2;
                isAnim = false;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                isAnimating = isAnimating | 0x2;
                isAnim = false;
            }
        });

        animToBottom = ObjectAnimator.ofInt(this, "position", 0, mPushviewHeight);
        animToBottom.setDuration(300);
        animToBottom.setInterpolator(new LinearInterpolator());
        animToBottom.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                isAnimating = isAnimating | 0x2;
                isAnim = false;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                isAnimating = isAnimating | 0x2;
                isAnim = false;
            }
        });
    }

    /**
     * @param value expected range: [0, mPushviewHeight]
     */
    public void setPosition(int value)
    {
        // Lays out the list with its bottom edge at the container height minus value, e.g.
        // container 800 and value 48 give a bottom of 752; newContainer exists only after
        // setPushView has wrapped the list.
        mPtrlv.layout(0, 0, 0, newContainer.getHeight() - value);
    }

    /**
     * Requires the list's layout params to be LinearLayout.LayoutParams and its parent to be a
     * ViewGroup, since both are cast without checks.
     */
    public void setPushView(final PullToRefreshListView ptrlv, View pushView, int pushviewHeight)
    {
        mPushView = pushView;
        mPtrlv = ptrlv;
        mPushviewHeight = pushviewHeight;

        LinearLayout.LayoutParams layoutParamsM = (LinearLayout.LayoutParams)ptrlv.getLayoutParams();
        // A zero bottom margin marks a list that is not yet wrapped; after wrapping, the margin is
        // minus half the height, so a repeat call does nothing, but heights 0 or 1 give 0 by
        // integer division.
        if(layoutParamsM.bottomMargin == 0)
        {
            final ViewParent parent = ptrlv.getParent();
            final ViewGroup group = (ViewGroup)parent;
            final int index = group.indexOfChild(ptrlv);

            newContainer = new LinearLayout(ptrlv.getContext());
            newContainer.setOrientation(LinearLayout.VERTICAL);

            // The container takes the list's index and its original params object, so it occupies
            // the list's former slot in the parent.
            group.removeView(ptrlv);
            group.addView(newContainer, index, layoutParamsM);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pushviewHeight);

            // A view can have only one parent, and addView throws IllegalStateException for a
            // child that still has one, so the push view is detached first.
            ViewGroup parent2 = (ViewGroup)mPushView.getParent();
            if(parent2 != null)
                parent2.removeView(mPushView);
            // 注意: 先添加PushView, 再添加ListView
            newContainer.addView(mPushView, layoutParams);
            // With a height of 48 this gives a bottom margin of -24; the same params object was
            // passed for newContainer, so both views hold it.
            layoutParamsM.setMargins(0, 0, 0, -mPushviewHeight / 2);
            ptrlv.setLayoutParams(layoutParamsM);
            newContainer.addView(ptrlv);
            group.invalidate();

            ptrlv.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                int mScrollPosition;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // Assumes every row is as tall as the top child: first position 3, row height
                    // 100 and top -20 give 3*100+20 = 320; an empty list reports 0.
                    int newScrollPosition = 0;
                    View topChild = view.getChildAt(0);
                    if (topChild == null)
                        newScrollPosition = 0;
                    else
                        newScrollPosition = (-topChild.getTop() + view.getFirstVisiblePosition() * topChild.getHeight());
                    if (Math.abs(newScrollPosition - mScrollPosition) >= SCROLL_DIRECTION_CHANGE_THRESHOLD)
                        onScrollPositionChanged(mScrollPosition, newScrollPosition);
                    mScrollPosition = newScrollPosition;
                }
            });
        }
    }

    private void onScrollPositionChanged(int oldScrollPosition, int newScrollPosition)
    {
        int newScrollDirection;
        // Lower offset means scrolling back toward the start of the list, which shows the push
        // view; an equal offset counts as SCROLL_TO_BOTTOM.
        if (newScrollPosition < oldScrollPosition)
            newScrollDirection = SCROLL_TO_TOP;
        else
            newScrollDirection = SCROLL_TO_BOTTOM;
        // Repeated reports in the same direction do nothing, and so does a reversal while an
        // earlier animation has not yet ended.
        if (newScrollDirection != mScrollDirection && !isAnim)
        {
            // animate: show or hide mPushView
            isAnimating = 0;
            isAnim = true;
            mScrollDirection = newScrollDirection;
            // Posting runs the animation on the push view's UI queue after the current scroll
            // callback; mScrollDirection is read when the runnable runs.
            mPushView.post(new Runnable()
            {
                @Override
                @TargetApi(12)
                public void run()
                {
                    int targetY;
                    // Showing moves the push view and the list back to 0; hiding moves both up by
                    // the full height, so the list slides into the space the header leaves.
                    if (mScrollDirection == SCROLL_TO_TOP)
                        targetY = 0;
                    else
                        targetY = -mPushviewHeight;
                    mPushView.animate().setDuration(300).setInterpolator(new LinearInterpolator())
                            .setListener(new Animator.AnimatorListener()
                            {
                                @Override
                                public void onAnimationStart(Animator animation)
                                {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    isAnimating = isAnimating | 0x1;
                                    isAnim = false;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation)
                                {
                                    isAnimating = isAnimating | 0x1;
                                    isAnim = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation)
                                {
                                }
                            }).translationY(targetY);
                    // The list animation has no listener, so only the push view animation's end or
                    // cancel clears isAnim and sets bit 0x1.
                    mPtrlv.animate().setDuration(300).translationY(targetY);
                }
            });
        }
    }

    public static class PushToHideHelper
    {
        /**
         * On devices where hasHoneycombMR1 is false this does nothing; otherwise the new helper is
         * not returned and stays reachable through the listeners it registers.
         */
        public static void set(PullToRefreshListView ptrlv, View pushView, int pushviewHeight)
        {
            if (CompatUtil.hasHoneycombMR1())
            {
                PushToHideHelperSDK11 pthHelper = new PushToHideHelperSDK11();
                pthHelper.setPushView(ptrlv, pushView, pushviewHeight);
            }
        }
    }
}
