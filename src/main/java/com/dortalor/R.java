package com.dortalor;

public final class R {
  private R() {}

  public static final class array {
    public static int days=0x7f030000;

    public static int imanara_id_crypt_key_array=0x7f030001;

    public static int jobs=0x7f030002;

    public static int months=0x7f030003;

    public static int prefectures=0x7f030004;

    private array() {}
  }

  public static final class attr {
    public static int AspectRate=0x7f040000;

    public static int text=0x7f0404a7;

    public static int textColor=0x7f0404d3;

    public static int textSize=0x7f0404e5;

    private attr() {}
  }

  public static final class color {
    public static int colorAccent=0x7f060033;

    public static int colorPrimary=0x7f06003b;

    public static int colorPrimaryDark=0x7f06003c;

    public static int ic_launcher_background=0x7f06007b;

    public static int main_text_color=0x7f06022f;

    public static int one_brand_blue=0x7f060313;

    public static int one_brand_light_blue=0x7f060314;

    public static int tutorial_buttonTextColor=0x7f06032b;

    private color() {}
  }

  public static final class dimen {
    public static int activity_horizontal_margin=0x7f070051;

    public static int activity_vertical_margin=0x7f070052;

    public static int fab_margin=0x7f0700b4;

    public static int lv_cardview_default_radius=0x7f0700c2;

    public static int nav_header_height=0x7f07037e;

    public static int nav_header_vertical_spacing=0x7f07037f;

    private dimen() {}
  }

  public static final class drawable {
    public static int after_stamp=0x7f080079;

    public static int before_stamp=0x7f08007c;

    public static int bottle=0x7f08007e;

    public static int btn_find_point_shop=0x7f080083;

    public static int btn_gift_registration=0x7f080084;

    public static int btn_going_out_point=0x7f080085;

    public static int btn_point_exchange=0x7f080086;

    public static int can=0x7f08008b;

    public static int checkbox=0x7f08008c;

    public static int combustible=0x7f08008d;

    public static int common_coupon_download_text_view=0x7f08008e;

    public static int congratulation_stamp=0x7f0800a2;

    public static int coupon_waku=0x7f0800a3;

    public static int custom_side_barcode_btn_close=0x7f0800a4;

    public static int custom_side_barcode_logo=0x7f0800a5;

    public static int default_video_poster=0x7f0800a6;

    public static int empty=0x7f0800ac;

    public static int exchange_result_icon=0x7f0800ad;

    public static int final_after_stamp=0x7f0800ae;

    public static int final_before_stamp=0x7f0800af;

    public static int foryou=0x7f0800b0;

    public static int gcm_icon=0x7f0800b1;

    public static int grad_1=0x7f0800b4;

    public static int ic_account_circle_black_24dp=0x7f0800b5;

    public static int ic_account_circle_white_24dp=0x7f0800b6;

    public static int ic_add_alert_black_24dp=0x7f0800b7;

    public static int ic_add_alert_white_24dp=0x7f0800b8;

    public static int ic_add_circle_outline_black_24dp=0x7f0800b9;

    public static int ic_add_circle_outline_grey600_24dp=0x7f0800ba;

    public static int ic_add_circle_outline_white_24dp=0x7f0800bb;

    public static int ic_add_location_white_24dp=0x7f0800bc;

    public static int ic_arrow_back_black_24dp=0x7f0800be;

    public static int ic_arrow_back_white_24dp=0x7f0800bf;

    public static int ic_blue_arrow=0x7f0800c0;

    public static int ic_btn_close=0x7f0800c1;

    public static int ic_btn_star=0x7f0800c2;

    public static int ic_calendar_24dp=0x7f0800c3;

    public static int ic_card_giftcard_black_24dp=0x7f0800ca;

    public static int ic_card_membership_black_24dp=0x7f0800cb;

    public static int ic_check_black_24dp=0x7f0800cc;

    public static int ic_check_white_24dp=0x7f0800cd;

    public static int ic_clear_black_24dp=0x7f0800cf;

    public static int ic_clear_grey600_24dp=0x7f0800d0;

    public static int ic_clear_white_24dp=0x7f0800d1;

    public static int ic_coupon_black_18dp=0x7f0800d3;

    public static int ic_coupon_white_18dp=0x7f0800d4;

    public static int ic_delete_black_24dp=0x7f0800d5;

    public static int ic_delete_white_24dp=0x7f0800d6;

    public static int ic_flash_off_white_24dp=0x7f0800d7;

    public static int ic_flash_on_white_24dp=0x7f0800d8;

    public static int ic_help_outline_black_24dp=0x7f0800d9;

    public static int ic_help_outline_white_24dp=0x7f0800da;

    public static int ic_history_black_24dp=0x7f0800db;

    public static int ic_history_white_24dp=0x7f0800dc;

    public static int ic_ico_menu=0x7f0800dd;

    public static int ic_launcher_background=0x7f0800df;

    public static int ic_launcher_foreground=0x7f0800e0;

    public static int ic_list_black_24dp=0x7f0800e1;

    public static int ic_list_white_24dp=0x7f0800e2;

    public static int ic_map_black_24dp=0x7f0800e6;

    public static int ic_map_white_24dp=0x7f0800e7;

    public static int ic_notification=0x7f0800ed;

    public static int ic_photo_camera_black_24dp=0x7f0800ee;

    public static int ic_photo_camera_white_24dp=0x7f0800ef;

    public static int ic_place_black_18dp=0x7f0800f0;

    public static int ic_place_black_24dp=0x7f0800f1;

    public static int ic_place_grey600_24dp=0x7f0800f2;

    public static int ic_place_white_18dp=0x7f0800f3;

    public static int ic_place_white_24dp=0x7f0800f4;

    public static int ic_point_black_24dp=0x7f0800f5;

    public static int ic_point_white_24dp=0x7f0800f6;

    public static int ic_schedule_black_18dp=0x7f0800f7;

    public static int ic_schedule_black_24dp=0x7f0800f8;

    public static int ic_schedule_grey600_24dp=0x7f0800f9;

    public static int ic_schedule_white_18dp=0x7f0800fa;

    public static int ic_schedule_white_24dp=0x7f0800fb;

    public static int ic_search_black_24dp=0x7f0800fd;

    public static int ic_search_grey600_24dp=0x7f0800fe;

    public static int ic_search_white_24dp=0x7f0800ff;

    public static int ic_settings_black_24dp=0x7f080101;

    public static int ic_settings_white_24dp=0x7f080102;

    public static int ic_share_black_24dp=0x7f080103;

    public static int ic_share_white_24dp=0x7f080104;

    public static int ic_zip_code_18dp=0x7f080105;

    public static int ic_zip_code_24dp=0x7f080106;

    public static int ico_required=0x7f080107;

    public static int icon=0x7f080108;

    public static int icon_in_use=0x7f080109;

    public static int img_oneid=0x7f08010a;

    public static int inactive_image=0x7f08010b;

    public static int list_divider=0x7f08010e;

    public static int map_pin_normal=0x7f08011a;

    public static int map_pin_selected=0x7f08011b;

    public static int maru1=0x7f08011c;

    public static int maru2=0x7f08011d;

    public static int maru3=0x7f08011e;

    public static int mask=0x7f08011f;

    public static int membership_card_background=0x7f08012c;

    public static int no_image=0x7f080153;

    public static int no_image_benefit=0x7f080154;

    public static int no_image_common_coupon=0x7f080155;

    public static int no_image_menu_detail=0x7f080156;

    public static int no_item_benefit_app=0x7f080157;

    public static int no_item_benefit_shop=0x7f080158;

    public static int no_item_common_coupon=0x7f080159;

    public static int no_item_event_list=0x7f08015a;

    public static int no_item_gallery=0x7f08015b;

    public static int no_item_limit_coupon=0x7f08015c;

    public static int no_item_news=0x7f08015d;

    public static int no_item_prize_common_coupon=0x7f08015e;

    public static int no_item_pushbox=0x7f08015f;

    public static int no_item_shop_favorite=0x7f080160;

    public static int no_item_shop_favorite_for_benefit=0x7f080161;

    public static int no_item_shop_search_result=0x7f080162;

    public static int no_item_stamp_card=0x7f080163;

    public static int no_item_stamp_rally=0x7f080164;

    public static int nonburnable=0x7f080165;

    public static int one_logo=0x7f080174;

    public static int oversize=0x7f080175;

    public static int paper_and_cloth=0x7f080176;

    public static int pet=0x7f080177;

    public static int plastic=0x7f080178;

    public static int rally_header_image=0x7f080179;

    public static int shape_rounded_corners_22dp_blue=0x7f08017a;

    public static int shape_rounded_corners_22dp_light_blue=0x7f08017b;

    public static int shape_rounded_corners_22dp_white=0x7f08017c;

    public static int shape_rounded_corners_24dp_blue=0x7f08017d;

