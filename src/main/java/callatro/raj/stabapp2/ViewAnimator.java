/*
 * expand and collapse both hand off to animateHeight, which moves the view's layout height from
 * one value to another over 200 ms and requests a layout on each frame. The end callback resets
 * the height to wrap content and applies the final visibility, so the view is not left pinned to a
 * fixed pixel height.
 */
package callatro.raj.stabapp2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens and shuts a panel by animating its height. An opened panel ends visible at its natural
 * height; a shut one ends gone.
 */
public class ViewAnimator {

    private static final long DURATION = 200;

    public static void expand(final View v) {
        // The parent must already be laid out: its width fixes the view's width for measuring, and
        // the height is left unspecified so the measure gives the full content height.
        int width = ((View) v.getParent()).getWidth();
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The height is zeroed before the view becomes visible, so the panel does not flash at
        // full size for one frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        animateHeight(v, 0, v.getMeasuredHeight(), View.VISIBLE);
    }

    public static void collapse(final View v) {
        // Starts from the current laid-out height; a view that was never laid out reports 0, so it
        // simply turns gone at the end.
        animateHeight(v, v.getHeight(), 0, View.GONE);
    }

    private static void animateHeight(final View v, int from, int to, final int endVisibility) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.setVisibility(endVisibility);
                v.requestLayout();
            }
        });
        animator.start();
    }
}
