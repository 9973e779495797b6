package com.quaratix.hearts.utils;

import com.quaratix.hearts.R;

/**
 * The 12 avatars a profile can choose; a stored avatarIndex indexes this array.
 */
public class AvatarsBuilder {
    public static final int[] avatarIds = {
            R.drawable.avatar1, R.drawable.avatar2, R.drawable.avatar3, R.drawable.avatar4,
            R.drawable.avatar5, R.drawable.avatar6, R.drawable.avatar7, R.drawable.avatar8,
            R.drawable.avatar9, R.drawable.avatar10, R.drawable.avatar11, R.drawable.avatar12,
    };
}