    public static int shape_rounded_corners_24dp_white_with_blue_outline=0x7f08017e;

    public static int shape_rounded_corners_4dp_blue=0x7f08017f;

    public static int shape_rounded_corners_4dp_white_outline=0x7f080180;

    public static int shape_rounded_corners_6dp_blue=0x7f080181;

    public static int shape_rounded_corners_6dp_white_with_blue_outline=0x7f080182;

    public static int side_nav_bar=0x7f080183;

    public static int splash_back=0x7f080184;

    public static int splash_front=0x7f080185;

    public static int splash_middle=0x7f080186;

    public static int stamp_header_image=0x7f080187;

    public static int step_2=0x7f080188;

    public static int step_3=0x7f080189;

    public static int step_4=0x7f08018a;

    public static int tab_bar_item_1=0x7f08018b;

    public static int tab_bar_item_2=0x7f08018c;

    public static int tab_bar_item_3=0x7f08018d;

    public static int tab_bar_item_4=0x7f08018e;

    public static int tab_bar_item_5=0x7f08018f;

    public static int toolbar_logo=0x7f080191;

    public static int top_logo=0x7f080194;

    public static int top_logo_anime=0x7f080195;

    public static int toxic=0x7f080196;

    public static int tut_page_1_background=0x7f080197;

    public static int tut_page_1_foreground=0x7f080198;

    public static int tut_page_2_background=0x7f080199;

    public static int tut_page_2_foreground=0x7f08019a;

    public static int tut_page_3_background=0x7f08019b;

    public static int tut_page_3_foreground=0x7f08019c;

    public static int tut_page_4_background=0x7f08019d;

    public static int tut_page_4_foreground=0x7f08019e;

    public static int tutorial=0x7f08019f;

    public static int user_attribute_required=0x7f0801a0;

    public static int welcome=0x7f0801a1;

    public static int win=0x7f0801a2;

    public static int win_point=0x7f0801a3;

    private drawable() {}
  }

  public static final class id {
    public static int about_read_recipt_button=0x7f09000e;

    public static int action_calendar=0x7f09003d;

    public static int action_calendar_id_setting=0x7f09003e;

    public static int action_change_card=0x7f09003f;

    public static int action_explain_icons=0x7f090043;

    public static int action_go_to_checked_shop_list=0x7f090044;

    public static int action_oneIdMemberInformationConfirmFragment_to_oneIdCompleteFragment=0x7f09004b;

    public static int action_oneIdMemberInformationConfirmFragment_to_oneIdMemberInformationInputFragment=0x7f09004c;

    public static int action_oneIdMemberInformationInputFragment_to_oneIdMemberInformationConfirmFragment=0x7f09004d;

    public static int action_pointHistoryFragment_to_pointHistoryMonthPickFragment=0x7f09004e;

    public static int action_pointHistoryMonthPickFragment_to_pointHistoryFragment=0x7f09004f;

    public static int action_search=0x7f090050;

    public static int action_settings=0x7f090051;

    public static int action_share=0x7f090052;

    public static int action_show_result_by_list=0x7f090053;

    public static int action_show_result_by_map=0x7f090054;

    public static int action_tutorial=0x7f090056;

    public static int action_web1=0x7f090057;

    public static int action_web2=0x7f090058;

    public static int add_calendar_button=0x7f090062;

    public static int added_point=0x7f090063;

    public static int address_title=0x7f090064;

    public static int agree_button=0x7f090067;

    public static int ah_bottom_navigation=0x7f090068;

    public static int alert_event_type_label=0x7f09006a;

    public static int alert_event_type_layout=0x7f09006b;

    public static int alert_event_type_value=0x7f09006c;

    public static int alert_setting_layout=0x7f09006d;

    public static int alert_setting_scrollview=0x7f09006e;

    public static int app_bar=0x7f090079;

    public static int app_bar_layout=0x7f09007a;

    public static int app_top_custom_icon=0x7f09007b;

    public static int appinfo_layout=0x7f09007c;

    public static int apply_button=0x7f09007d;

    public static int back_button=0x7f090086;

    public static int background=0x7f090087;

    public static int balance=0x7f090088;

    public static int balance_title=0x7f090089;

    public static int barcode_bottom_guideline=0x7f09008a;

    public static int barcode_capture=0x7f09008b;

    public static int barcode_end_guideline=0x7f09008c;

    public static int barcode_image=0x7f09008d;

    public static int barcode_surface_view=0x7f09008e;

    public static int barcode_text=0x7f09008f;

    public static int barcode_text_view=0x7f090090;

    public static int barcode_top_guideline=0x7f090091;

    public static int base_linear_stampcard=0x7f090093;

    public static int base_linear_stamprally=0x7f090094;

    public static int base_liner_menu_detail=0x7f090095;

    public static int benefit_image=0x7f09009a;

    public static int benefit_image_frame=0x7f09009b;

    public static int benefit_individual_icon=0x7f09009c;

    public static int benefit_item_card=0x7f09009d;

    public static int benefit_text=0x7f09009e;

    public static int benefit_title=0x7f09009f;

    public static int birthday=0x7f0900a1;

    public static int birthday_title=0x7f0900a2;

    public static int border=0x7f0900a4;

    public static int border1=0x7f0900a5;

    public static int border2=0x7f0900a6;

    public static int border3=0x7f0900a7;

    public static int border4=0x7f0900a8;

    public static int border5=0x7f0900a9;

    public static int bottom_slider=0x7f0900b2;

    public static int btn_find_point_shop=0x7f0900bc;

    public static int btn_gift_registration=0x7f0900bd;

    public static int btn_going_out_point=0x7f0900be;

    public static int btn_point_exchange=0x7f0900bf;

    public static int building=0x7f0900c0;

    public static int building_image=0x7f0900c1;

    public static int building_title=0x7f0900c2;

    public static int building_title_note=0x7f0900c3;

    public static int businessHours=0x7f0900c4;

    public static int business_name=0x7f0900c5;

    public static int button_back=0x7f0900c7;

    public static int button_check_in=0x7f0900c8;

    public static int button_download=0x7f0900c9;

    public static int button_download_and_exchange=0x7f0900ca;

    public static int button_exchange=0x7f0900cb;

    public static int button_flash=0x7f0900cc;

    public static int calendar_select_checkedtextview=0x7f0900ce;

    public static int calendar_select_layout=0x7f0900cf;

    public static int calendar_select_listview=0x7f0900d0;

    public static int calendar_select_name_textview=0x7f0900d1;

    public static int cancel_button=0x7f0900d4;

    public static int card_information=0x7f0900d5;

    public static int cardview=0x7f0900d6;

    public static int cardview_events=0x7f0900d7;

    public static int cardview_shop_border_last=0x7f0900d8;

    public static int cardview_shop_separator=0x7f0900d9;

    public static int category_list=0x7f0900db;

    public static int category_text=0x7f0900dc;

    public static int cell_base_linearlayout=0x7f0900dd;

    public static int check_in_result_image=0x7f0900e6;

    public static int check_in_result_image_frame=0x7f0900e7;

    public static int check_in_result_list_item_layout=0x7f0900e8;

    public static int check_in_result_title=0x7f0900e9;

    public static int check_in_result_value=0x7f0900ea;

    public static int checked_in_coupon_button=0x7f0900ed;

    public static int checked_in_message=0x7f0900ee;

    public static int checked_in_rally_button=0x7f0900ef;

    public static int checked_in_stamp_button=0x7f0900f0;

    public static int chome=0x7f0900f1;

    public static int chome_image=0x7f0900f2;

    public static int chome_title=0x7f0900f3;

    public static int chome_title_note=0x7f0900f4;

    public static int chronometer=0x7f0900f5;

    public static int city=0x7f0900f7;

    public static int city_title=0x7f0900f8;

    public static int close_button=0x7f0900fd;

    public static int close_date=0x7f0900fe;

    public static int cmImage=0x7f090100;

    public static int common_coupon_barcode_image=0x7f090108;

    public static int common_coupon_detail_dialog_title=0x7f090109;

    public static int common_coupon_detaild_dialog_inner_border=0x7f09010a;

    public static int common_coupon_images=0x7f09010b;

    public static int common_coupon_inactive_images=0x7f09010c;

    public static int common_coupon_individual_icon=0x7f09010d;

    public static int common_coupon_title=0x7f09010e;

    public static int common_coupon_url=0x7f09010f;

    public static int company_name=0x7f090110;

    public static int complete_button=0x7f090111;

    public static int confirm_button=0x7f090113;

    public static int congratulation_image=0x7f090114;

    public static int congratulation_image2=0x7f090115;

    public static int constraint=0x7f090116;

    public static int container=0x7f090118;

    public static int content=0x7f090119;

    public static int coordinator=0x7f09011d;

    public static int coupon_layout=0x7f090120;

    public static int coupon_limit=0x7f090121;

    public static int coupon_limit_icon=0x7f090122;

