package com.ae.video.bplayer.util;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Metadata(xi = 48, d1 = {"\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\t\n\u0002\u0010\b\n\u0002\b\u0007\n\u0002\u0010\u000b\n\u0002\b\u0013\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u000eX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0015\u001a\u00020\u0016X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0017\u001a\u00020\u000eX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0018\u001a\u00020\u000eX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0019\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001a\u001a\u00020\u000eX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001b\u001a\u00020\u000eX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001c\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001d\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001e\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u001f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010 \u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010!\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\"\u001a\u00020\u000eX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010#\u001a\u00020\u000eX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010$\u001a\u00020\u000eX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010%\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010&\u001a\u00020\u000eX\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010'\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010(\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006)"}, d2 = {"Lcom/ae/video/bplayer/commons/Constants;", "", "()V", "ALV_BANNER", "", "ALV_FULL", "AMZ_APP_ID", "AMZ_BANNER_P", "AMZ_BANNER_T", "AMZ_FULL", "AMZ_FULL_EXIT", "BANNER", "BANNER_ADX", "CROP", "", "FIT_TO_SCREEN", "FULL", "FULL_ADX", "IRON_APPID", "IRON_FULL", "IS_LOADED_ADS", "LIST", "", "MOVIE", "OPENSUB", "OPENSUB_API_KEY", "OPENSUB_NEW", "PERCENT_100", "SOURCE_BEE_CONTENT", "SOURCE_BEE_FORECAST_CONTENT", "SOURCE_FILMPLUS_CONTENT", "SOURCE_LOCAL", "SOURCE_NOVA_CONTENT", "SOURCE_NOVA_CONTENT_NEW", "STRETCH", "SUBSCENE", "SUBSOURCE", "TOKEN_OPENSUBTITLE", "TVSHOW", "UNT_FULL", "UNT_GID", "demo_withDecoderExtensionsRelease"}, k = 1, mv = {1, 7, 1})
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
    @NotNull
    public static final Constants INSTANCE = new Constants();
    @NotNull
    public static final String FULL = "full";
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
