package com.obrilin.quhecha;

/**
 * Resource definitions for anything in the res folder of your android project.
 */
public final class R {

    public static final class anim {
        public static final int alpha_in=0x7f050000;

        public static final int arrow_rotate=0x7f050001;

        public static final int arrow_rotate_reverse=0x7f050002;

        public static final int dialog_main_hide_amination=0x7f050003;

        public static final int dialog_main_show_amination=0x7f050004;

        public static final int dialog_root_hide_amin=0x7f050005;

        public static final int dialog_root_show_amin=0x7f050006;

        public static final int progress_indeterminate_animation=0x7f050007;

        public static final int push_bottom_in=0x7f050008;

        public static final int slide_in_bottom=0x7f050009;

        public static final int slide_out_bottom=0x7f05000a;

        public static final int snackbar_hide_animation=0x7f05000b;

        public static final int snackbar_show_animation=0x7f05000c;

    }

    public static final class attr {
        public static final int animate=0x7f01000e;

        /**
         *  自动加载更多
         */
        public static final int autoLoadMore = 0x7f010025;

        /**
         *  自动刷新
         */
        public static final int autoRefresh = 0x7f010024;

        public static final int bmHeight=0x7f010012;

        public static final int bmWidth=0x7f010011;

        public static final int borderWidth = 0x7f010000;

        /**
         *  checkbox
         */
        public static final int check=0x7f010009;

        /**
         *  CheckBox size
         */
        public static final int checkBoxSize=0x7f01000a;

        public static final int clickAfterRipple=0x7f010010;

        /**
         *  分割线颜色
         */
        public static final int dividerColor=0x7f01002a;

        public static final int gravity=0x7f010026;

        public static final int iconDrawable=0x7f01000c;

        public static final int iconSize=0x7f01000d;

        /**
         *  是否可选
         */
        public static final int isEnable=0x7f010020;

        /**
         *  头部是否高度满屏
         */
        public static final int isHeightMatchParent = 0x7f010022;

        /**
         *  头部是否宽度满屏
         */
        public static final int isWidthMatchParent = 0x7f010023;

        /**
         *  选择器可见条目,奇数
         */
        public static final int itemNumber=0x7f01001c;

        public static final int layoutManager=0x7f010013;

        /**
         *  选择器选中后上下显示的线颜色
         */
        public static final int lineColor=0x7f01001d;

        /**
         *  选择器的透明“蒙版”遮罩的高度
         */
        public static final int maskHight=0x7f01001e;

        public static final int max=0x7f010004;

        /**
         *  下界
         */
        public static final int min=0x7f010005;

        /**
         *  不为空
         */
        public static final int noEmpty=0x7f01001f;

        /**
         *  选择器默认显示字体颜色
         */
        public static final int normalTextColor=0x7f010017;

        /**
         *  默认字体尺寸（sp）
         */
        public static final int normalTextSize=0x7f010018;

        public static final int progress=0x7f010007;

        /**
         *  XCRoundRectImageView弧度
         */
        public static final int radian = 0x7f010021;

        public static final int reverseLayout=0x7f010015;

        /**
         *  圆环宽度
         */
        public static final int ringWidth=0x7f010008;

        /**
         *  波纹圆形半径
         */
        public static final int rippleBorderRadius=0x7f01000f;

        /**
         *  波纹颜色
         */
        public static final int rippleColor=0x7f010001;

        /**
         *  波纹扩散速度
         */
        public static final int rippleSpeed=0x7f010002;

        public static final int selecredTextColor=0x7f010019;

        /**
         *  选中字体的尺寸
         */
        public static final int selecredTextSize=0x7f01001a;

        public static final int showNumberIndicator=0x7f010003;

        public static final int spanCount=0x7f010014;

        public static final int stackFromEnd=0x7f010016;

        public static final int textColorCenter=0x7f010029;

        public static final int textColorOut=0x7f010028;

        public static final int textSize=0x7f010027;

        public static final int thumbSize=0x7f01000b;

        public static final int unitHight=0x7f01001b;

        /**
         *  进度条当前进度
         */
        public static final int value=0x7f010006;

    }

    public static final class bool {
        /**
         *  是否采用固定尺寸
         */
        public static final int pickerview_customTextSize=0x7f080000;

    }

    public static final class color {
        public static final int amount_of_money=0x7f090000;

        public static final int backColor=0x7f090001;

        public static final int background=0x7f090002;

        public static final int background_line=0x7f090003;

        public static final int bgColor_overlay=0x7f090004;

        public static final int black=0x7f090005;

        public static final int black_de=0x7f090006;

        public static final int blue=0x7f090007;

        public static final int card_background=0x7f090008;

        public static final int card_shadow=0x7f090009;

        public static final int click_background=0x7f09000a;

        public static final int colorAccent=0x7f09000b;

        public static final int colorPrimary=0x7f09000c;

        public static final int colorPrimaryDark=0x7f09000d;

        public static final int common_title=0x7f09000e;

        public static final int deepcolor=0x7f09000f;

        public static final int defaultTextColor=0x7f090010;

        public static final int detail_bgColor=0x7f090011;

        public static final int devide_line=0x7f090012;

        public static final int edit_describe_background=0x7f090013;

        public static final int fragment_background=0x7f090014;

        public static final int gold=0x7f090015;

        public static final int gray=0x7f090016;

        public static final int gray_font=0x7f090017;

        public static final int grays=0x7f090018;

        public static final int green=0x7f090019;

        public static final int line_gray=0x7f09001a;

        public static final int lite_blue=0x7f09001b;

        public static final int login_background=0x7f09001c;

        public static final int naming=0x7f09001d;

        public static final int navpage=0x7f09001e;

        public static final int orange=0x7f09001f;

        public static final int orange_yellow=0x7f090020;

        public static final int pickerview_bg_topbar=0x7f090021;

        public static final int pickerview_timebtn_nor=0x7f090022;

        public static final int pickerview_timebtn_pre=0x7f090023;

        public static final int pickerview_topbar_title=0x7f090024;

        public static final int pickerview_wheelview_textcolor_center=0x7f090025;

        public static final int pickerview_wheelview_textcolor_divider=0x7f090026;

        public static final int pickerview_wheelview_textcolor_out=0x7f090027;

        public static final int possible_result_points=0x7f090028;

        public static final int province_line_border=0x7f090029;

        public static final int pull_refresh_textview=0x7f09002a;

        public static final int recharge=0x7f09002b;

        public static final int red=0x7f09002c;

        public static final int refresh_head_bg=0x7f09002d;

        public static final int remote_connect_text=0x7f09002e;

        public static final int remote_disconnect_text=0x7f09002f;

        public static final int result_view=0x7f090030;

        public static final int shadowcolor=0x7f090031;

        public static final int text_black=0x7f090032;

        public static final int text_gray=0x7f090033;

        public static final int text_green=0x7f090034;

        public static final int text_title_gray=0x7f090035;

        public static final int thumbColor=0x7f090036;

        public static final int title_color=0x7f090037;

        public static final int transparent=0x7f090038;

        public static final int verification_code_color=0x7f090039;

        public static final int viewfinder_frame=0x7f09003a;

        public static final int viewfinder_mask=0x7f09003b;

        public static final int whites=0x7f09003c;

        public static final int whites_eight=0x7f09003d;

        public static final int window_background=0x7f09003e;

        public static final int withdraw_cash_background=0x7f09003f;

        public static final int yellow=0x7f090040;

        public static final int yun_bo_green=0x7f090041;

    }

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;

        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f070001;

        public static final int pickerview_textsize=0x7f070002;

        public static final int pickerview_topbar_btn_textsize=0x7f070003;

        public static final int pickerview_topbar_height=0x7f070004;

        public static final int pickerview_topbar_paddingleft=0x7f070005;

        public static final int pickerview_topbar_paddingright=0x7f070006;

        public static final int pickerview_topbar_title_textsize=0x7f070007;

