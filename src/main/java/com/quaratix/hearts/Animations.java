/*
 * Static helpers that animate views with Android property animators. Some tween a FrameLayout
 * margin and push each frame into the view's layout params; others animate rotation, scale or
 * translation directly. Every helper puts the view on a hardware layer before starting and sets it
 * back to no layer when the animation ends, so the layer lasts only as long as the motion. The
 * delayed variants scale a fixed base delay by the game velocity preference, so the velocity
 * setting stretches or shrinks the pause before motion. The removal helpers stagger a list of
 * views and detach each one from its parent when its own slide finishes.
 */
package com.quaratix.hearts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.quaratix.hearts.base.BaseIskambilView;
import com.quaratix.hearts.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Collection;

public class Animations {
    /**
     * Base start delay in milliseconds. It is multiplied by the game velocity preference before
     * use, so a factor of 2 gives 600 ms.
     */
    public static final int ANIMATION_DELAY = 300;

    /**
     * Tweens the bottom margin linearly from its current value to value over duration ms, after a
     * velocity-scaled delay. layoutParams must be the object the view actually uses, because that
     * object is the only thing written on each frame.
     */
    public static void animateBottomMarginWithDelayTransition(final Context context, final View v, int value, final FrameLayout.LayoutParams layoutParams, int duration) {
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.bottomMargin, value);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Changing the margin field alone does not move the view. The requestLayout that
                // follows makes the parent measure and place it again with the new margin.
                layoutParams.bottomMargin = (Integer) valueAnimator.getAnimatedValue();
                v.requestLayout();
            }
        });
        // The delay is computed on each call, so a change to the velocity preference affects the
        // next animation started.
        int delay = (int) ((ANIMATION_DELAY * PreferencesUtils.getPreferredGameVelocityValue(context)));
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the margin reaches its target, the view goes back to no layer so the
                // hardware layer is not kept after the motion.
                v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }

    /**
     * Works like the bottom-margin helper, but on the left margin and with no start delay.
     */
    public static void animateLeftMarginTranslation(final View v, int value, final FrameLayout.LayoutParams layoutParams, int duration) {
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.leftMargin, value);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.leftMargin = (Integer) valueAnimator.getAnimatedValue();
                v.requestLayout();
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }

    /**
     * Left-margin tween like animateLeftMarginTranslation, but held back by the velocity-scaled
     * base delay before it moves.
     */
    public static void animateLeftMarginWithDelayTranslation(final Context context, final View v, int value, final FrameLayout.LayoutParams layoutParams, int duration) {
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.leftMargin, value);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.leftMargin = (Integer) valueAnimator.getAnimatedValue();
                v.requestLayout();
            }
        });
        int delay = (int) ((ANIMATION_DELAY * PreferencesUtils.getPreferredGameVelocityValue(context)));
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }

    /**
     * Slides each view horizontally and removes it from parent when its own slide ends. Views are
     * staggered by index. With delay 50 and a velocity-scaled set delay of 300 ms, the first,
     * second and third views start at 300, 350 and 400 ms.
     */
    public static void animateRemoveTransitionX(final Context context, final ArrayList<BaseIskambilView> views, int length, final ViewGroup parent, int duration, int delay) {
        AnimatorSet animSet = new AnimatorSet();
        Collection<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            final BaseIskambilView view = views.get(i);
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // ofFloat with a single value animates from the view's current translationX to length.
            // This makes length an end position, not a distance added to the current one.
            ValueAnimator animator = ObjectAnimator.ofFloat(views.get(i), "translationX", length);
            animator.setStartDelay(i * delay);
            animator.setDuration(duration);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Any exception from clearing the layer or removing the view is printed and
                    // swallowed, so one failing view does not interrupt startup of the rest of the
                    // app flow.
                    try {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                        parent.removeView(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animatorList.add(animator);
        }
        // playTogether starts every child at the set's start, so the stagger comes only from each
        // child's own i * delay.
        animSet.playTogether(animatorList);
        int startDelay = (int) (ANIMATION_DELAY * PreferencesUtils.getPreferredGameVelocityValue(context));
        animSet.setStartDelay(startDelay);
        animSet.start();
    }

    /**
     * Vertical counterpart of animateRemoveTransitionX. It uses the same stagger, set delay and
     * removal on end, but animates translationY to length.
     */
    public static void animateRemoveTransitionY(final Context context, final ArrayList<BaseIskambilView> views, int length, final ViewGroup parent, int duration, int delay) {
        AnimatorSet animSet = new AnimatorSet();
        Collection<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            final BaseIskambilView view = views.get(i);
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            ValueAnimator animator = ObjectAnimator.ofFloat(views.get(i), "translationY", length);
            animator.setStartDelay(i * delay);
            animator.setDuration(duration);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        view.setLayerType(View.LAYER_TYPE_NONE, null);
                        parent.removeView(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animatorList.add(animator);
        }
        animSet.playTogether(animatorList);
        int startDelay = (int) (ANIMATION_DELAY * PreferencesUtils.getPreferredGameVelocityValue(context));
        animSet.setStartDelay(startDelay);
        animSet.start();
    }

    /**
     * Right-margin counterpart of the delayed left-margin helper. It waits for the velocity-scaled
     * delay and then writes rightMargin on each frame.
     */
    public static void animateRightMarginWithDelayTranslation(final Context context, final View v, int value, final FrameLayout.LayoutParams layoutParams, int duration) {
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.rightMargin, value);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.rightMargin = (Integer) valueAnimator.getAnimatedValue();
                v.requestLayout();
            }
        });
        int delay = (int) ((ANIMATION_DELAY * PreferencesUtils.getPreferredGameVelocityValue(context)));
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }

    /**
     * Rotates from the view's current rotation to the absolute angle degrees, not by a relative
     * amount. For example, a view at 90 with degrees 0 turns back 90 degrees.
     */
    public static void animateRotation(final View v, float degrees, int duration) {
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", v.getRotation(), degrees);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }

    /**
     * Scales both axes together to value. Each holder has a single target, so the animator reads
     * the starting scale from the view itself.
     */
    public static void animateScale(final View v, float value, int duration) {
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofFloat("scaleX", value);
        PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat("scaleY", value);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, propertyValuesHolder1, propertyValuesHolder2);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }

    /**
     * Top-margin tween with no start delay, driven the same way as the other margin helpers.
     */
    public static void animateTopMarginTranslation(final View v, int value, final FrameLayout.LayoutParams layoutParams, int duration) {
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.topMargin, value);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.topMargin = (Integer) valueAnimator.getAnimatedValue();
                v.requestLayout();
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }

    /**
     * Moves a view to new left and top margins while rotating to degrees and scaling to scale, all
     * over the same duration. The set's linear interpolator replaces each child's default, so all
     * four properties progress in step. Only the margin animators need update listeners, because
     * the object animators set rotation and scale on the view themselves.
     */
    public static void animateTransitionWithRotationAndScale(final View v, int aimedLeftMargin, int topMargin, float degrees, float scale, final FrameLayout.LayoutParams layoutParams, int duration) {
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        AnimatorSet animatorSet = new AnimatorSet();
        Collection<Animator> animatorList = new ArrayList<>();
        ValueAnimator topMarginAnimator = ValueAnimator.ofInt(layoutParams.topMargin, topMargin);
        topMarginAnimator.setDuration(duration);

        ValueAnimator leftMarginAnimator = ValueAnimator.ofInt(layoutParams.leftMargin, aimedLeftMargin);
        leftMarginAnimator.setDuration(duration);

        // The start value comes from getRotation, so the turn begins from wherever the view
        // already is.
        ValueAnimator rotationAnimator = ObjectAnimator.ofFloat(v, "rotation", v.getRotation(), degrees);
        rotationAnimator.setDuration(duration);
        PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofFloat("scaleX", scale);
        PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat("scaleY", scale);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(v, propertyValuesHolder1, propertyValuesHolder2);
        scaleAnimator.setDuration(duration);

        animatorList.add(leftMarginAnimator);
        animatorList.add(topMarginAnimator);
        animatorList.add(rotationAnimator);
        animatorList.add(scaleAnimator);

        leftMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.leftMargin = (Integer) valueAnimator.getAnimatedValue();
                v.requestLayout();
            }
        });

        topMarginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                layoutParams.topMargin = (Integer) valueAnimator.getAnimatedValue();
                v.requestLayout();
            }
        });

        animatorSet.playTogether(animatorList);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        // The listener is on the set, so the hardware layer is dropped only after all four
        // children have finished.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }
}
