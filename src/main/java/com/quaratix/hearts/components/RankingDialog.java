/*
 * Scoreboard dialog shown after a hand or after the whole game. It fills four fixed rows from the
 * ordered player list. The local player's row is highlighted yellow and the others red, and each
 * avatar is loaded through Glide. The type decides which buttons show, and for a finished hand the
 * title carries the finish point chosen in settings. Every button dismisses the dialog unless the
 * activity is finishing. Repeat and continue then call their listener, while quit finishes the
 * activity 100 ms later.
 */
package com.quaratix.hearts.components;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaratix.hearts.BaseGameActivity;
import com.quaratix.hearts.R;
import com.quaratix.hearts.base.BaseDialog;
import com.quaratix.hearts.hearts.HeartsGame;
import com.quaratix.hearts.model.OrderModel;
import com.quaratix.hearts.utils.AvatarsBuilder;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;

public class RankingDialog extends BaseDialog {
	/**
	 * Values for the type parameter. Any value other than FINISH_GAME_TYPE is treated as a
	 * finished hand.
	 */
	public static final int FINISH_HAND_TYPE = 0;
	public static final int FINISH_GAME_TYPE = 1;

	public interface OnRepeatGameListener {
		void onRepeat();
	}

	public interface OnNextHandGameListener {
		void onNext();
	}

	public RankingDialog(final Context context, int type,
			ArrayList<OrderModel> orderModel,
			final OnRepeatGameListener repeatListener,
			final OnNextHandGameListener nextHandListener, int dialogWidth,
			int dialogHeight) {
		super(context, R.style.customDialogTheme, dialogWidth, dialogHeight);
		// The content layout and the fixed root size are applied only when a window exists.
		if (getWindow() != null) {
			setCanceledOnTouchOutside(false);
			setCancelable(false);
			setContentView(R.layout.result_dialog);
			View rootView = findViewById(R.id.customDialogMain);
			FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
					dialogWidth, dialogHeight);
			rootView.setLayoutParams(rootParams);
		}
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		ImageView firstImage = (ImageView) findViewById(R.id.firstPlayerImg);
		ImageView secondPImage = (ImageView) findViewById(R.id.secondPlayerImg);
		ImageView thirdPImage = (ImageView) findViewById(R.id.thirdPlayerImg);
		ImageView fourthPImage = (ImageView) findViewById(R.id.fourthPlayerImg);

		LinearLayout firstPlayerRootLL = (LinearLayout) findViewById(R.id.firstPlayerRootLL);
		LinearLayout secondPlayerRootLL = (LinearLayout) findViewById(R.id.secondPlayerRootLL);
		LinearLayout thirdPlayerRootLL = (LinearLayout) findViewById(R.id.thirdPlayerRootLL);
		LinearLayout fourthPlayerRootLL = (LinearLayout) findViewById(R.id.fourthPlayerRootLL);

		final TextView firstPlayerNameTV = (TextView) findViewById(R.id.firstPlayerNameTV);
		final TextView secondPlayerNameTV = (TextView) findViewById(R.id.secondPlayerNameTV);
		final TextView thirdPlayerNameTV = (TextView) findViewById(R.id.thirdPlayerNameTV);
		final TextView fourthPlayerNameTV = (TextView) findViewById(R.id.fourthPlayerNameTV);

		TextView firstPlayerScoreTV = (TextView) findViewById(R.id.firstPlayerScoreTV);
		TextView secondPlayerScoreTV = (TextView) findViewById(R.id.secondPlayerScoreTV);
		TextView thirdPlayerScoreTV = (TextView) findViewById(R.id.thirdPlayerScoreTV);
		TextView fourthPlayerScoreTV = (TextView) findViewById(R.id.fourthPlayerScoreTV);

		TextView firstPlayerLevelTV = (TextView) findViewById(R.id.firstPlayerLevelTV);
		TextView secondPlayerLevelTV = (TextView) findViewById(R.id.secondPlayerLevelTV);
		TextView thirdPlayerLevelTV = (TextView) findViewById(R.id.thirdPlayerLevelTV);
		TextView fourthPlayerLevelTV = (TextView) findViewById(R.id.fourthPlayerLevelTV);