        public static final int title_height=0x7f070008;

    }

    public static final class drawable {
        public static final int about_icon=0x7f020000;

        public static final int about_image=0x7f020001;

        public static final int about_tea_activity_image=0x7f020002;

        public static final int about_tea_icon=0x7f020003;

        public static final int about_tea_image=0x7f020004;

        /**
         * 账户余额图
         */
        public static final int account_balance_image=0x7f020005;

        public static final int acm_inputbox=0x7f020006;

        public static final int add_image=0x7f020007;

        public static final int add_product=0x7f020008;

        public static final int address_icon=0x7f020009;

        /**
         * 支付宝标志
         */
        public static final int alipay_image=0x7f02000a;

        public static final int ambitus_icon=0x7f02000b;

        public static final int apply_icon=0x7f02000c;

        public static final int back_image=0x7f02000d;

        public static final int background_button=0x7f02000e;

        public static final int background_button_float=0x7f02000f;

        /**
         * 按钮 背景
         */
        public static final int background_button_rectangle=0x7f020010;

        public static final int background_checkbox=0x7f020011;

        public static final int background_checkbox_check=0x7f020012;

        public static final int background_checkbox_uncheck=0x7f020013;

        public static final int background_progress=0x7f020014;

        public static final int background_switch_ball_uncheck=0x7f020015;

        /**
         * 透明
         */
        public static final int background_transparent=0x7f020016;

        public static final int bang_all_round_white_bg=0x7f020017;

        public static final int bg_transparent=0x7f020018;

        public static final int blue_point_image=0x7f020019;

        public static final int browse_icon=0x7f02001a;

        public static final int button=0x7f02001b;

        public static final int check_box_plain_invoice=0x7f02001c;

        public static final int check_box_select=0x7f02001d;

        public static final int check_box_value_added_invoice=0x7f02001e;

        /**
         * 选择框
         */
        public static final int checkbox_selector=0x7f02001f;

        public static final int choice_image=0x7f020020;

        public static final int collection_icon=0x7f020021;

        /**
         * 评论图标
         */
        public static final int comment_on_icon=0x7f020022;

        /**
         * 商品图标
         */
        public static final int commodity_icon=0x7f020023;

        public static final int common_information_icon=0x7f020024;

        public static final int coordinate_image=0x7f020025;

        public static final int copy_share_icon=0x7f020026;

        /**
         * 当前位置的图标
         */
        public static final int current_location_image=0x7f020027;

        /**
         * 自定义rating Bar
         */
        public static final int custom_rating_bar=0x7f020028;

        public static final int default_avatar=0x7f020029;

        /**
         *  默认图片
         */
        public static final int default_avatar_=0x7f02002a;

        public static final int default_avatar_circular=0x7f02002b;

        public static final int default_commodity=0x7f02002c;

        public static final int delete_image=0x7f02002d;

        /**
         * 删除按钮
         */
        public static final int delete_product=0x7f02002e;

        public static final int dial_icon=0x7f02002f;

        public static final int dialog_background=0x7f020030;

        public static final int discuss_icon=0x7f020031;

        /**
         * 编辑图标
         */
        public static final int edit_button_icon=0x7f020032;

        public static final int edit_describe_background=0x7f020033;

        public static final int edit_icon=0x7f020034;

        public static final int edit_service_icon=0x7f020035;

        public static final int edit_shop_management_background=0x7f020036;

        public static final int edit_user=0x7f020037;

        public static final int email_share_icon=0x7f020038;

        public static final int emotionstore_progresscancelbtn=0x7f020039;

        public static final int female_off=0x7f02003a;

        public static final int female_on=0x7f02003b;

        public static final int figure_icon=0x7f02003c;

        public static final int float_button1_shadowp=0x7f02003d;

        public static final int float_button_shadow1=0x7f02003e;

        public static final int friend_icon=0x7f02003f;

        public static final int friend_off=0x7f020040;

        public static final int friend_on=0x7f020041;

        public static final int friend_share_icon=0x7f020042;

        /**
         * 灰色背景
         */
        public static final int gray_background=0x7f020043;

        public static final int grounding_icon=0x7f020044;

        public static final int head_portrait_background=0x7f020045;

        public static final int home_fixed_star_image_four=0x7f020046;

        public static final int home_fixed_star_image_one=0x7f020047;

        public static final int home_fixed_star_image_three=0x7f020048;

        public static final int home_fixed_star_image_two=0x7f020049;

        public static final int home_outer_frame_image=0x7f02004a;

        public static final int home_share_background=0x7f02004b;

        public static final int home_tab_four_off=0x7f02004c;

        public static final int home_tab_four_on=0x7f02004d;

        public static final int home_tab_one_background=0x7f02004e;

        public static final int home_tab_one_bitter_cups_off=0x7f02004f;

        public static final int home_tab_one_bitter_cups_on=0x7f020050;

        public static final int home_tab_one_chat_off=0x7f020051;

        public static final int home_tab_one_chat_on=0x7f020052;

        public static final int home_tab_one_friend_off=0x7f020053;

        public static final int home_tab_one_friend_on=0x7f020054;

        public static final int home_tab_one_master_worker_off=0x7f020055;

        public static final int home_tab_one_master_worker_on=0x7f020056;

        public static final int home_tab_one_off=0x7f020057;

        public static final int home_tab_one_on=0x7f020058;

        public static final int home_tab_one_plus=0x7f020059;

        public static final int home_tab_one_reduce=0x7f02005a;

        public static final int home_tab_one_share=0x7f02005b;

        public static final int home_tab_one_tea_off=0x7f02005c;

        public static final int home_tab_one_tea_on=0x7f02005d;

        public static final int home_tab_one_teahouse_off=0x7f02005e;

        public static final int home_tab_one_teahouse_on=0x7f02005f;

        public static final int home_tab_three_bottom_title_background=0x7f020060;

        public static final int home_tab_three_collection=0x7f020061;

        public static final int home_tab_three_gradient=0x7f020062;

        public static final int home_tab_three_location=0x7f020063;

        public static final int home_tab_three_off=0x7f020064;

        public static final int home_tab_three_on=0x7f020065;

        public static final int home_tab_three_search=0x7f020066;

        public static final int home_tab_three_top_title_background=0x7f020067;

        public static final int home_tab_two_off=0x7f020068;

        public static final int home_tab_two_on=0x7f020069;

        public static final int home_tab_two_sales_volume=0x7f02006a;

        public static final int ic_launcher=0x7f02006b;

        public static final int ic_reloj_max=0x7f02006c;

        public static final int ic_selectg_off=0x7f02006d;

        public static final int ic_selectg_on=0x7f02006e;

        public static final int income_icon=0x7f02006f;

        public static final int indicator_arrow=0x7f020070;

        public static final int inverted_triangle_icon=0x7f020071;

        public static final int item_publish_background_off=0x7f020072;

        /**
         * 选中
         */
        public static final int item_publish_background_on=0x7f020073;

        public static final int item_recharge_background=0x7f020074;

        public static final int item_recharge_background_on=0x7f020075;

        public static final int land_image=0x7f020076;

        public static final int loading_image=0x7f020077;

        public static final int login_button_background=0x7f020078;

        /**
         * 登录背景
         */
        public static final int login_edit_text_background=0x7f020079;

        public static final int look_icon=0x7f02007a;

        public static final int male_off=0x7f02007b;

        public static final int male_on=0x7f02007c;

        public static final int man_off_icon=0x7f02007d;

        public static final int man_on_icon=0x7f02007e;

        public static final int map_enlarge=0x7f02007f;

        public static final int map_narrow=0x7f020080;

        public static final int map_ok_button=0x7f020081;

        public static final int map_pop_window=0x7f020082;

        public static final int material_card=0x7f020083;

        public static final int material_card_nos=0x7f020084;

        public static final int material_card_nos_pressed=0x7f020085;

        public static final int material_dialog_window=0x7f020086;

        public static final int merchant_id=0x7f020087;

        public static final int more_icon=0x7f020088;

        public static final int my_store_image=0x7f020089;

        public static final int order_form_icon=0x7f02008a;

        public static final int order_icon=0x7f02008b;

        public static final int personal_information_icon=0x7f02008c;

        public static final int pitch_on_image=0x7f02008d;

        /**
         * 地点图标
         */
        public static final int place_icon=0x7f02008e;

        public static final int plain_invoice_off=0x7f02008f;

        public static final int plain_invoice_on=0x7f020090;

        public static final int pop_layout_button_background=0x7f020091;

        public static final int popup_window_place_background=0x7f020092;

        public static final int popup_window_place_icon=0x7f020093;

        /**
         * 文章图标
         */
        public static final int post_icon=0x7f020094;

        /**
         * 发布图标
         */
        public static final int publish_icon=0x7f020095;

        public static final int publishs_icon=0x7f020096;

        public static final int qq_share_icon=0x7f020097;

        public static final int qr_code_bg=0x7f020098;

        public static final int qz_share_icon=0x7f020099;

        /**
         * 性别选择
         */
        public static final int radio_button_female=0x7f02009a;

        public static final int radio_button_male=0x7f02009b;

        public static final int register_image=0x7f02009c;

        public static final int reply_icon=0x7f02009d;

        public static final int right_arrow=0x7f02009e;

        public static final int scan_line=0x7f02009f;

        public static final int score_stars_icon_off=0x7f0200a0;

        public static final int score_stars_icon_on=0x7f0200a1;

        /**
         * 搜索图片
         */
        public static final int search_location=0x7f0200a2;

        public static final int select_icon=0x7f0200a3;

        public static final int selector_pickerview_btn=0x7f0200a4;

        public static final int semi_black=0x7f0200cb;

        public static final int send_verification_code_button_background=0x7f0200a5;

        public static final int service_icon=0x7f0200a6;

        public static final int set_up_icon=0x7f0200a7;

        public static final int shadow=0x7f0200a8;

        public static final int shadow_down=0x7f0200a9;

        public static final int shadow_right=0x7f0200aa;

        public static final int shape_broken_line=0x7f0200ab;

        public static final int share_app_icon=0x7f0200ac;

        public static final int shop_icon=0x7f0200ad;

        public static final int shop_management_icon=0x7f0200ae;

        public static final int sign_up_icon=0x7f0200af;

        public static final int sms_share_icon=0x7f0200b0;

        public static final int sprite_check=0x7f0200b1;

        public static final int start_up_image=0x7f0200b2;

        public static final int start_up_image_icon=0x7f0200b3;

        /**
         * switch 按钮的控件
         */
        public static final int switch_button=0x7f0200b4;

        public static final int switch_off=0x7f0200b5;

        public static final int switch_on=0x7f0200b6;

        public static final int tacitly_approve=0x7f0200b7;

        public static final int tea_art_specialist_off=0x7f0200b8;

        public static final int tea_art_specialist_on=0x7f0200b9;

        public static final int teahouse_off=0x7f0200ba;

        public static final int teahouse_on=0x7f0200bb;

        public static final int time_icon=0x7f0200bc;

        public static final int triangle_icon=0x7f0200bd;

        /**
         * 银联标志
         */
        public static final int unionpay_image=0x7f0200be;

        public static final int unselect_icon=0x7f0200bf;

        public static final int value_added_invoice_off=0x7f0200c0;

        public static final int value_added_invoice_on=0x7f0200c1;

        public static final int verification_in=0x7f0200c2;

        public static final int wallet_icon=0x7f0200c3;

        /**
         * 微信标志
         */
        public static final int weixin_image=0x7f0200c4;

        public static final int woman_off_icon=0x7f0200c5;

        public static final int woman_on_icon=0x7f0200c6;

        public static final int wx_share_icon=0x7f0200c7;

        public static final int xrefresh_ok=0x7f0200c8;

        public static final int xrefreshview_arrow=0x7f0200c9;

        public static final int yellow_drop_icon=0x7f0200ca;

    }

    public static final class id {
        public static final int action_bar_activity_content=0x7f0a0000;

        public static final int action_menu_divider=0x7f0a0001;

        public static final int action_menu_presenter=0x7f0a0002;

        public static final int blue=0x7f0a0102;

        public static final int btn0=0x7f0a00fc;

        public static final int btn1=0x7f0a00fb;

        public static final int btnCancel=0x7f0a0137;

        public static final int btnSubmit=0x7f0a0139;

        public static final int btn_cancel=0x7f0a0173;

        public static final int btn_choose_from_mobile_phone=0x7f0a0177;

        public static final int btn_discontent=0x7f0a0171;

        public static final int btn_discuss=0x7f0a0036;

        public static final int btn_edit=0x7f0a00b6;

        public static final int btn_login=0x7f0a0098;

        public static final int btn_more=0x7f0a0178;

        public static final int btn_my_tea=0x7f0a017b;

        public static final int btn_n=0x7f0a010f;

        public static final int btn_no=0x7f0a0179;

        public static final int btn_ok=0x7f0a00a6;

        public static final int btn_other=0x7f0a0172;

        public static final int btn_p=0x7f0a0110;

        public static final int btn_people=0x7f0a0170;

        public static final int btn_plus=0x7f0a012d;

        public static final int btn_publish_tea=0x7f0a017a;

        public static final int btn_recharge=0x7f0a00eb;

        public static final int btn_recharge_confirmation=0x7f0a00c9;

        public static final int btn_register=0x7f0a0090;

        public static final int btn_send_verification_code=0x7f0a001b;

        public static final int btn_sign_up=0x7f0a0037;

        public static final int btn_submit=0x7f0a001c;

        public static final int btn_success=0x7f0a016e;

        public static final int btn_take_a_picture=0x7f0a0176;

        public static final int btn_time_conflict=0x7f0a016f;

        public static final int btn_withdraw_cash=0x7f0a00ea;

        public static final int button_accept=0x7f0a0108;

        public static final int button_cancel=0x7f0a0107;

        public static final int buttonflat=0x7f0a0185;

        public static final int capture_mask_left=0x7f0a0065;

        public static final int capture_mask_right=0x7f0a0066;

        public static final int cb_appreciation=0x7f0a0050;

        public static final int cb_common=0x7f0a004f;

        public static final int cb_view=0x7f0a015c;

        public static final int center=0x7f0a0012;

        public static final int chatting_checkbox=0x7f0a0003;

        public static final int chatting_content_area=0x7f0a0004;

        public static final int chatting_maskview=0x7f0a0005;

        public static final int content=0x7f0a0006;

        public static final int contentDialog=0x7f0a0104;

        public static final int contentSelector=0x7f0a00fe;

        public static final int content_container=0x7f0a015e;

        public static final int datePicker=0x7f0a017e;

        public static final int day=0x7f0a0167;

        public static final int decode=0x7f0a0007;

        public static final int decode_failed=0x7f0a0008;

        public static final int decode_succeeded=0x7f0a0009;

        public static final int dialog_rootView=0x7f0a0103;

        public static final int et_account_number=0x7f0a0019;

        public static final int et_address=0x7f0a0053;

        public static final int et_alipay_account=0x7f0a003b;

        public static final int et_amount_of_charge=0x7f0a00c3;

        public static final int et_bank=0x7f0a005c;

        public static final int et_comment_on=0x7f0a0082;

        public static final int et_contents=0x7f0a00c2;

        public static final int et_copy_password=0x7f0a008f;

        public static final int et_credit_card_number=0x7f0a005d;

        public static final int et_e_mail=0x7f0a008c;

        public static final int et_feedback=0x7f0a008b;

        public static final int et_hint=0x7f0a0046;

        public static final int et_id_card=0x7f0a0059;

        public static final int et_mobile=0x7f0a008d;

        public static final int et_money=0x7f0a00c0;

        public static final int et_name=0x7f0a0055;

        public static final int et_new_password=0x7f0a00af;

        public static final int et_new_password_copy=0x7f0a00b0;

        public static final int et_number_of_people=0x7f0a00ba;

        public static final int et_old_password=0x7f0a00ca;

        public static final int et_password=0x7f0a008e;

        public static final int et_past_password=0x7f0a00ae;

        public static final int et_range=0x7f0a007e;

        public static final int et_search=0x7f0a00a3;

        public static final int et_shop_current_original_cost=0x7f0a0069;

        public static final int et_shop_current_price=0x7f0a0068;

        public static final int et_shop_details=0x7f0a00d0;

        public static final int et_shop_name=0x7f0a0043;

        public static final int et_shop_producing_area=0x7f0a006e;

        public static final int et_shop_profile=0x7f0a00d1;

        public static final int et_shop_quality=0x7f0a006b;

        public static final int et_shop_quantity=0x7f0a006a;

        public static final int et_shop_size=0x7f0a006d;

        public static final int et_shop_title=0x7f0a0067;

        public static final int et_teaart_code=0x7f0a004a;

        public static final int et_title=0x7f0a00c1;

        public static final int et_verification_code=0x7f0a001a;

        public static final int et_your_real_name=0x7f0a003c;

        public static final int fl_gv=0x7f0a0146;

        public static final int green=0x7f0a0101;

        public static final int gv_add_image=0x7f0a007f;

        public static final int gv_choice_title=0x7f0a0132;

        public static final int gv_discuss_image=0x7f0a0147;

        public static final int gv_image_list=0x7f0a00b8;

        public static final int gv_material_quality=0x7f0a0072;

        public static final int gv_optional_amount=0x7f0a00c4;

        public static final int gv_product_classification=0x7f0a0070;

        public static final int gv_share=0x7f0a0181;

        public static final int gvp_viewer=0x7f0a0135;

        public static final int home=0x7f0a000a;

        public static final int hour=0x7f0a0168;

        public static final int hsv=0x7f0a0131;

        public static final int item_popupwindows_camera=0x7f0a00fa;

        public static final int item_touch_helper_previous_elevation=0x7f0a000b;

        public static final int iv_about_tea=0x7f0a012f;

        public static final int iv_add_image=0x7f0a013f;

        public static final int iv_alipay=0x7f0a00c6;

        public static final int iv_back=0x7f0a0016;

        public static final int iv_bitter_cups=0x7f0a0123;

        public static final int iv_brand_tea=0x7f0a0077;

        public static final int iv_capture_mask_bottom=0x7f0a0064;

        public static final int iv_capture_mask_top=0x7f0a0060;

        public static final int iv_capture_scan_line=0x7f0a0062;

        public static final int iv_chat=0x7f0a012a;

        public static final int iv_choice_title=0x7f0a0144;

        public static final int iv_collect=0x7f0a0117;

        public static final int iv_commodity=0x7f0a0148;

        public static final int iv_contact=0x7f0a0145;

        public static final int iv_delete=0x7f0a0140;

        public static final int iv_delete_brand_tea=0x7f0a0078;

        public static final int iv_delete_high_mountain_tea=0x7f0a0075;

        public static final int iv_delete_winning_tea=0x7f0a007b;

        public static final int iv_edit=0x7f0a00b7;

        public static final int iv_else=0x7f0a00e8;

        public static final int iv_friend=0x7f0a0116;

        public static final int iv_front=0x7f0a005a;

        public static final int iv_glance_over=0x7f0a0118;

        public static final int iv_head_sculpture=0x7f0a0021;

        public static final int iv_high_mountain_tea=0x7f0a0074;

        public static final int iv_icon=0x7f0a013b;

        public static final int iv_image=0x7f0a0030;

        public static final int iv_image_one=0x7f0a004c;

        public static final int iv_image_two=0x7f0a004e;

        public static final int iv_img_refresh_arrow=0x7f0a0152;

        public static final int iv_indicator_four=0x7f0a009e;

        public static final int iv_indicator_one=0x7f0a009b;

        public static final int iv_indicator_three=0x7f0a009d;

        public static final int iv_indicator_two=0x7f0a009c;

        public static final int iv_land=0x7f0a0113;

        public static final int iv_location=0x7f0a00a7;

        public static final int iv_map_enlarge=0x7f0a00a8;

        public static final int iv_map_narrow=0x7f0a00a9;

        public static final int iv_master_worker=0x7f0a0126;

        public static final int iv_more=0x7f0a0094;

        public static final int iv_ok=0x7f0a0054;

        public static final int iv_opposite=0x7f0a005b;

        public static final int iv_periphery=0x7f0a012e;

        public static final int iv_pop_head_portrait=0x7f0a016b;

        public static final int iv_publish=0x7f0a0095;

        public static final int iv_qr_code=0x7f0a0015;

        public static final int iv_register=0x7f0a0114;

        public static final int iv_release=0x7f0a0130;

        public static final int iv_search=0x7f0a00a4;

        public static final int iv_select=0x7f0a0156;

        public static final int iv_set_up=0x7f0a0115;

        public static final int iv_sex=0x7f0a0026;

        public static final int iv_share=0x7f0a0120;

        public static final int iv_show_pop=0x7f0a001f;

        public static final int iv_tea=0x7f0a00e4;

        public static final int iv_tea_food=0x7f0a00e6;

        public static final int iv_tea_set=0x7f0a00e2;

        public static final int iv_teahouse=0x7f0a0128;

        public static final int iv_type=0x7f0a0024;

        public static final int iv_weixin=0x7f0a00c8;

        public static final int iv_winning_tea=0x7f0a007a;

        public static final int left=0x7f0a0013;

        public static final int left_images=0x7f0a018c;

        public static final int ll_action=0x7f0a0158;

        public static final int ll_add_image=0x7f0a0084;

        public static final int ll_already_logged_in=0x7f0a0111;

        public static final int ll_apply_for=0x7f0a011b;

        public static final int ll_birthday=0x7f0a0085;

        public static final int ll_bitter_cups=0x7f0a0122;

        public static final int ll_bottom_title=0x7f0a00a5;

        public static final int ll_brand_tea=0x7f0a0076;

        public static final int ll_button_layout=0x7f0a010e;

        public static final int ll_card=0x7f0a0047;

        public static final int ll_chat=0x7f0a0129;

        public static final int ll_class=0x7f0a00bd;

        public static final int ll_content_view=0x7f0a010a;

        public static final int ll_default=0x7f0a014d;

        public static final int ll_delete=0x7f0a0159;

        public static final int ll_e_mail=0x7f0a0089;

        public static final int ll_edit=0x7f0a0157;

        public static final int ll_fixed_star=0x7f0a012b;

        public static final int ll_friend=0x7f0a0124;

        public static final int ll_head=0x7f0a013a;

        public static final int ll_help=0x7f0a011d;

        public static final int ll_high_mountain_tea=0x7f0a0073;

        public static final int ll_layout_text=0x7f0a014f;

        public static final int ll_login=0x7f0a011e;

        public static final int ll_main=0x7f0a001e;

        public static final int ll_master_worker=0x7f0a0125;

        public static final int ll_material_background=0x7f0a0109;

        public static final int ll_message_content_view=0x7f0a010c;

        public static final int ll_mobile=0x7f0a0087;

        public static final int ll_money=0x7f0a00bf;

        public static final int ll_not_landing=0x7f0a0112;

        public static final int ll_object=0x7f0a00bb;

        public static final int ll_outer_frame=0x7f0a012c;

        public static final int ll_past_password=0x7f0a00ad;

        public static final int ll_personal_infoemation=0x7f0a0119;

        public static final int ll_popup=0x7f0a00f9;

        public static final int ll_position=0x7f0a0051;

        public static final int ll_range=0x7f0a007d;

        public static final int ll_select_time=0x7f0a00b9;

        public static final int ll_shop_size=0x7f0a006c;

        public static final int ll_tea=0x7f0a0121;

        public static final int ll_teahouse=0x7f0a0127;

        public static final int ll_top_title=0x7f0a00a1;

        public static final int ll_trade=0x7f0a0044;

        public static final int ll_wallet=0x7f0a011a;

        public static final int ll_winning_tea=0x7f0a0079;

        public static final int loadmore_text=0x7f0a0155;

        public static final int lv_address_list=0x7f0a016c;

        public static final int lv_default=0x7f0a0174;

        public static final int lv_discuss_list=0x7f0a0035;

        public static final int lv_list=0x7f0a003d;

        public static final int lv_sort=0x7f0a0182;

        public static final int lv_type=0x7f0a0175;

        public static final int main_tab_navigation_img=0x7f0a000c;

        public static final int main_tab_root=0x7f0a000d;

        public static final int map_view=0x7f0a009f;

        public static final int message=0x7f0a0106;

        public static final int message_scrollView=0x7f0a0105;

        public static final int min=0x7f0a0169;

        public static final int month=0x7f0a0166;

        public static final int ms_provincial_traffic=0x7f0a00cc;

        public static final int ms_receive_messages=0x7f0a00cb;

        public static final int nsvp_home_tab=0x7f0a009a;

        public static final int number_indicator_spinner_content=0x7f0a015f;

        public static final int options1=0x7f0a0161;

        public static final int options2=0x7f0a0162;

        public static final int options3=0x7f0a0163;

        public static final int optionspicker=0x7f0a0160;

        public static final int outmost_container=0x7f0a015d;

        public static final int pb_loading=0x7f0a0134;

        public static final int pb_refresh_round=0x7f0a0153;

        public static final int progressBarCircularIndetermininate=0x7f0a0183;

        public static final int quit=0x7f0a000e;

        public static final int rb_comment=0x7f0a014a;

        public static final int rb_female=0x7f0a0058;

        public static final int rb_male=0x7f0a0057;

        public static final int red=0x7f0a0100;

        public static final int restart_preview=0x7f0a000f;

        public static final int return_scan_result=0x7f0a0010;

        public static final int rg_sex=0x7f0a0056;

        public static final int right=0x7f0a0014;

        public static final int right_text=0x7f0a0190;

        public static final int rl_about=0x7f0a0093;

        public static final int rl_alipay=0x7f0a00c5;

        public static final int rl_alipay_binding=0x7f0a00ec;

        public static final int rl_capture_container=0x7f0a005f;

        public static final int rl_capture_crop_view=0x7f0a0061;

        public static final int rl_choice_title=0x7f0a0142;

        public static final int rl_clean=0x7f0a00ce;

        public static final int rl_else=0x7f0a00e7;

        public static final int rl_expenditure_record=0x7f0a00f4;

        public static final int rl_feedback=0x7f0a0092;

        public static final int rl_help=0x7f0a0091;

        public static final int rl_id_card=0x7f0a00b3;

        public static final int rl_image_two=0x7f0a004d;

        public static final int rl_income_record=0x7f0a00f2;

        public static final int rl_modify_password=0x7f0a00cd;

        public static final int rl_payment_password=0x7f0a00f0;

        public static final int rl_pop_main=0x7f0a016d;

        public static final int rl_share_background=0x7f0a0180;

        public static final int rl_tea=0x7f0a00e3;

        public static final int rl_tea_food=0x7f0a00e5;

        public static final int rl_tea_set=0x7f0a00e1;

        public static final int rl_unionpay=0x7f0a00f8;

        public static final int rl_unionpay_binding=0x7f0a00ee;

        public static final int rl_weixin=0x7f0a00c7;

        public static final int rootSelector=0x7f0a00fd;

        public static final int shape_bacground=0x7f0a0193;

        public static final int snackbar=0x7f0a0184;

        public static final int snp_=0x7f0a017d;

        public static final int sv_capture_preview=0x7f0a005e;

        public static final int sv_message_content_root=0x7f0a010b;

        public static final int text=0x7f0a0186;

        public static final int timePicker=0x7f0a017f;

        public static final int timepicker=0x7f0a0164;

        public static final int title=0x7f0a0011;

        public static final int tiv_image=0x7f0a0133;

        public static final int tvTitle=0x7f0a0138;

        public static final int tv_add_commodity=0x7f0a00db;

        public static final int tv_address=0x7f0a002d;

        public static final int tv_alipay=0x7f0a00ed;

        public static final int tv_all_click=0x7f0a00d9;

        public static final int tv_amount_of_money=0x7f0a00e9;

        public static final int tv_apply_for=0x7f0a011c;

        public static final int tv_aptitude=0x7f0a0048;

        public static final int tv_aptitude_title=0x7f0a0049;

        public static final int tv_artificer=0x7f0a003e;

        public static final int tv_ask=0x7f0a013e;

        public static final int tv_attribute=0x7f0a0071;

        public static final int tv_back=0x7f0a003a;

        public static final int tv_birthday=0x7f0a0086;

        public static final int tv_cancel=0x7f0a0096;

        public static final int tv_card_title=0x7f0a004b;

        public static final int tv_choice_title=0x7f0a0143;

        public static final int tv_city=0x7f0a00a2;

        public static final int tv_class=0x7f0a00be;

        public static final int tv_clean=0x7f0a00cf;

        public static final int tv_collect_nums=0x7f0a00da;

        public static final int tv_collection=0x7f0a014b;

        public static final int tv_commodity_edit=0x7f0a00dc;

        public static final int tv_commodity_title=0x7f0a0149;

        public static final int tv_contents=0x7f0a002c;

        public static final int tv_day_click=0x7f0a00d8;

        public static final int tv_default=0x7f0a014e;

        public static final int tv_describe=0x7f0a0141;

        public static final int tv_discuss=0x7f0a0032;

        public static final int tv_distance=0x7f0a0022;

        public static final int tv_e_mail=0x7f0a008a;

        public static final int tv_edition=0x7f0a001d;

        public static final int tv_exercise_title=0x7f0a002b;

        public static final int tv_forget_password=0x7f0a0099;

        public static final int tv_go_here=0x7f0a002e;

        public static final int tv_hint=0x7f0a00b5;

        public static final int tv_image_type=0x7f0a0031;

        public static final int tv_indicator=0x7f0a0136;

        public static final int tv_industry_classification=0x7f0a00d3;

        public static final int tv_is_attestation=0x7f0a00b4;

        public static final int tv_is_unionpay=0x7f0a00ef;

        public static final int tv_login=0x7f0a011f;

        public static final int tv_logistics=0x7f0a007c;

        public static final int tv_look=0x7f0a0034;

        public static final int tv_message=0x7f0a010d;

        public static final int tv_mobile=0x7f0a0088;

        public static final int tv_money=0x7f0a015b;

        public static final int tv_my_income=0x7f0a00e0;

        public static final int tv_my_two_dimensional_code=0x7f0a0063;

        public static final int tv_name=0x7f0a0023;

        public static final int tv_nickname=0x7f0a016a;

        public static final int tv_number_of_people=0x7f0a002a;

        public static final int tv_object=0x7f0a00bc;

        public static final int tv_ok=0x7f0a0080;

        public static final int tv_order_details=0x7f0a00dd;

        public static final int tv_order_today=0x7f0a00d7;

        public static final int tv_partake=0x7f0a00ab;

        public static final int tv_pay=0x7f0a00f5;

        public static final int tv_pay_type=0x7f0a0027;

        public static final int tv_payment_password_status=0x7f0a00f1;

        public static final int tv_personal_service=0x7f0a00df;

        public static final int tv_place=0x7f0a017c;

        public static final int tv_position=0x7f0a0052;

        public static final int tv_price=0x7f0a0028;

        public static final int tv_prompt=0x7f0a006f;

        public static final int tv_publish=0x7f0a00aa;

        public static final int tv_recharge=0x7f0a015a;

        public static final int tv_register=0x7f0a0097;

        public static final int tv_registration_mark=0x7f0a00d4;

        public static final int tv_reply=0x7f0a0081;

        public static final int tv_revenue=0x7f0a00f3;

        public static final int tv_right=0x7f0a00f6;

        public static final int tv_sales_volume=0x7f0a014c;

        public static final int tv_seller=0x7f0a0042;

        public static final int tv_sex=0x7f0a0029;

        public static final int tv_shop_management=0x7f0a00de;

        public static final int tv_shop_name=0x7f0a00d2;

        public static final int tv_sign_up=0x7f0a0033;

        public static final int tv_status=0x7f0a013d;

        public static final int tv_store_name=0x7f0a00d6;

        public static final int tv_style=0x7f0a013c;

        public static final int tv_tea=0x7f0a0038;

        public static final int tv_tea_grower=0x7f0a0040;

        public static final int tv_tea_set=0x7f0a0039;

        public static final int tv_teahouse=0x7f0a003f;

        public static final int tv_text=0x7f0a0154;

        public static final int tv_text_size=0x7f0a0083;

        public static final int tv_time=0x7f0a002f;

        public static final int tv_title=0x7f0a0017;

        public static final int tv_title_hint=0x7f0a0018;

        public static final int tv_trade=0x7f0a0045;

        public static final int tv_txt_head_tip=0x7f0a0150;

        public static final int tv_txt_last_refresh=0x7f0a0151;

        public static final int tv_type=0x7f0a0025;

        public static final int tv_user_name=0x7f0a00b1;

        public static final int tv_user_number=0x7f0a00b2;

        public static final int tv_vender=0x7f0a0041;

        public static final int v=0x7f0a00ac;

        public static final int v_map=0x7f0a00a0;

        public static final int viewColor=0x7f0a00ff;

        public static final int vp_image=0x7f0a00d5;

        public static final int wv_html=0x7f0a00f7;

        public static final int xrefreshview_footer_click_textview=0x7f0a018a;

        public static final int xrefreshview_footer_content=0x7f0a0187;

        public static final int xrefreshview_footer_hint_textview=0x7f0a0189;

        public static final int xrefreshview_footer_progressbar=0x7f0a0188;

        public static final int xrefreshview_header_arrow=0x7f0a018d;

        public static final int xrefreshview_header_hint_textview=0x7f0a0191;

        public static final int xrefreshview_header_ok=0x7f0a018f;

        public static final int xrefreshview_header_progressbar=0x7f0a018e;

        public static final int xrefreshview_header_text=0x7f0a018b;

        public static final int xrefreshview_header_time=0x7f0a0192;

        public static final int xrv=0x7f0a0020;

        public static final int year=0x7f0a0165;

    }

    public static final class integer {
        /** Default animation duration. */
        public static final int animation_default_duration=0x7f0b0000;

    }

    public static final class layout {
        public static final int acticity_create_q_r_code=0x7f040000;

        public static final int acticity_updata_mobile=0x7f040001;

        public static final int activity_about=0x7f040002;

        public static final int activity_about_tea=0x7f040003;

        public static final int activity_add_commodity=0x7f040004;

        public static final int activity_alipay_bound=0x7f040005;

        public static final int activity_ambitus=0x7f040006;

        public static final int activity_application=0x7f040007;

        public static final int activity_application_details=0x7f040008;

        public static final int activity_auditing=0x7f040009;

        public static final int activity_bing_bank_card=0x7f04000a;

        public static final int activity_capture=0x7f04000b;

        public static final int activity_commodity_release=0x7f04000c;

        public static final int activity_discuss=0x7f04000d;

        public static final int activity_edit=0x7f04000e;

        public static final int activity_exception=0x7f04000f;

        public static final int activity_feedback=0x7f040010;

        public static final int activity_forget_password=0x7f040011;

        public static final int activity_help_feedback=0x7f040012;

        public static final int activity_list_of_about_tea=0x7f040013;

        public static final int activity_login=0x7f040014;

        public static final int activity_main=0x7f040015;

        public static final int activity_map=0x7f040016;

        public static final int activity_my_released=0x7f040017;

        public static final int activity_payment_password=0x7f040018;

        public static final int activity_personal_information=0x7f040019;

        public static final int activity_personal_services=0x7f04001a;

        public static final int activity_picture_selection=0x7f04001b;

        public static final int activity_product_details=0x7f04001c;

        public static final int activity_product_manager=0x7f04001d;

        public static final int activity_publish=0x7f04001e;

        public static final int activity_recharge=0x7f04001f;

        public static final int activity_record=0x7f040020;

        public static final int activity_register=0x7f040021;

        public static final int activity_release_management=0x7f040022;

        public static final int activity_revise_password=0x7f040023;

        public static final int activity_set_up=0x7f040024;

        public static final int activity_shop_management=0x7f040025;

        public static final int activity_show_image=0x7f040026;

        public static final int activity_splash=0x7f040027;

        public static final int activity_store=0x7f040028;

        public static final int activity_trade=0x7f040029;

        public static final int activity_verification_in=0x7f04002a;

        public static final int activity_verify_payment_password=0x7f04002b;

        public static final int activity_wallet=0x7f04002c;

        public static final int activity_web_view=0x7f04002d;

        public static final int activity_withdraw_cash=0x7f04002e;

        public static final int activity_withdraw_cash_confirm=0x7f04002f;

        public static final int bang_arrow_popupwindow=0x7f040030;

        public static final int color_selector=0x7f040031;

        public static final int dialog=0x7f040032;

        public static final int dialog_material_layout=0x7f040033;

        public static final int dialog_view=0x7f040034;

        public static final int fragment_down_commodify=0x7f040035;

        public static final int fragment_home_tab_four=0x7f040036;

        public static final int fragment_home_tab_one=0x7f040037;

        public static final int fragment_home_tab_three=0x7f040038;

        public static final int fragment_home_tab_two=0x7f040039;

        public static final int fragment_up_commodify=0x7f04003a;

        public static final int image_bang_arrow_popupwindow=0x7f04003b;

        /**
         * 查看大图的片段
         */
        public static final int image_detail_fragment=0x7f04003c;

        /**
         * 查看大图的界面
         */
        public static final int image_gallery_activity=0x7f04003d;

        public static final int include_fragment_home_tab_two=0x7f04003e;

        public static final int include_pickerview_topbar=0x7f04003f;

        public static final int item_about_tea_activity=0x7f040040;

        public static final int item_add_image=0x7f040041;

        /**
         * 地址列表
         */
        public static final int item_address_list=0x7f040042;

        public static final int item_ambitus=0x7f040043;

        public static final int item_child_service=0x7f040044;

        /**
         * 单选标题
         */
        public static final int item_choice_title=0x7f040045;

        public static final int item_comment_on=0x7f040046;

        public static final int item_commodity_list=0x7f040047;

        public static final int item_default_title=0x7f040048;

        public static final int item_group_service=0x7f040049;

        public static final int item_head_cus_listview=0x7f04004a;

        public static final int item_image_show=0x7f04004b;

        public static final int item_kind=0x7f04004c;

        public static final int item_load_list=0x7f04004d;

        public static final int item_manager_commodity_list=0x7f04004e;

        /**
         * 充值列表
         */
        public static final int item_recharge_list=0x7f04004f;

        public static final int item_record=0x7f040050;

        public static final int item_select_image=0x7f040051;

        public static final int item_text_show=0x7f040052;

        public static final int layout_basepickerview=0x7f040053;

        public static final int number_indicator_spinner=0x7f040054;

        public static final int pay_result=0x7f040055;

        public static final int pickerview_options=0x7f040056;

        public static final int pickerview_time=0x7f040057;

        public static final int popup_window_about_tea=0x7f040058;

        public static final int popup_window_address_list=0x7f040059;

        public static final int popup_window_cancel=0x7f04005a;

        public static final int popup_window_classification=0x7f04005b;

        public static final int popup_window_head_portrait=0x7f04005c;

        /**
         * 更多的弹窗
         */
        public static final int popup_window_more=0x7f04005d;

        public static final int popup_window_mores=0x7f04005e;

        /**
         * 地点的弹窗
         */
        public static final int popup_window_place=0x7f04005f;

        public static final int popup_window_select_public=0x7f040060;

        /**
         * 时间选择的弹窗
         */
        public static final int popup_window_select_time=0x7f040061;

        /**
         * 分享
         */
        public static final int popup_window_share=0x7f040062;

        public static final int popup_window_sort=0x7f040063;

        public static final int progress_dialog=0x7f040064;

        /**
         * 就是在屏幕底部中间显示一个短信息
         */
        public static final int snackbar=0x7f040065;

        public static final int xrefreshview_footer=0x7f040066;

        public static final int xrefreshview_header=0x7f040067;

    }

    public static final class mipmap {
        public static final int ic_launcher=0x7f030000;

    }

    public static final class raw {
        public static final int beep=0x7f060000;

    }

    public static final class string {
        public static final int about=0x7f0c0000;

        public static final int accomplish=0x7f0c0001;

        public static final int account=0x7f0c0002;

        public static final int account_bank=0x7f0c0003;

        public static final int account_number=0x7f0c0004;

        public static final int activity_description=0x7f0c0005;

        public static final int add_payment_password=0x7f0c0006;

        public static final int address_in_detail=0x7f0c0007;

        public static final int alipay=0x7f0c0008;

        public static final int alipay_account=0x7f0c0009;

        public static final int alipay_bound=0x7f0c000a;

        public static final int all_orders=0x7f0c000b;

        public static final int already_set=0x7f0c000c;

        public static final int amount_of_charge=0x7f0c000d;

        public static final int app_name=0x7f0c000e;

        public static final int application_for_businesses=0x7f0c000f;

        public static final int average=0x7f0c0010;

        public static final int bank=0x7f0c0011;

        public static final int bank_card_binding=0x7f0c0012;

        public static final int being_refreshed=0x7f0c0013;

        public static final int binding_information=0x7f0c0014;

        public static final int bitter_cups=0x7f0c0015;

        public static final int bracket_just=0x7f0c0016;

        public static final int bracket_lose=0x7f0c0017;

        public static final int call_off=0x7f0c0018;

        public static final int camera_error=0x7f0c0019;

        public static final int can_not_choose_more_pictures=0x7f0c001a;

        public static final int cancel=0x7f0c001b;

        public static final int card_number=0x7f0c001c;

        public static final int cash_withdrawal_amount=0x7f0c001d;

        public static final int chat=0x7f0c001e;

        public static final int choose_from_mobile_phone=0x7f0c001f;

        public static final int classification=0x7f0c0020;

        public static final int clear_cache=0x7f0c0021;

        public static final int common_information=0x7f0c0022;

        public static final int confirm_password=0x7f0c0023;

        public static final int copy_password=0x7f0c0024;

        public static final int credit_card=0x7f0c0025;

        public static final int credit_card_number=0x7f0c0026;

        public static final int currency_name=0x7f0c0027;

        public static final int default_city=0x7f0c0028;

        public static final int delete=0x7f0c0029;

        public static final int delete_cache=0x7f0c002a;

        public static final int distance=0x7f0c002b;

        public static final int distances=0x7f0c002c;

        public static final int do_not_pay=0x7f0c002d;

        public static final int enter_phone_number=0x7f0c002e;

        public static final int errcode_cancel=0x7f0c002f;

        public static final int errcode_deny=0x7f0c0030;

        public static final int errcode_success=0x7f0c0031;

        public static final int errcode_unknown=0x7f0c0032;

        public static final int expenditure_record=0x7f0c0033;

        public static final int find=0x7f0c0034;

        public static final int forget_password=0x7f0c0035;

        public static final int friend=0x7f0c0036;

        public static final int get_auth_code=0x7f0c0037;

        public static final int hint_amount_of_charge=0x7f0c0038;

        public static final int image_list=0x7f0c0039;

        public static final int important_prompt=0x7f0c003a;

        public static final int income_record=0x7f0c003b;

        public static final int input_account=0x7f0c003c;

        public static final int input_account_bank=0x7f0c003d;

        public static final int input_activity_description=0x7f0c003e;

        public static final int input_address_in_detail=0x7f0c003f;

        public static final int input_alipay_account=0x7f0c0040;

        public static final int input_cash_withdrawal_amount=0x7f0c0041;

        public static final int input_credit_card_number=0x7f0c0042;

        public static final int input_number_of_people=0x7f0c0043;

        public static final int input_object=0x7f0c0044;

        public static final int input_old_password=0x7f0c0045;

        public static final int input_password=0x7f0c0046;

        public static final int input_password_ok=0x7f0c0047;

        public static final int input_password_six=0x7f0c0048;

        public static final int input_payment_password=0x7f0c0049;

        public static final int input_price=0x7f0c004a;

        public static final int input_security_password=0x7f0c004b;

        public static final int input_time=0x7f0c004c;

        public static final int input_title=0x7f0c004d;

        public static final int input_verification_code=0x7f0c004e;

        public static final int input_your_real_name=0x7f0c004f;

        public static final int invitation=0x7f0c0050;

        public static final int loading=0x7f0c0051;

        public static final int log_off=0x7f0c0052;

        public static final int login=0x7f0c0053;

        public static final int login_=0x7f0c0054;

        public static final int loosen_to_refresh=0x7f0c0055;

        public static final int map_position=0x7f0c0056;

        public static final int master_worker=0x7f0c0057;

        public static final int maximum=0x7f0c0058;

        public static final int member_login=0x7f0c0059;

        public static final int men_and_women_are_not_limited=0x7f0c005a;

        public static final int minimum=0x7f0c005b;

        public static final int modify_password=0x7f0c005c;

        public static final int modify_payment_password=0x7f0c005d;

        public static final int monetary_limitation=0x7f0c005e;

        public static final int my_pay=0x7f0c005f;

        public static final int my_two_dimensional_code=0x7f0c0060;

        public static final int my_wallet=0x7f0c0061;

        public static final int name=0x7f0c0062;

        public static final int new_password=0x7f0c0063;

        public static final int next_step=0x7f0c0064;

        public static final int no_gps=0x7f0c0065;

        public static final int no_image=0x7f0c0066;

        public static final int no_micro_channel_installed=0x7f0c0067;

        public static final int no_network=0x7f0c0068;

        public static final int no_networking=0x7f0c0069;

        public static final int no_new_password=0x7f0c006a;

        public static final int no_new_password_copy=0x7f0c006b;

        public static final int no_old_password=0x7f0c006c;

        public static final int no_update=0x7f0c006d;

        public static final int not_coordinate=0x7f0c006e;

        public static final int not_inquire_address=0x7f0c006f;

        public static final int not_set=0x7f0c0070;

        public static final int number_of_people=0x7f0c0071;

        public static final int object=0x7f0c0072;

        public static final int ok=0x7f0c0073;

        public static final int ok_submit=0x7f0c0074;

        public static final int old_password=0x7f0c0075;

        public static final int only_female=0x7f0c0076;

        public static final int only_male=0x7f0c0077;

        public static final int operate=0x7f0c0078;

        public static final int password=0x7f0c0079;

        public static final int passwords_are_not_consistent=0x7f0c007a;

        public static final int payment_password=0x7f0c007b;

        public static final int periphery=0x7f0c007c;

        public static final int personal_information=0x7f0c007d;

        public static final int personal_information_look=0x7f0c007e;

        public static final int photo_folder=0x7f0c007f;

        public static final int photo_save_failed=0x7f0c0080;

        public static final int pickerview_cancel=0x7f0c0081;

        public static final int pickerview_day=0x7f0c0082;

        public static final int pickerview_hours=0x7f0c0083;

        public static final int pickerview_minutes=0x7f0c0084;

        public static final int pickerview_month=0x7f0c0085;

        public static final int pickerview_seconds=0x7f0c0086;

        public static final int pickerview_submit=0x7f0c0087;

        public static final int pickerview_year=0x7f0c0088;

        public static final int picture_saved_successfully=0x7f0c0089;

        public static final int present_price=0x7f0c008a;

        public static final int price=0x7f0c008b;

        public static final int prompt=0x7f0c008c;

        public static final int provincial_traffic=0x7f0c008d;

        public static final int publish=0x7f0c008e;

        public static final int pull_down_refresh=0x7f0c008f;

        public static final int q_r_code=0x7f0c0090;

        public static final int qr_error=0x7f0c0091;

        public static final int receive_messages=0x7f0c0092;

        public static final int recent_update=0x7f0c0093;

        public static final int recharge=0x7f0c0094;

        public static final int recharge_amount=0x7f0c0095;

        public static final int recharge_confirmation=0x7f0c0096;

        public static final int recharge_confirmation_=0x7f0c0097;

        public static final int recharge_failure=0x7f0c0098;

        public static final int recharge_success=0x7f0c0099;

        public static final int recover=0x7f0c009a;

        public static final int register=0x7f0c009b;

        public static final int report=0x7f0c009c;

        public static final int retrieve_password=0x7f0c009d;

        public static final int retrieve_password_hint=0x7f0c009e;

        public static final int revise_password=0x7f0c009f;

        public static final int save_phone=0x7f0c00a0;

        public static final int score=0x7f0c00a1;

        public static final int sd_card_not_available=0x7f0c00a2;

        public static final int search_content=0x7f0c00a3;

        public static final int security_password=0x7f0c00a4;

        public static final int select_payment_method=0x7f0c00a5;

        public static final int select_picture=0x7f0c00a6;

        public static final int send_verification_code=0x7f0c00a7;

        public static final int set_up=0x7f0c00a8;

        public static final int submit_payment_password=0x7f0c00a9;

        public static final int take_a_picture=0x7f0c00aa;

        public static final int tea=0x7f0c00ab;

        public static final int teahouse=0x7f0c00ac;

        public static final int time=0x7f0c00ad;

        public static final int title=0x7f0c00ae;

        public static final int title_activity_main=0x7f0c00af;

        public static final int two_exit=0x7f0c00b0;

        public static final int type=0x7f0c00b1;

        public static final int ubmit_a_new_password=0x7f0c00b2;

        public static final int user_name=0x7f0c00b3;

        public static final int validate=0x7f0c00b4;

        public static final int viewpager_indicator=0x7f0c00b5;

        public static final int wallet=0x7f0c00b6;

        public static final int we_chat_account=0x7f0c00b7;

        public static final int with_more=0x7f0c00b8;

        public static final int withdraw_deposit=0x7f0c00b9;

        public static final int xrefreshview_footer_hint_click=0x7f0c00ba;

        public static final int xrefreshview_footer_hint_complete=0x7f0c00bb;

        public static final int xrefreshview_footer_hint_fail=0x7f0c00bc;

        public static final int xrefreshview_footer_hint_normal=0x7f0c00bd;

        public static final int xrefreshview_footer_hint_ready=0x7f0c00be;

        public static final int xrefreshview_header_hint_loaded=0x7f0c00bf;

        public static final int xrefreshview_header_hint_loading=0x7f0c00c0;

        public static final int xrefreshview_header_hint_normal=0x7f0c00c1;

        public static final int xrefreshview_header_hint_ready=0x7f0c00c2;

        public static final int xrefreshview_header_hint_refreshing=0x7f0c00c3;

        public static final int xrefreshview_header_last_time=0x7f0c00c4;

        public static final int xrefreshview_never_refresh=0x7f0c00c5;

        public static final int xrefreshview_refresh_days_ago=0x7f0c00c6;

        public static final int xrefreshview_refresh_hours_ago=0x7f0c00c7;

        public static final int xrefreshview_refresh_justnow=0x7f0c00c8;

        public static final int xrefreshview_refresh_minutes_ago=0x7f0c00c9;

        public static final int your_real_name=0x7f0c00ca;

    }

    public static final class style {
        /** Base application theme. */
        public static final int AppBaseTheme=0x7f0d0000;

        /** Application theme. */
        public static final int AppTheme=0x7f0d0001;

        public static final int NavPage=0x7f0d0002;

        public static final int title_textview=0x7f0d0003;

    }

    public static final class styleable {
        /**
         * Attributes that can be used with a CircularProgress.
         */
        public static final int[] CircularProgress={
                0x7f010000
        };

        /**
         * Attributes that can be used with a CustomAttributes.
         */
        public static final int[] CustomAttributes={
                0x7f010001,
                0x7f010002,
                0x7f010003,
                0x7f010004,
                0x7f010005,
                0x7f010006,
                0x7f010007,
                0x7f010008,
                0x7f010009,
                0x7f01000a,
                0x7f01000b,
                0x7f01000c,
                0x7f01000d,
                0x7f01000e,
                0x7f01000f,
                0x7f010010
        };

        /**
         * Attributes that can be used with a MySwitch.
         */
        public static final int[] MySwitch={
                0x7f010011,
                0x7f010012
        };

        /**
         * Attributes that can be used with a RecyclerView.
         */
        public static final int[] RecyclerView={
                0x010100c4,
                0x7f010013,
                0x7f010014,
                0x7f010015,
                0x7f010016
        };

        /**
         * Attributes that can be used with a ScrollerNumberPicker.
         */
        public static final int[] ScrollerNumberPicker={
                0x7f010017,
                0x7f010018,
                0x7f010019,
                0x7f01001a,
                0x7f01001b,
                0x7f01001c,
                0x7f01001d,
                0x7f01001e,
                0x7f01001f,
                0x7f010020
        };

        /**
         * Attributes that can be used with a XCRoundRectImageView.
         */
        public static final int[] XCRoundRectImageView={
                0x7f010021
        };

        /**
         * Attributes that can be used with a XRefreshView.
         */
        public static final int[] XRefreshView={
                0x7f010022,
                0x7f010023,
                0x7f010024,
                0x7f010025
        };

        /**
         * Attributes that can be used with a wheelview.
         */
        public static final int[] wheelview={
                0x7f010026,
                0x7f010027,
                0x7f010028,
                0x7f010029,
                0x7f01002a
        };

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#borderWidth}
         * attribute's value can be found in the {@link #CircularProgress} array.
         *
         *
         * @attr name com.obrilin.quhecha:borderWidth
         */
        public static final int CircularProgress_borderWidth=0;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#animate}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:animate
         */
        public static final int CustomAttributes_animate=13;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#check}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:check
         */
        public static final int CustomAttributes_check=8;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#checkBoxSize}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:checkBoxSize
         */
        public static final int CustomAttributes_checkBoxSize=9;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#clickAfterRipple}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:clickAfterRipple
         */
        public static final int CustomAttributes_clickAfterRipple=15;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#iconDrawable}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:iconDrawable
         */
        public static final int CustomAttributes_iconDrawable=11;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#iconSize}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:iconSize
         */
        public static final int CustomAttributes_iconSize=12;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#max}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:max
         */
        public static final int CustomAttributes_max=3;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#min}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:min
         */
        public static final int CustomAttributes_min=4;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#progress}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:progress
         */
        public static final int CustomAttributes_progress=6;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#ringWidth}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:ringWidth
         */
        public static final int CustomAttributes_ringWidth=7;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#rippleBorderRadius}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:rippleBorderRadius
         */
        public static final int CustomAttributes_rippleBorderRadius=14;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#rippleColor}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:rippleColor
         */
        public static final int CustomAttributes_rippleColor=0;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#rippleSpeed}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:rippleSpeed
         */
        public static final int CustomAttributes_rippleSpeed=1;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#showNumberIndicator}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:showNumberIndicator
         */
        public static final int CustomAttributes_showNumberIndicator=2;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#thumbSize}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:thumbSize
         */
        public static final int CustomAttributes_thumbSize=10;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#value}
         * attribute's value can be found in the {@link #CustomAttributes} array.
         *
         *
         * @attr name com.obrilin.quhecha:value
         */
        public static final int CustomAttributes_value=5;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#bmHeight}
         * attribute's value can be found in the {@link #MySwitch} array.
         *
         *
         * @attr name com.obrilin.quhecha:bmHeight
         */
        public static final int MySwitch_bmHeight=1;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#bmWidth}
         * attribute's value can be found in the {@link #MySwitch} array.
         *
         *
         * @attr name com.obrilin.quhecha:bmWidth
         */
        public static final int MySwitch_bmWidth=0;

        /**
         * <p>This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         *
         * @attr name android:orientation
         */
        public static final int RecyclerView_android_orientation=0;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#layoutManager}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         *
         * @attr name com.obrilin.quhecha:layoutManager
         */
        public static final int RecyclerView_layoutManager=1;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#reverseLayout}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         *
         * @attr name com.obrilin.quhecha:reverseLayout
         */
        public static final int RecyclerView_reverseLayout=3;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#spanCount}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         *
         * @attr name com.obrilin.quhecha:spanCount
         */
        public static final int RecyclerView_spanCount=2;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#stackFromEnd}
         * attribute's value can be found in the {@link #RecyclerView} array.
         *
         *
         * @attr name com.obrilin.quhecha:stackFromEnd
         */
        public static final int RecyclerView_stackFromEnd=4;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#isEnable}
         * attribute's value can be found in the {@link #ScrollerNumberPicker} array.
         *
         *
         * @attr name com.obrilin.quhecha:isEnable
         */
        public static final int ScrollerNumberPicker_isEnable=9;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#itemNumber}
         * attribute's value can be found in the {@link #ScrollerNumberPicker} array.
         *
         *
         * @attr name com.obrilin.quhecha:itemNumber
         */
        public static final int ScrollerNumberPicker_itemNumber=5;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#lineColor}
         * attribute's value can be found in the {@link #ScrollerNumberPicker} array.
         *
         *
         * @attr name com.obrilin.quhecha:lineColor
         */
        public static final int ScrollerNumberPicker_lineColor=6;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#maskHight}
         * attribute's value can be found in the {@link #ScrollerNumberPicker} array.
         *
         *
         * @attr name com.obrilin.quhecha:maskHight
         */
        public static final int ScrollerNumberPicker_maskHight=7;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#noEmpty}
         * attribute's value can be found in the {@link #ScrollerNumberPicker} array.
         *
         *
         * @attr name com.obrilin.quhecha:noEmpty
         */
        public static final int ScrollerNumberPicker_noEmpty=8;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#normalTextColor}
         * attribute's value can be found in the {@link #ScrollerNumberPicker} array.
         *
         *
         * @attr name com.obrilin.quhecha:normalTextColor
         */
        public static final int ScrollerNumberPicker_normalTextColor=0;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#normalTextSize}
         * attribute's value can be found in the {@link #ScrollerNumberPicker} array.
         *
         *
         * @attr name com.obrilin.quhecha:normalTextSize
         */
        public static final int ScrollerNumberPicker_normalTextSize=1;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#selecredTextColor}
         * attribute's value can be found in the {@link #ScrollerNumberPicker} array.
         *
         *
         * @attr name com.obrilin.quhecha:selecredTextColor
         */
        public static final int ScrollerNumberPicker_selecredTextColor=2;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#selecredTextSize}
         * attribute's value can be found in the {@link #ScrollerNumberPicker} array.
         *
         *
         * @attr name com.obrilin.quhecha:selecredTextSize
         */
        public static final int ScrollerNumberPicker_selecredTextSize=3;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#unitHight}
         * attribute's value can be found in the {@link #ScrollerNumberPicker} array.
         *
         *
         * @attr name com.obrilin.quhecha:unitHight
         */
        public static final int ScrollerNumberPicker_unitHight=4;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#radian}
         * attribute's value can be found in the {@link #XCRoundRectImageView} array.
         *
         *
         * @attr name com.obrilin.quhecha:radian
         */
        public static final int XCRoundRectImageView_radian=0;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#autoLoadMore}
         * attribute's value can be found in the {@link #XRefreshView} array.
         *
         *
         * @attr name com.obrilin.quhecha:autoLoadMore
         */
        public static final int XRefreshView_autoLoadMore=3;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#autoRefresh}
         * attribute's value can be found in the {@link #XRefreshView} array.
         *
         *
         * @attr name com.obrilin.quhecha:autoRefresh
         */
        public static final int XRefreshView_autoRefresh=2;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#isHeightMatchParent}
         * attribute's value can be found in the {@link #XRefreshView} array.
         *
         *
         * @attr name com.obrilin.quhecha:isHeightMatchParent
         */
        public static final int XRefreshView_isHeightMatchParent=0;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#isWidthMatchParent}
         * attribute's value can be found in the {@link #XRefreshView} array.
         *
         *
         * @attr name com.obrilin.quhecha:isWidthMatchParent
         */
        public static final int XRefreshView_isWidthMatchParent=1;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#dividerColor}
         * attribute's value can be found in the {@link #wheelview} array.
         *
         *
         * @attr name com.obrilin.quhecha:dividerColor
         */
        public static final int wheelview_dividerColor=4;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#gravity}
         * attribute's value can be found in the {@link #wheelview} array.
         *
         *
         * @attr name com.obrilin.quhecha:gravity
         */
        public static final int wheelview_gravity=0;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#textColorCenter}
         * attribute's value can be found in the {@link #wheelview} array.
         *
         *
         * @attr name com.obrilin.quhecha:textColorCenter
         */
        public static final int wheelview_textColorCenter=3;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#textColorOut}
         * attribute's value can be found in the {@link #wheelview} array.
         *
         *
         * @attr name com.obrilin.quhecha:textColorOut
         */
        public static final int wheelview_textColorOut=2;

        /**
         * <p>This symbol is the offset where the {@link com.obrilin.quhecha.R.attr#textSize}
         * attribute's value can be found in the {@link #wheelview} array.
         *
         *
         * @attr name com.obrilin.quhecha:textSize
         */
        public static final int wheelview_textSize=1;
    }
}
