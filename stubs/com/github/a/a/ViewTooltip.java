// Stand-in for the tooltip library's popup builder (not served here): shows a content view in a PopupWindow beside an anchor.
package com.github.a.a;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class ViewTooltip {

    /**
     * Only TOP and BOTTOM exist in this stub, unlike the tooltip library, which also offers LEFT
     * and RIGHT.
     */
    public enum Position { TOP, BOTTOM }

    private final View anchor;
    private Position side = Position.BOTTOM;
    private View content;
    private int color = Color.BLACK;

    private ViewTooltip(View anchor) {
        this.anchor = anchor;
    }

    public static ViewTooltip on(View anchor) {
        return new ViewTooltip(anchor);
    }

    public ViewTooltip position(Position side) {
        this.side = side;
        return this;
    }

    public ViewTooltip customView(View content) {
        this.content = content;
        return this;
    }

    // The popup does not use these options.
    public ViewTooltip withShadow(boolean value) {
        return this;
    }

    public ViewTooltip textSize(int unit, float size) {
        return this;
    }

    public ViewTooltip autoHide(boolean value, long time) {
        return this;
    }

    public ViewTooltip clickToHide(boolean value) {
        return this;
    }

    public ViewTooltip corner(int value) {
        return this;
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    /** Shows the content above (TOP) or below (BOTTOM) the anchor, centred on it. */
    public TooltipView show() {
        // The tooltip is a plain PopupWindow filled with the chosen colour, with no arrow or
        // rounded corners, unlike the tooltip library, which draws its own bubble with an arrow
        // pointing at the anchor.
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(color));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(unspecified, unspecified);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = Math.max(0, location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2);
        int y = side == Position.TOP ? location[1] - content.getMeasuredHeight() : location[1] + anchor.getHeight();
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, Math.max(0, y));
        return new TooltipView(window);
    }

    public static class TooltipView {
        private final PopupWindow window;

        TooltipView(PopupWindow window) {
            this.window = window;
        }

        public void close() {
            window.dismiss();
        }

        public boolean getIsVisible() {
            return window.isShowing();
        }
    }
}
