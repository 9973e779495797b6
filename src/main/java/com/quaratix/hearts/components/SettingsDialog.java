/*
 * Shows a modal settings panel for the card game and writes each change to stored preferences the
 * moment it is tapped. The constructor saves the context and sign-out listener, then init inflates
 * the layout at the given pixel size. init marks the button or toggle for each stored preference
 * and then attaches listeners that write back through PreferencesUtils, so there is no save step
 * and closing only dismisses. The public arrays map option positions to drawables, scores, string
 * resources and language codes, and this class does not read them itself. Picking a different
 * language opens a nested dialog, switches the locale and relaunches the menu activity.
 */
package com.quaratix.hearts.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.quaratix.hearts.Constants;
import com.quaratix.hearts.GameMenuActivity;
import com.quaratix.hearts.R;
import com.quaratix.hearts.base.BaseDialog;
import com.quaratix.hearts.base.BaseHeartsGame;
import com.quaratix.hearts.utils.PreferencesUtils;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;
import com.safedk.android.utils.Logger;

import java.util.Locale;

/**
 * Keeps a field for each option button so a click handler can clear that button's siblings in its
 * group. Selection is shown only through each view's selected state; nothing else in the class
 * records the current choice.
 */
public class SettingsDialog extends BaseDialog {

    /**
     * Called after the dialog has dismissed itself when the enabled sign-out button is pressed. A
     * null listener is allowed, and then the click only closes the dialog.
     */
    public interface OnGoogleSignOutButtonListener {
        void signOut();
    }

    /**
     * The position is the stored theme value: 0 red, 1 green, 2 blue, 3 yellow. These are the same
     * values the four theme buttons write and setThemeBackgroundSelection reads.
     */
    public static final int[] themeImageResArray = {
            R.drawable.game_table_red,
            R.drawable.game_table_green,
            R.drawable.game_table_blue,
            R.drawable.game_table_yellow
    };

    /**
     * Maps the stored finish-point index to a score. The five buttons store 0 to 4 rather than the
     * score, so a stored 2 means 100 here. This array and finishScoreResourceArray must keep the
     * same order.
     */
    public static final int[] finishScoreArray = {
            50,
            75,
            100,
            150,
            200,
    };

    /**
     * Labels parallel to finishScoreArray, so entry i names the score at finishScoreArray[i], for
     * example entry 3 labels 150.
     */
    public static final int[] finishScoreResourceArray = {
            R.string._50,
            R.string._75,
            R.string._100,
            R.string._150,
            R.string._200,
    };

    /**
     * Position 0 is drag and position 1 is tap, the same values the two card-moving buttons store.
     */
    public static final int[] cardMovingArray = {
        R.string.dragDrop,
        R.string.click,
    };

    public static final int[] cardSizeArray = {
            R.string.normal,
            R.string.large
    };

    /**
     * Positions 0, 1 and 2 match the slow, normal and fast values the speed buttons store.
     */
    public static final int[] gameVelocityArray = {
            R.string.slow,
            R.string.normal,
            R.string.fast
    };

    public static final int[] sortCardsArray = {
            R.string.smallToBig,
            R.string.bigToSmall
    };

    public static final int[] passCardsArray = {
            R.string.left,
            R.string.all,
            R.string.never
    };

    /**
     * Parallel to languageCodeArray: entry i labels the code at the same position, so the two
     * arrays must be reordered or extended together.
     */
    public static final int[] languageArray = {
            R.string.english,
            R.string.german,
            R.string.french,
            R.string.italian,
            R.string.spanish,
            R.string.portugese,
            R.string.russian,
            R.string.arabic,
            R.string.turkish,
            R.string.korean,
    };

    /**
     * Two-letter ISO 639 language codes, one per entry of languageArray, in the same order.
     */
    public static final String[] languageCodeArray = {
            "en",
            "de",
            "fr",
            "it",
            "es",
            "pt",
            "ru",
            "ar",
            "tr",
            "ko",
    };

