/*
 * Builds an untitled dialog of a given size with a transparent background, whose decor view copies
 * the host's system UI visibility flags, so the context must be an Activity. The window starts out
 * not focusable and becomes focusable once shown, when its layout is pushed again through the
 * WindowManager.
 */
package com.quaratix.hearts.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull final Context context, int themeResId, int width, int height) {
        super(context, themeResId);
        // Must run before the decor view is fetched below or any content is set on the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            // The window is added while not focusable; the show listener below clears this flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (getWindow() == null) {
                        return;
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    WindowManager wm = (WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE);
                    if (wm != null) {
                        // Clearing a flag on a window that is already added takes effect only once
                        // its layout is updated through the WindowManager.
                        wm.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
                    }
                }
            });
        }
        if (getWindow() != null) {
            // A fully transparent background, so only the content view's own drawing is visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setLayout(width, height);
        }
    }
}
