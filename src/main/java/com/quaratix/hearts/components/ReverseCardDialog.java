/*
 * Shows a dialog with the images of three cards from the given list and waits for the continue
 * button. That button notifies the listener and closes the dialog.
 */
package com.quaratix.hearts.components;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaratix.hearts.R;
import com.quaratix.hearts.base.BaseDialog;
import com.quaratix.hearts.model.IskambilModel;

import java.util.ArrayList;

public class ReverseCardDialog extends BaseDialog {

    private Context context;
    private OnReverseCardDialogListener onReverseCardDialogClickedListener;
    private ArrayList<IskambilModel> iskambilModels;

    public ReverseCardDialog(Context context, ArrayList<IskambilModel> iskambilModels, OnReverseCardDialogListener onReverseCardDialogClickedListener, int displayWidth, int displayHeight) {
        super(context, R.style.customDialogTheme, displayWidth, displayHeight);
        this.context = context;
        this.onReverseCardDialogClickedListener = onReverseCardDialogClickedListener;
        this.iskambilModels = iskambilModels;
        init(displayWidth, displayHeight);
    }

    /**
     * Touches outside and the back button are both disabled, so the continue button is the only
     * way to close the dialog.
     */
    private void init(int displayWidth, int displayHeight) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.reverse_card_dialog);
        View customDialogMain = findViewById(R.id.customDialogMain);
        // The root view is forced to the passed display width and height in pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(displayWidth, displayHeight);
        customDialogMain.setLayoutParams(params);
        ImageView firstCardImg = findViewById(R.id.firstCardImg);
        ImageView secondCardImg = findViewById(R.id.secondCardImg);
        ImageView thirdCardImg = findViewById(R.id.thirdCardImg);
        // Only the first three models are shown. With fewer, the get that runs past the end throws
        // and is caught, and the remaining views keep whatever the layout gives them. Example: a
        // two-card list fills the first two images and leaves the third untouched.
        try {
            firstCardImg.setImageResource(iskambilModels.get(0).image);
            secondCardImg.setImageResource(iskambilModels.get(1).image);
            thirdCardImg.setImageResource(iskambilModels.get(2).image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button continueButton = findViewById(R.id.continueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the dialog is still showing when done is
                // called.
                if(onReverseCardDialogClickedListener != null) onReverseCardDialogClickedListener.done();
                dismiss();
            }
        });
    }

    public interface OnReverseCardDialogListener {
        void done();
    }
}
