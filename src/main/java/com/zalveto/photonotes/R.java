package com.zalveto.photonotes;

public final class R {
  private R() {}

  public static final class attr {
    public static final int miv_is_ignore_alpha = 2130903800;

    public static final int miv_is_show_mask_on_click = 2130903801;

    public static final int miv_mask_color = 2130903802;

    public static final int miv_mask_level = 2130903803;

    public static final int miv_pressed_alpha = 2130903804;

    public static final int mtv_text_color_disable = 2130903840;

    public static final int mtv_text_color_pressed = 2130903841;

    public static final int riv_height = 2130903925;

    public static final int riv_height_to_width_ratio = 2130903926;

    public static final int riv_is_height_fix_drawable_size_ratio = 2130903927;

    public static final int riv_is_width_fix_drawable_size_ratio = 2130903928;

    public static final int riv_max_height_when_height_fix_drawable = 2130903929;

    public static final int riv_max_width_when_width_fix_drawable = 2130903930;

    public static final int riv_width = 2130903931;

    public static final int riv_width_to_height_ratio = 2130903932;

    public static final int rpb_background = 2130903936;

    public static final int rpb_background_width = 2130903937;

    public static final int rpb_color = 2130903938;

    public static final int rpb_max_progress = 2130903939;

    public static final int rpb_progress = 2130903940;

    public static final int rpb_width = 2130903941;

    public static final int sel_background = 2130903952;

    public static final int sel_background_border_color = 2130903953;

    public static final int sel_background_border_disable = 2130903954;

    public static final int sel_background_border_pressed = 2130903955;

    public static final int sel_background_border_selected = 2130903956;

    public static final int sel_background_border_width = 2130903957;

    public static final int sel_background_corner_bottomLeft = 2130903958;

    public static final int sel_background_corner_bottomRight = 2130903959;

    public static final int sel_background_corner_topLeft = 2130903960;

    public static final int sel_background_corner_topRight = 2130903961;

    public static final int sel_background_corners = 2130903962;

    public static final int sel_background_disable = 2130903963;

    public static final int sel_background_pressed = 2130903964;

    public static final int sel_background_ripple = 2130903965;

    public static final int sel_background_ripple_mask = 2130903966;

    public static final int sel_background_ripple_mask_corner_bottomLeft = 2130903967;

    public static final int sel_background_ripple_mask_corner_bottomRight = 2130903968;

    public static final int sel_background_ripple_mask_corner_topLeft = 2130903969;

    public static final int sel_background_ripple_mask_corner_topRight = 2130903970;

    public static final int sel_background_ripple_mask_corners = 2130903971;

    public static final int sel_background_ripple_mask_shape = 2130903972;

    public static final int sel_background_selected = 2130903973;

    public static final int sel_background_shape = 2130903974;

    public static final int siv_border_color = 2130904001;

    public static final int siv_border_size = 2130904002;

    public static final int siv_round_radius = 2130904003;

    public static final int siv_round_radius_leftBottom = 2130904004;

    public static final int siv_round_radius_leftTop = 2130904005;

    public static final int siv_round_radius_rightBottom = 2130904006;

    public static final int siv_round_radius_rightTop = 2130904007;

    public static final int siv_shape = 2130904008;

    public static final int spv_alignment = 2130904024;

    public static final int spv_center_item_background = 2130904025;

    public static final int spv_center_item_position = 2130904026;

    public static final int spv_disallow_intercept_touch = 2130904027;

    public static final int spv_draw_bitmap_height = 2130904028;

    public static final int spv_draw_bitmap_mode = 2130904029;

    public static final int spv_draw_bitmap_width = 2130904030;

    public static final int spv_end_color = 2130904031;

    public static final int spv_is_circulation = 2130904032;

    public static final int spv_max_line_width = 2130904033;

    public static final int spv_max_scale = 2130904034;

    public static final int spv_max_text_size = 2130904035;

    public static final int spv_min_scale = 2130904036;

    public static final int spv_min_text_size = 2130904037;

    public static final int spv_orientation = 2130904038;

    public static final int spv_start_color = 2130904039;

    public static final int spv_visible_item_count = 2130904040;

    public static final int stv_text_color_disable = 2130904060;

    public static final int stv_text_color_pressed = 2130904061;

    public static final int stv_text_color_selected = 2130904062;

    public static final int vp_content_height = 2130904257;

    public static final int vp_content_padding_bottom = 2130904258;

    public static final int vp_content_padding_left = 2130904259;

    public static final int vp_content_padding_right = 2130904260;

    public static final int vp_content_padding_top = 2130904261;

    public static final int vp_content_width = 2130904262;

    private attr() {}
  }

  public static final class color {
    public static final int activityBackground = 2131034139;

    public static final int black = 2131034146;

    public static final int default_note_color = 2131034171;

    public static final int doodle_btn_border = 2131034214;

    public static final int doodle_btn_pressed_color = 2131034215;

    public static final int errText = 2131034216;

    public static final int ic_launcher_background = 2131034223;

    public static final int main_color = 2131034539;

    public static final int purple_200 = 2131034701;

    public static final int purple_500 = 2131034702;

    public static final int purple_700 = 2131034703;

    public static final int teal_200 = 2131034717;

    public static final int teal_2001 = 2131034718;

    public static final int teal_700 = 2131034719;

    public static final int teal_7001 = 2131034720;

    public static final int white = 2131034726;

    private color() {}
  }

  public static final class dimen {
    public static final int androids_api27_config_minScalingSpan = 2131099730;

    public static final int doodle_btn_pen_size = 2131099795;

    public static final int doodle_btn_shape_size = 2131099796;

    public static final int doodle_margin = 2131099797;

    public static final int doodle_title_bar_height = 2131099798;

    private dimen() {}
  }

  public static final class drawable {
    public static final int btn_bg1 = 2131165272;

    public static final int doodle_bar_background = 2131165305;

    public static final int doodle_bar_progress = 2131165306;

    public static final int doodle_btn_back = 2131165307;

    public static final int doodle_btn_effect_panel = 2131165308;

    public static final int doodle_btn_effect_rect_line = 2131165309;

    public static final int doodle_btn_effect_rect_pressed_black = 2131165310;

    public static final int doodle_btn_effect_round = 2131165311;

    public static final int doodle_btn_finish = 2131165312;

    public static final int doodle_hide_panel = 2131165313;

    public static final int doodle_hide_panel_pressed = 2131165314;

    public static final int doodle_ic_arrow = 2131165315;

    public static final int doodle_ic_clear = 2131165316;

