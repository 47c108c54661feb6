/*
 * Slides a floating view and an optional second view in and out as the user drags a ListView.
 * createPoppyViewOnScrollView stores the views and installs a touch listener that turns finger
 * movement into a scroll direction, ignoring steps below SCROLL_DIRECTION_CHANGE_THRESHOLD pixels.
 * Only a change of direction reaches translateYPoppyView, which posts either the show or the hide
 * slide. Near the top of the list, the view is forced to show and direction tracking is skipped.
 * While the floating view's own animation runs, isTreanSlate is set, and both touch handling and
 * posted animations are skipped until it ends.
 */
package com.lantalio.atom.flight.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.tools.log.QLog;

/**
 * 滚动时浮动视图的动画实现
 */
public class PoppyViewHelper {
    /**
     * Scrolling directions
     */
    private static final int SCROLL_TO_BOTTOM = 1;
    private static final int SCROLL_TO_TOP = -1;

    /**
     * Minimum position change before a change of scroll direction is considered
     */
    private static final int SCROLL_DIRECTION_CHANGE_THRESHOLD = 5;

    /** Current rolling direction */
    private int mScrollDirection = 0;

    /**
     * Negated Y of the previous touch event, reset to 0 when the finger lifts.
     */
    private int mScrollPosition;

    /**
     * The view's height, cached by the first posted animation once it reads positive; -1 means not
     * measured yet.
     */
    private int mPoppyViewHeight = -1;

    private View mPoppyView;

    private View mSecondPoppyView;

    private ListView mListView;
    
    /**
     * True while a slide of the floating view runs; the second view's slides never change it.
     */
    private boolean isTreanSlate = false;

    // 为ListView对象创建上浮视图
    public void createPoppyViewOnScrollView(Context context,
            final ListView listView, final 
            View poppyView, final View secondPoppyView) {
        // Replaces any touch listener already set on the list; it must be called before scrolling
        // is tracked.
        mListView = listView;
        mPoppyView = poppyView;
        mSecondPoppyView = secondPoppyView;
        // 为该ListView对象的OnTouch事件添加监听
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isTreanSlate) {
                    return false;
                }

                int fvPos = mListView.getFirstVisiblePosition();
                // Within 70dp of the list top, the bar is always shown, the direction is set to
                // shown and direction tracking is skipped.
                if (fvPos == 0) {
                    View firstChild = mListView.getChildAt(fvPos);
                    // An empty list has no first child, so the event is ignored.
                    if (firstChild == null) {
                        return false;
                    }
                    // The number of pixels the first row has scrolled above the list's top edge.
                    int fTop = -firstChild.getTop();
                    QLog.v("i","fTop="+fTop);
                    if ( fTop >= 0 && fTop < BitmapHelper.dip2px(70)) {
                        animateTopToBottom(mPoppyView,mSecondPoppyView,mPoppyView.getHeight());
                        mScrollDirection = SCROLL_TO_BOTTOM;
                        return false;
                    }
                }

                // 获取当前滚动的位置：newScrollPositionY
                int newScrollPositionY = (int) (-event.getY());
                QLog.v("i", "newScrollPositionY=" + newScrollPositionY);

