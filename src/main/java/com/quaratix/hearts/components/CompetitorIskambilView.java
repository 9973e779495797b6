/*
 * Places an opponent's small card next to that opponent's seat and slides it toward the centre of
 * the table. initializeLayoutParams first builds the starting layout params for position 1, 2 or
 * 3, then starts the drop. The drop is a margin animation, an optional deal sound at 800ms, and a
 * hand-off to competitor.dropCard after twice the transition duration.
 */
package com.quaratix.hearts.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.quaratix.hearts.Animations;
import com.quaratix.hearts.base.BaseHeartsGame;
import com.quaratix.hearts.base.BaseIskambilView;
import com.quaratix.hearts.model.IskambilModel;
import com.quaratix.hearts.model.Player;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.quaratix.hearts.utils.ScreenUtils;

public class CompetitorIskambilView extends BaseIskambilView {
	
	private Player competitor;
	private Context context;
	private int bottomMargin = 0;

	public CompetitorIskambilView(Context context,BaseHeartsGame game, IskambilModel model, int player,int position,Player competitor) {
		super(context, game, model,player,position);
		this.competitor = competitor;
		this.context = context;

		// bottomMargin is 10% of viewHeight on phones and 6% on tablets, giving 100px or 60px for
		// a 1000px view. It is set before init because both the start and end positions read it.
		if (!ScreenUtils.isTablet(context)){
			bottomMargin = (int) (viewHeight*0.1f);
		} else {
			bottomMargin = (int) (viewHeight*0.06f);
		}

		
		init(context);
	}

	private void dropCardAnimation() {

		// Each position animates one margin toward the centre. Any other position gets no
		// animation but still plays the sound and drops the card.
		switch (position) {
		case 1:
			Animations.animateRightMarginWithDelayTranslation(context, this,(int) (BaseIskambilView.SMALL_CARD_WIDTH*0.9f), layoutParams,  BaseIskambilView.TRANSITION_DURATION);
			break;
		case 2:
			Animations.animateBottomMarginWithDelayTransition(context, this,(int) (BaseIskambilView.SMALL_CARD_HEIGHT/2.15F) + bottomMargin , layoutParams, BaseIskambilView.TRANSITION_DURATION);
			break;
		case 3:
			Animations.animateLeftMarginWithDelayTranslation(context, this,(int) (BaseIskambilView.SMALL_CARD_WIDTH*0.9f), layoutParams, BaseIskambilView.TRANSITION_DURATION);
			break;
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (PreferencesUtils.getPreferredSoundEffect(context)) {
					game.getActivity().playDealSound();
				}
			}
		}, 800);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				competitor.dropCard(CompetitorIskambilView.this);
			}
		}, BaseIskambilView.TRANSITION_DURATION * 2);
	}

	private void setCompetitorPlayerCardLayoutParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(BaseIskambilView.SMALL_CARD_WIDTH, BaseIskambilView.SMALL_CARD_HEIGHT);
		// The same object is kept in layoutParams, so the drop animation changes these margins.
		layoutParams = params;
		params.gravity = Gravity.CENTER;
		// With centre gravity, a right margin shifts the card left, a bottom margin shifts it up
		// and a left margin shifts it right. Each margin starts at half the view size plus one
		// full card size.
		switch (position) {
		case 1:
			params.rightMargin = viewWidth/2 + BaseIskambilView.CARD_WIDTH;
			params.bottomMargin = bottomMargin;
			break;
		case 2:
			params.bottomMargin = viewHeight/2 + BaseIskambilView.CARD_HEIGHT;
			break;
		case 3:
			params.leftMargin = viewWidth/2 + BaseIskambilView.CARD_WIDTH;
			params.bottomMargin = bottomMargin;
			break;
		}

		setLayoutParams(params);
	}

	@Override
	public void initializeLayoutParams() {
		// The params must be built first, because the drop animation reads layoutParams.
		setCompetitorPlayerCardLayoutParams();
		dropCardAnimation();

	}
	
}
