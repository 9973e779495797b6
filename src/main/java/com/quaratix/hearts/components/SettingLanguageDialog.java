/*
 * Presents ten language buttons, highlights the one matching the stored language index, and saves
 * a new index through PreferencesUtils as soon as a button is tapped. Confirm only closes the
 * dialog and notifies the listener; it saves nothing itself. So a language tapped before the
 * dialog is cancelled with the back button stays stored. setLanguageSelection keeps at most one
 * button selected, matching indices 0 to 9.
 */
package com.quaratix.hearts.components;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quaratix.hearts.R;
import com.quaratix.hearts.base.BaseDialog;
import com.quaratix.hearts.utils.PreferencesUtils;

public class SettingLanguageDialog extends BaseDialog {

    private Context context;
    private Button englishButton;
    private Button germanButton;
    private Button frenchButton;
    private Button portugueseButton;
    private Button spanishButton;
    private Button italianButton;
    private Button russianButton;
    private Button arabicButton;
    private Button turkishButton;
    private Button koreanButton;
    /**
     * Called after confirm dismisses the dialog. It may be null, which each call site checks.
     */
    private OnSelectedListener onSelectedListener;

    public SettingLanguageDialog(Context context, OnSelectedListener onSelectedListener, int displayWidth, int displayHeight) {
        super(context, R.style.customDialogTheme, displayWidth, displayHeight);
        this.context = context;
        this.onSelectedListener = onSelectedListener;
        init(displayWidth, displayHeight);
    }

    /**
     * Every button field must be assigned before setLanguageSelection runs, because it
     * dereferences all ten.
     */
    private void init(int displayWidth, int displayHeight) {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.settings_language_dialog);
        View customDialogMain = findViewById(R.id.customDialogMain);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(displayWidth, displayHeight);
        // The root view is forced to the passed display size in pixels.
        customDialogMain.setLayoutParams(params);

        englishButton = findViewById(R.id.englishButton);
        germanButton = findViewById(R.id.germanButton);
        frenchButton = findViewById(R.id.frenchButton);
        portugueseButton = findViewById(R.id.portugueseButton);
        spanishButton = findViewById(R.id.spanishButton);
        italianButton = findViewById(R.id.italianButton);
        russianButton = findViewById(R.id.russianButton);
        arabicButton = findViewById(R.id.arabicButton);
        turkishButton = findViewById(R.id.turkishButton);
        koreanButton = findViewById(R.id.koreanButton);

        // Reading the stored index here makes the dialog open with the language already chosen.
        setLanguageSelection(PreferencesUtils.getPreferredLanguageIndex(context));
        // Index mapping: 0 English, 1 German, 2 French, 3 Italian, 4 Spanish, 5 Portuguese, 6
        // Russian, 7 Arabic, 8 Turkish, 9 Korean. This differs from the field order, so the
        // listeners and the switch in setLanguageSelection must be kept in step when changing it.
        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved immediately on tap rather than on confirm.
                PreferencesUtils.setPreferredLanguageIndex(context, 0);
                setLanguageSelection(0);
            }
        });
        germanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredLanguageIndex(context, 1);
                setLanguageSelection(1);
            }
        });
        frenchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredLanguageIndex(context, 2);
                setLanguageSelection(2);
            }
        });
        // Italian takes index 3 even though its field is declared after Portuguese and Spanish.
        italianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.setPreferredLanguageIndex(context, 3);
                setLanguageSelection(3);
            }
        });
        spanishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.setPreferredLanguageIndex(context, 4);
                setLanguageSelection(4);
            }
        });
        portugueseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.setPreferredLanguageIndex(context, 5);
                setLanguageSelection(5);
            }
        });
        russianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.setPreferredLanguageIndex(context, 6);
                setLanguageSelection(6);
            }
        });
        arabicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.setPreferredLanguageIndex(context, 7);
                setLanguageSelection(7);
            }
        });
        turkishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.setPreferredLanguageIndex(context, 8);
                setLanguageSelection(8);
            }
        });
        koreanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.setPreferredLanguageIndex(context, 9);
                setLanguageSelection(9);
            }
        });

        Button confirmButton = findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before select is called, so the listener runs while the
                // dialog is already closing.
                dismiss();
                if(onSelectedListener != null) onSelectedListener.select();
            }
        });
    }

    /**
     * Clears all ten highlights first, then selects at most one by index, so a new tap moves the
     * highlight instead of adding a second one. Example: index 4 clears everything and marks only
     * the Spanish button.
     */
    private void setLanguageSelection(int selectionIndex) {
        englishButton.setSelected(false);
        germanButton.setSelected(false);
        frenchButton.setSelected(false);
        portugueseButton.setSelected(false);
        spanishButton.setSelected(false);
        italianButton.setSelected(false);
        russianButton.setSelected(false);
        arabicButton.setSelected(false);
        turkishButton.setSelected(false);
        koreanButton.setSelected(false);


        switch (selectionIndex) {
            case 0:
                englishButton.setSelected(true);
                break;

            case 1:
                germanButton.setSelected(true);
                break;

            case 2:
                frenchButton.setSelected(true);
                break;

            case 3:
                italianButton.setSelected(true);
                break;

            case 4:
                spanishButton.setSelected(true);
                break;

            case 5:
                portugueseButton.setSelected(true);
                break;

            case 6:
                russianButton.setSelected(true);
                break;

            case 7:
                arabicButton.setSelected(true);
                break;

            case 8:
                turkishButton.setSelected(true);
                break;

            case 9:
                koreanButton.setSelected(true);
                break;

            // An index outside 0 to 9 leaves every button unselected.
            default:
                break;
        }
    }

    public interface OnSelectedListener {
        void select();
    }
}