    public static final int doodle_ic_copy = 2131165317;

    public static final int doodle_ic_eraser = 2131165318;

    public static final int doodle_ic_fill_circle = 2131165319;

    public static final int doodle_ic_fill_rect = 2131165320;

    public static final int doodle_ic_handwrite = 2131165321;

    public static final int doodle_ic_hollow_circle = 2131165322;

    public static final int doodle_ic_hollow_rect = 2131165323;

    public static final int doodle_ic_line = 2131165324;

    public static final int doodle_ic_mosaic = 2131165325;

    public static final int doodle_ic_move = 2131165326;

    public static final int doodle_ic_pen = 2131165327;

    public static final int doodle_ic_text = 2131165328;

    public static final int doodle_ic_texture = 2131165329;

    public static final int doodle_ic_undo = 2131165330;

    public static final int doodle_ic_undo_white = 2131165331;

    public static final int doodle_ic_zoomer = 2131165332;

    public static final int doodle_imageselector_image_selected = 2131165333;

    public static final int doodle_imageselector_loading = 2131165334;

    public static final int doodle_rotate = 2131165335;

    public static final int doodle_seekbar_bg = 2131165336;

    public static final int doodle_shader1 = 2131165337;

    public static final int doodle_shader2 = 2131165338;

    public static final int doodle_shader3 = 2131165339;

    public static final int doodle_shader4 = 2131165340;

    public static final int doodle_shader5 = 2131165341;

    public static final int doodle_shape_circle_normal = 2131165342;

    public static final int doodle_shape_circle_pressed = 2131165343;

    public static final int doodle_shape_rect_pressed_black = 2131165344;

    public static final int doodle_shape_rect_stroke_normal = 2131165345;

    public static final int doodle_shape_rect_stroke_pressed = 2131165346;

    public static final int doodle_thumb_normal = 2131165347;

    public static final int doodle_thumb_pressed = 2131165348;

    public static final int doodle_thumb_seekbarr = 2131165349;

    public static final int ic_launcher_background = 2131165356;

    public static final int ic_launcher_foreground = 2131165357;

    public static final int icon_3dots = 2131165367;

    public static final int icon_arrow = 2131165368;

    public static final int icon_arrow_l = 2131165369;

    public static final int icon_audio = 2131165370;

    public static final int icon_check = 2131165371;

    public static final int icon_close = 2131165372;

    public static final int icon_cross = 2131165373;

    public static final int icon_envelope_128x62 = 2131165374;

    public static final int icon_expand40 = 2131165375;

    public static final int icon_folder = 2131165376;

    public static final int icon_folder_plus40 = 2131165377;

    public static final int icon_gallery40 = 2131165378;

    public static final int icon_microphone40 = 2131165379;

    public static final int icon_note = 2131165380;

    public static final int icon_photo40 = 2131165381;

    public static final int icon_plus40 = 2131165382;

    public static final int icon_rotate = 2131165383;

    public static final int icon_search = 2131165384;

    public static final int tab_bg = 2131165426;

    private drawable() {}
  }

  public static final class id {
    public static final int atv_pdf_font = 2131230808;

    public static final int bAudio = 2131230813;

    public static final int bCamera = 2131230814;

    public static final int bCancel = 2131230815;

    public static final int bGallery = 2131230816;

    public static final int bMultiple = 2131230817;

    public static final int bNewCat = 2131230818;

    public static final int bOk = 2131230819;

    public static final int bPaste = 2131230820;

    public static final int bRec = 2131230821;

    public static final int bSelectPlus = 2131230822;

    public static final int background = 2131230823;

    public static final int btn_arrow = 2131230835;

    public static final int btn_audio = 2131230836;

    public static final int btn_back = 2131230837;

    public static final int btn_enter = 2131230838;

    public static final int btn_export = 2131230839;

    public static final int btn_fill_circle = 2131230840;

    public static final int btn_fill_rect = 2131230841;

    public static final int btn_fulltext = 2131230842;

    public static final int btn_hand_write = 2131230843;

    public static final int btn_holl_circle = 2131230844;

    public static final int btn_holl_rect = 2131230845;

    public static final int btn_import = 2131230846;

    public static final int btn_line = 2131230847;

    public static final int btn_mosaic_level1 = 2131230848;

    public static final int btn_mosaic_level2 = 2131230849;

    public static final int btn_mosaic_level3 = 2131230850;

    public static final int btn_multi = 2131230851;

    public static final int btn_pen_bitmap = 2131230852;

    public static final int btn_pen_copy = 2131230853;

    public static final int btn_pen_eraser = 2131230854;

    public static final int btn_pen_hand = 2131230855;

    public static final int btn_pen_mosaic = 2131230856;

    public static final int btn_pen_text = 2131230857;

    public static final int btn_photo = 2131230858;

    public static final int btn_redo = 2131230859;

    public static final int btn_resize_config = 2131230860;

    public static final int btn_select = 2131230861;

    public static final int btn_set_color = 2131230862;

    public static final int btn_set_color_container = 2131230863;

    public static final int btn_signin = 2131230864;

    public static final int btn_signout = 2131230865;

    public static final int btn_start = 2131230866;

    public static final int btn_undo = 2131230867;

    public static final int btn_zoomer = 2131230868;

    public static final int button1 = 2131230869;

    public static final int cb_cat = 2131230875;

    public static final int cb_disableDarkMode = 2131230876;

    public static final int cb_images = 2131230877;

    public static final int cb_notes = 2131230878;

    public static final int cb_openLast = 2131230879;

    public static final int cb_resize = 2131230880;

    public static final int cb_showResizePdf = 2131230881;

    public static final int center = 2131230882;

    public static final int circle = 2131230898;

    public static final int cl_item = 2131230900;

    public static final int cl_parent = 2131230901;

    public static final int cropImageView = 2131230921;

    public static final int dialog_bg = 2131230940;

    public static final int dialog_enter_btn_01 = 2131230942;

    public static final int dialog_enter_btn_02 = 2131230943;

    public static final int dialog_enter_msg = 2131230944;

    public static final int dialog_list_title_divider = 2131230945;

    public static final int dialog_title = 2131230946;

    public static final int doodle_btn_back = 2131230954;

    public static final int doodle_btn_brush_edit = 2131230955;

    public static final int doodle_btn_finish = 2131230956;

    public static final int doodle_btn_hide_panel = 2131230957;

    public static final int doodle_btn_rotate = 2131230958;

    public static final int doodle_color_selector_container = 2131230959;

