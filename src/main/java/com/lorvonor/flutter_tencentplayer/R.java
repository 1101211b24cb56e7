package com.lorvonor.flutter_tencentplayer;

public final class R {

  public static final class attr {

    public static int ad_marker_color = com.dordeno.miniflutter.R.attr.ad_marker_color;
    public static int ad_marker_width = com.dordeno.miniflutter.R.attr.ad_marker_width;
    public static int bar_height = com.dordeno.miniflutter.R.attr.bar_height;
    public static int buffered_color = com.dordeno.miniflutter.R.attr.buffered_color;
    public static int controller_layout_id =
        com.dordeno.miniflutter.R.attr.controller_layout_id;
    public static int default_artwork = com.dordeno.miniflutter.R.attr.default_artwork;
    public static int fastforward_increment =
        com.dordeno.miniflutter.R.attr.fastforward_increment;
    public static int hide_on_touch = com.dordeno.miniflutter.R.attr.hide_on_touch;
    public static int played_color = com.dordeno.miniflutter.R.attr.played_color;
    public static int player_layout_id = com.dordeno.miniflutter.R.attr.player_layout_id;
    public static int psb_backgroundColor = com.dordeno.miniflutter.R.attr.psb_backgroundColor;
    public static int psb_max = com.dordeno.miniflutter.R.attr.psb_max;
    public static int psb_progress = com.dordeno.miniflutter.R.attr.psb_progress;
    public static int psb_progressColor = com.dordeno.miniflutter.R.attr.psb_progressColor;
    public static int psb_progressHeight = com.dordeno.miniflutter.R.attr.psb_progressHeight;
    public static int psb_thumbBackground = com.dordeno.miniflutter.R.attr.psb_thumbBackground;
    public static int resize_mode = com.dordeno.miniflutter.R.attr.resize_mode;
    public static int rewind_increment = com.dordeno.miniflutter.R.attr.rewind_increment;
    public static int scrubber_color = com.dordeno.miniflutter.R.attr.scrubber_color;
    public static int scrubber_disabled_size =
        com.dordeno.miniflutter.R.attr.scrubber_disabled_size;
    public static int scrubber_dragged_size =
        com.dordeno.miniflutter.R.attr.scrubber_dragged_size;
    public static int scrubber_enabled_size =
        com.dordeno.miniflutter.R.attr.scrubber_enabled_size;
    public static int show_timeout = com.dordeno.miniflutter.R.attr.show_timeout;
    public static int surface_type = com.dordeno.miniflutter.R.attr.surface_type;
    public static int touch_target_height = com.dordeno.miniflutter.R.attr.touch_target_height;
    public static int unplayed_color = com.dordeno.miniflutter.R.attr.unplayed_color;
    public static int use_artwork = com.dordeno.miniflutter.R.attr.use_artwork;
    public static int use_controller = com.dordeno.miniflutter.R.attr.use_controller;
  }

  public static final class color {

    public static int biz_audio_progress_bg = com.dordeno.miniflutter.R.color.biz_audio_progress_bg;
    public static int biz_audio_progress_first = com.dordeno.miniflutter.R.color.biz_audio_progress_first;
    public static int biz_audio_progress_second = com.dordeno.miniflutter.R.color.biz_audio_progress_second;
    public static int black = com.dordeno.miniflutter.R.color.black;
    public static int black_a10_color = com.dordeno.miniflutter.R.color.black_a10_color;
    public static int colorGray4 = com.dordeno.miniflutter.R.color.colorGray4;
    public static int colorTintRed = com.dordeno.miniflutter.R.color.colorTintRed;
    public static int default_bg = com.dordeno.miniflutter.R.color.default_bg;
    public static int default_progress_background_color = com.dordeno.miniflutter.R.color.default_progress_background_color;
    public static int default_progress_color = com.dordeno.miniflutter.R.color.default_progress_color;
    public static int exo_edit_mode_background_color =
        com.dordeno.miniflutter.R.color.exo_edit_mode_background_color;
    public static int super_vod_vtt_bg = com.dordeno.miniflutter.R.color.super_vod_vtt_bg;
    public static int text_radio_color = com.dordeno.miniflutter.R.color.text_radio_color;
    public static int transparent = com.dordeno.miniflutter.R.color.transparent;
    public static int vod_player_text_color = com.dordeno.miniflutter.R.color.vod_player_text_color;
    public static int white = com.dordeno.miniflutter.R.color.white;
  }