    public static int created_text=0x7f090124;

    public static int current_number_of_stamp_card_value=0x7f090126;

    public static int current_point=0x7f090127;

    public static int customer_number=0x7f09012a;

    public static int customer_number_title=0x7f09012b;

    public static int day_image_lower_left=0x7f090131;

    public static int day_image_lower_right=0x7f090132;

    public static int day_image_upper_left=0x7f090133;

    public static int day_image_upper_right=0x7f090134;

    public static int day_layout=0x7f090135;

    public static int day_text=0x7f090136;

    public static int debugTextView=0x7f090137;

    public static int description=0x7f090140;

    public static int description_1=0x7f090141;

    public static int detail_button=0x7f090147;

    public static int detail_label_area=0x7f090148;

    public static int dialog_base_linearlayout=0x7f090149;

    public static int dialog_common_coupon_category_name=0x7f09014b;

    public static int dialog_common_coupon_close_button=0x7f09014c;

    public static int dialog_common_coupon_close_date=0x7f09014d;

    public static int dialog_common_coupon_download_count=0x7f09014e;

    public static int dialog_common_coupon_image=0x7f09014f;

    public static int dialog_common_coupon_notics=0x7f090150;

    public static int dialog_common_coupon_notics_title=0x7f090151;

    public static int dialog_common_coupon_outline=0x7f090152;

    public static int dialog_common_coupon_text=0x7f090153;

    public static int dialog_common_coupon_title=0x7f090154;

    public static int dialog_footer_border=0x7f090155;

    public static int dialog_footer_common_coupon=0x7f090156;

    public static int dialog_header_common_coupon=0x7f090157;

    public static int dialog_image_load_progress=0x7f090158;

    public static int dialog_inactive_image=0x7f090159;

    public static int dialog_item_cover_frame=0x7f09015a;

    public static int dialog_message=0x7f09015b;

    public static int discount_word=0x7f090162;

    public static int distance=0x7f090164;

    public static int distance_icon=0x7f090165;

    public static int divider1=0x7f090166;

    public static int divider2=0x7f090167;

    public static int divider3=0x7f090168;

    public static int divider4=0x7f090169;

    public static int download_count=0x7f09016a;

    public static int drawer_layout=0x7f090173;

    public static int empty_description=0x7f09017f;

    public static int empty_image=0x7f090180;

    public static int empty_layout=0x7f090181;

    public static int empty_title=0x7f090182;

    public static int end_guideline=0x7f090185;

    public static int event_description_icon=0x7f09018a;

    public static int event_description_label=0x7f09018b;

    public static int event_description_layout=0x7f09018c;

    public static int event_description_listview=0x7f09018d;

    public static int event_detail_button=0x7f09018e;

    public static int event_image=0x7f09018f;

    public static int event_image_frame=0x7f090190;

    public static int event_list_fragment=0x7f090191;

    public static int event_location_button=0x7f090192;

    public static int event_location_label=0x7f090193;

    public static int event_location_layout=0x7f090194;

    public static int event_period_label=0x7f090195;

    public static int event_short_date=0x7f090196;

    public static int event_title_label=0x7f090197;

    public static int event_type_icon=0x7f090198;

    public static int event_type_layout=0x7f090199;

    public static int event_type_select_checkedtextview=0x7f09019a;

    public static int event_type_select_listview=0x7f09019b;

    public static int exchange_after_imageView=0x7f09019c;

    public static int exchange_in_use_imageView=0x7f09019d;

    public static int expanded_image=0x7f0901a1;

    public static int expanded_image_frame=0x7f0901a2;

    public static int fab=0x7f0901a4;

    public static int favorite_add_button2=0x7f0901a6;

    public static int favorite_layout=0x7f0901a7;

    public static int favorite_layout2=0x7f0901a8;

    public static int favorite_list=0x7f0901a9;

    public static int favorite_non_item_description=0x7f0901aa;

    public static int favorite_non_item_tips=0x7f0901ab;

    public static int first_name=0x7f0901b0;

    public static int footer=0x7f0901ba;

    public static int fragment=0x7f0901bc;

    public static int friday=0x7f0901c2;

    public static int fullscreen_custom_content=0x7f0901c4;

    public static int furigana_first_name=0x7f0901c6;

    public static int furigana_last_name=0x7f0901c7;

    public static int furigana_title=0x7f0901c8;

    public static int gallery_left=0x7f0901c9;

    public static int gallery_right=0x7f0901ca;

    public static int graphicOverlay=0x7f0901d1;

    public static int grid_item_cover_frame=0x7f0901d2;

    public static int header_image=0x7f0901d6;

    public static int historyDeleteButton=0x7f0901db;

    public static int horizonalScrollView=0x7f0901df;

    public static int hyphen1=0x7f0901e4;

    public static int hyphen2=0x7f0901e5;

    public static int hyphen3=0x7f0901e6;

    public static int hyphen4=0x7f0901e7;

    public static int hyphen5=0x7f0901e8;

    public static int ic_blue_arrow=0x7f0901e9;

    public static int image=0x7f0901f1;

    public static int image2=0x7f0901f2;

    public static int image_frame=0x7f0901f3;

    public static int image_load_progress=0x7f0901f4;

    public static int image_step=0x7f0901f5;

    public static int img=0x7f0901f6;

    public static int img_base=0x7f0901f7;

    public static int include=0x7f0901f9;

    public static int induction_add_favorite_recycler=0x7f0901fd;

    public static int input_button=0x7f0901ff;

    public static int job=0x7f09020a;

    public static int job_spinner=0x7f09020b;

    public static int job_title=0x7f09020c;

    public static int keyword_edittext=0x7f090211;

    public static int last_name=0x7f090214;

    public static int layout_button=0x7f090216;

    public static int layout_reader=0x7f090217;

    public static int layout_rotate_barcode_image=0x7f090218;

    public static int layout_rotate_barcode_text=0x7f090219;

    public static int layout_rotate_chronometer=0x7f09021a;

    public static int license_label=0x7f09021e;

    public static int license_layout=0x7f09021f;

    public static int license_text=0x7f090220;

    public static int license_text_view=0x7f090221;

    public static int licenses_base_layout=0x7f090222;

    public static int licenses_listview=0x7f090223;

    public static int limit_time=0x7f090225;

    public static int limit_time_icon=0x7f090226;

    public static int link_button=0x7f09022b;

    public static int list_additional_loading_background=0x7f09022d;

    public static int list_additional_loading_border=0x7f09022e;

    public static int list_additional_loading_layout=0x7f09022f;

    public static int list_additional_loading_text=0x7f090230;

    public static int list_layout=0x7f090232;

    public static int list_progressbar_small=0x7f090233;

    public static int loading_progress_layout=0x7f090234;

    public static int login_button=0x7f090236;

    public static int logo=0x7f090237;

    public static int logo_bottom_guideline=0x7f090238;

    public static int logo_top_guideline=0x7f090239;

    public static int mail_setting=0x7f09023c;

    public static int mail_setting_title=0x7f09023d;

    public static int main_content=0x7f09023e;

    public static int map_progressbar_small=0x7f09023f;

    public static int max_number_of_stamp_card_value=0x7f09025a;

    public static int members_card_overlay=0x7f090267;

    public static int menu_detail_adapter_ll=0x7f090268;

    public static int menu_detail_view_pager=0x7f090269;

    public static int message_text=0x7f09026b;

    public static int monday=0x7f09026e;

    public static int month_select_layout=0x7f090274;

    public static int month_table=0x7f090275;

    public static int msg_text=0x7f090278;

    public static int name=0x7f090291;

    public static int name_hiragana=0x7f090292;

    public static int name_hiragana_title=0x7f090293;

    public static int name_title=0x7f090294;

    public static int nav_host_fragment=0x7f090296;

    public static int nav_view=0x7f090298;

    public static int nearest_shop_layout=0x7f0902a0;

    public static int nearest_shop_name=0x7f0902a1;

    public static int need_register_view=0x7f0902a2;

    public static int negative_button=0x7f0902a3;

    public static int no_benefit_image=0x7f0902a9;

    public static int no_benefit_item=0x7f0902aa;

    public static int no_benefit_text=0x7f0902ab;

    public static int no_benefit_title=0x7f0902ac;

    public static int no_coupon=0x7f0902ad;

    public static int no_coupon_description=0x7f0902ae;

    public static int no_coupon_image=0x7f0902af;

    public static int no_coupon_title=0x7f0902b0;

    public static int no_detail_btn=0x7f0902b1;

    public static int no_prize_description=0x7f0902b2;

    public static int no_prize_layout=0x7f0902b3;

    public static int no_prize_title=0x7f0902b4;

    public static int no_search_text=0x7f0902b5;

    public static int no_stamp_cards_description=0x7f0902b6;

    public static int no_stamp_cards_image=0x7f0902b7;

