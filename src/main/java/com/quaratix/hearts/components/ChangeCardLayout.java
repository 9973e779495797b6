/*
 * Shows a card-passing prompt over the game board: a button plus one arrow pointing to the side
 * the cards go to. show records the side, picks the arrow, adds this view to the BaseHeartsGame
 * parent and fades it in. A button tap reports the recorded side to the OnChangeCardListener.
 * dismiss fades the view out and removes it from the parent when the fade ends.
 */
package com.quaratix.hearts.components;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaratix.hearts.HeartsApplication;
import com.quaratix.hearts.R;
import com.quaratix.hearts.base.BaseHeartsGame;

public class ChangeCardLayout extends LinearLayout implements View.OnClickListener {

	private Context context;
	private ImageView leftArrowImg, rightArrowImg, topArrowImg;
	private Button changeCardBtn;
	private FrameLayout.LayoutParams layoutParams;
	private BaseHeartsGame parent;
	private int side;
	private OnChangeCardListener onChangeCardListener;

	public ChangeCardLayout(Context context, OnChangeCardListener onChangeCardListener, BaseHeartsGame parent) {
		super(context);
		this.context = context;
		this.onChangeCardListener = onChangeCardListener;
		this.parent = parent;
		init();

	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.change_card_layout, this);
		changeCardBtn = findViewById(R.id.changeCardBtn);
		changeCardBtn.setOnClickListener(this);
		leftArrowImg = findViewById(R.id.leftArrowImg);
		rightArrowImg = findViewById(R.id.rightArrowImg);
		topArrowImg = findViewById(R.id.topArrowImg);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Lifts the prompt 40dp above centre; at density 2.0 this is an 80px bottom margin.
		layoutParams.bottomMargin = (int) (HeartsApplication.getMetrics(context).density * 40);
		layoutParams.gravity = Gravity.CENTER;

	}

	@Override
	public void onClick(View view) {
		if (onChangeCardListener != null) {
			onChangeCardListener.onChanged(side);
		}
	}

	/**
	 * Side 1 shows the left arrow, 2 the right, 3 the top, and any other value the left. The view
	 * is added to the parent on each call, so it has to be removed, for example by dismiss, before
	 * show is called again.
	 */
	public void show(int side) {
		this.side = side;
		leftArrowImg.setVisibility(View.INVISIBLE);
		rightArrowImg.setVisibility(View.INVISIBLE);
		topArrowImg.setVisibility(View.INVISIBLE);
		switch (side) {
			case 1:
				leftArrowImg.setVisibility(View.VISIBLE);
				break;

			case 3:
				topArrowImg.setVisibility(View.VISIBLE);
				break;

			case 2:
				rightArrowImg.setVisibility(View.VISIBLE);
				break;
			default:
				leftArrowImg.setVisibility(View.VISIBLE);
				break;
		}

		parent.addView(this, layoutParams);
		// Alpha is reset after adding so the view fades in over 500ms. The listener an earlier
		// dismiss left on the animator is cleared, so the fade-in does not remove the view.
		setAlpha(0f);
		animate()
				.alpha(1f)
				.setDuration(500)
				.setListener(null);
	}

	public interface OnChangeCardListener {
		void onChanged(int side);
	}

	/**
	 * Removal happens only in onAnimationEnd, so the view stays attached and clickable during the
	 * 500ms fade.
	 */
	public void dismiss() {
		animate().alpha(0f)
				.setDuration(500)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						parent.removeView(ChangeCardLayout.this);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
	}

	/**
	 * Detaches the button handler so later taps no longer reach onChanged.
	 */
	public void removeChangeCardLayoutClickListestener() {
		changeCardBtn.setOnClickListener(null);
	}
}