  public static final class dimen {

    public static int exo_media_button_height = com.dordeno.miniflutter.R.dimen.exo_media_button_height;
    public static int exo_media_button_width = com.dordeno.miniflutter.R.dimen.exo_media_button_width;
    public static int live_btn_size = com.dordeno.miniflutter.R.dimen.live_btn_size;
    public static int media_controller_bottom_margin =
        com.dordeno.miniflutter.R.dimen.media_controller_bottom_margin;
    public static int media_controller_button_height =
        com.dordeno.miniflutter.R.dimen.media_controller_button_height;
    public static int media_controller_button_width =
        com.dordeno.miniflutter.R.dimen.media_controller_button_width;
    public static int media_controller_resolution_text_height =
        com.dordeno.miniflutter.R.dimen.media_controller_resolution_text_height;
    public static int media_controller_resolution_text_width =
        com.dordeno.miniflutter.R.dimen.media_controller_resolution_text_width;
    public static int media_controller_seekbar_height =
        com.dordeno.miniflutter.R.dimen.media_controller_seekbar_height;
    public static int media_controller_seekbar_width =
        com.dordeno.miniflutter.R.dimen.media_controller_seekbar_width;
    public static int media_controller_text_size =
        com.dordeno.miniflutter.R.dimen.media_controller_text_size;
    public static int media_controller_top_margin =
        com.dordeno.miniflutter.R.dimen.media_controller_top_margin;
    public static int media_controller_view_height =
        com.dordeno.miniflutter.R.dimen.media_controller_view_height;
    public static int media_panel_width = com.dordeno.miniflutter.R.dimen.media_panel_width;
  }

  public static final class drawable {