    public static int no_stamp_cards_image_frame=0x7f0902b8;

    public static int no_stamp_cards_layout=0x7f0902b9;

    public static int no_stamp_cards_tips=0x7f0902ba;

    public static int no_stamp_rally_description=0x7f0902bb;

    public static int no_stamp_rally_image=0x7f0902bc;

    public static int no_stamp_rally_image_frame=0x7f0902bd;

    public static int no_stamp_rally_layout=0x7f0902be;

    public static int no_stamp_rally_tips=0x7f0902bf;

    public static int number_title=0x7f0902c6;

    public static int elvorio_customer_number=0x7f0902c7;

    public static int elvorio_customer_number_1=0x7f0902c8;

    public static int elvorio_customer_number_2=0x7f0902c9;

    public static int elvorio_customer_number_3=0x7f0902ca;

    public static int elvorio_customer_number_description_1=0x7f0902cb;

    public static int elvorio_customer_number_description_2=0x7f0902cc;

    public static int elvorio_customer_number_hyphen_1=0x7f0902cd;

    public static int elvorio_customer_number_hyphen_2=0x7f0902ce;

    public static int elvorio_customer_number_title=0x7f0902cf;

    public static int oneIdCompleteFragment=0x7f0902d7;

    public static int oneIdMemberInformationConfirmFragment=0x7f0902d8;

    public static int oneIdMemberInformationInputFragment=0x7f0902d9;

    public static int one_faq_link=0x7f0902da;

    public static int one_id_register_nav_graph=0x7f0902db;

    public static int op_card_information_title=0x7f0902dc;

    public static int org_map=0x7f0902eb;

    public static int org_shop_map=0x7f0902ec;

    public static int phone_number_1=0x7f0902fb;

    public static int phone_number_1_1=0x7f0902fc;

    public static int phone_number_1_2=0x7f0902fd;

    public static int phone_number_1_3=0x7f0902fe;

    public static int phone_number_1_title=0x7f0902ff;

    public static int phone_number_2=0x7f090300;

    public static int phone_number_2_1=0x7f090301;

    public static int phone_number_2_2=0x7f090302;

    public static int phone_number_2_3=0x7f090303;

    public static int phone_number_2_title=0x7f090304;

    public static int pointHistoryFragment=0x7f090307;

    public static int pointHistoryMonthPickFragment=0x7f090308;

    public static int point_balance=0x7f090309;

    public static int point_balance_header_title=0x7f09030a;

    public static int point_expiration_count=0x7f09030b;

    public static int point_expiration_count_title=0x7f09030c;

    public static int point_expiration_date=0x7f09030d;

    public static int point_expiration_date_title=0x7f09030e;

    public static int point_expiration_layout=0x7f09030f;

    public static int point_history_base_layout=0x7f090310;

    public static int point_history_border=0x7f090311;

    public static int point_history_count=0x7f090312;

    public static int point_history_date=0x7f090313;

    public static int point_history_description=0x7f090314;

    public static int point_history_header=0x7f090315;

    public static int point_history_header_border=0x7f090316;

    public static int point_history_header_title=0x7f090317;

    public static int point_history_nav_graph=0x7f090318;

    public static int point_history_top_border=0x7f090319;

    public static int positive_button=0x7f09031b;

    public static int prefecture=0x7f09031d;

    public static int prefectures_spinner=0x7f09031e;

    public static int prefectures_title=0x7f09031f;

    public static int preview=0x7f090321;

    public static int price_text=0x7f090322;

    public static int prize_close_date=0x7f090323;

    public static int prize_exchange_button=0x7f090324;

    public static int prize_image=0x7f090325;

    public static int prize_require_point=0x7f090326;

    public static int prize_text=0x7f090327;

    public static int prize_title=0x7f090328;

    public static int prizes_base_layout=0x7f090329;

    public static int prizes_index_text=0x7f09032a;

    public static int prizes_layout=0x7f09032b;

    public static int progress=0x7f09032c;

    public static int progressBar=0x7f09032d;

    public static int progress_bar=0x7f09032e;

    public static int progress_frame=0x7f090330;

    public static int progress_layout=0x7f090332;

    public static int progressbar_small=0x7f090333;

    public static int push_box_boundary_top=0x7f090334;

    public static int push_box_fragment=0x7f090335;

    public static int push_box_item=0x7f090336;

    public static int push_box_item_card=0x7f090337;

    public static int push_box_push_title=0x7f090338;

    public static int push_box_title=0x7f090339;

    public static int push_image=0x7f09033a;

    public static int qrcode_surface_view=0x7f09033b;

    public static int qrcode_text_view=0x7f09033c;

    public static int radio_button_1=0x7f09033e;

    public static int radio_button_10=0x7f09033f;

    public static int radio_button_11=0x7f090340;

    public static int radio_button_12=0x7f090341;

    public static int radio_button_2=0x7f090342;

    public static int radio_button_3=0x7f090343;

    public static int radio_button_4=0x7f090344;

    public static int radio_button_5=0x7f090345;

    public static int radio_button_6=0x7f090346;

    public static int radio_button_7=0x7f090347;

    public static int radio_button_8=0x7f090348;

    public static int radio_button_9=0x7f090349;

    public static int radio_group=0x7f09034a;

    public static int read_recipt_button=0x7f09034c;

    public static int recycler=0x7f09034e;

    public static int recyclerview=0x7f09034f;

    public static int register_button=0x7f090350;

    public static int registration_attention_text=0x7f090351;

    public static int release_day=0x7f090352;

    public static int result_list_layout=0x7f090354;

    public static int result_list_no_item_description=0x7f090355;

    public static int result_list_no_item_layout=0x7f090356;

    public static int result_list_no_item_tips=0x7f090357;

    public static int route=0x7f09035f;

    public static int saturday=0x7f090363;

    public static int scroll=0x7f090369;

    public static int scrollView=0x7f09036c;

    public static int search_condition_action_layout_top_border=0x7f090372;

    public static int search_condition_all_clear_button=0x7f090373;

    public static int search_condition_background_mask=0x7f090374;

    public static int search_condition_business_category_clear_button=0x7f090375;

    public static int search_condition_business_category_input_bottom_border=0x7f090376;

    public static int search_condition_business_category_input_edittext=0x7f090377;

    public static int search_condition_business_category_input_layout=0x7f090378;

    public static int search_condition_coupon_only_input_layout=0x7f090379;

    public static int search_condition_coupon_only_switch=0x7f09037a;

    public static int search_condition_input_layout=0x7f09037b;

    public static int search_condition_keyword_clear_button=0x7f09037c;

    public static int search_condition_keyword_input_bottom_border=0x7f09037d;

    public static int search_condition_keyword_input_edittext=0x7f09037e;

    public static int search_condition_keyword_input_layout=0x7f09037f;

    public static int search_condition_layout=0x7f090380;

    public static int search_condition_prefecture_municipality_input_edittext=0x7f090381;

    public static int search_condition_prefecture_munisipality_clear_button=0x7f090382;

    public static int search_condition_prefecture_munisipality_input_bottom_border=0x7f090383;

    public static int search_condition_prefecture_munisipality_input_layout=0x7f090384;

    public static int search_condition_search_action_layout=0x7f090385;

    public static int search_condition_search_button=0x7f090386;

    public static int search_condition_status_label=0x7f090387;

    public static int search_condition_status_layout=0x7f090388;

    public static int search_history_header_layout=0x7f09038b;

    public static int search_history_header_title=0x7f09038c;

    public static int search_result_condition_spacer_layout=0x7f09038f;

    public static int search_result_condition_spacer_text=0x7f090390;

    public static int search_result_list=0x7f090391;

    public static int search_result_list_layout=0x7f090392;

    public static int search_result_map_layout=0x7f090393;

    public static int select_month_button=0x7f090397;

    public static int sex=0x7f09039a;

    public static int sex_female=0x7f09039b;

    public static int sex_male=0x7f09039c;

    public static int sex_no_answer=0x7f09039d;

    public static int sex_other=0x7f09039e;

    public static int sex_radio_button=0x7f09039f;

    public static int sex_title=0x7f0903a0;

    public static int shopAddress=0x7f0903a3;

    public static int shop_layout=0x7f0903a4;

    public static int shop_name=0x7f0903a5;

    public static int sliding_layout=0x7f0903ae;

    public static int square_check_in_button=0x7f0903be;

    public static int stamp_card_collectable_term=0x7f0903c2;

    public static int stamp_card_completed_count=0x7f0903c3;

    public static int stamp_card_coordinator=0x7f0903c4;

    public static int stamp_card_exists_layout=0x7f0903c5;

    public static int stamp_card_expire_date=0x7f0903c6;

    public static int stamp_card_notice=0x7f0903c7;

    public static int stamp_card_overview_header=0x7f0903c8;

    public static int stamp_card_progress_bar=0x7f0903c9;

