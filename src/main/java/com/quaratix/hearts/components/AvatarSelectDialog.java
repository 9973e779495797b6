/*
 * Builds a fixed-size profile dialog that shows the stored name, avatar and level progress, and
 * lets the player pick one of twelve avatars and edit the name. init reads
 * ProfileInfoSharedPreferences, fills the header and level bar, loads each avatar with Glide, and
 * wires the click handlers. Tapping an avatar changes only the pending avatarIndex field and the
 * preview, through setAvatarSelection. The confirm button writes the name and index back and then
 * notifies the OnPositiveButtonListener, while the apply button writes only the name and keeps the
 * dialog open.
 */
package com.quaratix.hearts.components;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaratix.hearts.BaseGameActivity;
import com.quaratix.hearts.R;
import com.quaratix.hearts.base.BaseDialog;
import com.quaratix.hearts.utils.AvatarsBuilder;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;

public class AvatarSelectDialog extends BaseDialog {

    private TextView profileNameTV, levelTV, percentTV;
    private ImageView avatar1Img, avatar2Img, avatar3Img, avatar4Img, avatar5Img,avatar6Img, avatar7Img, avatar8Img, avatar9Img, avatar10Img, avatar11Img, avatar12Img, profileImg;
    private ImageView percentMiddleImg, percentRightImg;
    private LinearLayout percentRootLL;
    private EditText profileNameET;
    /**
     * Kept so the click handlers can read and write preferences and run Glide loads after the
     * constructor returns.
     */
    private Context context;
    private Button btnPositive, btnNegative, btnApply;
    private OnPositiveButtonListener onPositiveButtonListener;
    /**
     * Pending avatar choice: it starts from the stored index, changes on each avatar tap, and only
     * the confirm button writes it to preferences.
     */
    private int avatarIndex;

    /**
     * width and height go to BaseDialog and are also set on the root layout in init, so the
     * content takes exactly that size.
     */
    public AvatarSelectDialog(Context context, OnPositiveButtonListener onPositiveButtonListener, int width, int height) {
        super(context, R.style.customDialogTheme, width, height);
        this.context = context;
        this.onPositiveButtonListener = onPositiveButtonListener;
        init(width, height);
    }

