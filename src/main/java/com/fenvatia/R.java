package com.fenvatia;

public final class R {
  private R() {}

  public static final class color {
    public static int dialog_title = 2131034197;

    public static int tw_black = 2131034437;

    private color() {}
  }

  public static final class drawable {
    public static int app_icon = 2131165276;

    public static int bg_rect_trans = 2131165280;

    public static int fzl = 2131165296;

    public static int logo = 2131165552;

    public static int popup_full_bright_emui = 2131165586;

    public static int wxsend_img = 2131165750;

    private drawable() {}
  }

  public static final class id {
    public static int agree_tip = 2131230792;

    public static int base_cancelBtn = 2131230811;

    public static int base_okBtn = 2131230812;

    public static int btns = 2131230824;

    public static int cancel = 2131230828;

    public static int center_content = 2131230834;

    public static int center_layout = 2131230836;

    public static int content_sure = 2131230862;

    public static int dialog_tips_content = 2131230887;

    public static int dialog_tips_title = 2131230888;

    public static int imageView2 = 2131230952;

    public static int img_left_tabBg = 2131230953;

    public static int img_right_tabBg = 2131230954;

    public static int leftRelative = 2131231631;

    public static int midRelative = 2131231668;

    public static int ok = 2131231720;

    public static int rightRelative = 2131231754;

    public static int txt_left_title = 2131231919;

    public static int txt_right_title = 2131231920;

    public static int uniform_dialog_title = 2131231923;

    private id() {}
  }

  public static final class layout {
    public static int dialog_protocol = 2131427372;

    public static int dialog_tips = 2131427373;

    public static int jiuyoumainactivity = 2131427374;

    public static int protocol_base_dialog_bottom = 2131427611;

    public static int protocol_dialog_content = 2131427612;

    public static int protocol_dialog_tap = 2131427613;

    private layout() {}
  }

  public static final class string {
    public static int anti_addiction_ok = 2131689499;

    public static int app_name = 2131689500;

    public static int cancel = 2131689504;

    public static int errcode_cancel = 2131689510;

    public static int errcode_deny = 2131689511;

    public static int errcode_success = 2131689512;

    public static int errcode_unknown = 2131689513;

    public static int errcode_unsupported = 2131689514;

    public static int game_view_content_description = 2131689519;

    public static int notip = 2131689620;

    public static int ok = 2131689621;

    public static int tapleft = 2131689629;

    public static int tapright = 2131689630;

    public static int tipsTitle = 2131689631;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2131755017;

    public static int BaseUnityTheme = 2131755238;

    public static int UnityThemeSelector = 2131755554;

    public static int UnityThemeSelector_Translucent = 2131755555;

    public static int dialog = 2131755764;

    private style() {}
  }

  public static final class xml {
    public static int adp_file_path = 2131886080;

    public static int file_paths = 2131886081;

    public static int gdt_file_path = 2131886082;

    public static int pangle_file_paths = 2131886084;

    private xml() {}
  }
}
