// Stand-in for the tooltip library's popup builder (not served here): shows a content view in a PopupWindow beside an anchor.
package com.github.a.a;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class a_2 {

    public enum f { TOP, BOTTOM }

    private final View anchor;
    private f side = f.BOTTOM;
    private View content;
    private int color = Color.BLACK;

    private a_2(View anchor) {
        this.anchor = anchor;
    }

    public static a_2 a(View anchor) {
        return new a_2(anchor);
    }

    public a_2 a(f side) {
        this.side = side;
        return this;
    }

    public a_2 b(View content) {
        this.content = content;
        return this;
    }

    // The callers pass these options with their defaults; the popup does not use them.
    public a_2 a(boolean value) {
        return this;
    }

    public a_2 a(int value, float amount) {
        return this;
    }

    public a_2 a(boolean value, long time) {
        return this;
    }

    public a_2 b(boolean value) {
        return this;
    }

    public a_2 b(int value) {
        return this;
    }

    public a_2 a(int color) {
        this.color = color;
        return this;
    }

    /** Shows the content above (TOP) or below (BOTTOM) the anchor, centred on it. */
    public h a() {
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(color));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(unspecified, unspecified);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = Math.max(0, location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2);
        int y = side == f.TOP ? location[1] - content.getMeasuredHeight() : location[1] + anchor.getHeight();
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, Math.max(0, y));
        return new h(window);
    }

    public static class h {
        private final PopupWindow window;

        h(PopupWindow window) {
            this.window = window;
        }

        public void c() {
            window.dismiss();
        }

        public boolean getIsVisible() {
            return window.isShowing();
        }
    }
}
