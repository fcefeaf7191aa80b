/*
 * Holds the app's fixed settings as compile-time constants: ad unit and app identifiers, an ads
 * switch, integer codes for content kinds and for video scaling modes, source-name strings, a user
 * agent and subtitle service credentials. Every value is a static final primitive or String
 * literal, so the compiler copies it into each class that reads it, and changing a value means
 * rebuilding those classes.
 */
package com.ae.video.bplayer.util;

import org.jetbrains.annotations.NotNull;

public final class Constants {
    @NotNull
    public static final String ALV_BANNER = "YOUR_AD_UNIT_ID_1";
    @NotNull
    public static final String ALV_FULL = "YOUR_AD_UNIT_ID_2";
    @NotNull
    public static final String AMZ_BANNER_P = "YOUR_AD_UNIT_ID_3";
    @NotNull
    public static final String AMZ_BANNER_T = "YOUR_AD_UNIT_ID_4";
    @NotNull
    public static final String AMZ_FULL = "YOUR_AD_UNIT_ID_5";
    public static final boolean ADS_ENABLED = true;
    /**
     * LIST through OPENSUB form one code set numbered 0 to 3, while BANNER and BANNER_ADX reuse 1
     * and 0, so a code only has meaning when compared against constants of its own group.
     */
    public static final int LIST = 0;
    public static final int MOVIE = 1;
    public static final int TVSHOW = 2;
    public static final int OPENSUB = 3;
    public static final int BANNER = 1;
    public static final int BANNER_ADX = 0;
    @NotNull
    public static final String USER_AGENT = "novaapp v1.0.0";
    @NotNull
    public static final String OPENSUB_API_KEY = "YOUR_API_KEY";
    @NotNull
    public static final String IS_LOADED_ADS = "is_loaded_ads";
    @NotNull
    public static final String SOURCE_LOCAL = "local";
    @NotNull
    public static final String SOURCE_FILMPLUS_CONTENT = "new_filmplus_content";
    @NotNull
    public static final String SOURCE_BEE_CONTENT = "super_bee_content";
    @NotNull
    public static final String SOURCE_BEE_FORECAST_CONTENT = "super_bee_forecast_content";
    @NotNull
    public static final String SOURCE_NOVA_CONTENT = "new_nova_content";
    @NotNull
    public static final String SOURCE_NOVA_CONTENT_NEW = "new_nova_content_polygon";
    @NotNull
    public static final String FULL_ADX_ID = "YOUR_AD_UNIT_ID_6";
    @NotNull
    public static final String IRON_FULL = "YOUR_AD_UNIT_ID_7";
    @NotNull
    public static final String IRON_APPID = "YOUR_AD_UNIT_ID_8";
    @NotNull
    public static final String AMZ_APP_ID = "YOUR_AD_UNIT_ID_9";
    @NotNull
    public static final String UNT_FULL = "YOUR_GAME_ID";
    @NotNull
    public static final String SUBSOURCE = "Interstitial_Android";
    @NotNull
    public static final String TOKEN_OPENSUBTITLE = "YOUR_TOKEN";
    /**
     * The private constructor makes this the only instance, and every member is static, so no
     * caller needs this object to read a value.
     */
    @NotNull
    public static final Constants INSTANCE = new Constants();
    @NotNull
    public static final String FULL = "full";
    /**
     * The scaling modes run from 1 to 4 with nothing at 0, so an int field left at its default of
     * zero matches none of them.
     */
    public static final int CROP = 1;
    public static final int STRETCH = 2;
    public static final int FIT_TO_SCREEN = 3;
    public static final int ORIGINAL = 4;
    @NotNull
    public static final String FULL_ADX = "YOUR_AD_UNIT_ID_10";
    @NotNull
    public static final String BANNER_ADX_ID = "YOUR_AD_UNIT_ID_11";
    
    private Constants() {
        super();
    }
}