    public static final int doodle_container = 2131230960;

    public static final int doodle_image = 2131230961;

    public static final int doodle_image_selected = 2131230962;

    public static final int doodle_image_selector_container = 2131230963;

    public static final int doodle_list_image = 2131230964;

    public static final int doodle_panel = 2131230965;

    public static final int doodle_seekbar_size = 2131230966;

    public static final int doodle_selectable_bottom = 2131230967;

    public static final int doodle_selectable_edit = 2131230968;

    public static final int doodle_selectable_edit_container = 2131230969;

    public static final int doodle_selectable_remove = 2131230970;

    public static final int doodle_selectable_top = 2131230971;

    public static final int doodle_shader_container = 2131230972;

    public static final int doodle_text_cancel_btn = 2131230973;

    public static final int doodle_text_enter_btn = 2131230974;

    public static final int doodle_title_bar = 2131230975;

    public static final int doodle_txt_title = 2131230976;

    public static final int doodle_txtview_add = 2131230977;

    public static final int doodle_txtview_reduce = 2131230978;

    public static final int doodle_txtview_size = 2131230979;

    public static final int etName = 2131230999;

    public static final int etText = 2131231000;

    public static final int et_fontSize = 2131231001;

    public static final int et_max_size = 2131231002;

    public static final int et_search = 2131231003;

    public static final int et_text = 2131231004;

    public static final int fill = 2131231009;

    public static final int flexbox = 2131231018;

    public static final int foreground = 2131231021;

    public static final int fragment_container_view = 2131231023;

    public static final int grid_view = 2131231032;

    public static final int horizontal = 2131231042;

    public static final int ib0 = 2131231044;

    public static final int ib1 = 2131231045;

    public static final int ib2 = 2131231046;

    public static final int ib3 = 2131231047;

    public static final int ib4 = 2131231048;

    public static final int ib5 = 2131231049;

    public static final int ib6 = 2131231050;

    public static final int ib7 = 2131231051;

    public static final int ib8 = 2131231052;

    public static final int ib9 = 2131231053;

    public static final int ib_Back = 2131231054;

    public static final int ib_cat_color = 2131231055;

    public static final int ib_del = 2131231056;

    public static final int ib_dots = 2131231057;

    public static final int ib_func = 2131231058;

    public static final int ib_note_color = 2131231059;

    public static final int ib_open_cat = 2131231060;

    public static final int ib_selected = 2131231061;

    public static final int imageView = 2131231074;

    public static final int imageView1 = 2131231075;

    public static final int image_view = 2131231076;

    public static final int item_scale = 2131231083;

    public static final int iv_check = 2131231085;

    public static final int iv_note = 2131231086;

    public static final int iv_thumbnail = 2131231087;

    public static final int left = 2131231092;

    public static final int line = 2131231096;

    public static final int listView = 2131231101;

    public static final int ll_clicker = 2131231103;

    public static final int ll_header = 2131231104;

    public static final int ll_lang = 2131231105;

    public static final int ll_parent = 2131231106;

    public static final int ll_progress = 2131231107;

    public static final int ll_search_in = 2131231108;

    public static final int ll_selected = 2131231109;

    public static final int ll_storage = 2131231110;

    public static final int ll_tab2 = 2131231111;

    public static final int ll_top = 2131231112;

    public static final int ll_unlim_categ = 2131231113;

    public static final int mosaic_menu = 2131231145;

    public static final int oval = 2131231196;

    public static final int paint_size_text = 2131231199;

    public static final int parentLayout = 2131231202;

    public static final int pen_container = 2131231210;

    public static final int photo_view = 2131231212;

    public static final int progressBar1 = 2131231216;

    public static final int radioGroup = 2131231220;

    public static final int radioGroupDirection = 2131231221;

    public static final int radioGroupField = 2131231222;

    public static final int rb_orig = 2131231224;

    public static final int rb_resize = 2131231225;

    public static final int rba = 2131231226;

    public static final int rbc = 2131231227;

    public static final int rbd = 2131231228;

    public static final int rbs = 2131231229;

    public static final int rbt = 2131231230;

    public static final int rbu = 2131231231;

    public static final int rect = 2131231232;

    public static final int recylerView = 2131231237;

    public static final int resizeSeekBar = 2131231239;

    public static final int right = 2131231241;

    public static final int ring = 2131231245;

    public static final int scrollView = 2131231258;

    public static final int scroll_view = 2131231259;

    public static final int shape_container = 2131231274;

    public static final int size = 2131231282;

    public static final int size_container = 2131231283;

    public static final int sp_lang = 2131231292;

    public static final int sp_storage = 2131231293;

    public static final int tabLayout2 = 2131231320;

    public static final int text_view = 2131231349;

    public static final int th_recylerView = 2131231356;

    public static final int tvCatName = 2131231373;

    public static final int tvText = 2131231374;

    public static final int tv_descr = 2131231375;

    public static final int tv_duration = 2131231376;

    public static final int tv_err = 2131231377;

    public static final int tv_fileName = 2131231378;

    public static final int tv_header = 2131231379;

    public static final int tv_loggedin = 2131231380;

    public static final int tv_prc = 2131231381;

    public static final int tv_progress = 2131231382;

    public static final int tv_sortmode = 2131231383;

    public static final int tv_version = 2131231384;

    public static final int vertical = 2131231390;

    public static final int viewPager2 = 2131231392;

    private id() {}
  }

  public static final class layout {
    public static final int activity_category = 2131427356;

    public static final int activity_drive = 2131427357;

    public static final int activity_exportpdf = 2131427358;

    public static final int activity_main = 2131427359;

    public static final int activity_multiselect = 2131427360;

    public static final int activity_note = 2131427361;

    public static final int activity_photo = 2131427362;

    public static final int activity_search = 2131427363;

    public static final int activity_settings = 2131427364;

    public static final int dlg_categ_name = 2131427383;

    public static final int dlg_color_picker = 2131427384;

    public static final int dlg_img_descr = 2131427385;

    public static final int dlg_img_source = 2131427386;

    public static final int dlg_move_to = 2131427387;

    public static final int dlg_note_text = 2131427388;

    public static final int dlg_record_audio = 2131427389;

    public static final int dlg_resize_pdf = 2131427390;

    public static final int dlg_sort_by = 2131427391;

    public static final int doodle_color_selector_dialog = 2131427392;

    public static final int doodle_create_bitmap = 2131427393;

    public static final int doodle_create_text = 2131427394;

    public static final int doodle_dialog = 2131427395;