    private Button redThemeButton;
    private Button greenThemeButton;
    private Button blueThemeButton;
    private Button yellowThemeButton;

    private Button languageButton;
    private Button finishScore50Button;
    private Button finishScore75Button;
    private Button finishScore100Button;
    private Button finishScore150Button;
    private Button finishScore200Button;

    private Button cardMovementDragSelectButton;
    private Button cardMovementClickSelectButton;
    private Button oldCardDeckSelectButton;
    private Button newCardDeckSelectButton;
    private Button gameSpeedSlowSelectButton;
    private Button gameSpeedNormalSelectButton;
    private Button gameSpeedFastSelectButton;
    private Button cardSortingSmallToLargeButton;
    private Button cardSortingLargeToSmallButton;

    private Button cardPassingLeftButton;
    private Button cardPassingAllButton;
    private Button cardPassingNeverButton;

    private ToggleButton soundEffectToggleBtn;
    private ToggleButton vibrationToggleBtn;
    private ToggleButton jackOfDiamondsVariantToggleBtn;

    private LinearLayout appsLL;

    /**
     * The constructor's context. The language handler casts it to Activity, so on a non-Activity
     * context that cast throws inside the handler's try and the language is not applied.
     */
    private Context context;

    /**
     * May be null, and the sign-out click handler checks it before calling.
     */
    private OnGoogleSignOutButtonListener onGoogleSignOutButtonListener;


    /**
     * The same width and height go to BaseDialog and to init, which sizes the root view with them
     * and passes them on to the nested language dialog.
     */
    public SettingsDialog(Context context, OnGoogleSignOutButtonListener onGoogleSignOutButtonListener, int width, int height) {
        super(context, R.style.customDialogTheme, width, height);
        this.context = context;
        this.onGoogleSignOutButtonListener = onGoogleSignOutButtonListener;
        // init runs last because its handlers read the context and listener fields set just above.
        init(width, height);
    }