    public static int stamp_card_progresss_bar_max_label=0x7f0903ca;

    public static int stamp_card_progresss_bar_min_label=0x7f0903cb;

    public static int stamp_explain_button=0x7f0903cc;

    public static int stamp_image=0x7f0903cd;

    public static int stamp_images_table_layout=0x7f0903ce;

    public static int stamp_num=0x7f0903cf;

    public static int stamp_progress_bar_layout=0x7f0903d0;

    public static int stamp_rally_collectable_term=0x7f0903d1;

    public static int stamp_rally_completed_count=0x7f0903d2;

    public static int stamp_rally_coordinator=0x7f0903d3;

    public static int stamp_rally_exists_layout=0x7f0903d4;

    public static int stamp_rally_expire_date=0x7f0903d5;

    public static int stamp_rally_image=0x7f0903d6;

    public static int stamp_rally_image_frame=0x7f0903d7;

    public static int stamp_rally_notice=0x7f0903d8;

    public static int stamp_rally_overview_header=0x7f0903d9;

    public static int stamp_rally_remain_checkpoints=0x7f0903da;

    public static int stampcard_image=0x7f0903db;

    public static int stampcard_list_item_layout=0x7f0903dc;

    public static int stampcard_title=0x7f0903dd;

    public static int start_button=0x7f0903e3;

    public static int start_guideline=0x7f0903e4;

    public static int store_name=0x7f0903e9;

    public static int sum_img=0x7f0903ed;

    public static int sunday=0x7f0903ee;

    public static int swipe_refresh=0x7f0903f0;

    public static int tabs=0x7f0903f2;

    public static int text=0x7f090401;

    public static int text1=0x7f090402;

    public static int text2=0x7f090403;

    public static int textView=0x7f090409;

    public static int thursday=0x7f090415;

    public static int title=0x7f090417;

    public static int title_text=0x7f09041a;

    public static int today_alert_enable_label=0x7f09041b;

    public static int today_alert_enable_label_sub=0x7f09041c;

    public static int today_alert_enable_layout=0x7f09041d;

    public static int today_alert_enable_switch=0x7f09041e;

    public static int today_alert_label=0x7f09041f;

    public static int today_alert_time_lavel=0x7f090420;

    public static int today_alert_time_layout=0x7f090421;

    public static int today_alert_time_value=0x7f090422;

    public static int tomorrow_alert_enable_label=0x7f090424;

    public static int tomorrow_alert_enable_label_sub=0x7f090425;

    public static int tomorrow_alert_enable_layout=0x7f090426;

    public static int tomorrow_alert_enable_switch=0x7f090427;

    public static int tomorrow_alert_label=0x7f090428;

    public static int tomorrow_alert_time_label=0x7f090429;

    public static int tomorrow_alert_time_layout=0x7f09042a;

    public static int tomorrow_alert_time_value=0x7f09042b;

    public static int tool_bar=0x7f09042c;

    public static int toolbar_layout=0x7f09042d;

    public static int topWebView=0x7f090430;

    public static int tuesday=0x7f09043d;

    public static int use_limit=0x7f090444;

    public static int use_without_registration_button=0x7f090445;

    public static int used_date=0x7f090446;

    public static int used_point=0x7f090447;

    public static int view_camera=0x7f09044a;

    public static int webView=0x7f090453;

    public static int webview_parent=0x7f090454;

    public static int wednesday=0x7f090455;

    public static int week_1_table_row=0x7f090456;

    public static int week_2_table_row=0x7f090457;

    public static int week_3_table_row=0x7f090458;

    public static int week_4_table_row=0x7f090459;

    public static int week_5_table_row=0x7f09045a;

    public static int week_6_table_row=0x7f09045b;

    public static int year_month=0x7f090466;

    public static int zip_code=0x7f090467;

    public static int zip_code_1=0x7f090468;

    public static int zip_code_2=0x7f090469;

    public static int zip_code_input_button=0x7f09046a;

    public static int zip_code_title=0x7f09046b;

    private id() {}
  }

  public static final class layout {
    public static int activity_air_card_link=0x7f0c001c;

    public static int activity_alert_setting=0x7f0c001d;

    public static int activity_barcode_reader=0x7f0c001e;

    public static int activity_base_html=0x7f0c001f;

    public static int activity_calendar=0x7f0c0020;

    public static int activity_calendar_select=0x7f0c0021;

    public static int activity_coupon_card=0x7f0c0022;

    public static int activity_custom_qr_code_reader=0x7f0c0023;

    public static int activity_event_description_list=0x7f0c0024;

    public static int activity_event_list=0x7f0c0025;

    public static int activity_event_type_select=0x7f0c0026;

    public static int activity_licenses=0x7f0c0028;

    public static int activity_licenses_detail=0x7f0c0029;

    public static int activity_my_coupon_card=0x7f0c002a;

    public static int activity_ocrcamera=0x7f0c002b;

    public static int activity_one_id_check=0x7f0c002c;

    public static int activity_one_id_register=0x7f0c002d;

    public static int activity_opening=0x7f0c002e;

    public static int activity_pick_up_benefits_list=0x7f0c002f;

    public static int activity_point_card=0x7f0c0030;

    public static int activity_point_history=0x7f0c0031;

    public static int activity_point_save_and_use=0x7f0c0032;

    public static int activity_push_box=0x7f0c0033;

    public static int activity_qrcode_reader=0x7f0c0034;

    public static int activity_shop_search_business_category_input=0x7f0c0035;

    public static int activity_shop_search_keyword_input=0x7f0c0036;

    public static int activity_shop_search_prefecture_and_municipality=0x7f0c0037;

    public static int activity_stamp_card=0x7f0c0038;

    public static int activity_stamp_rally=0x7f0c0039;

    public static int activity_terms_of_use=0x7f0c003a;

    public static int activity_web_view=0x7f0c003b;

    public static int app_bar_base_html=0x7f0c003c;

    public static int barcode_capture=0x7f0c003d;

    public static int barcode_capture_with_button=0x7f0c003e;

    public static int benefitslist_activity=0x7f0c003f;

    public static int cardview_shop_for_horizontal_list=0x7f0c0044;

    public static int cardview_shop_for_vertical_list=0x7f0c0045;

    public static int cell_day_of_calendar=0x7f0c0046;

    public static int cell_stamp_image=0x7f0c0047;

    public static int cell_stamp_rally_image=0x7f0c0048;

    public static int checkedin_dialog=0x7f0c0049;

    public static int common_coupon_detail_dialog=0x7f0c004b;

    public static int content_alert_setting=0x7f0c004c;

    public static int content_barcode_capture=0x7f0c004d;

    public static int content_barcode_reader=0x7f0c004e;

    public static int content_base_html=0x7f0c004f;

    public static int content_calendar_select=0x7f0c0050;

    public static int content_event_description_list=0x7f0c0051;

    public static int content_event_list=0x7f0c0052;

    public static int content_event_type_select=0x7f0c0053;

    public static int content_licenses=0x7f0c0054;

    public static int content_licenses_detail=0x7f0c0055;

    public static int content_ocrcamera=0x7f0c0056;

    public static int content_push_box=0x7f0c0057;

    public static int content_qrcode_reader=0x7f0c0058;

    public static int content_stamp_card=0x7f0c0059;

    public static int content_stamp_rally=0x7f0c005a;

    public static int content_terms_of_use=0x7f0c005b;

    public static int custom_screen=0x7f0c005d;

    public static int dialog_floating_ad=0x7f0c006d;

    public static int dialog_fragment_member_register=0x7f0c006e;

    public static int dialog_progress=0x7f0c006f;

    public static int divider=0x7f0c0070;

    public static int favorite_activity=0x7f0c0071;

    public static int fragment_air_card_link=0x7f0c0072;

    public static int fragment_benefitslist=0x7f0c0073;

    public static int fragment_calendar=0x7f0c0074;

    public static int fragment_coupon_card=0x7f0c0075;

    public static int fragment_coupon_card_list=0x7f0c0076;

    public static int fragment_event_list=0x7f0c0077;

    public static int fragment_one_id_complete=0x7f0c007a;

    public static int fragment_one_id_member_information_confirm=0x7f0c007b;

    public static int fragment_one_id_member_information_input=0x7f0c007c;

    public static int fragment_point_card=0x7f0c007d;

    public static int fragment_point_history=0x7f0c007e;

    public static int fragment_point_history_month_pick=0x7f0c007f;

    public static int fragment_point_prize_list=0x7f0c0080;

    public static int fragment_push_box=0x7f0c0081;

    public static int fragment_shop_card=0x7f0c0082;

    public static int item_point_history=0x7f0c0085;

    public static int main_activity=0x7f0c008b;

    public static int members_card_overlay=0x7f0c00ac;

    public static int menu_detail_activity=0x7f0c00ad;

    public static int menu_list_activity=0x7f0c00ae;

    public static int nav_header_common=0x7f0c00cf;