    public static final int doodle_imageselector_item = 2131427396;

    public static final int doodle_layout = 2131427397;

    public static final int doodle_layout_image_selector = 2131427398;

    public static final int doodle_title_bar = 2131427399;

    public static final int fragment_categ_select = 2131427400;

    public static final int fragment_tab_export = 2131427401;

    public static final int fragment_tab_import = 2131427402;

    public static final int header = 2131427403;

    public static final int images_holder = 2131427404;

    public static final int item_cat_select = 2131427405;

    public static final int item_category = 2131427406;

    public static final int item_image = 2131427407;

    public static final int item_note = 2131427408;

    public static final int item_search = 2131427409;

    public static final int thumbnail_item = 2131427481;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131558400;

    public static final int ic_launcher_foreground = 2131558401;

    public static final int ic_launcher_round = 2131558402;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 2131755036;

    public static final int btn_new_category = 2131755040;

    public static final int btn_new_note = 2131755041;

    public static final int btn_photo = 2131755042;

    public static final int btn_select = 2131755043;

    public static final int dlg_asc = 2131755068;

    public static final int dlg_audio = 2131755069;

    public static final int dlg_audio_record = 2131755070;

    public static final int dlg_camera = 2131755071;

    public static final int dlg_cancel = 2131755072;

    public static final int dlg_cat_name = 2131755073;

    public static final int dlg_configure = 2131755074;

    public static final int dlg_custom = 2131755075;

    public static final int dlg_date_created = 2131755076;

    public static final int dlg_date_updated = 2131755077;

    public static final int dlg_desc = 2131755078;

    public static final int dlg_gallery = 2131755079;

    public static final int dlg_get_cat = 2131755080;

    public static final int dlg_img_descr = 2131755081;

    public static final int dlg_item_source = 2131755082;

    public static final int dlg_keep_orig = 2131755083;

    public static final int dlg_max_size = 2131755084;

    public static final int dlg_move_to = 2131755085;

    public static final int dlg_multiple = 2131755086;

    public static final int dlg_resize_img = 2131755087;

    public static final int dlg_resize_upl = 2131755088;

    public static final int dlg_selected = 2131755089;

    public static final int dlg_selectplus = 2131755090;

    public static final int dlg_sortby = 2131755091;

    public static final int dlg_start = 2131755092;

    public static final int dlg_text = 2131755093;

    public static final int doodle_bottom = 2131755094;

    public static final int doodle_cancel = 2131755095;

    public static final int doodle_cant_undo_after_clearing = 2131755096;

    public static final int doodle_clear_screen = 2131755097;

    public static final int doodle_edit = 2131755098;

    public static final int doodle_edit_mode = 2131755099;

    public static final int doodle_enter = 2131755100;

    public static final int doodle_remove = 2131755101;

    public static final int doodle_save = 2131755102;

    public static final int doodle_saving_picture = 2131755103;

    public static final int doodle_select_image = 2131755104;

    public static final int doodle_top = 2131755105;

    public static final int hello_blank_fragment = 2131755110;

    public static final int hint_note = 2131755112;

    public static final int lbl_drive_sign_in = 2131755120;

    public static final int lbl_drive_sign_out = 2131755121;

    public static final int lbl_export_to_pdf = 2131755122;

    public static final int lbl_file_name = 2131755123;

    public static final int lbl_font_size = 2131755124;

    public static final int lbl_search_in = 2131755125;

    public static final int lbl_search_in_cat = 2131755126;

    public static final int lbl_search_in_images = 2131755127;

    public static final int lbl_search_in_notes = 2131755128;

    public static final int lbl_settings_change = 2131755129;

    public static final int lbl_settings_def_cat_col = 2131755130;

    public static final int lbl_settings_def_note_col = 2131755131;

    public static final int lbl_settings_def_sort = 2131755132;

    public static final int lbl_settings_dis_dark = 2131755133;

    public static final int lbl_settings_if_bug = 2131755134;

    public static final int lbl_settings_if_like = 2131755135;

    public static final int lbl_settings_lang = 2131755136;

    public static final int lbl_settings_open_last = 2131755137;

    public static final int lbl_settings_pdf_font = 2131755138;

    public static final int lbl_settings_purchase = 2131755139;

    public static final int lbl_settings_reduce = 2131755140;

    public static final int lbl_settings_show_resize = 2131755141;

    public static final int lbl_settings_storage = 2131755142;

    public static final int lbl_settings_unlim_cat = 2131755143;

    public static final int txt_ascending = 2131755235;

    public static final int txt_attention = 2131755236;

    public static final int txt_audio_denied = 2131755237;

    public static final int txt_audio_granted = 2131755238;

    public static final int txt_audio_record = 2131755239;

    public static final int txt_backup = 2131755240;

    public static final int txt_backup_to_drive = 2131755241;

    public static final int txt_billing_conn_lost = 2131755242;

    public static final int txt_billing_err = 2131755243;

    public static final int txt_billing_history_err = 2131755244;

    public static final int txt_cam_granted = 2131755245;

    public static final int txt_cancel = 2131755246;

    public static final int txt_categories = 2131755247;

    public static final int txt_color = 2131755248;

    public static final int txt_copy = 2131755249;

    public static final int txt_copying_files = 2131755250;

    public static final int txt_couldnt_copy_files = 2131755251;

    public static final int txt_couldnt_create_categ_folder = 2131755252;

    public static final int txt_couldnt_create_categ_txt = 2131755253;

    public static final int txt_couldnt_create_note_folder = 2131755254;

    public static final int txt_couldnt_create_note_txt = 2131755255;

    public static final int txt_couldnt_create_parent_folder = 2131755256;

    public static final int txt_couldnt_save_item = 2131755257;

    public static final int txt_crop = 2131755258;

    public static final int txt_custom = 2131755259;

    public static final int txt_data_storage_changed = 2131755260;

    public static final int txt_date_created = 2131755261;

    public static final int txt_date_updated = 2131755262;

    public static final int txt_delete = 2131755263;

    public static final int txt_delete_cat = 2131755264;

    public static final int txt_delete_item = 2131755265;

    public static final int txt_delete_note = 2131755266;

    public static final int txt_denied_read_img = 2131755267;

    public static final int txt_desc = 2131755268;

    public static final int txt_descr_not_supported = 2131755269;

    public static final int txt_edit = 2131755270;

    public static final int txt_err_creating_cat = 2131755271;

    public static final int txt_err_ins_note = 2131755272;

    public static final int txt_err_prep_img = 2131755273;

    public static final int txt_err_read_cat = 2131755274;

