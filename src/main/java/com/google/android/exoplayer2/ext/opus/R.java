package com.google.android.exoplayer2.ext.opus;

/**
 * Resource ID constants grouped by resource type. Each field is a static final int initialised
 * from a literal, so it is a compile-time constant that Java inlines into every class reading it.
 * A changed value reaches callers only when they are recompiled. The values are identical to the
 * R class in the ffmpeg package, so a change to one belongs in the other too.
 */
public final class R {
  /**
   * Never instantiated: the private constructor leaves only static access, and every nested class
   * follows the same pattern.
   */
  private R() {}

  /**
   * These IDs supply the non-literal slots of the styleable arrays below, so changing a value here
   * changes those slots as well.
   */
  public static final class attr {
    private attr() {}

    /**
     * Field order carries no meaning, because the styleable arrays name these fields directly and
     * depend only on their values.
     */
    public static final int ad_marker_color = 2130968627;
    public static final int ad_marker_width = 2130969020;
    public static final int controller_layout_id = 2130969022;
    public static final int default_artwork = 2130969023;
    public static final int fastforward_increment = 2130969024;
    public static final int hide_on_touch = 2130969025;
    public static final int player_layout_id = 2130969026;
    public static final int repeat_toggle_modes = 2130969027;
    public static final int resize_mode = 2130969028;
    public static final int rewind_increment = 2130969029;
    public static final int show_buffering = 2130969030;
    public static final int show_shuffle_button = 2130969031;
    public static final int show_timeout = 2130969116;
    public static final int surface_type = 2130969349;
    public static final int textAllCaps = 2130969418;
    public static final int tint_mode = 2130969461;
    public static final int use_artwork = 2130969662;
  }

  public static final class color {
    private color() {}

    public static final int ad_marker = 2131099675;
    public static final int ad_in_progress_bg = 2131099676;
    public static final int exo_error_message_background_color = 2131099909;
    public static final int scrubber_enabled_size = 2131099910;
  }

  public static final class dimen {
    private dimen() {}

    public static final int exo_media_button_height = 2131165314;
    public static final int exo_media_button_width = 2131165315;
    public static final int exo_bottom_bar_height = 2131165316;
    public static final int exo_error_message_height = 2131165317;
    public static final int exo_error_message_text_padding_horizontal = 2131165318;
    public static final int exo_error_message_text_size = 2131165319;
    public static final int exo_error_message_width = 2131165320;
    public static final int exo_styled_bottom_bar_height = 2131165713;
    public static final int exo_styled_bottom_bar_margin_top = 2131165714;
    public static final int exo_styled_bottom_bar_time_padding = 2131165715;
    public static final int exo_styled_bottom_bar_time_padding_end = 2131165716;
    public static final int exo_styled_bottom_bar_time_padding_start = 2131165717;
    public static final int exo_styled_bottom_bar_time_text_margin = 2131165718;
    public static final int exo_styled_controls_buffering_size = 2131165719;
    public static final int exo_styled_controls_padding = 2131165720;
    public static final int exo_styled_minimal_controls_margin_bottom = 2131165721;
    public static final int exo_styled_progress_dragged_thumb_size = 2131165722;
    public static final int exo_styled_progress_layout_height = 2131165723;
    public static final int exo_styled_progress_margin_bottom = 2131165724;
    public static final int exo_styled_progress_thumb_size = 2131165725;
    public static final int exo_styled_volume_slider_round_height = 2131165726;
    public static final int exo_styled_volume_slider_square_width = 2131165727;
  }

  public static final class drawable {
    private drawable() {}

    public static final int exo_edit_mode_logo = 2131231341;
    public static final int exo_ic_check = 2131231342;
    public static final int exo_ic_chevron_left = 2131231343;
    public static final int exo_ic_chevron_right = 2131231344;
    public static final int exo_ic_default_album_image = 2131231345;
    public static final int exo_ic_majority = 2131231346;
    public static final int exo_ic_minority = 2131231347;
    public static final int exo_ic_speed = 2131231348;
    public static final int exo_ic_unchecked = 2131231349;
    public static final int ffmpeg_list = 2131231350;
    public static final int media3_icon_error = 2131231351;
    public static final int media3_icon_unread = 2131231352;
  }

  public static final class id {
    private id() {}

