package com.quaratix.hearts.components;

import android.content.Context;

import com.quaratix.hearts.R;

/**
 * The rules of the game in a scrolling text with a close button.
 */
public class InfoDialog extends HeartsAlertDialog {

    public InfoDialog(Context context, int width, int height) {
        super(context, context.getString(R.string.rules), context.getString(R.string.rules_text),
                null, null, null, context.getString(R.string.close), width, height);
    }
}