    public static final int txt_err_read_folder = 2131755275;

    public static final int txt_err_read_note = 2131755276;

    public static final int txt_err_read_notes = 2131755277;

    public static final int txt_error = 2131755278;

    public static final int txt_error_space = 2131755279;

    public static final int txt_export = 2131755280;

    public static final int txt_exporting = 2131755281;

    public static final int txt_exporting_to_drive = 2131755282;

    public static final int txt_external = 2131755283;

    public static final int txt_files_processed = 2131755284;

    public static final int txt_gen_pdf_share = 2131755285;

    public static final int txt_import = 2131755286;

    public static final int txt_import_images = 2131755287;

    public static final int txt_importing = 2131755288;

    public static final int txt_internal = 2131755289;

    public static final int txt_move_to = 2131755290;

    public static final int txt_no = 2131755291;

    public static final int txt_no_purch_avail = 2131755292;

    public static final int txt_not_signed_in = 2131755293;

    public static final int txt_note = 2131755294;

    public static final int txt_now_create_unlim = 2131755295;

    public static final int txt_of = 2131755296;

    public static final int txt_open_settings = 2131755297;

    public static final int txt_paste = 2131755298;

    public static final int txt_photo = 2131755299;

    public static final int txt_playback = 2131755300;

    public static final int txt_please_purchase = 2131755301;

    public static final int txt_please_wait = 2131755302;

    public static final int txt_pnp_not_found = 2131755303;

    public static final int txt_processing_cat = 2131755304;

    public static final int txt_processing_cat_colon = 2131755305;

    public static final int txt_processing_folder = 2131755306;

    public static final int txt_progress = 2131755307;

    public static final int txt_purchasing = 2131755308;

    public static final int txt_rename = 2131755309;

    public static final int txt_resize_img_in_pdf = 2131755310;

    public static final int txt_restore = 2131755311;

    public static final int txt_rotate = 2131755312;

    public static final int txt_save_as = 2131755313;

    public static final int txt_save_as_pdf = 2131755314;

    public static final int txt_save_note = 2131755315;

    public static final int txt_save_text = 2131755316;

    public static final int txt_saving_to_pdf = 2131755317;

    public static final int txt_search = 2131755318;

    public static final int txt_searching_wait = 2131755319;

    public static final int txt_select_allow_all = 2131755320;

    public static final int txt_select_dir = 2131755321;

    public static final int txt_select_image = 2131755322;

    public static final int txt_select_images = 2131755323;

    public static final int txt_set_as_cover = 2131755324;

    public static final int txt_settings = 2131755325;

    public static final int txt_share = 2131755326;

    public static final int txt_share_as_pdf = 2131755327;

    public static final int txt_share_file = 2131755328;

    public static final int txt_share_image = 2131755329;

    public static final int txt_share_note = 2131755330;

    public static final int txt_share_plus = 2131755331;

    public static final int txt_signed_in_as = 2131755332;

    public static final int txt_some_data = 2131755333;

    public static final int txt_sortby = 2131755334;

    public static final int txt_stop = 2131755335;

    public static final int txt_subcategory = 2131755336;

    public static final int txt_success = 2131755337;

    public static final int txt_text_comma = 2131755338;

    public static final int txt_text_copied = 2131755339;

    public static final int txt_uploading = 2131755340;

    public static final int txt_warning = 2131755341;

    public static final int txt_yes = 2131755342;

    private string() {}
  }

  public static final class style {
    public static final int MyBordelessButtonStyle = 2131820840;

    public static final int Theme_PhotoNotes = 2131821118;

    public static final int noTitleBar = 2131821564;

    private style() {}
  }

  public static final class styleable {
    public static final int[] BitmapScrollPicker = {
      2130904028, 2130904029, 2130904030, 2130904034, 2130904036
    };

    public static final int BitmapScrollPicker_spv_draw_bitmap_height = 0;

    public static final int BitmapScrollPicker_spv_draw_bitmap_mode = 1;

    public static final int BitmapScrollPicker_spv_draw_bitmap_width = 2;

    public static final int BitmapScrollPicker_spv_max_scale = 3;

    public static final int BitmapScrollPicker_spv_min_scale = 4;

    public static final int[] MaskImageView = {
      2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903952, 2130903953, 2130903954,
      2130903955, 2130903956, 2130903957, 2130903958, 2130903959, 2130903960, 2130903961, 2130903962,
      2130903963, 2130903964, 2130903965, 2130903966, 2130903967, 2130903968, 2130903969, 2130903970,
      2130903971, 2130903972, 2130903973, 2130903974
    };

    public static final int MaskImageView_miv_is_ignore_alpha = 0;

    public static final int MaskImageView_miv_is_show_mask_on_click = 1;

    public static final int MaskImageView_miv_mask_color = 2;

    public static final int MaskImageView_miv_mask_level = 3;

    public static final int MaskImageView_miv_pressed_alpha = 4;

    public static final int MaskImageView_sel_background = 5;

    public static final int MaskImageView_sel_background_border_color = 6;

    public static final int MaskImageView_sel_background_border_disable = 7;

    public static final int MaskImageView_sel_background_border_pressed = 8;

    public static final int MaskImageView_sel_background_border_selected = 9;

    public static final int MaskImageView_sel_background_border_width = 10;

    public static final int MaskImageView_sel_background_corner_bottomLeft = 11;

    public static final int MaskImageView_sel_background_corner_bottomRight = 12;

    public static final int MaskImageView_sel_background_corner_topLeft = 13;

    public static final int MaskImageView_sel_background_corner_topRight = 14;

    public static final int MaskImageView_sel_background_corners = 15;

    public static final int MaskImageView_sel_background_disable = 16;

    public static final int MaskImageView_sel_background_pressed = 17;

    public static final int MaskImageView_sel_background_ripple = 18;

    public static final int MaskImageView_sel_background_ripple_mask = 19;

    public static final int MaskImageView_sel_background_ripple_mask_corner_bottomLeft = 20;

    public static final int MaskImageView_sel_background_ripple_mask_corner_bottomRight = 21;

    public static final int MaskImageView_sel_background_ripple_mask_corner_topLeft = 22;

    public static final int MaskImageView_sel_background_ripple_mask_corner_topRight = 23;

    public static final int MaskImageView_sel_background_ripple_mask_corners = 24;

    public static final int MaskImageView_sel_background_ripple_mask_shape = 25;

    public static final int MaskImageView_sel_background_selected = 26;

    public static final int MaskImageView_sel_background_shape = 27;