    public static final int never = 2131361807;
    public static final int when_playing = 2131361808;
    public static final int always = 2131361809;
    public static final int time2 = 2131361810;
    public static final int time_bar = 2131361811;
    public static final int player_control_view = 2131361812;
    public static final int player_error_message = 2131361813;
    public static final int player = 2131361814;
    public static final int player_name_text_view = 2131361815;
    public static final int player_class_text_view = 2131361816;
    public static final int center = 2131361817;
    public static final int search_bar = 2131361818;
    public static final int search_id = 2131361819;
    public static final int bottom = 2131361820;
    public static final int id_7f0a001d = 2131361821;
    public static final int id_7f0a001e = 2131361822;
    public static final int id_7f0a001f = 2131361823;
    public static final int id_7f0a0020 = 2131361824;
    public static final int id_7f0a0021 = 2131361825;
    public static final int id_7f0a0022 = 2131361826;
    public static final int id_7f0a0023 = 2131361827;
    public static final int exo_ad_overlay = 2131361828;
    public static final int exo_artwork = 2131361829;
    public static final int exo_bottom_bar = 2131361830;
    public static final int exo_buffering = 2131361831;
    public static final int exo_content_frame = 2131361832;
    public static final int exo_controller = 2131361833;
    public static final int exo_controller_placeholder = 2131361834;
    public static final int exo_duration = 2131361835;
    public static final int exo_error_message = 2131361836;
    public static final int exo_ffwd = 2131361837;
    public static final int exo_ffwd_with_amount = 2131361838;
    public static final int exo_next = 2131361839;
    public static final int exo_overlay = 2131361848;
    public static final int exo_play_pause = 2131361850;
    public static final int exo_position = 2131361851;
    public static final int exo_prev = 2131361857;
    public static final int exo_progress = 2131361858;
    public static final int exo_progress_placeholder = 2131361878;
    public static final int exo_repeat_toggle = 2131361891;
    public static final int exo_rew = 2131361954;
    public static final int exo_rew_with_amount = 2131361991;
    public static final int exo_shuffle = 2131362093;
    public static final int exo_shutter = 2131362112;
    public static final int exo_subtitles = 2131362117;
    public static final int exo_track_selection_view = 2131362161;
    public static final int exo_vr = 2131362165;
    public static final int exoplayer_content_id = 2131362166;
    public static final int exoplayer_holder_id = 2131362167;
    public static final int group = 2131362168;
    public static final int region = 2131362169;
    public static final int search_tab_local = 2131362181;
    public static final int search_tab_remote = 2131362182;
    public static final int tab_layout = 2131362349;
    public static final int tab_view_list = 2131362350;
    public static final int tab_view_load_more = 2131362351;
    public static final int tab_view_state = 2131362352;
    public static final int tab_layout_container = 2131362389;
    public static final int text = 2131362390;
    public static final int time_bar_times = 2131362474;
    public static final int time_bar_item = 2131362475;
    public static final int time_bar_open = 2131362476;
    public static final int time_bar_close = 2131362477;
    public static final int time_bar_selected = 2131362478;
    public static final int time_bar_show = 2131362479;
    public static final int time_bar_pass = 2131362480;
    public static final int time_bar_do_pass = 2131362481;
    public static final int time_bar_not_pass = 2131362482;
    public static final int time_bar_do_not_pass = 2131362483;
    public static final int time_bar_thumb = 2131362484;
    public static final int time_bar_dot = 2131362485;
    public static final int time_bar_backward = 2131362486;
    public static final int time_bar_forward = 2131362491;
    public static final int time_bar_current = 2131362492;
    public static final int time_bar_minimal_controller = 2131362510;
    public static final int time_bar_horizonalDivider = 2131362513;
    public static final int title = 2131362645;
  }

  public static final class layout {
    private layout() {}

    public static final int ffmpeg_list_view = 2131427364;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int exo_notification_small_icon = 2131558448;
    public static final int time_bar_back = 2131558588;
    public static final int time_bar_back_forward = 2131558589;
    public static final int time_bar_forward = 2131558596;
    public static final int time_bar_forward_back = 2131558597;
    public static final int time_bar_thumb = 2131558601;
    public static final int time_bar_thumb_32 = 2131558602;
  }

  public static final class raw {
    private raw() {}

    public static final int query_deactivate_1_0 = 2131623937;
    public static final int query_deactivate_1_1 = 2131623938;
  }

  public static final class string {
    private string() {}