    /**
     * setContentView must come first, since every findViewById call after it looks up views in
     * that inflated layout.
     */
    private void init(final int width, final int height) {
        // Outside taps leave the dialog open, while the back key can still cancel it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        setContentView(R.layout.settings_dialog);

        // Sizes the root container from the constructor arguments using FrameLayout params,
        // overriding whatever size the layout declares.
        findViewById(R.id.customDialogMain).setLayoutParams(new FrameLayout.LayoutParams(width, height));

        this.appsLL = (LinearLayout) findViewById(R.id.appsLL);
        this.languageButton = (Button) findViewById(R.id.languageButton);
        this.finishScore50Button = (Button) findViewById(R.id.finishScore50Button);
        this.finishScore75Button = (Button) findViewById(R.id.finishScore75Button);
        this.finishScore100Button = (Button) findViewById(R.id.finishScore100Button);
        this.finishScore150Button = (Button) findViewById(R.id.finishScore150Button);
        this.finishScore200Button = (Button) findViewById(R.id.finishScore200Button);
        this.redThemeButton = (Button) findViewById(R.id.redThemeButton);
        this.greenThemeButton = (Button) findViewById(R.id.greenThemeButton);
        this.blueThemeButton = (Button) findViewById(R.id.blueThemeButton);
        this.yellowThemeButton = (Button) findViewById(R.id.yellowThemeButton);
        this.oldCardDeckSelectButton = (Button) findViewById(R.id.cardDeckOldButton);
        this.newCardDeckSelectButton = (Button) findViewById(R.id.cardDeckNewButton);
        this.cardPassingLeftButton = (Button) findViewById(R.id.cardPassingLeftButton);
        this.cardPassingAllButton = (Button) findViewById(R.id.cardPassingAllButton);
        this.cardPassingNeverButton = (Button) findViewById(R.id.cardPassingNeverButton);
        this.cardMovementDragSelectButton = (Button) findViewById(R.id.cardMovingDragButton);
        this.cardMovementClickSelectButton = (Button) findViewById(R.id.cardMovingTapButton);
        this.gameSpeedSlowSelectButton = (Button) findViewById(R.id.gameVelocitySlowButton);
        this.gameSpeedNormalSelectButton = (Button) findViewById(R.id.gameVelocityNormalButton);
        this.gameSpeedFastSelectButton = (Button) findViewById(R.id.gameVelocityFastButton);
        this.cardSortingSmallToLargeButton = (Button) findViewById(R.id.cardSortingSmallToLargeButton);
        this.cardSortingLargeToSmallButton = (Button) findViewById(R.id.cardSortingLargeToSmallButton);

        this.soundEffectToggleBtn = (ToggleButton) findViewById(R.id.soundEffectToggleBtn);
        this.vibrationToggleBtn = (ToggleButton) findViewById(R.id.vibrationToggleBtn);
        this.jackOfDiamondsVariantToggleBtn = (ToggleButton) findViewById(R.id.jackOfDiamondsVariantToggleBtn);

        // The toggles are restored before their change listeners are attached further down, so
        // setting the stored state here does not write it back.
        this.soundEffectToggleBtn.setChecked(PreferencesUtils.getPreferredSoundEffect(context));
        this.vibrationToggleBtn.setChecked(PreferencesUtils.getPreferredVibration(context));
        this.jackOfDiamondsVariantToggleBtn.setChecked(PreferencesUtils.getPreferredJackOfDiamondsVariant(context));

        final Button signOutGoogleButton = (Button) findViewById(R.id.signOutGoogleButton);

        signOutGoogleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the listener runs with the dialog already
                // closing.
                dismiss();
                if (SettingsDialog.this.onGoogleSignOutButtonListener != null) {
                    SettingsDialog.this.onGoogleSignOutButtonListener.signOut();
                }
            }
        });

        ImageView closeButton = (ImageView) findViewById(R.id.closeImg);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ImageView rateButton = (ImageView) findViewById(R.id.rateButton);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the app's own listing through the market scheme. If no installed app
                    // handles that URI, startActivity throws and the catch only prints the stack
                    // trace.
                    Uri marketUri = Uri.parse("market://details?id=com.quaratix.hearts");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    startActivitySafely(SettingsDialog.this.context, marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // With no recorded login the sign-out button stays in the layout but is disabled.
        if (ProfileInfoSharedPreferences.isLogin(context)) {
            signOutGoogleButton.setEnabled(true);
        } else {
            signOutGoogleButton.setEnabled(false);
        }

        // Only SHOW_DOWNLOAD_BUTTON shows the apps row. Any other value hides it and frees its space.
        if (ProfileInfoSharedPreferences.getShowDownloadButton(context) == Constants.SHOW_DOWNLOAD_BUTTON) {
            appsLL.setVisibility(View.VISIBLE);
        } else {
            appsLL.setVisibility(View.GONE);
        }

        // The label comes from the stored preferred language, not from languageArray. This dialog
        // does not refresh it after a new choice, because a real change relaunches the menu.
        this.languageButton.setText(PreferencesUtils.getPreferredLanguage(context));
        // Finish point and theme are stored as positions. Both helpers clear every button in their
        // group first, so a stored position outside the range leaves none selected.
        setFinishScoreSelection(PreferencesUtils.getPreferredFinishPoint(context));
        setThemeBackgroundSelection(PreferencesUtils.getPreferredTheme(context));

        // A stored 0 selects the old deck, and any other value selects the new one.
        if (PreferencesUtils.getPreferredCardTiles(context) == 0) {
            this.oldCardDeckSelectButton.setSelected(true);
            this.newCardDeckSelectButton.setSelected(false);
        } else {
            this.oldCardDeckSelectButton.setSelected(false);
            this.newCardDeckSelectButton.setSelected(true);
        }

        // A stored 0 selects drag, and any other value selects tap.
        if (PreferencesUtils.getPreferredCardMoving(context) == 0) {
            this.cardMovementDragSelectButton.setSelected(true);
            this.cardMovementClickSelectButton.setSelected(false);
        } else {
            this.cardMovementDragSelectButton.setSelected(false);
            this.cardMovementClickSelectButton.setSelected(true);
        }

        // The preference is read a second time for the next test. 0 gives slow, 1 gives normal,
        // and any other value, such as 2 or -1, gives fast.
        if (PreferencesUtils.getPreferredGameVelocity(context) == 0) {
            this.gameSpeedSlowSelectButton.setSelected(true);
            this.gameSpeedNormalSelectButton.setSelected(false);
            this.gameSpeedFastSelectButton.setSelected(false);
        } else if (PreferencesUtils.getPreferredGameVelocity(context) == 1) {
            this.gameSpeedSlowSelectButton.setSelected(false);
            this.gameSpeedNormalSelectButton.setSelected(true);
            this.gameSpeedFastSelectButton.setSelected(false);
        } else {
            this.gameSpeedSlowSelectButton.setSelected(false);
            this.gameSpeedNormalSelectButton.setSelected(false);
            this.gameSpeedFastSelectButton.setSelected(true);
        }

        // Values other than LEFT_PASSING and ALL_PASSING fall through to never.
        if (PreferencesUtils.getPreferredCardPassing(context) == BaseHeartsGame.LEFT_PASSING) {
            this.cardPassingLeftButton.setSelected(true);
            this.cardPassingAllButton.setSelected(false);
            this.cardPassingNeverButton.setSelected(false);
        } else if (PreferencesUtils.getPreferredCardPassing(context) == BaseHeartsGame.ALL_PASSING) {
            this.cardPassingLeftButton.setSelected(false);
            this.cardPassingAllButton.setSelected(true);
            this.cardPassingNeverButton.setSelected(false);
        } else {
            this.cardPassingLeftButton.setSelected(false);
            this.cardPassingAllButton.setSelected(false);
            this.cardPassingNeverButton.setSelected(true);
        }

        // Any value other than SMALL_TO_BIG selects large to small.
        if (PreferencesUtils.getPreferredCardSort(context) == BaseHeartsGame.SMALL_TO_BIG) {
            this.cardSortingSmallToLargeButton.setSelected(true);
            this.cardSortingLargeToSmallButton.setSelected(false);
        } else {
            this.cardSortingSmallToLargeButton.setSelected(false);
            this.cardSortingLargeToSmallButton.setSelected(true);
        }

        this.languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The nested dialog gets the same size. Its callback receives no argument and
                    // reads the stored language code again to decide what to do.
                    new SettingLanguageDialog(SettingsDialog.this.context, new SettingLanguageDialog.OnSelectedListener() {
                        @Override
                        public void select() {
                            try {
                                // Work happens only when the stored code differs from the current
                                // default locale, so choosing the current language changes
                                // nothing. Example: the default is en and the stored code is de,
                                // so the locale becomes German and the menu restarts.
                                if (!Locale.getDefault().getLanguage().equals(PreferencesUtils.getPreferredLanguageCode(SettingsDialog.this.context))) {
                                    Locale locale = new Locale(PreferencesUtils.getPreferredLanguageCode(SettingsDialog.this.context));
                                    // Sets both the process default and the base context's
                                    // resource configuration, so later lookups through that
                                    // context resolve against the new locale.
                                    Locale.setDefault(locale);
                                    Configuration config = new Configuration();
                                    config.locale = locale;
                                    ((Activity) SettingsDialog.this.context).getBaseContext().getResources().updateConfiguration(config, ((Activity) SettingsDialog.this.context).getBaseContext().getResources().getDisplayMetrics());
                                    // Relaunches the menu activity without dismissing this dialog
                                    // first.
                                    restartApplication(SettingsDialog.this.context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, width, height).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.soundEffectToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Stored on every change, with no separate save step.
                PreferencesUtils.setPreferredSoundEffect(SettingsDialog.this.context, isChecked);
            }});

        this.vibrationToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                PreferencesUtils.setPreferredVibration(SettingsDialog.this.context, isChecked);
            }});

        this.jackOfDiamondsVariantToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                PreferencesUtils.setPreferredJackOfDiamondsVariant(SettingsDialog.this.context, isChecked);
            }});

        // Each theme button stores its position and then redraws the group from that same
        // position, so the stored value and the highlight cannot disagree.
        this.redThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredTheme(SettingsDialog.this.context, 0);
                setThemeBackgroundSelection(0);
            }
        });

        this.greenThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredTheme(SettingsDialog.this.context, 1);
                setThemeBackgroundSelection(1);
            }
        });

        this.blueThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredTheme(SettingsDialog.this.context, 2);
                setThemeBackgroundSelection(2);
            }
        });

        this.yellowThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredTheme(SettingsDialog.this.context, 3);
                setThemeBackgroundSelection(3);
            }
        });

        // Stores position 0, not the score 50, and finishScoreArray turns it into points.
        this.finishScore50Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredFinishPoint(SettingsDialog.this.context, 0);
                setFinishScoreSelection(0);
            }
        });

        this.finishScore75Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredFinishPoint(SettingsDialog.this.context, 1);
                setFinishScoreSelection(1);
            }
        });

        this.finishScore100Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredFinishPoint(SettingsDialog.this.context, 2);
                setFinishScoreSelection(2);
            }
        });

        this.finishScore150Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredFinishPoint(SettingsDialog.this.context, 3);
                setFinishScoreSelection(3);
            }
        });

        this.finishScore200Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredFinishPoint(SettingsDialog.this.context, 4);
                setFinishScoreSelection(4);
            }
        });

        // The deck, movement and speed handlers set the highlight before storing. Nothing between
        // those steps reads the preference, so the order has no effect.
        this.oldCardDeckSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.oldCardDeckSelectButton.setSelected(true);
                SettingsDialog.this.newCardDeckSelectButton.setSelected(false);
                PreferencesUtils.setPreferredCardTiles(SettingsDialog.this.context, 0);
            }
        });

        this.newCardDeckSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.newCardDeckSelectButton.setSelected(true);
                SettingsDialog.this.oldCardDeckSelectButton.setSelected(false);
                PreferencesUtils.setPreferredCardTiles(SettingsDialog.this.context, 1);
            }
        });

        this.cardMovementDragSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.cardMovementDragSelectButton.setSelected(true);
                SettingsDialog.this.cardMovementClickSelectButton.setSelected(false);
                PreferencesUtils.setPreferredCardMoving(SettingsDialog.this.context, 0);
            }
        });

        this.cardMovementClickSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.cardMovementDragSelectButton.setSelected(false);
                SettingsDialog.this.cardMovementClickSelectButton.setSelected(true);
                PreferencesUtils.setPreferredCardMoving(SettingsDialog.this.context, 1);
            }
        });

        this.gameSpeedSlowSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.gameSpeedSlowSelectButton.setSelected(true);
                SettingsDialog.this.gameSpeedNormalSelectButton.setSelected(false);
                SettingsDialog.this.gameSpeedFastSelectButton.setSelected(false);
                PreferencesUtils.setPreferredGameVelocity(SettingsDialog.this.context, 0);
            }
        });

        this.gameSpeedNormalSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.gameSpeedSlowSelectButton.setSelected(false);
                SettingsDialog.this.gameSpeedNormalSelectButton.setSelected(true);
                SettingsDialog.this.gameSpeedFastSelectButton.setSelected(false);
                PreferencesUtils.setPreferredGameVelocity(SettingsDialog.this.context, 1);
            }
        });

        this.gameSpeedFastSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.gameSpeedSlowSelectButton.setSelected(false);
                SettingsDialog.this.gameSpeedNormalSelectButton.setSelected(false);
                SettingsDialog.this.gameSpeedFastSelectButton.setSelected(true);
                PreferencesUtils.setPreferredGameVelocity(SettingsDialog.this.context, 2);
            }
        });

        // Passing and sorting store BaseHeartsGame constants instead of raw positions, matching
        // the values init compares against.
        this.cardPassingLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.cardPassingLeftButton.setSelected(true);
                SettingsDialog.this.cardPassingAllButton.setSelected(false);
                SettingsDialog.this.cardPassingNeverButton.setSelected(false);
                PreferencesUtils.setPreferredCardPassing(SettingsDialog.this.context, BaseHeartsGame.LEFT_PASSING);
            }
        });

        this.cardPassingAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.cardPassingLeftButton.setSelected(false);
                SettingsDialog.this.cardPassingAllButton.setSelected(true);
                SettingsDialog.this.cardPassingNeverButton.setSelected(false);
                PreferencesUtils.setPreferredCardPassing(SettingsDialog.this.context, BaseHeartsGame.ALL_PASSING);
            }
        });

        // NEVER_PASSING is also the case init falls back to, so any unknown stored value displays
        // as never.
        this.cardPassingNeverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.cardPassingLeftButton.setSelected(false);
                SettingsDialog.this.cardPassingAllButton.setSelected(false);
                SettingsDialog.this.cardPassingNeverButton.setSelected(true);
                PreferencesUtils.setPreferredCardPassing(SettingsDialog.this.context, BaseHeartsGame.NEVER_PASSING);
            }
        });

        this.cardSortingSmallToLargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.cardSortingSmallToLargeButton.setSelected(true);
                SettingsDialog.this.cardSortingLargeToSmallButton.setSelected(false);
                PreferencesUtils.setPreferredCardSort(SettingsDialog.this.context, BaseHeartsGame.SMALL_TO_BIG);
            }
        });

        this.cardSortingLargeToSmallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.cardSortingSmallToLargeButton.setSelected(false);
                SettingsDialog.this.cardSortingLargeToSmallButton.setSelected(true);
                PreferencesUtils.setPreferredCardSort(SettingsDialog.this.context, BaseHeartsGame.BIG_TO_SMALL);
            }
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing menu instance in the task.
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed even from a context that is not an Activity.
     */
    private void restartApplication(final Context context) {
        Intent mStartActivity = new Intent(context, GameMenuActivity.class);
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, mStartActivity);
    }

    /**
     * Clears all five buttons, then selects the one for the position. For example, 3 selects the
     * 150 button, and anything outside 0 to 4 reaches default and leaves none selected.
     */
    private void setFinishScoreSelection(final int index) {
        this.finishScore50Button.setSelected(false);
        this.finishScore75Button.setSelected(false);
        this.finishScore100Button.setSelected(false);
        this.finishScore150Button.setSelected(false);
        this.finishScore200Button.setSelected(false);

        switch (index) {
            case 0:
                this.finishScore50Button.setSelected(true);
                break;
            case 1:
                this.finishScore75Button.setSelected(true);
                break;
            case 2:
                this.finishScore100Button.setSelected(true);
                break;
            case 3:
                this.finishScore150Button.setSelected(true);
                break;
            case 4:
                this.finishScore200Button.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Clears all four theme buttons, then selects one. For example, 2 selects blue, and anything
     * outside 0 to 3 leaves none selected.
     */
    private void setThemeBackgroundSelection(final int index) {
        this.redThemeButton.setSelected(false);
        this.greenThemeButton.setSelected(false);
        this.blueThemeButton.setSelected(false);
        this.yellowThemeButton.setSelected(false);

        switch (index) {
            case 0:
                this.redThemeButton.setSelected(true);
                break;
            case 1:
                this.greenThemeButton.setSelected(true);
                break;
            case 2:
                this.blueThemeButton.setSelected(true);
                break;
            case 3:
                this.yellowThemeButton.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Logs the call and silently does nothing for a null intent. Otherwise it starts the activity
     * on context, which must not be null.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // Exceptions from startActivity reach the caller, which is why the rate and language
        // handlers wrap their calls in try blocks.
        context.startActivity(intent);
    }
}
