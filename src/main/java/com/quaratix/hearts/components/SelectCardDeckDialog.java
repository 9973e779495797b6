/*
 * Lets the player choose between two card deck styles. Each choice logs a Firebase Analytics
 * event, stores a tile index through PreferencesUtils, closes the dialog and then notifies the
 * listener. The close icon also notifies the listener but leaves the stored preference unchanged.
 * context must be a BaseGameActivity, because both deck handlers cast it to check whether the
 * activity is finishing.
 */
package com.quaratix.hearts.components;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaratix.hearts.BaseGameActivity;
import com.quaratix.hearts.R;
import com.quaratix.hearts.base.BaseDialog;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SelectCardDeckDialog extends BaseDialog {
    private Context context;
    private OnCardDeckSelectDialogButtonClickListener onCardDeckSelectDialogButtonClickListener;

    public SelectCardDeckDialog(Context context, OnCardDeckSelectDialogButtonClickListener onCardDeckSelectDialogButtonClickListener, int displayWidth, int displayHeight) {
        super(context, R.style.customDialogTheme, displayWidth, displayHeight);
        this.context = context;
        this.onCardDeckSelectDialogButtonClickListener = onCardDeckSelectDialogButtonClickListener;
        init(displayWidth, displayHeight);
    }

    /**
     * Called from the constructor. The back button cancels the dialog, but touches outside it do
     * not.
     */
    public void init(int displayWidth, int displayHeight) {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.card_deck_selection_dialog);
        View customDialogMain = findViewById(R.id.customDialogMain);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(displayWidth, displayHeight);
        customDialogMain.setLayoutParams(params);

        ImageView modernCardDeckBtn = findViewById(R.id.modernCardDeckBtn);
        modernCardDeckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics firebaseAnalytics;
                Bundle bundle = new Bundle();


                // Both deck events carry an identical bundle; only the event name tells them
                // apart.
                bundle.putString("cardDeck","style");
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                firebaseAnalytics.logEvent("modern_deck",bundle);

                // Index 0 is stored for the modern deck and 1 for the retro deck.
                PreferencesUtils.setPreferredCardTiles(context, 0);
                // Dismiss is skipped when the activity is finishing or the dialog is no longer
                // showing, but the listener below is called either way.
                if ( !((BaseGameActivity) context).isFinishing() && SelectCardDeckDialog.this.isShowing() )
                    dismiss();

                if(onCardDeckSelectDialogButtonClickListener != null) onCardDeckSelectDialogButtonClickListener.onClicked();
            }
        });

        ImageView retroCardDeckBtn = findViewById(R.id.retroCardDeckBtn);
        retroCardDeckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics firebaseAnalytics;
                Bundle bundle = new Bundle();

                bundle.putString("cardDeck","style");
                firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                firebaseAnalytics.logEvent("retro_deck", bundle);


                PreferencesUtils.setPreferredCardTiles(context, 1);
                // Same guard as the modern deck: the preference is already saved, and the listener
                // still fires even when dismiss is skipped.
                if ( !((BaseGameActivity) context).isFinishing() && SelectCardDeckDialog.this.isShowing() )
                    dismiss();

                if(onCardDeckSelectDialogButtonClickListener != null) onCardDeckSelectDialogButtonClickListener.onClicked();
            }
        });

        ImageView closeImg = findViewById(R.id.closeImg);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the deck buttons, the close icon dismisses without the finishing check.
                dismiss();
                if(onCardDeckSelectDialogButtonClickListener != null) onCardDeckSelectDialogButtonClickListener.onClicked();
            }
        });

    }

    public interface OnCardDeckSelectDialogButtonClickListener {
        void onClicked();
    }
}