    public static final int exo_track_name_font_size = 2131886244;
    public static final int exo_download_description = 2131886245;
    public static final int exo_download_downloaded = 2131886246;
    public static final int exo_download_downloading = 2131886247;
    public static final int exo_download_failed = 2131886248;
    public static final int exo_download_paused = 2131886249;
    public static final int exo_download_removing = 2131886250;
    public static final int exo_download_restarting = 2131886251;
    public static final int exo_download_queued = 2131886252;
    public static final int exo_track_role_and_label = 2131886404;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_LeanbackPreference_Title = 2131952069;
    public static final int TextAppearance_LeanbackPreference_Summary = 2131952070;
    public static final int TestTheme = 2131952072;
    public static final int TextAppearance_ControlBar_ProgressLabel_minimal = 2131952075;
    public static final int TextAppearance_LeanbackSettings_Item_Text = 2131952077;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131952334;
    public static final int Widget_Compat_NotificationActionText = 2131952335;
  }

  /**
   * Each int[] holds attribute IDs, and the int fields that follow are zero-based positions in it.
   * For example, ColorStateAttrs_show_timeout is 4 and ColorStateAttrs[4] is attr.show_timeout.
   * Adding, removing or reordering an entry moves every later position, so the matching index
   * constants must be updated at the same time.
   */
  public static final class styleable {
    private styleable() {}

    public static final int[] ColorAttrs = { attr.textAllCaps, attr.tint_mode };
    public static final int ColorAttrs_textAllCaps = 0;
    public static final int ColorAttrs_tint_mode = 1;
    public static final int[] ColorStateAttrs = { 0x010101a5, 0x0101031f, 0x01010647, attr.ad_marker_color,
        attr.show_timeout };
    public static final int ColorStateAttrs_ad_marker_color = 3;
    public static final int ColorStateAttrs_show_timeout = 4;
    public static final int ColorStateAttrs_android_color = 0;
    public static final int ColorStateAttrs_android_alpha = 1;
    public static final int ColorStateAttrs_android_state_pressed = 2;
    public static final int[] ExoPlayerViewAttrs = { attr.controller_layout_id, attr.default_artwork,
        attr.fastforward_increment, attr.hide_on_touch, attr.player_layout_id, attr.repeat_toggle_modes,
        attr.resize_mode };
    public static final int ExoPlayerViewAttrs_controller_layout_id = 0;
    public static final int ExoPlayerViewAttrs_default_artwork = 1;
    public static final int ExoPlayerViewAttrs_fastforward_increment = 2;
    public static final int ExoPlayerViewAttrs_hide_on_touch = 3;
    public static final int ExoPlayerViewAttrs_player_layout_id = 4;
    public static final int ExoPlayerViewAttrs_repeat_toggle_modes = 5;
    public static final int ExoPlayerViewAttrs_resize_mode = 6;
    public static final int[] PlayerViewAttrs = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
        attr.ad_marker_width, attr.rewind_increment, attr.show_buffering, attr.show_shuffle_button,
        attr.use_artwork };
    public static final int PlayerViewAttrs_ad_marker_color = 6;
    public static final int PlayerViewAttrs_ad_marker_width = 5;
    public static final int PlayerViewAttrs_android_textColor = 4;
    public static final int PlayerViewAttrs_hide_on_touch = 3;
    public static final int PlayerViewAttrs_resize_mode = 0;
    public static final int PlayerViewAttrs_show_buffering = 7;
    public static final int PlayerViewAttrs_shutter_background_color = 2;
    public static final int PlayerViewAttrs_show_shuffle_button = 8;
    public static final int PlayerViewAttrs_surface_type = 1;
    public static final int PlayerViewAttrs_use_artwork = 9;
    public static final int[] TextAppearanceAttrs = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3,
        0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
    public static final int TextAppearanceAttrs_android_shadowDx = 8;
    public static final int TextAppearanceAttrs_android_shadowDy = 9;
    public static final int TextAppearanceAttrs_android_shadowRadius = 10;
    public static final int TextAppearanceAttrs_android_textColor = 5;
    public static final int TextAppearanceAttrs_android_shadowColor = 11;
    public static final int TextAppearanceAttrs_android_textSize = 0;
    public static final int TextAppearanceAttrs_android_typeface = 6;
    public static final int TextAppearanceAttrs_android_textFontWeight = 7;
    public static final int TextAppearanceAttrs_android_textStyle = 2;
    public static final int TextAppearanceAttrs_android_fontFamily = 3;
    public static final int TextAppearanceAttrs_android_textAllCaps = 4;
    public static final int TextAppearanceAttrs_android_textColorHint = 1;
    public static final int[] TintAttrs = { 0x010101a5, 0x01010514 };
    public static final int TintAttrs_android_tint = 0;
    public static final int TintAttrs_android_drawableTint = 1;
  }
}
