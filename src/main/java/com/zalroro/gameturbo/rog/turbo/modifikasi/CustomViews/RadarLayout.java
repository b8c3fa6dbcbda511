/*
 * Draws an endlessly repeating radar pulse inside a RelativeLayout. start() runs a looping
 * ValueAnimator that stores its 0..1 value in progress and asks for a redraw on every frame.
 * onDraw turns that one value into count circles, each shifted by 1/count. The setters only change
 * a field or the paint and never invalidate, so their effect shows on the next frame. Detaching
 * the view cancels the animator.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.CustomViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Once start() is called, draws count circles growing from the centre one after another, fading as
 * they grow, without end. Rings with setUseRing(true), filled circles otherwise.
 */
public class RadarLayout extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;
    private int count = 4;
    private float progress;
    private ValueAnimator animator;

    public RadarLayout(Context context) {
        this(context, null);
    }

    public RadarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this call no circle would ever be painted.
        setWillNotDraw(false);
        // The stroke is 2 dp, scaled by screen density so it looks the same on every display.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setUseRing(true);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setUseRing(boolean useRing) {
        paint.setStyle(useRing ? Paint.Style.STROKE : Paint.Style.FILL);
    }

    public void start() {
        if (animator != null) {
            animator.cancel();
        }
        // One pass takes each circle from the centre to the edge; the circles are spread evenly over it.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before start() creates the animator. A count of zero or less returns
        // here, which also keeps the division by count below from dividing by zero.
        if (animator == null || count <= 0) {
            return;
        }
        // The stroke width is taken off so the largest ring still fits inside the smaller side of
        // the view.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        for (int i = 0; i < count; i++) {
            // Each circle is shifted by i/count and wrapped back into 0..1. With count 4 and
            // progress 0.9, the radius fractions are 0.9, 0.15, 0.4 and 0.65.
            float fraction = (progress + (float) i / count) % 1f;
            paint.setColor(color);
            // Alpha falls linearly as the circle grows. At fraction 0.75, a fully opaque colour
            // (alpha 255) gets alpha 63.
            paint.setAlpha((int) (Color.alpha(color) * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
    }
}