    public static int biz_video_progressbar = com.dordeno.miniflutter.R.drawable.biz_video_progressbar;
    public static int btn_back_play = com.dordeno.miniflutter.R.drawable.btn_back_play;
    public static int exo_controls_fastforward =
        com.dordeno.miniflutter.R.drawable.exo_controls_fastforward;
    public static int exo_controls_next = com.dordeno.miniflutter.R.drawable.exo_controls_next;
    public static int exo_controls_pause = com.dordeno.miniflutter.R.drawable.exo_controls_pause;
    public static int exo_controls_play = com.dordeno.miniflutter.R.drawable.exo_controls_play;
    public static int exo_controls_previous = com.dordeno.miniflutter.R.drawable.exo_controls_previous;
    public static int exo_controls_rewind = com.dordeno.miniflutter.R.drawable.exo_controls_rewind;
    public static int exo_edit_mode_logo = com.dordeno.miniflutter.R.drawable.exo_edit_mode_logo;
    public static int gray_thumb = com.dordeno.miniflutter.R.drawable.gray_thumb;
    public static int gray_track = com.dordeno.miniflutter.R.drawable.gray_track;
    public static int green_thumb = com.dordeno.miniflutter.R.drawable.green_thumb;
    public static int green_track = com.dordeno.miniflutter.R.drawable.green_track;
    public static int ic_danmuku_off = com.dordeno.miniflutter.R.drawable.ic_danmuku_off;
    public static int ic_danmuku_on = com.dordeno.miniflutter.R.drawable.ic_danmuku_on;
    public static int ic_float_close = com.dordeno.miniflutter.R.drawable.ic_float_close;
    public static int ic_light_max = com.dordeno.miniflutter.R.drawable.ic_light_max;
    public static int ic_light_min = com.dordeno.miniflutter.R.drawable.ic_light_min;
    public static int ic_play = com.dordeno.miniflutter.R.drawable.ic_play;
    public static int ic_player_lock = com.dordeno.miniflutter.R.drawable.ic_player_lock;
    public static int ic_player_unlock = com.dordeno.miniflutter.R.drawable.ic_player_unlock;
    public static int ic_replay = com.dordeno.miniflutter.R.drawable.ic_replay;
    public static int ic_vod_fullscreen = com.dordeno.miniflutter.R.drawable.ic_vod_fullscreen;
    public static int ic_vod_more_normal = com.dordeno.miniflutter.R.drawable.ic_vod_more_normal;
    public static int ic_vod_pause_normal = com.dordeno.miniflutter.R.drawable.ic_vod_pause_normal;
    public static int ic_vod_play_normal = com.dordeno.miniflutter.R.drawable.ic_vod_play_normal;
    public static int ic_vod_player_cover_top = com.dordeno.miniflutter.R.drawable.ic_vod_player_cover_top;
    public static int ic_vod_snapshot_normal = com.dordeno.miniflutter.R.drawable.ic_vod_snapshot_normal;
    public static int ic_vod_thumb = com.dordeno.miniflutter.R.drawable.ic_vod_thumb;
    public static int ic_volume_max = com.dordeno.miniflutter.R.drawable.ic_volume_max;
    public static int ic_volume_min = com.dordeno.miniflutter.R.drawable.ic_volume_min;
    public static int layer_list_progress_bar =
        com.dordeno.miniflutter.R.drawable.layer_list_progress_bar;
    public static int laylist_super_vod_video_progress =
        com.dordeno.miniflutter.R.drawable.laylist_super_vod_video_progress;
    public static int player_bottom_shadow = com.dordeno.miniflutter.R.drawable.player_bottom_shadow;
    public static int player_top_shadow = com.dordeno.miniflutter.R.drawable.player_top_shadow;
    public static int shape_round_bg = com.dordeno.miniflutter.R.drawable.shape_round_bg;
    public static int shape_vtt_text_bg = com.dordeno.miniflutter.R.drawable.shape_vtt_text_bg;
    public static int thumb = com.dordeno.miniflutter.R.drawable.thumb;
    public static int track = com.dordeno.miniflutter.R.drawable.track;
  }

  public static final class id {