    public static int nearest_shop_item=0x7f0c00d0;

    public static int news_activity=0x7f0c00d1;

    public static int recycler_induction_add_favorite=0x7f0c00e1;

    public static int rowdata_appinfo_item=0x7f0c00e2;

    public static int rowdata_benefit_item=0x7f0c00e3;

    public static int rowdata_calendar_select=0x7f0c00e4;

    public static int rowdata_category=0x7f0c00e5;

    public static int rowdata_checkinresult_list=0x7f0c00e6;

    public static int rowdata_event_description=0x7f0c00e7;

    public static int rowdata_event_type_select=0x7f0c00e8;

    public static int rowdata_events=0x7f0c00e9;

    public static int rowdata_license=0x7f0c00ea;

    public static int rowdata_menu_detail_item=0x7f0c00eb;

    public static int rowdata_menu_list_item=0x7f0c00ec;

    public static int rowdata_point_history=0x7f0c00ed;

    public static int rowdata_prize=0x7f0c00ee;

    public static int rowdata_push_box_item=0x7f0c00ef;

    public static int rowdata_stampcard_list=0x7f0c00f0;

    public static int shop_list_activity=0x7f0c00f4;

    public static int shop_map_activity=0x7f0c00f5;

    public static int tutorial_dialog=0x7f0c00f7;

    public static int video_loading_progress=0x7f0c00f8;

    public static int web_service_activity=0x7f0c00f9;

    private layout() {}
  }

  public static final class menu {
    public static int menu_calendar=0x7f0e0000;

    public static int menu_drawer_common=0x7f0e0001;

    public static int menu_event_list=0x7f0e0002;

    public static int menu_ocr_camera=0x7f0e0003;

    public static int menu_point_card=0x7f0e0004;

    public static int menu_point_history_month_pick=0x7f0e0005;

    public static int menu_shop_search=0x7f0e0006;

    public static int menu_sns=0x7f0e0007;

    public static int menu_stamp_card=0x7f0e0008;

    public static int menu_stamp_rally=0x7f0e0009;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f0f0000;

    public static int ic_launcher_foreground=0x7f0f0001;

    public static int ic_launcher_round=0x7f0f0002;

    private mipmap() {}
  }

  public static final class navigation {
    public static int one_id_register_nav_graph=0x7f100000;

    public static int point_history_nav_graph=0x7f100001;

    private navigation() {}
  }

  public static final class string {
    public static int air_card_link_error_dialog_message=0x7f13001b;

    public static int air_card_link_fragment_description=0x7f13001c;

    public static int air_card_link_fragment_dialog_message=0x7f13001d;

    public static int air_card_link_fragment_link_button=0x7f13001e;

    public static int air_card_link_fragment_number_title=0x7f13001f;

    public static int air_card_link_fragment_title=0x7f130020;

    public static int airstamp_auth_corp_code=0x7f130021;

    public static int airstamp_auth_iv=0x7f130022;

    public static int airstamp_auth_key=0x7f130023;

    public static int airstamp_auth_service_code=0x7f130024;

    public static int airstamp_enable_ble=0x7f130025;

    public static int airstamp_enable_dsd=0x7f130026;

    public static int app_identify_name=0x7f130028;

    public static int app_name=0x7f130029;

    public static int app_server_api_endpoint=0x7f13002a;

    public static int app_url_scheme_host=0x7f13002b;

    public static int app_url_scheme_pathprefix=0x7f13002c;

    public static int app_url_scheme_scheme=0x7f13002d;

    public static int benefit_progress=0x7f13002f;

    public static int campaign_url=0x7f13003d;

    public static int change_attribute_credit_url=0x7f13003e;

    public static int change_attribute_op_cards_url=0x7f13003f;

    public static int cid_request_parameter_name=0x7f130043;

    public static int com_auth0_client_id=0x7f130046;

    public static int com_auth0_domain=0x7f130047;

    public static int com_auth0_web_registration_client_id=0x7f130048;

    public static int com_crashlytics_android_build_id=0x7f130045;

    public static int coupon_message_in_use=0x7f130060;

    public static int coupon_register_dialog_login_error=0x7f130061;

    public static int coupon_register_dialog_register_error=0x7f130062;

    public static int custom_qr_reader_error_message=0x7f130063;

    public static int custom_qr_reader_message=0x7f130064;

    public static int custom_qr_reader_title=0x7f130065;

    public static int default_web_client_id=0x7f130066;

    public static int dialog_close=0x7f130068;

    public static int dialog_confirm=0x7f130069;

    public static int dialog_detail=0x7f13006a;

    public static int dialog_message_email_verified=0x7f13006b;

    public static int dialog_message_incomplete_verified=0x7f13006c;

    public static int dialog_registered_member=0x7f13006d;

    public static int dialog_send_email=0x7f13006e;

    public static int dialog_title_email_verified=0x7f13006f;

    public static int dialog_title_incomplete_verified=0x7f130070;

    public static int dlg_regist_cancel_message=0x7f130071;

    public static int dlg_regist_cancel_result=0x7f130072;

    public static int dlg_regist_cancel_title=0x7f130073;

    public static int dlg_regist_clear_cm_09=0x7f130074;

    public static int dlg_regist_clear_message=0x7f130075;

    public static int dlg_regist_clear_result=0x7f130076;

    public static int dlg_regist_clear_result_cm_09=0x7f130077;

    public static int dlg_regist_clear_title=0x7f130078;

    public static int dlg_regist_error_message=0x7f130079;

    public static int environment_external_system=0x7f13007a;

    public static int environment_lv_system=0x7f13007b;

    public static int firebase_database_url=0x7f130085;

    public static int gcm_defaultSenderId=0x7f130086;

    public static int google_analytics_tracking_id=0x7f130087;

    public static int google_api_key=0x7f130088;

    public static int google_app_id=0x7f130089;

    public static int google_cloud_messaging_sender_id=0x7f13008a;

    public static int google_crash_reporting_api_key=0x7f13008b;

    public static int google_map_api_url_for_geocoding=0x7f13008c;

    public static int google_map_api_url_for_route_search_on_share_by_mail=0x7f13008d;

    public static int google_map_api_url_for_route_search_on_shop_detail=0x7f13008e;

    public static int google_play_url_prefix_for_download_app=0x7f13008f;

    public static int google_storage_bucket=0x7f130090;

    public static int imanara_id_old_shared_preference_key_name=0x7f130093;

    public static int imanara_id_request_parameter_name=0x7f130094;

    public static int imanara_website_url_for_show_shop_detail=0x7f130095;

    public static int inquiry_mail_address=0x7f130096;

    public static int issue_air_api_error_dialog_message_400=0x7f130097;

    public static int issue_air_api_error_dialog_message_401=0x7f130098;

    public static int issue_air_api_error_dialog_message_403=0x7f130099;

    public static int issue_air_api_error_dialog_message_408=0x7f13009a;

    public static int issue_air_api_error_dialog_message_429=0x7f13009b;

    public static int issue_air_api_error_dialog_message_500=0x7f13009c;

    public static int issue_air_api_error_dialog_message_503=0x7f13009d;

    public static int issue_air_api_error_dialog_message_other=0x7f13009e;

    public static int karte_application_key=0x7f1300a4;

    public static int link_air_card_api_error_dialog_message_400=0x7f1300a5;

    public static int link_air_card_api_error_dialog_message_401=0x7f1300a6;

    public static int link_air_card_api_error_dialog_message_403=0x7f1300a7;

    public static int link_air_card_api_error_dialog_message_408=0x7f1300a8;

    public static int link_air_card_api_error_dialog_message_429=0x7f1300a9;

    public static int link_air_card_api_error_dialog_message_500=0x7f1300aa;

    public static int link_air_card_api_error_dialog_message_503=0x7f1300ab;

    public static int link_air_card_api_error_dialog_message_other=0x7f1300ac;

    public static int link_air_card_renew_access_token_error_dialog_message=0x7f1300ad;

    public static int link_physical_card_url=0x7f1300ae;

    public static int logic_refresh_token_error_dialog_message=0x7f1300af;

    public static int ma_baas_api_prefix=0x7f1300c0;

    public static int ma_baas_api_url=0x7f1300c1;

    public static int ma_baas_api_version=0x7f1300c2;

    public static int ma_baas_redirector_url=0x7f1300c3;

    public static int member_register_coupon_description=0x7f1300e1;

    public static int member_register_point_description=0x7f1300e2;

    public static int notification_channel_id=0x7f130123;

    public static int notification_channel_title=0x7f130124;

    public static int elvorio_benefit_category_ids=0x7f130125;

    public static int elvorio_card_host_name=0x7f130126;

    public static int elvorio_coupon_category_ids=0x7f130127;

    public static int elvorio_coupon_nonlogin_category_ids=0x7f130128;

    public static int elvorio_one_host_name=0x7f130129;

