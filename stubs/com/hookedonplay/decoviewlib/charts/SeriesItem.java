// Stand-in for the arc-chart library's series (not served here): an arc with a range, a position and listeners.
package com.hookedonplay.decoviewlib.charts;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class SeriesItem {

    public interface SeriesItemListener {
        void onSeriesItemAnimationProgress(float percentComplete, float currentPosition);

        void onSeriesItemDisplayProgress(float percentComplete);
    }

    public static class Builder {
        private final int color;
        private float min = 0f;
        private float max = 100f;
        private float initial = 0f;
        private Interpolator interpolator = new LinearInterpolator();
        private boolean visible = true;
        private float lineWidth = 10f;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float min, float max, float initial) {
            this.min = min;
            this.max = max;
            this.initial = initial;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /** Initial visibility; an EVENT_SHOW makes the series visible. */
        public Builder setInitialVisibility(boolean visible) {
            this.visible = visible;
            return this;
        }

        /** Line width in dp. */
        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }

    private final Builder spec;
    private final ArrayList<SeriesItemListener> listeners = new ArrayList<SeriesItemListener>();
    private float position;
    private boolean visible;
    private ValueAnimator animator;

    private SeriesItem(Builder spec) {
        this.spec = spec;
        position = spec.initial;
        visible = spec.visible;
    }

    public void addArcSeriesItemListener(SeriesItemListener listener) {
        listeners.add(listener);
    }

    public float getMinValue() {
        return spec.min;
    }

    public float getMaxValue() {
        return spec.max;
    }

    public void show() {
        visible = true;
    }

    /** Moves to target over duration ms through the interpolator; the last step reports target exactly. */
    public void animateTo(final float target, long duration, final View view, final Runnable done) {
        cancel();
        animator = ValueAnimator.ofFloat(position, target);
        animator.setDuration(duration);
        animator.setInterpolator(spec.interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                boolean finished = animation.getAnimatedFraction() >= 1f;
                setPosition(finished ? target : (Float) animation.getAnimatedValue());
                view.invalidate();
                if (finished) {
                    animator = null;
                    done.run();
                }
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void setPosition(float value) {
        position = value;
        float percent = (value - spec.min) / (spec.max - spec.min);
        for (SeriesItemListener listener : new ArrayList<SeriesItemListener>(listeners)) {
            listener.onSeriesItemDisplayProgress(percent);
            listener.onSeriesItemAnimationProgress(percent, value);
        }
    }

    /** Draws the arc clockwise from the top, up to the current position. */
    public void draw(Canvas canvas, RectF square, Paint paint, float density) {
        // This stub's series item animates and draws itself, unlike the arc-chart library, where
        // the item holds the settings and listeners and the chart view animates and draws each
        // series from them.
        if (!visible) {
            return;
        }
        float width = spec.lineWidth * density;
        RectF oval = new RectF(square);
        oval.inset(width / 2f, width / 2f);
        paint.setColor(spec.color);
        paint.setStrokeWidth(width);
        float sweep = 360f * (position - spec.min) / (spec.max - spec.min);
        canvas.drawArc(oval, -90f, sweep, false, paint);
    }
}