    public static int cloud_video_view = com.dordeno.miniflutter.R.id.cloud_video_view;
    public static int controller_float = com.dordeno.miniflutter.R.id.controller_float;
    public static int controller_large = com.dordeno.miniflutter.R.id.controller_large;
    public static int controller_small = com.dordeno.miniflutter.R.id.controller_small;
    public static int danmaku_view = com.dordeno.miniflutter.R.id.danmaku_view;
    public static int exo_artwork = com.dordeno.miniflutter.R.id.exo_artwork;
    public static int exo_content_frame = com.dordeno.miniflutter.R.id.exo_content_frame;
    public static int exo_controller_placeholder =
        com.dordeno.miniflutter.R.id.exo_controller_placeholder;
    public static int exo_duration = com.dordeno.miniflutter.R.id.exo_duration;
    public static int exo_ffwd = com.dordeno.miniflutter.R.id.exo_ffwd;
    public static int exo_next = com.dordeno.miniflutter.R.id.exo_next;
    public static int exo_overlay = com.dordeno.miniflutter.R.id.exo_overlay;
    public static int exo_pause = com.dordeno.miniflutter.R.id.exo_pause;
    public static int exo_play = com.dordeno.miniflutter.R.id.exo_play;
    public static int exo_position = com.dordeno.miniflutter.R.id.exo_position;
    public static int exo_prev = com.dordeno.miniflutter.R.id.exo_prev;
    public static int exo_progress = com.dordeno.miniflutter.R.id.exo_progress;
    public static int exo_rew = com.dordeno.miniflutter.R.id.exo_rew;
    public static int exo_shutter = com.dordeno.miniflutter.R.id.exo_shutter;
    public static int exo_subtitles = com.dordeno.miniflutter.R.id.exo_subtitles;
    public static int fill = com.dordeno.miniflutter.R.id.fill;
    public static int fit = com.dordeno.miniflutter.R.id.fit;
    public static int fixed_height = com.dordeno.miniflutter.R.id.fixed_height;
    public static int fixed_width = com.dordeno.miniflutter.R.id.fixed_width;
    public static int float_cloud_video_view =
        com.dordeno.miniflutter.R.id.float_cloud_video_view;
    public static int gesture_progress = com.dordeno.miniflutter.R.id.gesture_progress;
    public static int imageView = com.dordeno.miniflutter.R.id.imageView;
    public static int iv_back = com.dordeno.miniflutter.R.id.iv_back;
    public static int iv_center = com.dordeno.miniflutter.R.id.iv_center;
    public static int iv_close = com.dordeno.miniflutter.R.id.iv_close;
    public static int iv_danmuku = com.dordeno.miniflutter.R.id.iv_danmuku;
    public static int iv_fullscreen = com.dordeno.miniflutter.R.id.iv_fullscreen;
    public static int iv_lock = com.dordeno.miniflutter.R.id.iv_lock;
    public static int iv_more = com.dordeno.miniflutter.R.id.iv_more;
    public static int iv_pause = com.dordeno.miniflutter.R.id.iv_pause;
    public static int iv_replay = com.dordeno.miniflutter.R.id.iv_replay;
    public static int iv_snap = com.dordeno.miniflutter.R.id.iv_snap;
    public static int iv_snapshot = com.dordeno.miniflutter.R.id.iv_snapshot;
    public static int large_iv_water_mark = com.dordeno.miniflutter.R.id.large_iv_water_mark;
    public static int large_tv_vtt_text = com.dordeno.miniflutter.R.id.large_tv_vtt_text;
    public static int layout_bottom = com.dordeno.miniflutter.R.id.layout_bottom;
    public static int layout_enable_accelerate = com.dordeno.miniflutter.R.id.layout_enable_accelerate;
    public static int layout_mirror = com.dordeno.miniflutter.R.id.layout_mirror;
    public static int layout_replay = com.dordeno.miniflutter.R.id.layout_replay;
    public static int layout_speed = com.dordeno.miniflutter.R.id.layout_speed;
    public static int layout_top = com.dordeno.miniflutter.R.id.layout_top;
    public static int lv_quality = com.dordeno.miniflutter.R.id.lv_quality;
    public static int none = com.dordeno.miniflutter.R.id.none;
    public static int pb_live = com.dordeno.miniflutter.R.id.pb_live;
    public static int progress_iv_thumbnail = com.dordeno.miniflutter.R.id.progress_iv_thumbnail;
    public static int progress_ll_head = com.dordeno.miniflutter.R.id.progress_ll_head;
    public static int progress_pb_bar = com.dordeno.miniflutter.R.id.progress_pb_bar;
    public static int progress_tv_time = com.dordeno.miniflutter.R.id.progress_tv_time;
    public static int radioGroup = com.dordeno.miniflutter.R.id.radioGroup;
    public static int rb_speed1 = com.dordeno.miniflutter.R.id.rb_speed1;
    public static int rb_speed125 = com.dordeno.miniflutter.R.id.rb_speed125;
    public static int rb_speed15 = com.dordeno.miniflutter.R.id.rb_speed15;
    public static int rb_speed2 = com.dordeno.miniflutter.R.id.rb_speed2;
    public static int seekBar_audio = com.dordeno.miniflutter.R.id.seekBar_audio;
    public static int seekBar_light = com.dordeno.miniflutter.R.id.seekBar_light;
    public static int seekbar_progress = com.dordeno.miniflutter.R.id.seekbar_progress;
    public static int small_iv_background = com.dordeno.miniflutter.R.id.small_iv_background;
    public static int small_iv_water_mark = com.dordeno.miniflutter.R.id.small_iv_water_mark;
    public static int surface_view = com.dordeno.miniflutter.R.id.surface_view;
    public static int switch_accelerate = com.dordeno.miniflutter.R.id.switch_accelerate;
    public static int switch_mirror = com.dordeno.miniflutter.R.id.switch_mirror;
    public static int texture_view = com.dordeno.miniflutter.R.id.texture_view;
    public static int textview = com.dordeno.miniflutter.R.id.textview;
    public static int tv_backToLive = com.dordeno.miniflutter.R.id.tv_backToLive;
    public static int tv_current = com.dordeno.miniflutter.R.id.tv_current;
    public static int tv_duration = com.dordeno.miniflutter.R.id.tv_duration;
    public static int tv_quality = com.dordeno.miniflutter.R.id.tv_quality;
    public static int tv_title = com.dordeno.miniflutter.R.id.tv_title;
    public static int video_progress_layout = com.dordeno.miniflutter.R.id.video_progress_layout;
    public static int vodMoreView = com.dordeno.miniflutter.R.id.vodMoreView;
    public static int vodQualityView = com.dordeno.miniflutter.R.id.vodQualityView;
  }

