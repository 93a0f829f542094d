/*
 * Maps drawable resource names to int ids as public constants, with no methods or state beyond
 * them. Each of the 201 constants holds its own value. The values run without gaps from 2131165190
 * to 2131165390, one step per line, in the same order as the names, which are sorted ascending.
 * Callers read a field such as R$drawable.ic_launcher and pass the int on, so nothing here depends
 * on call order or on any shared mutable state.
 */
package com.quavoria;

/**
 * <p>Contains the drawable resource ids.</p>
 */
public final class R$drawable {
  /**
   * The private constructor and the final class together mean the type has no instances and no
   * subclasses. Its only use is as a namespace for the static fields below, reached through the
   * class name. Adding instance fields or methods here would give them no way to be called, since
   * no object of this type can be made.
   */
  private R$drawable() {
    // Resource holder only.
  }
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
  public static final int abc_action_bar_item_background_material = 2131165191;
  /**
   * Names starting with abc_ fill the block up to abc_vector_test, 79 ids from 2131165190 to
   * 2131165268. Sorting works character by character, so abc_ab_share_pack_mtrl_alpha comes before
   * abc_action_bar_item_background_material, because b sorts before c.
   */
  public static final int abc_btn_borderless_material = 2131165192;
  public static final int abc_btn_check_material = 2131165193;
  public static final int abc_btn_check_material_anim = 2131165194;
  /**
   * Names that share a stem and differ only in a numeric tail, such as _000 and _015 here, sort as
   * text. So _000 gets 2131165195 and _015 gets the next id, 2131165196. Because the tails are
   * zero-padded, their text order matches their numeric order.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
  public static final int abc_btn_colored_material = 2131165197;
  public static final int abc_btn_default_mtrl_shape = 2131165198;
  public static final int abc_btn_radio_material = 2131165199;
  public static final int abc_btn_radio_material_anim = 2131165200;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
  /**
   * The same padding holds for _00001 and _00012, which get 2131165203 and 2131165204.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
  public static final int abc_cab_background_internal_bg = 2131165205;
  public static final int abc_cab_background_top_material = 2131165206;
  public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
  public static final int abc_control_background_material = 2131165208;
  public static final int abc_dialog_material_background = 2131165209;
  public static final int abc_edit_text_material = 2131165210;
  public static final int abc_ic_ab_back_material = 2131165211;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
  public static final int abc_ic_clear_material = 2131165213;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
  public static final int abc_ic_go_search_api_material = 2131165215;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
  public static final int abc_ic_menu_overflow_material = 2131165218;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
  public static final int abc_ic_search_api_material = 2131165222;
  public static final int abc_ic_voice_search_api_material = 2131165223;
  /**
   * Pairs that end in _dark and _light sit next to each other, with _dark first because d sorts
   * before l. For example, abc_item_background_holo_dark is 2131165224 and the _light form is
   * 2131165225.
   */
  public static final int abc_item_background_holo_dark = 2131165224;
  public static final int abc_item_background_holo_light = 2131165225;
  public static final int abc_list_divider_material = 2131165226;
  public static final int abc_list_divider_mtrl_alpha = 2131165227;
  public static final int abc_list_focused_holo = 2131165228;
  public static final int abc_list_longpressed_holo = 2131165229;
  public static final int abc_list_pressed_holo_dark = 2131165230;
  public static final int abc_list_pressed_holo_light = 2131165231;
  public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
  public static final int abc_list_selector_background_transition_holo_light = 2131165233;
  public static final int abc_list_selector_disabled_holo_dark = 2131165234;
  public static final int abc_list_selector_disabled_holo_light = 2131165235;
  public static final int abc_list_selector_holo_dark = 2131165236;
  public static final int abc_list_selector_holo_light = 2131165237;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
  public static final int abc_popup_background_mtrl_mult = 2131165239;
  public static final int abc_ratingbar_indicator_material = 2131165240;
  public static final int abc_ratingbar_material = 2131165241;
  public static final int abc_ratingbar_small_material = 2131165242;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
  public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
  public static final int abc_seekbar_thumb_material = 2131165248;
  public static final int abc_seekbar_tick_mark_material = 2131165249;
  public static final int abc_seekbar_track_material = 2131165250;
  public static final int abc_spinner_mtrl_am_alpha = 2131165251;
  public static final int abc_spinner_textfield_background_material = 2131165252;
  public static final int abc_star_black_48dp = 2131165253;
  public static final int abc_star_half_black_48dp = 2131165254;
  public static final int abc_switch_thumb_material = 2131165255;
  public static final int abc_switch_track_mtrl_alpha = 2131165256;
  public static final int abc_tab_indicator_material = 2131165257;
  public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
  public static final int abc_text_cursor_material = 2131165259;
  public static final int abc_text_select_handle_left_mtrl = 2131165260;
  public static final int abc_text_select_handle_middle_mtrl = 2131165261;
  public static final int abc_text_select_handle_right_mtrl = 2131165262;
  public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
  public static final int abc_textfield_default_mtrl_alpha = 2131165264;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
  public static final int abc_textfield_search_material = 2131165267;
  public static final int abc_vector_test = 2131165268;
  /**
   * After the abc_ block, ids keep rising by one across the change of prefix.
   * autofill_inline_suggestion_chip_background takes 2131165269, one more than abc_vector_test.
   */
  public static final int autofill_inline_suggestion_chip_background = 2131165269;
  public static final int avd_hide_password = 2131165270;
  public static final int avd_show_password = 2131165271;
  public static final int btn_checkbox_checked_mtrl = 2131165272;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165273;
  public static final int btn_checkbox_unchecked_mtrl = 2131165274;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165275;
  public static final int btn_radio_off_mtrl = 2131165276;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131165277;
  public static final int btn_radio_on_mtrl = 2131165278;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131165279;
  /**
   * The common_ block holds 19 ids, 2131165280 through 2131165298. A base name always sorts before
   * its longer forms, so each _normal entry comes right before its _normal_background form.
   */
  public static final int common_full_open_on_phone = 2131165280;
  public static final int common_google_signin_btn_icon_dark = 2131165281;
  public static final int common_google_signin_btn_icon_dark_focused = 2131165282;
  public static final int common_google_signin_btn_icon_dark_normal = 2131165283;
  public static final int common_google_signin_btn_icon_dark_normal_background = 2131165284;
  public static final int common_google_signin_btn_icon_disabled = 2131165285;
  public static final int common_google_signin_btn_icon_light = 2131165286;
  public static final int common_google_signin_btn_icon_light_focused = 2131165287;
  public static final int common_google_signin_btn_icon_light_normal = 2131165288;
  public static final int common_google_signin_btn_icon_light_normal_background = 2131165289;
  public static final int common_google_signin_btn_text_dark = 2131165290;
  public static final int common_google_signin_btn_text_dark_focused = 2131165291;
  public static final int common_google_signin_btn_text_dark_normal = 2131165292;
  public static final int common_google_signin_btn_text_dark_normal_background = 2131165293;
  public static final int common_google_signin_btn_text_disabled = 2131165294;
  public static final int common_google_signin_btn_text_light = 2131165295;
  public static final int common_google_signin_btn_text_light_focused = 2131165296;
  public static final int common_google_signin_btn_text_light_normal = 2131165297;
  public static final int common_google_signin_btn_text_light_normal_background = 2131165298;
  public static final int design_bottom_navigation_item_background = 2131165299;
  public static final int design_fab_background = 2131165300;
  public static final int design_ic_visibility = 2131165301;
  public static final int design_ic_visibility_off = 2131165302;
  public static final int design_password_eye = 2131165303;
  public static final int design_snackbar_background = 2131165304;
  public static final int googleg_disabled_color_18 = 2131165305;
  public static final int googleg_standard_color_18 = 2131165306;
  /**
   * The ic_ names cover 2131165307 to 2131165321 in text order. That puts ic_launcher at
   * 2131165313, between the keyboard arrows and the menu arrows.
   */
  public static final int ic_calendar_black_24dp = 2131165307;
  public static final int ic_clear_black_24dp = 2131165308;
  public static final int ic_dropdown = 2131165309;
  public static final int ic_edit_black_24dp = 2131165310;
  public static final int ic_keyboard_arrow_left_black_24dp = 2131165311;
  public static final int ic_keyboard_arrow_right_black_24dp = 2131165312;
  public static final int ic_launcher = 2131165313;
  public static final int ic_menu_arrow_down_black_24dp = 2131165314;
  public static final int ic_menu_arrow_up_black_24dp = 2131165315;
  public static final int ic_mtrl_checked_circle = 2131165316;
  public static final int ic_mtrl_chip_checked_black = 2131165317;
  public static final int ic_mtrl_chip_checked_circle = 2131165318;
  public static final int ic_mtrl_chip_close_circle = 2131165319;
  public static final int ic_richpush_actionbar_back = 2131165320;
  public static final int ic_richpush_actionbar_divider = 2131165321;
  /**
   * The jpush_ names take seven ids, 2131165322 to 2131165328. They keep the spellings as given,
   * including jpush_ic_action_cancle and jpush_ic_action_close2.
   */
  public static final int jpush_ic_action_cancle = 2131165322;
  public static final int jpush_ic_action_close = 2131165323;
  public static final int jpush_ic_action_close2 = 2131165324;
  public static final int jpush_ic_richpush_actionbar_back = 2131165325;
  public static final int jpush_ic_richpush_actionbar_divider = 2131165326;
  public static final int jpush_richpush_btn_selector = 2131165327;
  public static final int jpush_richpush_progressbar = 2131165328;
  public static final int mtrl_dialog_background = 2131165329;
  public static final int mtrl_dropdown_arrow = 2131165330;
  public static final int mtrl_ic_arrow_drop_down = 2131165331;
  public static final int mtrl_ic_arrow_drop_up = 2131165332;
  public static final int mtrl_ic_cancel = 2131165333;
  public static final int mtrl_ic_error = 2131165334;
  public static final int mtrl_popupmenu_background = 2131165335;
  public static final int mtrl_popupmenu_background_dark = 2131165336;
  public static final int mtrl_tabs_default_indicator = 2131165337;
  public static final int navigation_empty_icon = 2131165338;
  /**
   * These two names are long because the whole stem is part of the field name. The shorter
   * backicon sorts before backiconmask and gets the lower id, 2131165339 against 2131165340.
   */
  public static final int node_modules_reactnavigation_elements_src_assets_backicon = 2131165339;
  public static final int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131165340;
  /**
   * notification_ entries come before notify_panel_notification_icon_bg. The first place they
   * differ is notifi against notify, and i sorts before y.
   */
  public static final int notification_action_background = 2131165341;
  public static final int notification_bg = 2131165342;
  public static final int notification_bg_low = 2131165343;
  public static final int notification_bg_low_normal = 2131165344;
  public static final int notification_bg_low_pressed = 2131165345;
  public static final int notification_bg_normal = 2131165346;
  public static final int notification_bg_normal_pressed = 2131165347;
  public static final int notification_icon_background = 2131165348;
  public static final int notification_template_icon_bg = 2131165349;
  public static final int notification_template_icon_low_bg = 2131165350;
  public static final int notification_tile_bg = 2131165351;
  public static final int notify_panel_notification_icon_bg = 2131165352;
  public static final int redbox_top_border_background = 2131165353;
  public static final int richpush_btn_selector = 2131165354;
  public static final int rn_edit_text_material = 2131165355;
  public static final int spinner_dropdown_background = 2131165356;
  /**
   * Names with the src_ prefix cover 2131165357 to 2131165367. The _selected forms follow their
   * base names directly, so src_navigation_images_icon_home is 2131165362 and its _selected form
   * is 2131165363.
   */
  public static final int src_assets_images_iconapplelogo = 2131165357;
  public static final int src_assets_images_iconcheckchecked = 2131165358;
  public static final int src_assets_images_iconcheckempty = 2131165359;
  public static final int src_assets_images_iconwxlogo = 2131165360;
  public static final int src_assets_images_qrcode_bg = 2131165361;
  public static final int src_navigation_images_icon_home = 2131165362;
  public static final int src_navigation_images_icon_home_selected = 2131165363;
  public static final int src_navigation_images_icon_my = 2131165364;
  public static final int src_navigation_images_icon_my_selected = 2131165365;
  public static final int src_navigation_images_icon_order = 2131165366;
  public static final int src_navigation_images_icon_order_selected = 2131165367;
  /**
   * Every value is distinct, so any two of these constants can serve as case labels in the same
   * switch. If two fields ever held the same number, a switch using both would fail to compile
   * because of the duplicate case label.
   */
  public static final int test_custom_background = 2131165368;
  public static final int test_level_drawable = 2131165369;
  public static final int tooltip_frame_dark = 2131165370;
  public static final int tooltip_frame_light = 2131165371;
  /**
   * The ucrop_ block runs from 2131165372 to the last id, 2131165390, which is 19 constants.
   */
  public static final int ucrop_crop = 2131165372;
  public static final int ucrop_ic_angle = 2131165373;
  public static final int ucrop_ic_crop = 2131165374;
  public static final int ucrop_ic_crop_unselected = 2131165375;
  public static final int ucrop_ic_cross = 2131165376;
  public static final int ucrop_ic_done = 2131165377;
  public static final int ucrop_ic_next = 2131165378;
  public static final int ucrop_ic_reset = 2131165379;
  public static final int ucrop_ic_rotate = 2131165380;
  public static final int ucrop_ic_rotate_unselected = 2131165381;
  public static final int ucrop_ic_scale = 2131165382;
  public static final int ucrop_ic_scale_unselected = 2131165383;
  public static final int ucrop_rotate = 2131165384;
  public static final int ucrop_scale = 2131165385;
  public static final int ucrop_shadow_upside = 2131165386;
  public static final int ucrop_vector_ic_crop = 2131165387;
  public static final int ucrop_vector_loader = 2131165388;
  public static final int ucrop_vector_loader_animated = 2131165389;
  /**
   * Last and highest id. The ids run without gaps from the first line, so a new constant cannot be
   * slotted in between neighbours without reusing a value that another name already holds. A value
   * above 2131165390 is the only number that leaves all the others unique.
   */
  public static final int ucrop_wrapper_controls_shape = 2131165390;
}
