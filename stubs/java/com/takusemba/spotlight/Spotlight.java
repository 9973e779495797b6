// Stand-in for Spotlight (AAR only): a layer over the activity's decor view that dims everything
// but a clear circle around the current target and hosts the target's overlay view. start shows
// the first target, closeCurrentTarget the next; after the last the layer is removed.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.takusemba.spotlight.target.CustomTarget;

public class Spotlight {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private final Activity activity;
    private int overlayColor;
    private boolean closeOnTouch;
    private TimeInterpolator interpolator;
    private CustomTarget[] targets = new CustomTarget[0];
    private int current;
    private Layer layer;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setOverlayColor(int colorRes) {
        overlayColor = activity.getColor(colorRes);
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean close) {
        closeOnTouch = close;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public Spotlight setTargets(CustomTarget... targets) {
        this.targets = targets;
        return this;
    }

    public void start() {
        if (layer != null) return;
        layer = new Layer();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer, new ViewGroup.LayoutParams(MATCH, MATCH));
        if (interpolator != null) {
            layer.setAlpha(0f);
            layer.animate().alpha(1f).setDuration(300).setInterpolator(interpolator);
        }
        show(0);
    }

    public void closeCurrentTarget() {
        if (layer != null) show(current + 1);
    }

    private void show(int index) {
        current = index;
        layer.removeAllViews();
        if (index >= targets.length) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            layer = null;
            return;
        }
        View overlay = targets[index].getOverlay();
        if (overlay != null) {
            if (overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
            layer.addView(overlay, new FrameLayout.LayoutParams(MATCH, MATCH));
        }
        layer.invalidate();
    }

    private class Layer extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path hole = new Path();

        Layer() {
            super(activity);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            CustomTarget t = targets[current];
            PointF p = t.getPoint();
            int[] at = new int[2];
            getLocationOnScreen(at);
            hole.reset();
            hole.addCircle(p.x - at[0], p.y - at[1], t.getShape() == null ? 0 : t.getShape().getRadius(), Path.Direction.CW);
            hole.setFillType(Path.FillType.INVERSE_WINDING);
            paint.setColor(overlayColor);
            canvas.drawPath(hole, paint);
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (closeOnTouch && event.getAction() == MotionEvent.ACTION_UP) closeCurrentTarget();
            return true;
        }
    }
}
