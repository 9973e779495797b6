/*
 * Holds app-wide constants: social sharing identifiers and links, a server base address, and
 * integer codes that decide which optional buttons appear and how video award ads are served.
 */
package com.quaratix.hearts;

public class Constants {
    public static final String FIREBASE_APP_ID = "YOUR_FIREBASE_APP_ID";
    public static final String FACEBOOK_PAGE_LINK = "https://www.facebook.com/example-page";
    public static final String FACEBOOK_APP_LINK = "https://fb.me/YOUR_FACEBOOK_APP_LINK_ID";
    public static final String FACEBOOK_INVITE_PHOTO_URL = "https://images.example/invite-photo.png";
    /**
     * Paired codes, where 0 hides the download or rewarded-video button and 1 shows it.
     */
    public static final int NOT_SHOW_DOWNLOAD_BUTTON = 0;
    public static final int SHOW_DOWNLOAD_BUTTON = 1;
    public static final int NOT_SHOW_REWARDED_VIDEO_BUTTON = 0;
    public static final int SHOW_REWARDED_VIDEO_BUTTON = 1;
    public static final String BASE_URL = "http://203.0.113.10";
    /**
     * The video award ad show type is a three-value code from 0 to 2.
     */
    public static final int NEVER_FACEBOOK_VIDEO_AWARD_AD_SHOW_TYPE = 0;
    public static final int FULL_FACEBOOK_VIDEO_AWARD_AD_SHOW_TYPE = 1;
    public static final int FULL_MAX_VIDEO_AWARD_AD_SHOW_TYPE = 2;
}
