package com.zalroro.gameturbo.rog.turbo.modifikasi.Services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalroro.gameturbo.rog.turbo.modifikasi.Activities.FloatingPanelActivity;
import com.zalroro.gameturbo.rog.turbo.modifikasi.R;

// Used to display the floating icon from services_floatingwidget.xml
public class FloatingWidgetService extends Service {
    /**
     * Set while the service runs, cleared in onDestroy.
     */
    public static FloatingWidgetService instance;
    private WindowManager windowManager;
    private View floatingView;
    private RelativeLayout iconView;
    /**
     * Finished and cleared by onCloseClick.
     */
    public static FloatingPanelActivity panelActivity;
    Context context;

    ActivityManager activityManager = null;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * One-element array; the touch listener reads and writes element 0 and passes it to
     * updateViewLayout.
     */
    final WindowManager.LayoutParams[] layoutParams = new WindowManager.LayoutParams[1];

    /**
     * Acts only on the floating_close view; other ids are ignored.
     */
    public void onCloseClick(View v) {
        if (v.getId() == R.id.floating_close) {
            stopSelf();
            if (panelActivity != null)
            {
                panelActivity.finish();
                panelActivity = null;
            }
        }
    }

    /**
     * Takes the widget off the screen; the service keeps running.
     */
    public void removeWidget() {
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        context = getApplicationContext();

        //getting the widget layout from xml using layout inflater; inflated in this service's
        //context, so the layout's android:onClick reaches onCloseClick
        floatingView = LayoutInflater.from(this).cloneInContext(this).inflate(R.layout.services_floatingwidget, null);

        //setting the layout parameters
        layoutParams[0] = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        //getting windows services and adding the floating view to it
        layoutParams[0].gravity = Gravity.TOP | Gravity.LEFT;
        // With TOP|LEFT gravity this places the widget at the left edge, 100 px below the top.
        layoutParams[0].x = 0;
        layoutParams[0].y = 100;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, layoutParams[0]);

        iconView = floatingView.findViewById(R.id.floatingicon_view);

        //adding an touchlistener to make drag movement of the floating widget

        iconView.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        //Initial coordinates of layout
                        initialX = layoutParams[0].x;
                        // Raw screen coordinates are used because the view itself moves, so
                        // view-relative coordinates would shift during the drag.
                        initialY = layoutParams[0].y;

                        //getting initial touch coordinates
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // Returning true on DOWN is needed to receive the MOVE and UP events that
                        // follow.
                        return true;

                    case MotionEvent.ACTION_UP:

                        // Measured from the DOWN position, not from the last MOVE.
                        int Xdiff = (int) (event.getRawX() - initialTouchX);
                        int Ydiff = (int) (event.getRawY() - initialTouchY);
                        //A movement under 10 pixels in either direction counts as a tap
                        if (Math.abs(Xdiff) < 10 && Math.abs(Ydiff) < 10) {
                            Intent intent = new Intent(getApplicationContext(), FloatingPanelActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Stopping removes the widget in onDestroy while the panel is open.
                            stopSelf();
                        }
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        //Calculating the X,Y coordinates of view
                        layoutParams[0].x = initialX + (int) (event.getRawX() - initialTouchX);
                        layoutParams[0].y = initialY + (int) (event.getRawY() - initialTouchY);

                        //Updated coordinates
                        windowManager.updateViewLayout(floatingView, layoutParams[0]);
                        return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        // The view is removed only if it was inflated.
        if (floatingView != null) {
            windowManager.removeView(floatingView);
        }
    }
}