    public static final int[] PaddingImageView = {
      2130904257, 2130904258, 2130904259, 2130904260, 2130904261, 2130904262
    };

    public static final int PaddingImageView_vp_content_height = 0;

    public static final int PaddingImageView_vp_content_padding_bottom = 1;

    public static final int PaddingImageView_vp_content_padding_left = 2;

    public static final int PaddingImageView_vp_content_padding_right = 3;

    public static final int PaddingImageView_vp_content_padding_top = 4;

    public static final int PaddingImageView_vp_content_width = 5;

    public static final int[] PaddingTextView = {
      2130904257, 2130904258, 2130904259, 2130904260, 2130904261, 2130904262
    };

    public static final int PaddingTextView_vp_content_height = 0;

    public static final int PaddingTextView_vp_content_padding_bottom = 1;

    public static final int PaddingTextView_vp_content_padding_left = 2;

    public static final int PaddingTextView_vp_content_padding_right = 3;

    public static final int PaddingTextView_vp_content_padding_top = 4;

    public static final int PaddingTextView_vp_content_width = 5;

    public static final int[] PaddingViewAttrs = {
      2130904257, 2130904258, 2130904259, 2130904260, 2130904261, 2130904262
    };

    public static final int PaddingViewAttrs_vp_content_height = 0;

    public static final int PaddingViewAttrs_vp_content_padding_bottom = 1;

    public static final int PaddingViewAttrs_vp_content_padding_left = 2;

    public static final int PaddingViewAttrs_vp_content_padding_right = 3;

    public static final int PaddingViewAttrs_vp_content_padding_top = 4;

    public static final int PaddingViewAttrs_vp_content_width = 5;

    public static final int[] RatioImageView = {
      2130903925, 2130903926, 2130903927, 2130903928, 2130903929, 2130903930, 2130903931, 2130903932,
      2130903952, 2130903953, 2130903954, 2130903955, 2130903956, 2130903957, 2130903958, 2130903959,
      2130903960, 2130903961, 2130903962, 2130903963, 2130903964, 2130903965, 2130903966, 2130903967,
      2130903968, 2130903969, 2130903970, 2130903971, 2130903972, 2130903973, 2130903974
    };

    public static final int RatioImageView_riv_height = 0;

    public static final int RatioImageView_riv_height_to_width_ratio = 1;

    public static final int RatioImageView_riv_is_height_fix_drawable_size_ratio = 2;

    public static final int RatioImageView_riv_is_width_fix_drawable_size_ratio = 3;

    public static final int RatioImageView_riv_max_height_when_height_fix_drawable = 4;

    public static final int RatioImageView_riv_max_width_when_width_fix_drawable = 5;

    public static final int RatioImageView_riv_width = 6;

    public static final int RatioImageView_riv_width_to_height_ratio = 7;

    public static final int RatioImageView_sel_background = 8;

    public static final int RatioImageView_sel_background_border_color = 9;

    public static final int RatioImageView_sel_background_border_disable = 10;

    public static final int RatioImageView_sel_background_border_pressed = 11;

    public static final int RatioImageView_sel_background_border_selected = 12;

    public static final int RatioImageView_sel_background_border_width = 13;

    public static final int RatioImageView_sel_background_corner_bottomLeft = 14;

    public static final int RatioImageView_sel_background_corner_bottomRight = 15;

    public static final int RatioImageView_sel_background_corner_topLeft = 16;

    public static final int RatioImageView_sel_background_corner_topRight = 17;

    public static final int RatioImageView_sel_background_corners = 18;

    public static final int RatioImageView_sel_background_disable = 19;

    public static final int RatioImageView_sel_background_pressed = 20;

    public static final int RatioImageView_sel_background_ripple = 21;

    public static final int RatioImageView_sel_background_ripple_mask = 22;

    public static final int RatioImageView_sel_background_ripple_mask_corner_bottomLeft = 23;

    public static final int RatioImageView_sel_background_ripple_mask_corner_bottomRight = 24;

    public static final int RatioImageView_sel_background_ripple_mask_corner_topLeft = 25;

    public static final int RatioImageView_sel_background_ripple_mask_corner_topRight = 26;

    public static final int RatioImageView_sel_background_ripple_mask_corners = 27;

    public static final int RatioImageView_sel_background_ripple_mask_shape = 28;

    public static final int RatioImageView_sel_background_selected = 29;

    public static final int RatioImageView_sel_background_shape = 30;

    public static final int[] RoundProgressBar = {
      2130903936, 2130903937, 2130903938, 2130903939, 2130903940, 2130903941
    };

    public static final int RoundProgressBar_rpb_background = 0;

    public static final int RoundProgressBar_rpb_background_width = 1;

    public static final int RoundProgressBar_rpb_color = 2;

    public static final int RoundProgressBar_rpb_max_progress = 3;

    public static final int RoundProgressBar_rpb_progress = 4;

    public static final int RoundProgressBar_rpb_width = 5;

    public static final int[] SFrameLayout = {
      2130903952, 2130903953, 2130903954, 2130903955, 2130903956, 2130903957, 2130903958, 2130903959,
      2130903960, 2130903961, 2130903962, 2130903963, 2130903964, 2130903965, 2130903966, 2130903967,
      2130903968, 2130903969, 2130903970, 2130903971, 2130903972, 2130903973, 2130903974
    };

    public static final int SFrameLayout_sel_background = 0;

    public static final int SFrameLayout_sel_background_border_color = 1;

    public static final int SFrameLayout_sel_background_border_disable = 2;

    public static final int SFrameLayout_sel_background_border_pressed = 3;

    public static final int SFrameLayout_sel_background_border_selected = 4;

    public static final int SFrameLayout_sel_background_border_width = 5;

    public static final int SFrameLayout_sel_background_corner_bottomLeft = 6;

    public static final int SFrameLayout_sel_background_corner_bottomRight = 7;

    public static final int SFrameLayout_sel_background_corner_topLeft = 8;

    public static final int SFrameLayout_sel_background_corner_topRight = 9;

    public static final int SFrameLayout_sel_background_corners = 10;

    public static final int SFrameLayout_sel_background_disable = 11;

    public static final int SFrameLayout_sel_background_pressed = 12;

    public static final int SFrameLayout_sel_background_ripple = 13;

    public static final int SFrameLayout_sel_background_ripple_mask = 14;

    public static final int SFrameLayout_sel_background_ripple_mask_corner_bottomLeft = 15;

    public static final int SFrameLayout_sel_background_ripple_mask_corner_bottomRight = 16;

