/*
 * Gathers fixed key strings as public constants in one stateless holder, so code that reads and
 * code that writes the same setting share one spelling.
 */
package com.ae.video.bplayer.store_data;

import org.jetbrains.annotations.NotNull;

public final class PrefKeys {
    @NotNull
    public static final String IS_LOCK = "key_lock";
    @NotNull
    public static final String CURRENT_VOLUME = "current_volume";
    @NotNull
    public static final String RESIZE_MODE = "resize_mode";
    @NotNull
    public static final String ROTATE = "rotate_key";
    @NotNull
    public static final String SPEED = "speed_key";
    /**
     * The stored string is what persists: renaming the Java constant is harmless, but changing the
     * string leaves old values under the old key, so reads fall back to their default.
     */
    @NotNull
    public static final String SORT_VIDEO_TYPE = "save_video_type";
    @NotNull
    public static final String SORT_VIDEO_TYPE_DES = "save_video_type_des";
    @NotNull
    public static final String LANGUAGE_SUBTITLE_SAVE_INDEX = "language_subtitle_index_save";
    @NotNull
    public static final String IS_SHOW_BACKGROUND_SUBTITLE = "is_show_background_subtitle";
    /**
     * Field name and string differ here (bold versus background bold); the string, not the field
     * name, is the key that gets stored.
     */
    @NotNull
    public static final String IS_SUBTITLE_BOLD = "is_background_subtitle_bold";
    @NotNull
    public static final String INDEX_COLOR_SUBTITLE = "index_color_subtitle";
    @NotNull
    public static final String INDEX_COLOR_SUBTITLE_BACKGROUND = "index_color_subtitle_background";
    @NotNull
    public static final String INDEX_SUBTITLE_SIZE = "index_subtitle_size";
    @NotNull
    public static final String BRIGHTNESS_DATA = "brightness_data";
    @NotNull
    public static final String INDEX_SEEK_TIME = "seek_time";
    @NotNull
    public static final String TOKEN_OPENSUB_NEW = "token_opensub_bplayer";
    @NotNull
    public static final String PERCENT_ALPHA_TEXT_SUB = "percent_alpha_text_sub";
    @NotNull
    public static final String PERCENT_ALPHA_SUB_BACKGROUND = "percent_alpha_sub_background";
    @NotNull
    public static final String DOUBLE_TAP_SEEK_ENABLE = "double_tap_seek_enable";
    /**
     * Another case where the key string, ask_exit_player, does not follow the field name.
     */
    @NotNull
    public static final String CB_EXIT_PLAYER = "ask_exit_player";
    @NotNull
    public static final String DOUBLE_TAP_PAUSE_ENABLE = "double_tap_pause_enable";
    @NotNull
    public static final String TEXT_STYLE = "config_text_style";
    @NotNull
    public static final String IS_LOOP = "config_is_loop";
    /**
     * The class has only static constants, so this instance carries no data of its own.
     */
    @NotNull
    public static final PrefKeys INSTANCE = new PrefKeys();

    private PrefKeys() {
    }
}