  public static final class layout {

    public static int exo_playback_control_view =
        com.dordeno.miniflutter.R.layout.exo_playback_control_view;
    public static int exo_simple_player_view =
        com.dordeno.miniflutter.R.layout.exo_simple_player_view;
    public static int item_new_vod = com.dordeno.miniflutter.R.layout.item_new_vod;
    public static int layout_new_vod_snap = com.dordeno.miniflutter.R.layout.layout_new_vod_snap;
    public static int player_more_popup_view = com.dordeno.miniflutter.R.layout.player_more_popup_view;
    public static int player_quality_item_view =
        com.dordeno.miniflutter.R.layout.player_quality_item_view;
    public static int player_quality_popup_view =
        com.dordeno.miniflutter.R.layout.player_quality_popup_view;
    public static int super_vod_player_view = com.dordeno.miniflutter.R.layout.super_vod_player_view;
    public static int video_progress_layout = com.dordeno.miniflutter.R.layout.video_progress_layout;
    public static int video_volume_brightness_progress_layout =
        com.dordeno.miniflutter.R.layout.video_volume_brightness_progress_layout;
    public static int vod_controller_float = com.dordeno.miniflutter.R.layout.vod_controller_float;
    public static int vod_controller_fullscreen =
        com.dordeno.miniflutter.R.layout.vod_controller_fullscreen;
    public static int vod_controller_window = com.dordeno.miniflutter.R.layout.vod_controller_window;
  }

  public static final class string {