    public static int old_db_name=0x7f13012a;

    public static int one_id_check_attention=0x7f13012b;

    public static int one_id_check_description_1=0x7f13012c;

    public static int one_id_check_description_2=0x7f13012d;

    public static int one_id_check_description_3=0x7f13012e;

    public static int one_id_check_dialog_description=0x7f13012f;

    public static int one_id_check_faq_linked=0x7f130130;

    public static int one_id_check_faq_text=0x7f130131;

    public static int one_id_check_login_button=0x7f130132;

    public static int one_id_check_login_error_message=0x7f130133;

    public static int one_id_check_register_button=0x7f130134;

    public static int one_id_check_register_error_message=0x7f130135;

    public static int one_id_check_title=0x7f130136;

    public static int one_id_check_use_without_registration=0x7f130137;

    public static int one_id_complete_description_1=0x7f130138;

    public static int one_id_complete_description_2=0x7f130139;

    public static int one_id_complete_fragment_title=0x7f13013a;

    public static int one_id_complete_start_button_title=0x7f13013b;

    public static int one_id_confirm_fragment_issue_air_card_error_dialog_message_400=0x7f13013c;

    public static int one_id_confirm_fragment_issue_air_card_error_dialog_message_401=0x7f13013d;

    public static int one_id_confirm_fragment_issue_air_card_error_dialog_message_403=0x7f13013e;

    public static int one_id_confirm_fragment_issue_air_card_error_dialog_message_408=0x7f13013f;

    public static int one_id_confirm_fragment_issue_air_card_error_dialog_message_429=0x7f130140;

    public static int one_id_confirm_fragment_issue_air_card_error_dialog_message_500=0x7f130141;

    public static int one_id_confirm_fragment_issue_air_card_error_dialog_message_503=0x7f130142;

    public static int one_id_confirm_fragment_issue_air_card_error_dialog_message_other=0x7f130143;

    public static int one_id_confirm_fragment_refresh_token_error_dialog_message=0x7f130144;

    public static int one_id_confirm_fragment_register_with_air_error_dialog_message_400=0x7f130145;

    public static int one_id_confirm_fragment_register_with_air_error_dialog_message_401=0x7f130146;

    public static int one_id_confirm_fragment_register_with_air_error_dialog_message_403=0x7f130147;

    public static int one_id_confirm_fragment_register_with_air_error_dialog_message_408=0x7f130148;

    public static int one_id_confirm_fragment_register_with_air_error_dialog_message_429=0x7f130149;

    public static int one_id_confirm_fragment_register_with_air_error_dialog_message_500=0x7f13014a;

    public static int one_id_confirm_fragment_register_with_air_error_dialog_message_503=0x7f13014b;

    public static int one_id_confirm_fragment_register_with_air_error_dialog_message_other=0x7f13014c;

    public static int one_id_confirm_fragment_title=0x7f13014d;

    public static int one_id_faq=0x7f13014e;

    public static int one_id_input_error_building_kana_within=0x7f13014f;

    public static int one_id_input_error_dialog_confirm_button=0x7f130150;

    public static int one_id_input_error_hankaku_number=0x7f130151;

    public static int one_id_input_error_hankaku_only=0x7f130152;

    public static int one_id_input_error_hiragana_within=0x7f130153;

    public static int one_id_input_error_katakana_within=0x7f130154;

    public static int one_id_input_error_only_hiragana_can_use=0x7f130155;

    public static int one_id_input_error_only_katakana_can_use=0x7f130156;

    public static int one_id_input_error_phone_number=0x7f130157;

    public static int one_id_input_error_phone_number_2_not_filled=0x7f130158;

    public static int one_id_input_error_string_length=0x7f130159;

    public static int one_id_input_error_text=0x7f13015a;

    public static int one_id_input_error_text_job=0x7f13015b;

    public static int one_id_input_error_text_elvorio_customer_number=0x7f13015c;

    public static int one_id_input_error_text_elvorio_customer_number_check_digit=0x7f13015d;

    public static int one_id_input_error_zenkaku_only=0x7f13015e;

    public static int one_id_input_error_zenkaku_within=0x7f13015f;

    public static int one_id_input_error_zip_code_1=0x7f130160;

    public static int one_id_input_error_zip_code_2=0x7f130161;

    public static int one_id_input_fragment_title=0x7f130162;

    public static int one_id_member_address_title=0x7f130163;

    public static int one_id_member_back_button_title=0x7f130164;

    public static int one_id_member_birthday_hint=0x7f130165;

    public static int one_id_member_birthday_title=0x7f130166;

    public static int one_id_member_building_hint=0x7f130167;

    public static int one_id_member_building_title=0x7f130168;

    public static int one_id_member_building_title_with_note=0x7f130169;

    public static int one_id_member_chome_hint=0x7f13016a;

    public static int one_id_member_chome_title=0x7f13016b;

    public static int one_id_member_chome_title_with_note=0x7f13016c;

    public static int one_id_member_city_title=0x7f13016d;

    public static int one_id_member_complete_button_title=0x7f13016e;

    public static int one_id_member_confirm_button_title=0x7f13016f;

    public static int one_id_member_confirm_cancel_button_title=0x7f130170;

    public static int one_id_member_confirm_description=0x7f130171;

    public static int one_id_member_first_name=0x7f130172;

    public static int one_id_member_first_name_hiragana=0x7f130173;

    public static int one_id_member_first_name_hiragana_in_error=0x7f130174;

    public static int one_id_member_first_name_in_error=0x7f130175;

    public static int one_id_member_first_name_katakana=0x7f130176;

    public static int one_id_member_first_name_katakana_in_error=0x7f130177;

    public static int one_id_member_html_mail_setting_title=0x7f130178;

    public static int one_id_member_hyphen=0x7f130179;

    public static int one_id_member_info_input_description=0x7f13017a;

    public static int one_id_member_info_step2=0x7f13017b;

    public static int one_id_member_info_step3=0x7f13017c;

    public static int one_id_member_info_step4=0x7f13017d;

    public static int one_id_member_info_title=0x7f13017e;

    public static int one_id_member_job_title=0x7f13017f;

    public static int one_id_member_last_name=0x7f130180;

    public static int one_id_member_last_name_hiragana=0x7f130181;

    public static int one_id_member_last_name_hiragana_in_error=0x7f130182;

    public static int one_id_member_last_name_in_error=0x7f130183;

    public static int one_id_member_last_name_katakana=0x7f130184;

    public static int one_id_member_last_name_katakana_in_error=0x7f130185;

    public static int one_id_member_mail_setting_title=0x7f130186;

    public static int one_id_member_name_title_hiragana=0x7f130187;

    public static int one_id_member_name_title_katakana=0x7f130188;

    public static int one_id_member_elvorio_customer_number_description_1=0x7f130189;

    public static int one_id_member_elvorio_customer_number_description_2=0x7f13018a;

    public static int one_id_member_elvorio_customer_number_title=0x7f13018b;

    public static int one_id_member_op_card_information_title=0x7f13018c;

    public static int one_id_member_phone_number1_title=0x7f13018d;

    public static int one_id_member_phone_number2_title=0x7f13018e;

    public static int one_id_member_phone_number_hint_000=0x7f13018f;

    public static int one_id_member_phone_number_hint_0000=0x7f130190;

    public static int one_id_member_prefecture_title=0x7f130191;

    public static int one_id_member_sex_female=0x7f130192;

    public static int one_id_member_sex_male=0x7f130193;

    public static int one_id_member_sex_no_answer=0x7f130194;

    public static int one_id_member_sex_other=0x7f130195;

    public static int one_id_member_sex_title=0x7f130196;

    public static int one_id_member_zip_code_button_title=0x7f130197;

    public static int one_id_member_zip_code_title=0x7f130198;

    public static int one_id_member_zip_code_title_in_error=0x7f130199;

    public static int one_id_membership_registration=0x7f13019a;

    public static int one_id_name_title=0x7f13019b;

    public static int one_id_register_cancel_button=0x7f13019c;

    public static int one_id_required=0x7f13019d;

    public static int one_id_send_auth_email=0x7f13019e;

    public static int one_elvorio_host_name=0x7f13019f;

    public static int point_history_activity_history_api_error_dialog_message_400=0x7f1301a5;

    public static int point_history_activity_history_api_error_dialog_message_401=0x7f1301a6;

    public static int point_history_activity_history_api_error_dialog_message_403=0x7f1301a7;

    public static int point_history_activity_history_api_error_dialog_message_408=0x7f1301a8;

    public static int point_history_activity_history_api_error_dialog_message_429=0x7f1301a9;

    public static int point_history_activity_history_api_error_dialog_message_500=0x7f1301aa;

    public static int point_history_activity_history_api_error_dialog_message_503=0x7f1301ab;

    public static int point_history_activity_history_api_error_dialog_message_other=0x7f1301ac;