    public static final int SFrameLayout_sel_background_ripple_mask_corner_topLeft = 17;

    public static final int SFrameLayout_sel_background_ripple_mask_corner_topRight = 18;

    public static final int SFrameLayout_sel_background_ripple_mask_corners = 19;

    public static final int SFrameLayout_sel_background_ripple_mask_shape = 20;

    public static final int SFrameLayout_sel_background_selected = 21;

    public static final int SFrameLayout_sel_background_shape = 22;

    public static final int[] SLinearLayout = {
      2130903952, 2130903953, 2130903954, 2130903955, 2130903956, 2130903957, 2130903958, 2130903959,
      2130903960, 2130903961, 2130903962, 2130903963, 2130903964, 2130903965, 2130903966, 2130903967,
      2130903968, 2130903969, 2130903970, 2130903971, 2130903972, 2130903973, 2130903974
    };

    public static final int SLinearLayout_sel_background = 0;

    public static final int SLinearLayout_sel_background_border_color = 1;

    public static final int SLinearLayout_sel_background_border_disable = 2;

    public static final int SLinearLayout_sel_background_border_pressed = 3;

    public static final int SLinearLayout_sel_background_border_selected = 4;

    public static final int SLinearLayout_sel_background_border_width = 5;

    public static final int SLinearLayout_sel_background_corner_bottomLeft = 6;

    public static final int SLinearLayout_sel_background_corner_bottomRight = 7;

    public static final int SLinearLayout_sel_background_corner_topLeft = 8;

    public static final int SLinearLayout_sel_background_corner_topRight = 9;

    public static final int SLinearLayout_sel_background_corners = 10;

    public static final int SLinearLayout_sel_background_disable = 11;

    public static final int SLinearLayout_sel_background_pressed = 12;

    public static final int SLinearLayout_sel_background_ripple = 13;

    public static final int SLinearLayout_sel_background_ripple_mask = 14;

    public static final int SLinearLayout_sel_background_ripple_mask_corner_bottomLeft = 15;

    public static final int SLinearLayout_sel_background_ripple_mask_corner_bottomRight = 16;

    public static final int SLinearLayout_sel_background_ripple_mask_corner_topLeft = 17;

    public static final int SLinearLayout_sel_background_ripple_mask_corner_topRight = 18;

    public static final int SLinearLayout_sel_background_ripple_mask_corners = 19;

    public static final int SLinearLayout_sel_background_ripple_mask_shape = 20;

    public static final int SLinearLayout_sel_background_selected = 21;

    public static final int SLinearLayout_sel_background_shape = 22;

    public static final int[] SRelativeLayout = {
      2130903952, 2130903953, 2130903954, 2130903955, 2130903956, 2130903957, 2130903958, 2130903959,
      2130903960, 2130903961, 2130903962, 2130903963, 2130903964, 2130903965, 2130903966, 2130903967,
      2130903968, 2130903969, 2130903970, 2130903971, 2130903972, 2130903973, 2130903974
    };

    public static final int SRelativeLayout_sel_background = 0;

    public static final int SRelativeLayout_sel_background_border_color = 1;

    public static final int SRelativeLayout_sel_background_border_disable = 2;

    public static final int SRelativeLayout_sel_background_border_pressed = 3;

    public static final int SRelativeLayout_sel_background_border_selected = 4;

    public static final int SRelativeLayout_sel_background_border_width = 5;

    public static final int SRelativeLayout_sel_background_corner_bottomLeft = 6;

    public static final int SRelativeLayout_sel_background_corner_bottomRight = 7;

    public static final int SRelativeLayout_sel_background_corner_topLeft = 8;

    public static final int SRelativeLayout_sel_background_corner_topRight = 9;

    public static final int SRelativeLayout_sel_background_corners = 10;

    public static final int SRelativeLayout_sel_background_disable = 11;

    public static final int SRelativeLayout_sel_background_pressed = 12;

    public static final int SRelativeLayout_sel_background_ripple = 13;

    public static final int SRelativeLayout_sel_background_ripple_mask = 14;

    public static final int SRelativeLayout_sel_background_ripple_mask_corner_bottomLeft = 15;

    public static final int SRelativeLayout_sel_background_ripple_mask_corner_bottomRight = 16;

    public static final int SRelativeLayout_sel_background_ripple_mask_corner_topLeft = 17;

    public static final int SRelativeLayout_sel_background_ripple_mask_corner_topRight = 18;

    public static final int SRelativeLayout_sel_background_ripple_mask_corners = 19;

    public static final int SRelativeLayout_sel_background_ripple_mask_shape = 20;

    public static final int SRelativeLayout_sel_background_selected = 21;

    public static final int SRelativeLayout_sel_background_shape = 22;

    public static final int[] STextView = {
      2130903840, 2130903841, 2130903952, 2130903953, 2130903954, 2130903955, 2130903956, 2130903957,
      2130903958, 2130903959, 2130903960, 2130903961, 2130903962, 2130903963, 2130903964, 2130903965,
      2130903966, 2130903967, 2130903968, 2130903969, 2130903970, 2130903971, 2130903972, 2130903973,
      2130903974, 2130904060, 2130904061, 2130904062
    };

    public static final int STextView_mtv_text_color_disable = 0;

    public static final int STextView_mtv_text_color_pressed = 1;

    public static final int STextView_sel_background = 2;

    public static final int STextView_sel_background_border_color = 3;

    public static final int STextView_sel_background_border_disable = 4;

    public static final int STextView_sel_background_border_pressed = 5;

    public static final int STextView_sel_background_border_selected = 6;

    public static final int STextView_sel_background_border_width = 7;

    public static final int STextView_sel_background_corner_bottomLeft = 8;

    public static final int STextView_sel_background_corner_bottomRight = 9;

    public static final int STextView_sel_background_corner_topLeft = 10;

    public static final int STextView_sel_background_corner_topRight = 11;

    public static final int STextView_sel_background_corners = 12;

    public static final int STextView_sel_background_disable = 13;

    public static final int STextView_sel_background_pressed = 14;

    public static final int STextView_sel_background_ripple = 15;

    public static final int STextView_sel_background_ripple_mask = 16;

    public static final int STextView_sel_background_ripple_mask_corner_bottomLeft = 17;

    public static final int STextView_sel_background_ripple_mask_corner_bottomRight = 18;

    public static final int STextView_sel_background_ripple_mask_corner_topLeft = 19;

    public static final int STextView_sel_background_ripple_mask_corner_topRight = 20;

