/*
 * The constructor inflates the layout, sizes its main view to the given width and height, sets the
 * texts, and passes each button to setButton. The two listener interfaces are turned into
 * Runnables so one method can wire both buttons. The back key cancels the dialog, but touches
 * outside it do not.
 */
package com.quaratix.hearts.components;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaratix.hearts.R;
import com.quaratix.hearts.base.BaseDialog;

/**
 * A title, a scrolling message and up to two buttons. Each button runs its listener, if any, and
 * closes the dialog; a button whose text is null is hidden.
 */
public class HeartsAlertDialog extends BaseDialog {

    public interface OnPositiveButtonListener {
        void click();
    }

    public interface OnNegativeButtonListener {
        void click();
    }

    public HeartsAlertDialog(Context context, String title, String message,
                             final OnPositiveButtonListener positiveListener, String positiveText,
                             final OnNegativeButtonListener negativeListener, String negativeText,
                             int width, int height) {
        // The theme and size also go to BaseDialog.
        super(context, R.style.customDialogTheme, width, height);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.hearts_alert_dialog);
        // The content view takes the same width and height as the dialog.
        findViewById(R.id.customDialogMain).setLayoutParams(new FrameLayout.LayoutParams(width, height));
        ((TextView) findViewById(R.id.titleTV)).setText(title);
        ((TextView) findViewById(R.id.messageTV)).setText(message);
        // A method reference adapts click to a Runnable; a null listener stays null, so that
        // button only closes the dialog.
        setButton(R.id.positiveBtn, positiveText, positiveListener == null ? null : positiveListener::click);
        setButton(R.id.negativeBtn, negativeText, negativeListener == null ? null : negativeListener::click);
    }

    private void setButton(int id, String text, final Runnable listener) {
        Button button = findViewById(id);
        // GONE also removes the button's space from the layout, and its listener is never
        // attached.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss.
                if (listener != null) listener.run();
                dismiss();
            }
        });
    }
}