		// Rows are filled in list order, so the caller's ordering is the ranking shown. Entries
		// past the fourth hit the default branch and are ignored, and rows beyond the list size
		// keep their layout defaults.
		for (int i = 0; i < orderModel.size(); i++) {
			OrderModel model = orderModel.get(i);
			switch (i) {
			case 0:
				firstPlayerScoreTV.setText("" + model.score);
				firstPlayerNameTV.setText(model.name);
				firstPlayerLevelTV.setText(model.level);
				loadAvatarImage(context, firstImage, model);

				// OWN_TURN marks the local player, whose row and avatar frame use the yellow
				// panel. Every other player gets red.
				if (model.turn == HeartsGame.OWN_TURN) {
					firstPlayerRootLL
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_yellow);
					firstImage
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_yellow_avatar_bg);
				} else {
					firstPlayerRootLL
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_red);
					firstImage
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_red_avatar_bg);
				}

				break;
			case 1:
				secondPlayerScoreTV.setText("" + model.score);
				secondPlayerNameTV.setText(model.name);
				secondPlayerLevelTV.setText(model.level);
				loadAvatarImage(context, secondPImage, model);

				if (model.turn == HeartsGame.OWN_TURN) {
					secondPlayerRootLL
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_yellow);
					secondPImage
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_yellow_avatar_bg);
				} else {
					secondPlayerRootLL
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_red);
					secondPImage
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_red_avatar_bg);
				}

				break;
			case 2:
				thirdPlayerScoreTV.setText("" + model.score);
				thirdPlayerNameTV.setText(model.name);
				thirdPlayerLevelTV.setText(model.level);
				loadAvatarImage(context, thirdPImage, model);
				if (model.turn == HeartsGame.OWN_TURN) {
					thirdPlayerRootLL
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_yellow);
					thirdPImage
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_yellow_avatar_bg);
				} else {
					thirdPlayerRootLL
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_red);
					thirdPImage
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_red_avatar_bg);
				}

				break;
			case 3:
				fourthPlayerScoreTV.setText("" + model.score);
				fourthPlayerNameTV.setText(model.name);
				fourthPlayerLevelTV.setText(model.level);
				loadAvatarImage(context, fourthPImage, model);
				if (model.turn == HeartsGame.OWN_TURN) {
					fourthPlayerRootLL
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_yellow);
					fourthPImage
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_yellow_avatar_bg);
				} else {
					fourthPlayerRootLL
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_red);
					fourthPImage
							.setBackgroundResource(R.drawable.popup_scoreboard_panel_red_avatar_bg);
				}

				break;

			default:
				break;
			}
		}

		Button quitBtn = (Button) findViewById(R.id.quitBtn);
		quitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity is finished after 100 ms whether or not the dialog was dismissed
				// first.
				if (!((BaseGameActivity) context).isFinishing()) {
					dismiss();
				}
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						((BaseGameActivity) context).finish();
					}
				}, 100);
			}
		});
		Button repeatBtn = (Button) findViewById(R.id.repeatGameBtn);
		repeatBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!((BaseGameActivity) context).isFinishing()) {
					dismiss();
				}
				// A null listener leaves the button to only close the dialog.
				if (repeatListener != null)
					repeatListener.onRepeat();
			}
		});
		Button continueBtn = (Button) findViewById(R.id.continueBtn);
		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!((BaseGameActivity) context).isFinishing()) {
					dismiss();
				}
				// The next hand is started only through the caller's listener. The dialog itself
				// does nothing beyond closing.
				if (nextHandListener != null)
					nextHandListener.onNext();
			}
		});

		// A finished game offers repeat or quit, and a finished hand offers only continue.
		if (type == FINISH_GAME_TYPE) {
			repeatBtn.setVisibility(View.VISIBLE);
			continueBtn.setVisibility(View.GONE);
			quitBtn.setVisibility(View.VISIBLE);
		} else {
			// The stored preference is an index into SettingsDialog.finishScoreArray, not a score.
			// An entry of 100 gives the ranking title followed by "(100 points)" built from the
			// string resources.
			int index = PreferencesUtils.getPreferredFinishPoint(context);
			int finishPoint = SettingsDialog.finishScoreArray[index];
			tvTitle.setText(context.getText(R.string.rankingTable) + " ("
					+ finishPoint + " " + context.getString(R.string.points)
					+ ")");
			repeatBtn.setVisibility(View.GONE);
			continueBtn.setVisibility(View.VISIBLE);
			quitBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * The local player gets the remote profile image when logged in with a non-empty URL. Everyone
	 * else, including a logged-out local player, gets the bundled avatar resource at avatarIndex.
	 * Both are cropped to circles. Any exception, such as an out-of-range avatarIndex, is printed
	 * and leaves the image view unchanged.
	 */
	private void loadAvatarImage(Context context, ImageView imageView,
			OrderModel model) {
		// The local player shows the profile picture when logged in
		if (model.turn == HeartsGame.OWN_TURN) {
			String avatarUrl = ProfileInfoSharedPreferences
					.getProfileImageUrl(context);
			if (ProfileInfoSharedPreferences.isLogin(context)
					&& avatarUrl != null && !avatarUrl.equals("")) {
				try {
					Glide.with(context).load(avatarUrl).circleCrop()
							.into(imageView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Glide.with(context)
							.load(Integer.valueOf(AvatarsBuilder.avatarIds[model.avatarIndex]))
							.circleCrop().into(imageView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				Glide.with(context)
						.load(Integer.valueOf(AvatarsBuilder.avatarIds[model.avatarIndex]))
						.circleCrop().into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