    public static final int STextView_sel_background_ripple_mask_corners = 21;

    public static final int STextView_sel_background_ripple_mask_shape = 22;

    public static final int STextView_sel_background_selected = 23;

    public static final int STextView_sel_background_shape = 24;

    public static final int STextView_stv_text_color_disable = 25;

    public static final int STextView_stv_text_color_pressed = 26;

    public static final int STextView_stv_text_color_selected = 27;

    public static final int[] ScrollPickerView = {
      2130904025, 2130904026, 2130904027, 2130904032, 2130904038, 2130904040
    };

    public static final int ScrollPickerView_spv_center_item_background = 0;

    public static final int ScrollPickerView_spv_center_item_position = 1;

    public static final int ScrollPickerView_spv_disallow_intercept_touch = 2;

    public static final int ScrollPickerView_spv_is_circulation = 3;

    public static final int ScrollPickerView_spv_orientation = 4;

    public static final int ScrollPickerView_spv_visible_item_count = 5;

    public static final int[] SelectorAttrs = {
      2130903952, 2130903953, 2130903954, 2130903955, 2130903956, 2130903957, 2130903958, 2130903959,
      2130903960, 2130903961, 2130903962, 2130903963, 2130903964, 2130903965, 2130903966, 2130903967,
      2130903968, 2130903969, 2130903970, 2130903971, 2130903972, 2130903973, 2130903974
    };

    public static final int SelectorAttrs_sel_background = 0;

    public static final int SelectorAttrs_sel_background_border_color = 1;

    public static final int SelectorAttrs_sel_background_border_disable = 2;

    public static final int SelectorAttrs_sel_background_border_pressed = 3;

    public static final int SelectorAttrs_sel_background_border_selected = 4;

    public static final int SelectorAttrs_sel_background_border_width = 5;

    public static final int SelectorAttrs_sel_background_corner_bottomLeft = 6;

    public static final int SelectorAttrs_sel_background_corner_bottomRight = 7;

    public static final int SelectorAttrs_sel_background_corner_topLeft = 8;

    public static final int SelectorAttrs_sel_background_corner_topRight = 9;

    public static final int SelectorAttrs_sel_background_corners = 10;

    public static final int SelectorAttrs_sel_background_disable = 11;

    public static final int SelectorAttrs_sel_background_pressed = 12;

    public static final int SelectorAttrs_sel_background_ripple = 13;

    public static final int SelectorAttrs_sel_background_ripple_mask = 14;

    public static final int SelectorAttrs_sel_background_ripple_mask_corner_bottomLeft = 15;

    public static final int SelectorAttrs_sel_background_ripple_mask_corner_bottomRight = 16;

    public static final int SelectorAttrs_sel_background_ripple_mask_corner_topLeft = 17;

    public static final int SelectorAttrs_sel_background_ripple_mask_corner_topRight = 18;

    public static final int SelectorAttrs_sel_background_ripple_mask_corners = 19;

    public static final int SelectorAttrs_sel_background_ripple_mask_shape = 20;

    public static final int SelectorAttrs_sel_background_selected = 21;

    public static final int SelectorAttrs_sel_background_shape = 22;

    public static final int[] ShapeImageView = {
      2130903952, 2130903953, 2130903954, 2130903955, 2130903956, 2130903957, 2130903958, 2130903959,
      2130903960, 2130903961, 2130903962, 2130903963, 2130903964, 2130903965, 2130903966, 2130903967,
      2130903968, 2130903969, 2130903970, 2130903971, 2130903972, 2130903973, 2130903974, 2130904001,
      2130904002, 2130904003, 2130904004, 2130904005, 2130904006, 2130904007, 2130904008
    };

    public static final int ShapeImageView_sel_background = 0;

    public static final int ShapeImageView_sel_background_border_color = 1;

    public static final int ShapeImageView_sel_background_border_disable = 2;

    public static final int ShapeImageView_sel_background_border_pressed = 3;

    public static final int ShapeImageView_sel_background_border_selected = 4;

    public static final int ShapeImageView_sel_background_border_width = 5;

    public static final int ShapeImageView_sel_background_corner_bottomLeft = 6;

    public static final int ShapeImageView_sel_background_corner_bottomRight = 7;

    public static final int ShapeImageView_sel_background_corner_topLeft = 8;

    public static final int ShapeImageView_sel_background_corner_topRight = 9;

    public static final int ShapeImageView_sel_background_corners = 10;

    public static final int ShapeImageView_sel_background_disable = 11;

    public static final int ShapeImageView_sel_background_pressed = 12;

    public static final int ShapeImageView_sel_background_ripple = 13;

    public static final int ShapeImageView_sel_background_ripple_mask = 14;

    public static final int ShapeImageView_sel_background_ripple_mask_corner_bottomLeft = 15;

    public static final int ShapeImageView_sel_background_ripple_mask_corner_bottomRight = 16;

    public static final int ShapeImageView_sel_background_ripple_mask_corner_topLeft = 17;

    public static final int ShapeImageView_sel_background_ripple_mask_corner_topRight = 18;

    public static final int ShapeImageView_sel_background_ripple_mask_corners = 19;

    public static final int ShapeImageView_sel_background_ripple_mask_shape = 20;

    public static final int ShapeImageView_sel_background_selected = 21;

    public static final int ShapeImageView_sel_background_shape = 22;

    public static final int ShapeImageView_siv_border_color = 23;

    public static final int ShapeImageView_siv_border_size = 24;

    public static final int ShapeImageView_siv_round_radius = 25;

    public static final int ShapeImageView_siv_round_radius_leftBottom = 26;

    public static final int ShapeImageView_siv_round_radius_leftTop = 27;

    public static final int ShapeImageView_siv_round_radius_rightBottom = 28;

    public static final int ShapeImageView_siv_round_radius_rightTop = 29;

    public static final int ShapeImageView_siv_shape = 30;

    public static final int[] StringScrollPicker = {
      2130904024, 2130904031, 2130904033, 2130904035, 2130904037, 2130904039
    };

    public static final int StringScrollPicker_spv_alignment = 0;

    public static final int StringScrollPicker_spv_end_color = 1;

    public static final int StringScrollPicker_spv_max_line_width = 2;

    public static final int StringScrollPicker_spv_max_text_size = 3;

    public static final int StringScrollPicker_spv_min_text_size = 4;

    public static final int StringScrollPicker_spv_start_color = 5;

    private styleable() {}
  }

  public static final class xml {
    public static final int file_paths = 2131951617;

    private xml() {}
  }
}
