/*
 * Sizes and inflates the dialog, then hands the user list, the rank, the row listener and the
 * current uid to a LeaderboardsAdapter that fills the list. Closing happens through the close
 * button or the back key; touches outside the dialog are ignored.
 */
package com.quaratix.hearts.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quaratix.hearts.HeartsApplication;
import com.quaratix.hearts.R;
import com.quaratix.hearts.adapter.LeaderboardsAdapter;
import com.quaratix.hearts.base.BaseDialog;
import com.quaratix.hearts.model.User;

import java.util.ArrayList;

/**
 * The rank server's leaderboard; the user's own row is marked by its uid and a row tap goes to
 * onUserInfoListener. The context must be an Activity of HeartsApplication.
 */
public class LeaderboardsDialog extends BaseDialog {

    public LeaderboardsDialog(Context context, long rank, ArrayList<User> users,
                              LeaderboardsAdapter.OnUserInfoListener onUserInfoListener, int width, int height) {
        // The theme and size also go to BaseDialog.
        super(context, R.style.customDialogTheme, width, height);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.leaderboards_dialog);
        findViewById(R.id.customDialogMain).setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // The cast fails unless the context is an Activity whose application is HeartsApplication.
        String uid = ((HeartsApplication) ((Activity) context).getApplication()).getUid();
        ((ListView) findViewById(R.id.leaderboardsLV)).setAdapter(
                new LeaderboardsAdapter(uid, context, rank, users, onUserInfoListener));
        // The close button only dismisses; it calls no listener.
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