    public static int N_A = com.dordeno.miniflutter.R.string.N_A;
    public static int TrackType_audio = com.dordeno.miniflutter.R.string.TrackType_audio;
    public static int TrackType_metadata = com.dordeno.miniflutter.R.string.TrackType_metadata;
    public static int TrackType_subtitle = com.dordeno.miniflutter.R.string.TrackType_subtitle;
    public static int TrackType_timedtext = com.dordeno.miniflutter.R.string.TrackType_timedtext;
    public static int TrackType_unknown = com.dordeno.miniflutter.R.string.TrackType_unknown;
    public static int TrackType_video = com.dordeno.miniflutter.R.string.TrackType_video;
    public static int VideoView_ar_16_9_fit_parent =
        com.dordeno.miniflutter.R.string.VideoView_ar_16_9_fit_parent;
    public static int VideoView_ar_4_3_fit_parent =
        com.dordeno.miniflutter.R.string.VideoView_ar_4_3_fit_parent;
    public static int VideoView_ar_aspect_fill_parent =
        com.dordeno.miniflutter.R.string.VideoView_ar_aspect_fill_parent;
    public static int VideoView_ar_aspect_fit_parent =
        com.dordeno.miniflutter.R.string.VideoView_ar_aspect_fit_parent;
    public static int VideoView_ar_aspect_wrap_content =
        com.dordeno.miniflutter.R.string.VideoView_ar_aspect_wrap_content;
    public static int VideoView_ar_match_parent =
        com.dordeno.miniflutter.R.string.VideoView_ar_match_parent;
    public static int VideoView_error_button =
        com.dordeno.miniflutter.R.string.VideoView_error_button;
    public static int VideoView_error_text_invalid_progressive_playback =
        com.dordeno.miniflutter.R.string.VideoView_error_text_invalid_progressive_playback;
    public static int VideoView_error_text_unknown =
        com.dordeno.miniflutter.R.string.VideoView_error_text_unknown;
    public static int VideoView_player_AndroidMediaPlayer =
        com.dordeno.miniflutter.R.string.VideoView_player_AndroidMediaPlayer;
    public static int VideoView_player_IjkExoMediaPlayer =
        com.dordeno.miniflutter.R.string.VideoView_player_IjkExoMediaPlayer;
    public static int VideoView_player_IjkMediaPlayer =
        com.dordeno.miniflutter.R.string.VideoView_player_IjkMediaPlayer;
    public static int VideoView_player_none = com.dordeno.miniflutter.R.string.VideoView_player_none;
    public static int VideoView_render_none = com.dordeno.miniflutter.R.string.VideoView_render_none;
    public static int VideoView_render_surface_view =
        com.dordeno.miniflutter.R.string.VideoView_render_surface_view;
    public static int VideoView_render_texture_view =
        com.dordeno.miniflutter.R.string.VideoView_render_texture_view;
    public static int a_cache = com.dordeno.miniflutter.R.string.a_cache;
    public static int app_name = com.dordeno.miniflutter.R.string.app_name;
    public static int bit_rate = com.dordeno.miniflutter.R.string.bit_rate;
    public static int close = com.dordeno.miniflutter.R.string.close;
    public static int exit = com.dordeno.miniflutter.R.string.exit;
    public static int exo_controls_fastforward_description =
        com.dordeno.miniflutter.R.string.exo_controls_fastforward_description;
    public static int exo_controls_next_description =
        com.dordeno.miniflutter.R.string.exo_controls_next_description;
    public static int exo_controls_pause_description =
        com.dordeno.miniflutter.R.string.exo_controls_pause_description;
    public static int exo_controls_play_description =
        com.dordeno.miniflutter.R.string.exo_controls_play_description;
    public static int exo_controls_previous_description =
        com.dordeno.miniflutter.R.string.exo_controls_previous_description;
    public static int exo_controls_rewind_description =
        com.dordeno.miniflutter.R.string.exo_controls_rewind_description;
    public static int exo_controls_stop_description =
        com.dordeno.miniflutter.R.string.exo_controls_stop_description;
    public static int fps = com.dordeno.miniflutter.R.string.fps;
    public static int ijkplayer_dummy = com.dordeno.miniflutter.R.string.ijkplayer_dummy;
    public static int load_cost = com.dordeno.miniflutter.R.string.load_cost;
    public static int media_information = com.dordeno.miniflutter.R.string.media_information;
    public static int mi__selected_audio_track =
        com.dordeno.miniflutter.R.string.mi__selected_audio_track;
    public static int mi__selected_subtitle_track =
        com.dordeno.miniflutter.R.string.mi__selected_subtitle_track;
    public static int mi__selected_video_track =
        com.dordeno.miniflutter.R.string.mi__selected_video_track;
    public static int mi_bit_rate = com.dordeno.miniflutter.R.string.mi_bit_rate;
    public static int mi_channels = com.dordeno.miniflutter.R.string.mi_channels;
    public static int mi_codec = com.dordeno.miniflutter.R.string.mi_codec;
    public static int mi_frame_rate = com.dordeno.miniflutter.R.string.mi_frame_rate;
    public static int mi_language = com.dordeno.miniflutter.R.string.mi_language;
    public static int mi_length = com.dordeno.miniflutter.R.string.mi_length;
    public static int mi_media = com.dordeno.miniflutter.R.string.mi_media;
    public static int mi_pixel_format = com.dordeno.miniflutter.R.string.mi_pixel_format;
    public static int mi_player = com.dordeno.miniflutter.R.string.mi_player;
    public static int mi_profile_level = com.dordeno.miniflutter.R.string.mi_profile_level;
    public static int mi_resolution = com.dordeno.miniflutter.R.string.mi_resolution;
    public static int mi_sample_rate = com.dordeno.miniflutter.R.string.mi_sample_rate;
    public static int mi_stream_fmt1 = com.dordeno.miniflutter.R.string.mi_stream_fmt1;
    public static int mi_type = com.dordeno.miniflutter.R.string.mi_type;
    public static int recent = com.dordeno.miniflutter.R.string.recent;
    public static int sample = com.dordeno.miniflutter.R.string.sample;
    public static int seek_cost = com.dordeno.miniflutter.R.string.seek_cost;
    public static int seek_load_cost = com.dordeno.miniflutter.R.string.seek_load_cost;
    public static int settings = com.dordeno.miniflutter.R.string.settings;
    public static int show_info = com.dordeno.miniflutter.R.string.show_info;
    public static int tcp_speed = com.dordeno.miniflutter.R.string.tcp_speed;
    public static int toggle_player = com.dordeno.miniflutter.R.string.toggle_player;
    public static int toggle_ratio = com.dordeno.miniflutter.R.string.toggle_ratio;
    public static int toggle_render = com.dordeno.miniflutter.R.string.toggle_render;
    public static int tracks = com.dordeno.miniflutter.R.string.tracks;
    public static int v_cache = com.dordeno.miniflutter.R.string.v_cache;
    public static int vdec = com.dordeno.miniflutter.R.string.vdec;
  }