    private void init(int width, int height) {
        // The back button can close the dialog but a touch outside it cannot; in both cases
        // nothing is saved unless confirm or apply was pressed.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        setContentView(R.layout.avatar_select_dialog);
        View rootView = findViewById(R.id.customDialogMain);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        profileNameTV = findViewById(R.id.profileNameTV);
        levelTV = findViewById(R.id.levelTV);
        profileImg = findViewById(R.id.profileImg);
        percentTV = findViewById(R.id.percentTV);
        percentMiddleImg = findViewById(R.id.percentMiddleImg);
        percentRightImg = findViewById(R.id.percentRightImg);
        profileNameET = findViewById(R.id.profileNameET);
        percentRootLL = findViewById(R.id.percentRootLL);
        btnNegative = findViewById(R.id.cancelButton);
        btnPositive = findViewById(R.id.confirmButton);
        btnApply = findViewById(R.id.applyButton);
        avatar1Img = findViewById(R.id.avatar1Img);
        avatar2Img = findViewById(R.id.avatar2Img);
        avatar3Img = findViewById(R.id.avatar3Img);
        avatar4Img = findViewById(R.id.avatar4Img);
        avatar5Img = findViewById(R.id.avatar5Img);
        avatar6Img = findViewById(R.id.avatar6Img);
        avatar7Img = findViewById(R.id.avatar7Img);
        avatar8Img = findViewById(R.id.avatar8Img);
        avatar9Img = findViewById(R.id.avatar9Img);
        avatar10Img = findViewById(R.id.avatar10Img);
        avatar11Img = findViewById(R.id.avatar11Img);
        avatar12Img = findViewById(R.id.avatar12Img);

        // With an empty stored name, the typeName text appears as the field's hint and as the
        // header label. The field itself stays empty, so confirming without typing leaves the
        // stored name unchanged.
        if (!ProfileInfoSharedPreferences.getProfileLocalName(context).equals("")) {
            profileNameET.setText(ProfileInfoSharedPreferences.getProfileLocalName(context));
            profileNameTV.setText(ProfileInfoSharedPreferences.getProfileLocalName(context));
        } else {
            profileNameET.setHint(context.getString(R.string.typeName));
            profileNameTV.setText(context.getString(R.string.typeName));
        }

        try {
            // Only a stored index below the number of avatar resources is used; a larger one falls
            // back to the first avatar. Any exception from loading is printed and leaves the image
            // as it was.
            if (ProfileInfoSharedPreferences.getAvatarIndex(context) < AvatarsBuilder.avatarIds.length) {
                Glide.with(context).load(AvatarsBuilder.avatarIds[ProfileInfoSharedPreferences.getAvatarIndex(context)]).circleCrop().into(profileImg);
            } else {
                Glide.with(context).load(AvatarsBuilder.avatarIds[0]).circleCrop().into(profileImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int level = ProfileInfoSharedPreferences.getProfileLevel(context);
        levelTV.setText(BaseGameActivity.getLevelName(context, level));
        // The level percent is truncated to an int, and that same value drives both the label and
        // the bar fill.
        int percent = (int) ProfileInfoSharedPreferences.getProfileLevelPercent(context);
        percentTV.setText(percent + "%");
        // The fill width is the bar width scaled by percent/100 and capped at the full bar. For
        // example, 45% on a 200px bar gives a 90px middle image, while 130% still reads 130% but
        // fills only the 200px bar.
        float portion = (percent / 100f);
        if (portion > 1) portion = 1;
        percentTV.setText(percent + "%");
        float parentWidth = context.getResources().getDimension(R.dimen.level_bar_width);
        int childWidth = (int) (parentWidth * portion);
        int childHeight = (int) context.getResources().getDimension(R.dimen.level_bar_height);
        LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(
                childWidth,
                childHeight);
        percentMiddleImg.setLayoutParams(imageParam);
        percentRightImg.setVisibility(View.VISIBLE);

        avatarIndex = ProfileInfoSharedPreferences.getAvatarIndex(context);
        // Position i in this list must match avatarIds[i] and the index that view's click handler
        // sets, because setAvatarSelection selects by list position.
        final ArrayList<ImageView> avatarList = new ArrayList<>();
        avatarList.add(avatar1Img);
        avatarList.add(avatar2Img);
        avatarList.add(avatar3Img);
        avatarList.add(avatar4Img);
        avatarList.add(avatar5Img);
        avatarList.add(avatar6Img);
        avatarList.add(avatar7Img);
        avatarList.add(avatar8Img);
        avatarList.add(avatar9Img);
        avatarList.add(avatar10Img);
        avatarList.add(avatar11Img);
        avatarList.add(avatar12Img);
        // Marks the stored avatar as selected before the images load; the stored index has to be a
        // valid position among the twelve views.
        setAvatarSelection(avatarIndex, avatarList);
        // Each avatar loads inside its own try. If avatarIds is shorter than twelve, only the
        // affected views stay empty and the rest still load.
        try {
            Glide.with(context).load(AvatarsBuilder.avatarIds[0]).circleCrop().into(avatar1Img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(context).load(AvatarsBuilder.avatarIds[1]).circleCrop().into(avatar2Img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(context).load(AvatarsBuilder.avatarIds[2]).circleCrop().into(avatar3Img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(context).load(AvatarsBuilder.avatarIds[3]).circleCrop().into(avatar4Img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(context).load(AvatarsBuilder.avatarIds[4]).circleCrop().into(avatar5Img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(context).load(AvatarsBuilder.avatarIds[5]).circleCrop().into(avatar6Img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(context).load(AvatarsBuilder.avatarIds[6]).circleCrop().into(avatar7Img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(context).load(AvatarsBuilder.avatarIds[7]).circleCrop().into(avatar8Img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(context).load(AvatarsBuilder.avatarIds[8]).circleCrop().into(avatar9Img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(context).load(AvatarsBuilder.avatarIds[9]).circleCrop().into(avatar10Img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(context).load(AvatarsBuilder.avatarIds[10]).circleCrop().into(avatar11Img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Glide.with(context).load(AvatarsBuilder.avatarIds[11]).circleCrop().into(avatar12Img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each avatar tap puts its fixed index in the pending field and refreshes the selection
        // and preview; nothing is saved here.
        avatar1Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 0;
                setAvatarSelection(avatarIndex, avatarList);
            }
        });

        avatar2Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 1;
                setAvatarSelection(avatarIndex, avatarList);
            }
        });

        avatar3Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 2;
                setAvatarSelection(avatarIndex, avatarList);
            }
        });

        avatar4Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 3;
                setAvatarSelection(avatarIndex, avatarList);
            }
        });

        avatar5Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 4;
                setAvatarSelection(avatarIndex, avatarList);
            }
        });

        avatar6Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 5;
                setAvatarSelection(avatarIndex, avatarList);
            }
        });

        avatar7Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 6;
                setAvatarSelection(avatarIndex, avatarList);
            }
        });

        avatar8Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 7;
                setAvatarSelection(avatarIndex, avatarList);
            }
        });
        avatar9Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 8;
                setAvatarSelection(avatarIndex, avatarList);
            }
        });

        avatar10Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 9;
                setAvatarSelection(avatarIndex, avatarList);
            }
        });

        avatar11Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 10;
                setAvatarSelection(avatarIndex, avatarList);
            }
        });

        avatar12Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 11;
                setAvatarSelection(avatarIndex, avatarList);
            }
        });

        // Cancel closes without writing the avatar; a name that apply already saved stays saved.
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field keeps the previously stored name instead of clearing it.
                if (profileNameET.getText().toString().length() > 0) {
                    ProfileInfoSharedPreferences.setProfileLocalName(context, profileNameET.getText().toString());
                }

                // The avatar index is always written. The listener runs only after saving and
                // dismissing, so it reads the new values from preferences.
                ProfileInfoSharedPreferences.setAvatarIndex(context, avatarIndex);
                dismiss();
                if (onPositiveButtonListener != null) {
                    onPositiveButtonListener.click();
                }
            }
        });

        // Apply saves a non-empty name and updates the header at once, leaving the dialog open and
        // the avatar choice still pending.
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (profileNameET.getText().toString().length() > 0) {
                    ProfileInfoSharedPreferences.setProfileLocalName(context, profileNameET.getText().toString());
                }

                // The header is refreshed from the stored value, so an empty field leaves the old
                // label in place.
                if (!ProfileInfoSharedPreferences.getProfileLocalName(context).equals("")) {
                    profileNameTV.setText(ProfileInfoSharedPreferences.getProfileLocalName(context));
                }

            }
        });
    }

    /**
     * Clears the selected state on every view and sets it on the one at index, which must be a
     * valid position in imageViews. The preview then loads avatarIds at the avatarIndex field;
     * every call passes that field as index, so the two agree. The range check reads the stored
     * index and falls back to the first avatar when that index is out of range.
     */
    private void setAvatarSelection(int index, ArrayList<ImageView> imageViews) {
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setSelected(false);
        }
        imageViews.get(index).setSelected(true);
        try {
            if (ProfileInfoSharedPreferences.getAvatarIndex(context) < AvatarsBuilder.avatarIds.length) {
                Glide.with(context).load(AvatarsBuilder.avatarIds[avatarIndex]).circleCrop().into(profileImg);
            } else {
                Glide.with(context).load(AvatarsBuilder.avatarIds[0]).circleCrop().into(profileImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by the confirm button after the name and avatar are saved and the dialog is
     * dismissed.
     */
    public interface OnPositiveButtonListener {
        void click();
    }

}
