// Stand-in for the arc-chart library's view (not served here): draws series as arcs and runs their timed events.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;

public class DecoView extends View {

    private final ArrayList<SeriesItem> series = new ArrayList<SeriesItem>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DecoView(Context context) {
        this(context, null);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Removes every series and every pending event. */
    public void deleteAll() {
        handler.removeCallbacksAndMessages(null);
        for (SeriesItem item : series) {
            item.cancel();
        }
        series.clear();
        invalidate();
    }

    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    /** Runs the event on the main thread after its delay. */
    public void addEvent(final DecoEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                event.started();
                Runnable end = new Runnable() {
                    @Override
                    public void run() {
                        event.ended();
                    }
                };
                if (event.type == DecoEvent.EventType.EVENT_SHOW) {
                    for (int n = 0; n < series.size(); n++) {
                        if (event.index < 0 || event.index == n) {
                            series.get(n).show();
                        }
                    }
                    invalidate();
                    // Series appear at once here, where the real library animates them in; ended
                    // still waits for the event's duration.
                    handler.postDelayed(end, event.duration);
                } else {
                    series.get(event.index).animateTo(event.position, event.duration, DecoView.this, end);
                }
            }
        }, event.delay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        RectF square = new RectF(left, top, left + size, top + size);
        float density = getResources().getDisplayMetrics().density;
        for (SeriesItem item : series) {
            item.draw(canvas, square, paint, density);
        }
    }
}
