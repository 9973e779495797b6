// Stand-in for Spotlight's CustomTarget (AAR only): a view to spot, its circle and its overlay view.
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.shape.Circle;

public class CustomTarget {
    private final View point;
    private final Circle shape;
    private final View overlay;

    private CustomTarget(Builder b) {
        point = b.point;
        shape = b.shape;
        overlay = b.overlay;
    }

    /** Centre of the target view on screen, read at call time. */
    public PointF getPoint() {
        int[] at = new int[2];
        point.getLocationOnScreen(at);
        return new PointF(at[0] + point.getWidth() / 2f, at[1] + point.getHeight() / 2f);
    }

    public Circle getShape() {
        return shape;
    }

    public View getOverlay() {
        return overlay;
    }

    public static class Builder {
        private View point;
        private Circle shape;
        private View overlay;

        public Builder(Activity activity) {
        }

        public Builder setPoint(View view) {
            point = view;
            return this;
        }

        public Builder setShape(Circle shape) {
            this.shape = shape;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public CustomTarget build() {
            return new CustomTarget(this);
        }
    }
}
