/*
 * Binds a list of User entries to fixed-height leaderboard rows, reusing each inflated row through
 * a ViewHolder kept in its tag. getView works out a displayed rank from the row position and the
 * userRank given at construction. It then shows the avatar, a display name, the level and a
 * shortened score, and highlights the row whose userId matches the given id. Clicking a row stores
 * that rank on the User and passes it to the OnUserInfoListener, while setData swaps the backing
 * list and redraws.
 */
package com.quaratix.hearts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaratix.hearts.BaseGameActivity;
import com.quaratix.hearts.HeartsApplication;
import com.quaratix.hearts.R;
import com.quaratix.hearts.model.User;
import com.quaratix.hearts.utils.AvatarsBuilder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class LeaderboardsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<User> users = new ArrayList<>();
	private Context context;
	private String id;
	private long userRank;
	private OnUserInfoListener onUserInfoListener;

	public LeaderboardsAdapter(String id, Context context, long userRank, ArrayList<User> users, OnUserInfoListener onUserInfoListener) {
		super();
		this.context = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.users = users;
		this.id = id;
		this.userRank = userRank;
		this.onUserInfoListener = onUserInfoListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the row gets no layout params from its XML root; they
			// are set explicitly just below.
			convertView = mInflater.inflate(R.layout.leaderboards_row, null);
			holder = new ViewHolder();
			holder.profileImage = (ImageView) convertView.findViewById(R.id.profileImg);
			holder.profileNameText = (TextView) convertView.findViewById(R.id.profileNameTV);
			holder.profileLevelText = (TextView) convertView.findViewById(R.id.profileLevelTV);
			holder.rankingText = (TextView) convertView.findViewById(R.id.rankingTV);
			holder.scoreText = (TextView) convertView.findViewById(R.id.scoreTV);
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.rootLL);
			convertView.setTag(holder);
			// Each row is fixed at 50 dp converted to pixels with the screen density; at density
			// 2.0 a row is 100 px tall.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((50) * HeartsApplication.getMetrics(context).density)));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final User user = users.get(position);

		if (user != null) {
			// The first ten positions rank 1 to 10, and later positions are offset from userRank:
			// userRank 57 at position 12 gives 57 + 12 - 20 = 49.
			final long rankValue = position < 10 ? position + 1 : userRank + position - 20;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The rank is written onto the User only on click, so the listener receives
					// the same rank this row shows.
					user.rank = rankValue;
					onUserInfoListener.getUserInfo(user);

				}
			});
			try {
				// An avatarIndex past the end of avatarIds falls back to the first avatar; a
				// negative index throws and is caught below, so no new image is loaded.
				if (user.avatarIndex < AvatarsBuilder.avatarIds.length) {
					Glide.with(context).load(AvatarsBuilder.avatarIds[user.avatarIndex]).circleCrop().into(holder.profileImage);
				} else {
					Glide.with(context).load(AvatarsBuilder.avatarIds[0]).circleCrop().into(holder.profileImage);
				}
			} catch (Exception e){
				e.printStackTrace();
			}

			// Empty or placeholder names are shown as "user" plus the first six characters of the
			// userId when the id is longer than six characters, and as no name otherwise, so a
			// recycled row never keeps the previous user's name.
			if (user.name == null || user.name.equals("")
					|| user.name.equals("Siz")
					|| user.name.equals("Seviye") || user.name.equals("Level") || user.name.equals("You")) {

				if (user.userId != null && user.userId.length() > 6) {
					holder.profileNameText.setText("user" + user.userId
							.substring(0, 6));
				} else {
					holder.profileNameText.setText("");
				}
			} else {
				// The trimmed name is written back into the User, so later uses of this object see
				// it without surrounding spaces.
				user.name = user.name.trim();
				holder.profileNameText.setText(user.name);
			}
			// Both branches set the backgrounds, so a recycled row never keeps the highlight meant
			// for the current user's row.
			if (id.equals(user.userId)) {
				holder.profileNameText.setText(context
						.getString(R.string.you));
				holder.rootLayout.setBackgroundResource(R.drawable.popup_leaderboard_panel_yellow);
				holder.profileImage.setBackgroundResource(R.drawable.popup_scoreboard_panel_yellow_avatar_bg);
			} else {
				holder.rootLayout.setBackgroundResource(R.drawable.popup_leaderboard_panel_red);
				holder.profileImage.setBackgroundResource(R.drawable.popup_scoreboard_panel_red_avatar_bg);
			}
			holder.rankingText.setText("#" + rankValue);
			holder.profileLevelText.setText(BaseGameActivity.getLevelName(context, BaseGameActivity.calculateLevel(user.score).level));
			DecimalFormat df = new DecimalFormat("#,##0.00");
			df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ITALY));
			// Italian symbols use '.' for grouping and ',' for decimals, and the last three
			// characters are then dropped: a score of 1234567 becomes "1.234.567,00", then
			// "1.234.567".
			String scoreResult = df.format(new BigDecimal(user.score));
			if (scoreResult.length() > 3) {
				scoreResult = scoreResult.substring(0, scoreResult.length() - 3);
			}
			holder.scoreText.setText(scoreResult);
		}
		return convertView;
	}

	public void setData(ArrayList<User> users) {
		this.users = users;
		// Notifying makes the ListView call getCount and getView again against the new list.
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView profileImage;
		TextView profileNameText;
		TextView profileLevelText;
		TextView rankingText;
		TextView scoreText;
		LinearLayout rootLayout;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so an id names a row slot rather than a particular
		// user.
		return position;
	}

	public interface OnUserInfoListener {
		void getUserInfo(User user);
	}
}
