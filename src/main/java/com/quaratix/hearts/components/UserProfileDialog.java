/*
 * Builds a fixed-size profile popup for one User that closes on back or the close image, but not
 * on outside touches. It shows win, loss, score and rank counts, a display name, a circle-cropped
 * avatar loaded with Glide, and a level name with a progress bar derived from the score.
 * Everything is set once in the constructor through init, so the dialog shows a snapshot of the
 * User.
 */
package com.quaratix.hearts.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaratix.hearts.BaseGameActivity;
import com.quaratix.hearts.HeartsApplication;
import com.quaratix.hearts.R;
import com.quaratix.hearts.ScoreConstants;
import com.quaratix.hearts.base.BaseDialog;
import com.quaratix.hearts.model.User;
import com.quaratix.hearts.utils.AvatarsBuilder;

public class UserProfileDialog extends BaseDialog{

    private Context context;
    private User user;

    public UserProfileDialog(Context context, User user, int width, int height) {
        super(context, R.style.customDialogTheme, width, height);
        this.context = context;
        this.user = user;
        init(width, height);
    }

    private void init(int screenWidth, int screenHeight){
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.user_profile_dialog);
        findViewById(R.id.customDialogMain).setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
        ImageView closeImg = findViewById(R.id.closeImg);
        TextView scoreTV = findViewById(R.id.scoreTV);
        TextView winTV = findViewById(R.id.winTV);
        TextView loseTV = findViewById(R.id.loseTV);
        TextView levelTV = findViewById(R.id.levelTV);
        TextView percentTV = findViewById(R.id.percentTV);
        ImageView percentMiddleImg = findViewById(R.id.percentMiddleImg);
        TextView profileNameTV = findViewById(R.id.profileNameTV);
        ImageView profileImg = findViewById(R.id.profileImg);
        TextView rankingTV = findViewById(R.id.rankingTV);

        winTV.setText(user.win + "");
        loseTV.setText(user.lose + "");
        scoreTV.setText(user.score + "");
        rankingTV.setText(user.rank + "");
        // Casts context to Activity, so the dialog must be built with an Activity context whose
        // application is a HeartsApplication, or a ClassCastException is thrown.
        String uid = ((HeartsApplication)((Activity)context).getApplication()).getUid();
        if (uid.equals(user.userId)) {
            if (user.name != null && !user.name.equals(""))
                profileNameTV.setText(user.name);
            else
                profileNameTV.setText(context.getString(R.string.you));
        }
        else {
            // For other users, a null or empty name, or either literal name checked here, falls
            // back to "user" plus the first six characters of userId; a userId of six characters
            // or fewer leaves the label with its layout text.
            if (user.name == null || user.name.equals("") || user.name.equals("Siz") || user.name.equals("Seviye")) {
                if (user.userId != null && user.userId.length() > 6) {
                    profileNameTV.setText("user" + user.userId.substring(0, 6));
                }
            }
            else{
                // The trimmed name is stored back into the passed User, so the caller's object
                // changes too.
                user.name = user.name.trim();
                profileNameTV.setText(user.name);
            }
        }
        try {
            // An index past the avatar table falls back to avatar 0; a negative index throws
            // inside the try, is printed, and leaves profileImg unchanged.
            if(user.avatarIndex < AvatarsBuilder.avatarIds.length) {
                Glide.with(context).load(AvatarsBuilder.avatarIds[user.avatarIndex]).circleCrop().into(profileImg);
            }else {
                Glide.with(context).load(AvatarsBuilder.avatarIds[0]).circleCrop().into(profileImg);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        int levelNo = 0;
        // Out-of-range scores show a full bar (1 / 0 is clamped to 100% below)
        long progressPoint = 1;
        long width = 0;
        if(user.score < 0){
            levelNo = 1;
        }
        else if(user.score > 1000069){
            levelNo = 12;
        }
        else{
            progressPoint = 0;
            // Ranges are inclusive at both ends and the first match wins; for example, a range
            // [100, 300] at index 2 with score 150 gives level 3, width 200 and progress 50, so
            // 25%. If no range holds the score, levelNo and width stay 0, and 0 / 0 gives NaN,
            // which the int cast turns into 0%.
            for (int i = 0; i < ScoreConstants.levelPoints.length; i++) {
                int[] levelPoint = ScoreConstants.levelPoints[i];
                if(levelPoint[0] <= user.score && levelPoint[1] >= user.score){
                    levelNo = i + 1;
                    width = levelPoint[1] - levelPoint[0];
                    progressPoint = user.score - levelPoint[0];
                    break;
                }
            }
        }
        String level = BaseGameActivity.getLevelName(context, levelNo);
        levelTV.setText(level);
        float pr = ((float) progressPoint / (float) width);
        int percentage = (int)(pr * 100);
        if(percentage > 100){
            percentage = 100;
            pr = 1;
        }
        percentTV.setText(percentage + "%");
        float profileLevelBar = context.getResources().getDimension(R.dimen.level_bar_width);
        // getDimension returns pixels, so the filled part is the fraction times the bar width: 25%
        // of a 200px bar gives 50px.
        int per = (int)(pr * profileLevelBar);
         percentMiddleImg.setLayoutParams(new LinearLayout.LayoutParams(per, (int) context.getResources().getDimension(R.dimen.level_bar_height)));
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