  public static final class style {

    public static int AppProgressBarStyle = com.dordeno.miniflutter.R.style.AppProgressBarStyle;
    public static int ExoMediaButton = com.dordeno.miniflutter.R.style.ExoMediaButton;
    public static int ExoMediaButton_FastForward =
        com.dordeno.miniflutter.R.style.ExoMediaButton_FastForward;
    public static int ExoMediaButton_Next = com.dordeno.miniflutter.R.style.ExoMediaButton_Next;
    public static int ExoMediaButton_Pause = com.dordeno.miniflutter.R.style.ExoMediaButton_Pause;
    public static int ExoMediaButton_Play = com.dordeno.miniflutter.R.style.ExoMediaButton_Play;
    public static int ExoMediaButton_Previous =
        com.dordeno.miniflutter.R.style.ExoMediaButton_Previous;
    public static int ExoMediaButton_Rewind =
        com.dordeno.miniflutter.R.style.ExoMediaButton_Rewind;
    public static int RadiobuttonStyle = com.dordeno.miniflutter.R.style.RadiobuttonStyle;
  }

  public static final class styleable {

    public static int[] AspectRatioFrameLayout = com.dordeno.miniflutter.R.styleable.AspectRatioFrameLayout;
    public static int AspectRatioFrameLayout_resize_mode = com.dordeno.miniflutter.R.styleable.AspectRatioFrameLayout_resize_mode;
    public static int[] DefaultTimeBar = com.dordeno.miniflutter.R.styleable.DefaultTimeBar;
    public static int DefaultTimeBar_ad_marker_color = com.dordeno.miniflutter.R.styleable.DefaultTimeBar_ad_marker_color;
    public static int DefaultTimeBar_ad_marker_width = com.dordeno.miniflutter.R.styleable.DefaultTimeBar_ad_marker_width;
    public static int DefaultTimeBar_bar_height = com.dordeno.miniflutter.R.styleable.DefaultTimeBar_bar_height;
    public static int DefaultTimeBar_buffered_color = com.dordeno.miniflutter.R.styleable.DefaultTimeBar_buffered_color;
    public static int DefaultTimeBar_played_color = com.dordeno.miniflutter.R.styleable.DefaultTimeBar_played_color;
    public static int DefaultTimeBar_scrubber_color = com.dordeno.miniflutter.R.styleable.DefaultTimeBar_scrubber_color;
    public static int DefaultTimeBar_scrubber_disabled_size = com.dordeno.miniflutter.R.styleable.DefaultTimeBar_scrubber_disabled_size;
    public static int DefaultTimeBar_scrubber_dragged_size = com.dordeno.miniflutter.R.styleable.DefaultTimeBar_scrubber_dragged_size;
    public static int DefaultTimeBar_scrubber_enabled_size = com.dordeno.miniflutter.R.styleable.DefaultTimeBar_scrubber_enabled_size;
    public static int DefaultTimeBar_touch_target_height = com.dordeno.miniflutter.R.styleable.DefaultTimeBar_touch_target_height;
    public static int DefaultTimeBar_unplayed_color = com.dordeno.miniflutter.R.styleable.DefaultTimeBar_unplayed_color;
    public static int[] PlaybackControlView = com.dordeno.miniflutter.R.styleable.PlaybackControlView;
    public static int PlaybackControlView_controller_layout_id = com.dordeno.miniflutter.R.styleable.PlaybackControlView_controller_layout_id;
    public static int PlaybackControlView_fastforward_increment = com.dordeno.miniflutter.R.styleable.PlaybackControlView_fastforward_increment;
    public static int PlaybackControlView_rewind_increment = com.dordeno.miniflutter.R.styleable.PlaybackControlView_rewind_increment;
    public static int PlaybackControlView_show_timeout = com.dordeno.miniflutter.R.styleable.PlaybackControlView_show_timeout;
    public static int[] SimpleExoPlayerView = com.dordeno.miniflutter.R.styleable.SimpleExoPlayerView;
    public static int SimpleExoPlayerView_controller_layout_id = com.dordeno.miniflutter.R.styleable.SimpleExoPlayerView_controller_layout_id;
    public static int SimpleExoPlayerView_default_artwork = com.dordeno.miniflutter.R.styleable.SimpleExoPlayerView_default_artwork;
    public static int SimpleExoPlayerView_fastforward_increment = com.dordeno.miniflutter.R.styleable.SimpleExoPlayerView_fastforward_increment;
    public static int SimpleExoPlayerView_hide_on_touch = com.dordeno.miniflutter.R.styleable.SimpleExoPlayerView_hide_on_touch;
    public static int SimpleExoPlayerView_player_layout_id = com.dordeno.miniflutter.R.styleable.SimpleExoPlayerView_player_layout_id;
    public static int SimpleExoPlayerView_resize_mode = com.dordeno.miniflutter.R.styleable.SimpleExoPlayerView_resize_mode;
    public static int SimpleExoPlayerView_rewind_increment = com.dordeno.miniflutter.R.styleable.SimpleExoPlayerView_rewind_increment;
    public static int SimpleExoPlayerView_show_timeout = com.dordeno.miniflutter.R.styleable.SimpleExoPlayerView_show_timeout;
    public static int SimpleExoPlayerView_surface_type = com.dordeno.miniflutter.R.styleable.SimpleExoPlayerView_surface_type;
    public static int SimpleExoPlayerView_use_artwork = com.dordeno.miniflutter.R.styleable.SimpleExoPlayerView_use_artwork;
    public static int SimpleExoPlayerView_use_controller = com.dordeno.miniflutter.R.styleable.SimpleExoPlayerView_use_controller;
    public static int[] TCPointSeekBar = com.dordeno.miniflutter.R.styleable.TCPointSeekBar;
    public static int TCPointSeekBar_psb_backgroundColor = com.dordeno.miniflutter.R.styleable.TCPointSeekBar_psb_backgroundColor;
    public static int TCPointSeekBar_psb_max = com.dordeno.miniflutter.R.styleable.TCPointSeekBar_psb_max;
    public static int TCPointSeekBar_psb_progress = com.dordeno.miniflutter.R.styleable.TCPointSeekBar_psb_progress;
    public static int TCPointSeekBar_psb_progressColor = com.dordeno.miniflutter.R.styleable.TCPointSeekBar_psb_progressColor;
    public static int TCPointSeekBar_psb_progressHeight = com.dordeno.miniflutter.R.styleable.TCPointSeekBar_psb_progressHeight;
    public static int TCPointSeekBar_psb_thumbBackground = com.dordeno.miniflutter.R.styleable.TCPointSeekBar_psb_thumbBackground;
  }
}