                // 如果是首次点击就简单地保存当前的视图位置,以Y坐标为例.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mScrollPosition = newScrollPositionY;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // 如果因为过于敏感而导致视图过度闪烁
                    // 所以设置滚动敏感度值SCROLL_DIRECTION_CHANGE_THRESHOLD
                    // position changes smaller than this threshold are ignored
                    if (Math.abs(newScrollPositionY - mScrollPosition) >= SCROLL_DIRECTION_CHANGE_THRESHOLD) {
                        // mScrollPosition is the old position, newScrollPositionY the new one
                        onScrollPositionChanged(mScrollPosition,
                                newScrollPositionY);
                    }
                    // Updated on every move, so the threshold applies to each step and not to the
                    // whole drag. Finger Y going from 300 to 290 gives -300 then -290, a change of
                    // 10 that is checked; a drag of 1px steps never is.
                    mScrollPosition = newScrollPositionY;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Cleared on lift; the next DOWN sets a new baseline.
                    mScrollPosition = 0;
                }
                // Always false, so the list still gets every event and scrolls normally.
                return false;
            }
        });
    }

    /**
     * Scroll to change the response
     */
    private void onScrollPositionChanged(int oldScrollPosition,
            int newScrollPositionY) {
        // A smaller value means the finger moved down, which picks SCROLL_TO_BOTTOM to show the
        // view. A larger value means it moved up, which picks SCROLL_TO_TOP to hide it.
        QLog.v("i",oldScrollPosition+" ->"+newScrollPositionY);
        // current sliding direction
        int newScrollDirection;

        // scroll to the direction of judgment
        if (newScrollPositionY < oldScrollPosition) {
            // floating view is shown
            newScrollDirection = SCROLL_TO_BOTTOM;
        } else {

            // floating view is hidden
            newScrollDirection = SCROLL_TO_TOP;
        }

        // only animate when the direction differs from the last one
        if (newScrollDirection != mScrollDirection) {
            // mScrollDirection starts at 0, so the first direction always animates; further moves
            // the same way do nothing.
            mScrollDirection = newScrollDirection;
            // Real in-out floating animation
            translateYPoppyView();
        }
    }

    /**
     * Animates the floating view according to the scroll direction
     */
    private void translateYPoppyView() {
        if (mPoppyView != null) {
            // Posted to the view's queue, so the height and the isTreanSlate check are read when
            // the runnable runs, not during the touch event.
            mPoppyView.post(new Runnable() {
                @Override
                public void run() {

                    if (mPoppyViewHeight <= 0) {
                        mPoppyViewHeight = mPoppyView.getHeight();
                    }

                    if (isTreanSlate) {
                        return;
                    }
                    if (mScrollDirection == SCROLL_TO_TOP) {
                        QLog.v("i", "SCROLL_TO_TOP");
                        animateBottomToTop(mPoppyView,mSecondPoppyView,mPoppyViewHeight);
                    } else if (mScrollDirection == SCROLL_TO_BOTTOM) {
                        QLog.v("i", "SCROLL_TO_BOTTOM");
                        animateTopToBottom(mPoppyView, mSecondPoppyView, mPoppyViewHeight);
                    }
                }
            });
        }
    }
    
    private void animateTopToBottom(final View mPoppyView,final  View mSecondPoppyView,int translationY) {
        // Skipped when the view is already shown, so repeated calls near the list top don't
        // restart the slide.
        if (mPoppyView.isShown()) {
            return;
        }
        // Slides from translationY pixels above its place down to its laid-out position over
        // 250ms; the view is made visible before the slide starts.
        final Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -translationY,
                Animation.ABSOLUTE, 0);
        anim.setDuration(250);
        mPoppyView.setVisibility(View.VISIBLE);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isTreanSlate = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isTreanSlate = false;

            }
        });
        mPoppyView.startAnimation(anim);
        
        // The second view follows with the same offset and timing unless it is GONE.
        if(mSecondPoppyView.getVisibility()!=View.GONE){
            final Animation anim2 = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -translationY,
                    Animation.ABSOLUTE, 0);
            anim2.setDuration(250);
            mSecondPoppyView.startAnimation(anim2);
        }
        
    }
    
    private void animateBottomToTop(final View mPoppyView,final  View mSecondPoppyView,int translationY) {
        // Only a shown view is hidden. After hiding it is INVISIBLE or GONE, so isShown turns
        // false and the next show can run.
        if (!mPoppyView.isShown()) {
            return;
        }
        if(mSecondPoppyView.getVisibility()!=View.GONE){
            final Animation anim2 = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -translationY);
            anim2.setDuration(250);
            anim2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mSecondPoppyView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once its upward slide ends, the second view is made visible again in place
                    // with a zero-offset animation, and the floating view is set GONE.
                    final Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0);
                    anim.setDuration(250);
                    mSecondPoppyView.setVisibility(View.VISIBLE);
                    mSecondPoppyView.startAnimation(anim);
                    mPoppyView.setVisibility(View.GONE);
                }
            });
            mSecondPoppyView.startAnimation(anim2);
        }
        final Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -translationY);
        anim.setDuration(250);
        // Set INVISIBLE before its upward slide. If the second view is GONE, no listener later
        // sets it GONE, so it stays INVISIBLE.
        mPoppyView.setVisibility(View.INVISIBLE);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isTreanSlate = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isTreanSlate = false;
            }
        });
        mPoppyView.startAnimation(anim);
    }

}
