package com.dordeno.mobile.platform.push.jiguang;

public final class R {
  public static final class style {
    public static final int MyDialogStyle = 2131689694;

    private style() { }
  }

  public static final class layout {
    public static final int jpush_popwin_layout = 2131427495;

    public static final int jpush_webview_layout = 2131427496;

    public static final int push_notification = 2131427535;

    private layout() { }
  }

  public static final class id {
    public static final int actionbarLayoutId = 2131230791;

    public static final int fullWebView = 2131230968;

    public static final int imgRichpushBtnBack = 2131231081;

    public static final int imgView = 2131231082;

    public static final int popLayoutId = 2131231261;

    public static final int pushPrograssBar = 2131231268;

    public static final int push_notification_bg = 2131231269;

    public static final int push_notification_big_icon = 2131231270;

    public static final int push_notification_content = 2131231271;

    public static final int push_notification_date = 2131231272;

    public static final int push_notification_dot = 2131231273;

    public static final int push_notification_layout_lefttop = 2131231274;

    public static final int push_notification_small_icon = 2131231275;

    public static final int push_notification_title = 2131231276;

    public static final int push_root_view = 2131231277;

    public static final int rlRichpushTitleBar = 2131231299;

    public static final int tvRichpushTitle = 2131231578;

    public static final int wvPopwin = 2131231652;

    private id() { }
  }

  public static final class drawable {
    public static final int jpush_ic_richpush_actionbar_back = 2131165649;

    public static final int jpush_ic_richpush_actionbar_divider = 2131165650;

    public static final int jpush_richpush_btn_selector = 2131165651;

    public static final int jpush_richpush_progressbar = 2131165652;

    private drawable() { }
  }
}