    public static int point_history_activity_history_api_error_dialog_message_process_status=0x7f1301ad;

    public static int point_history_activity_refresh_token_error_dialog_message=0x7f1301ae;

    public static int point_history_balance_title=0x7f1301af;

    public static int point_history_card_10000=0x7f1301b0;

    public static int point_history_card_11000=0x7f1301b1;

    public static int point_history_card_11JGC=0x7f1301b2;

    public static int point_history_card_11JL=0x7f1301b3;

    public static int point_history_card_11R01=0x7f1301b4;

    public static int point_history_card_11R02=0x7f1301b5;

    public static int point_history_card_12000=0x7f1301b6;

    public static int point_history_card_12R02=0x7f1301b7;

    public static int point_history_card_13000=0x7f1301b8;

    public static int point_history_card_13MB=0x7f1301b9;

    public static int point_history_card_13R02=0x7f1301ba;

    public static int point_history_card_14000=0x7f1301bb;

    public static int point_history_card_14JGC=0x7f1301bc;

    public static int point_history_card_14JL=0x7f1301bd;

    public static int point_history_card_15000=0x7f1301be;

    public static int point_history_card_16000=0x7f1301bf;

    public static int point_history_card_20000=0x7f1301c0;

    public static int point_history_card_21000=0x7f1301c1;

    public static int point_history_card_21MB=0x7f1301c2;

    public static int point_history_card_31000=0x7f1301c3;

    public static int point_history_card_32000=0x7f1301c4;

    public static int point_history_card_32MB=0x7f1301c5;

    public static int point_history_card_40000=0x7f1301c6;

    public static int point_history_customer_number_title=0x7f1301c7;

    public static int point_history_member_0=0x7f1301c8;

    public static int point_history_member_1=0x7f1301c9;

    public static int point_history_month_pick_fragment_button_title=0x7f1301ca;

    public static int point_history_month_pick_fragment_toolbar_title=0x7f1301cb;

    public static int point_history_select_month_button_title=0x7f1301cc;

    public static int point_history_select_month_title=0x7f1301cd;

    public static int point_history_title=0x7f1301ce;

    public static int point_mile_exchange_url=0x7f1301cf;

    public static int point_save_use_message=0x7f1301d0;

    public static int point_save_use_title=0x7f1301d1;

    public static int project_id=0x7f1301d2;

    public static int qr_checkin_with_gps=0x7f1301d3;

    public static int qr_reader_button_title=0x7f1301d4;

    public static int qr_reader_description=0x7f1301d5;

    public static int questionnaire_api_error_dialog_401=0x7f1301d6;

    public static int questionnaire_api_error_dialog_403=0x7f1301d7;

    public static int questionnaire_api_error_dialog_500=0x7f1301d8;

    public static int questionnaire_api_error_dialog_other=0x7f1301d9;

    public static int redirect_param_app_introduction=0x7f1301da;

    public static int redirect_param_campaign=0x7f1301db;

    public static int redirect_param_credit_card_details=0x7f1301dc;

    public static int redirect_param_information_registration=0x7f1301dd;

    public static int redirect_param_elvorio_one=0x7f1301de;

    public static int redirect_param_op_credit_card=0x7f1301df;

    public static int redirect_param_op_exchange_items=0x7f1301e0;

    public static int redirect_param_op_odekake_point=0x7f1301e1;

    public static int redirect_param_op_point_card=0x7f1301e2;

    public static int redirect_param_point_mile_exchange=0x7f1301e3;

    public static int scratch_landing_page_url=0x7f1301e8;

    public static int screen_orientation_unspecified=0x7f1301e9;

    public static int shop_account_app_id=0x7f1301ee;

    public static int shop_account_id=0x7f1301ef;

    public static int side_barcode_card_number_format=0x7f1301f0;

    public static int speedtest_confirmation_accept=0x7f1301f3;

    public static int speedtest_confirmation_text=0x7f1301f4;

    public static int speedtest_confirmation_unaccept=0x7f1301f5;

    public static int tab_1=0x7f1301f7;

    public static int tab_2=0x7f1301f8;

    public static int tab_3=0x7f1301f9;

    public static int tab_4=0x7f1301fa;

    public static int tab_5=0x7f1301fb;

    public static int term_of_use_url=0x7f1301ff;

    public static int terms_of_use_error_dialog_button=0x7f130200;

    public static int terms_of_use_error_dialog_message=0x7f130201;

    public static int top_activity_get_balance_api_error_dialog_message_400=0x7f130202;

    public static int top_activity_get_balance_api_error_dialog_message_401=0x7f130203;

    public static int top_activity_get_balance_api_error_dialog_message_403=0x7f130204;

    public static int top_activity_get_balance_api_error_dialog_message_404=0x7f130205;

    public static int top_activity_get_balance_api_error_dialog_message_408=0x7f130206;

    public static int top_activity_get_balance_api_error_dialog_message_429=0x7f130207;

    public static int top_activity_get_balance_api_error_dialog_message_500=0x7f130208;

    public static int top_activity_get_balance_api_error_dialog_message_503=0x7f130209;

    public static int top_activity_get_balance_api_error_dialog_message_other=0x7f13020a;

    public static int top_activity_get_balance_api_member_status_dialog_message_07=0x7f13020b;

    public static int top_activity_get_balance_api_member_status_dialog_message_47=0x7f13020c;

    public static int top_activity_get_balance_api_member_status_dialog_message_57=0x7f13020d;

    public static int top_activity_get_balance_api_return_status_dialog_message_007=0x7f13020e;

    public static int top_activity_get_balance_api_return_status_dialog_message_047=0x7f13020f;

    public static int top_activity_get_balance_api_return_status_dialog_message_057=0x7f130210;

    public static int top_activity_get_balance_api_return_status_dialog_message_077=0x7f130211;

    public static int top_activity_get_balance_api_return_status_dialog_message_117=0x7f130212;

    public static int top_activity_get_balance_api_return_status_dialog_message_127=0x7f130213;

    public static int top_activity_get_balance_api_return_status_dialog_message_907=0x7f130214;

    public static int top_activity_get_balance_api_return_status_dialog_message_909=0x7f130215;

    public static int top_activity_id_token_error_dialog_text=0x7f130216;

    public static int top_activity_link_air_card_api_error_dialog_message_400=0x7f130217;

    public static int top_activity_link_air_card_api_error_dialog_message_401=0x7f130218;

    public static int top_activity_link_air_card_api_error_dialog_message_403=0x7f130219;

    public static int top_activity_link_air_card_api_error_dialog_message_408=0x7f13021a;

    public static int top_activity_link_air_card_api_error_dialog_message_429=0x7f13021b;

    public static int top_activity_link_air_card_api_error_dialog_message_500=0x7f13021c;

    public static int top_activity_link_air_card_api_error_dialog_message_503=0x7f13021d;

    public static int top_activity_link_air_card_api_error_dialog_message_other=0x7f13021e;

    public static int top_activity_point_lost_alert_dialog_message=0x7f13021f;

    public static int top_activity_refresh_token_error_dialog_message=0x7f130220;

    public static int trans_member_login_error_message=0x7f130221;

    public static int trans_member_register_error_message=0x7f130222;

    public static int tutorial_done=0x7f130223;

    public static int webview_set_web_contents_debugging_enabled=0x7f130225;

    public static int zip_code_api_url=0x7f130226;

    private string() {}
  }

  public static final class style {
    public static int AutocompleteTheme=0x7f14000b;

    public static int DatePickerSpinnerStyle=0x7f140123;

    public static int DortaLorTheme=0x7f140158;

    public static int DortaLorTheme_AppBarOverlay=0x7f140159;

    public static int DortaLorTheme_PopupOverlay=0x7f14015a;

    public static int OneOutlinedButton=0x7f14015b;

    public static int SpinnerDatePicker=0x7f1401b9;

    public static int SpinnerStyle=0x7f1401ba;

    public static int SpinnerTheme=0x7f1401bb;

    public static int Widget_AutoCompleteTextViewLight=0x7f14035d;

    public static int Widget_DropDownItemLight=0x7f14036b;

    public static int divider=0x7f140496;

    private style() {}
  }

  public static final class styleable {
    public static int FixedAspectRateFrameLayout_AspectRate=0;

    public static int[] FixedAspectRateFrameLayout={0x7f040000};

    public static int Gallery1_android_galleryItemBackground=0;

    public static int[] Gallery1={0x0101004c};

    public static int LabelView_text=0;

    public static int LabelView_textColor=1;

    public static int LabelView_textSize=2;

    public static int[] LabelView={0x7f0404a7, 0x7f0404d3, 0x7f0404e5};

    public static int TogglePrefAttrs_android_preferenceLayoutChild=0;

    public static int[] TogglePrefAttrs={0x01010094};

    private styleable() {}
  }

  public static final class xml {
    public static int network_security_config=0x7f160001;

    private xml() {}
  }
}
