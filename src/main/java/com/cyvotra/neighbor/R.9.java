package com.cyvotra.neighbor;

public final class R {

    public static final class xml {
        public static final int mimetypes=0x7f060000;
    }

    public static final class styleable {
        public static final int AppPanel_dot_count=0x00000000;

        public static final int AppPanel_dot_selected=0x00000001;

        public static final int CircleImageView_border_width=0x00000000;

        public static final int CircleImageView_border_color=0x00000001;

        public static final int Emojicon_emojiconSize=0x00000000;

        public static final int Emojicon_emojiconTextStart=0x00000001;

        public static final int Emojicon_emojiconTextLength=0x00000002;

        public static final int Emojicon_emojiconUseSystemDefault=0x00000003;

        public static final int LockPatternView_aspect=0x00000000;

        public static final int LockPatternView_line=0x00000001;

        public static final int LockPatternView_btnNormal=0x00000002;

        public static final int LockPatternView_btnTouched=0x00000003;

        public static final int LockPatternView_circleNormal=0x00000004;

        public static final int LockPatternView_circleGreen=0x00000005;

        public static final int LockPatternView_circleRed=0x00000006;

        public static final int LockPatternView_arrowGreenUp=0x00000007;

        public static final int LockPatternView_arrowRedUp=0x00000008;

        public static final int MaskLayout_foreground=0x00000000;

        public static final int MaskLayout_content_margin=0x00000001;

        public static final int MaskLayout_content_marginLeft=0x00000002;

        public static final int MaskLayout_content_marginRight=0x00000003;

        public static final int MaskLayout_content_marginTop=0x00000004;

        public static final int MaskLayout_content_marginBottom=0x00000005;

        public static final int PullToRefresh_ptrRefreshableViewBackground=0x00000000;

        public static final int PullToRefresh_ptrHeaderBackground=0x00000001;

        public static final int PullToRefresh_ptrHeaderTextColor=0x00000002;

        public static final int PullToRefresh_ptrHeaderSubTextColor=0x00000003;

        public static final int PullToRefresh_ptrMode=0x00000004;

        public static final int PullToRefresh_ptrShowIndicator=0x00000005;

        public static final int PullToRefresh_ptrDrawable=0x00000006;

        public static final int PullToRefresh_ptrDrawableTop=0x00000007;

        public static final int PullToRefresh_ptrDrawableBottom=0x00000008;

        public static final int PullToRefresh_ptrOverScroll=0x00000009;

        public static final int PullToRefresh_ptrHeaderTextAppearance=0x0000000a;

        public static final int PullToRefresh_ptrSubHeaderTextAppearance=0x0000000b;

        public static final int PullToRefresh_ptrAnimationStyle=0x0000000c;

        public static final int RoundedImageView_roundWidth=0x00000000;

        public static final int RoundedImageView_roundHeight=0x00000001;

        public static final int SpinnerView_Spinner_item=0;

        public static final int SpinnerView_Spinner_DropDownTitle=1;

        public static final int SwipeBackLayout_edge_size=0;

        public static final int SwipeBackLayout_edge_flag=1;

        public static final int SwipeBackLayout_shadow_left=2;

        public static final int SwipeBackLayout_shadow_right=3;

        public static final int SwipeBackLayout_shadow_bottom=4;

        public static final int call_control_call_direct=0;

        public static final int form_input_form_layout=0;

        public static final int form_input_form_title=1;

        public static final int form_input_form_hint=2;

        public static final int roundedimageview_border_thickness=0;

        public static final int roundedimageview_border_inside_color=1;

        public static final int roundedimageview_border_outside_color=2;

        public static final int setting_info_item_titleText=0;

        public static final int setting_info_item_detailText=1;

        public static final int setting_info_item_accessoryType=2;

        public static final int setting_info_item_showDivider=3;

        public static final int[] AppPanel={
                0x7f010019, 0x7f01001a
        };

        public static final int[] CircleImageView={
                0x7f01000b, 0x7f01000c
        };

        public static final int[] Emojicon={
                0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033
        };

        public static final int[] LockPatternView={
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008
        };

        public static final int[] MaskLayout={
                0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
                0x7f010017, 0x7f010018
        };

        public static final int[] PullToRefresh={
                0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
                0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
                0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
                0x7f01002f
        };

        public static final int[] RoundedImageView={
                0x7f010009, 0x7f01000a
        };

        public static final int[] SpinnerView={
                0x7f01003b, 0x7f01003c
        };

        public static final int[] SwipeBackLayout={
                0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037,
                0x7f010038
        };

        public static final int[] call_control={
                0x7f01003a
        };

        public static final int[] form_input={
                0x7f01001b, 0x7f01001c, 0x7f01001d
        };

        public static final int[] roundedimageview={
                0x7f01000d, 0x7f01000e, 0x7f01000f
        };

        public static final int[] setting_info={
                0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022
        };
    }

    public static final class string {
        public static final int str_sear_group_id_hint=0x7f0a00f8;
        public static final int str_sear_group_name_hint=0x7f0a00f9;
        public static final int str_speaking=0x7f0a0196;
        public static final int str_start_ex=0x7f0a0056;
        public static final int str_switch_video_free=0x7f0a01d0;
        public static final int str_switch_video_tips=0x7f0a01cf;
        public static final int str_system_apply_reason=0x7f0a00ec;
        public static final int str_system_come_from=0x7f0a00e7;
        public static final int str_system_message_group_notice=0x7f0a00b5;
        public static final int str_system_message_operation_result_refuse=0x7f0a00ea;
        public static final int str_system_message_operation_result_through=0x7f0a00eb;
        public static final int str_system_message_remove_v_message=0x7f0a01ce;
        public static final int str_system_message_remove_v_title=0x7f0a01cd;
        public static final int str_system_message_type_apply=0x7f0a00e8;
        public static final int str_system_message_type_invite=0x7f0a00e9;
        public static final int str_tips_no_video_c=0x7f0a01c4;
        public static final int str_tips_wait_invited=0x7f0a0143;
        public static final int str_tone_tyep_spinner=0x7f0a0161;
        public static final int str_video_bottom_time=0x7f0a0145;
        public static final int str_video_btn_call_end=0x7f0a0142;
        public static final int str_video_call_begin=0x7f0a0141;
        public static final int str_video_call_stop=0x7f0a0140;
        public static final int str_video_chatting_tips=0x7f0a01b4;
        public static final int str_video_conference_exit=0x7f0a01bb;
        public static final int str_video_conference_join=0x7f0a01b9;
        public static final int str_video_conference_kick=0x7f0a01ba;
        public static final int str_video_desc=0x7f0a01ae;
        public static final int str_video_manager_main_screen=0x7f0a01c8;
        public static final int str_video_manager_remove=0x7f0a01ca;
        public static final int str_video_manager_self_main_screen=0x7f0a01c9;
        public static final int str_video_remove_failed=0x7f0a01cc;
        public static final int str_video_switch_failed=0x7f0a01cb;
        public static final int str_xiao=0x7f0a01e0;
        public static final int tab_loading=0x7f0a0060;
        public static final int tab_view_name=0x7f0a0032;
        public static final int take_title=0x7f0a019f;
        public static final int talk_room_exit_room=0x7f0a0198;
        public static final int talk_room_exit_room_tip=0x7f0a0199;
        public static final int tb_munion_tip_download_prefix=0x7f0a01ec;
        public static final int time_error=0x7f0a00c8;
        public static final int tip_auto_del=0x7f0a0164;
        public static final int tip_autoclose=0x7f0a0162;
        public static final int tip_autojoin=0x7f0a0163;
        public static final int tips_login_accountpwd_null=0x7f0a005f;
        public static final int tips_regist_1=0x7f0a0058;
        public static final int tips_regist_2=0x7f0a0059;
        public static final int tips_regist_3=0x7f0a005a;
        public static final int title_activity_edit_configure=0x7f0a00da;
        public static final int title_activity_login_setting=0x7f0a00e1;
        public static final int title_activity_search_group=0x7f0a00d9;
        public static final int title_activity_setting_persion_info=0x7f0a00e2;
        public static final int toast_confno_Illegal=0x7f0a018d;
        public static final int toast_get_chatroom_list_failed=0x7f0a01d9;
        public static final int toast_video_dismiss_result=0x7f0a01bf;
        public static final int top_tips_chatroom_disforbid=0x7f0a017a;
        public static final int top_tips_chatroom_forbid=0x7f0a0179;
        public static final int top_tips_connecting_wait=0x7f0a0169;
        public static final int top_tips_intercom_ing=0x7f0a019a;
        public static final int umeng_common_action_cancel=0x7f0a01f1;
        public static final int umeng_common_action_continue=0x7f0a01f0;
        public static final int umeng_common_action_info_exist=0x7f0a01ed;
        public static final int umeng_common_action_pause=0x7f0a01ef;
        public static final int umeng_common_download_failed=0x7f0a01f7;
        public static final int umeng_common_download_finish=0x7f0a01f8;
        public static final int umeng_common_download_notification_prefix=0x7f0a01f2;
        public static final int umeng_common_icon=0x7f0a01fb;
        public static final int umeng_common_info_interrupt=0x7f0a01ee;
        public static final int umeng_common_network_break_alert=0x7f0a01f6;
        public static final int umeng_common_patch_finish=0x7f0a01f9;
        public static final int umeng_common_pause_notification_prefix=0x7f0a01f3;
        public static final int umeng_common_silent_download_finish=0x7f0a01fa;
        public static final int umeng_common_start_download_notification=0x7f0a01f4;
        public static final int umeng_common_start_patch_notification=0x7f0a01f5;
        public static final int umeng_example_home_btn_plus=0x7f0a0230;
        public static final int umeng_socialize_back=0x7f0a0203;
        public static final int umeng_socialize_cancel_btn_str=0x7f0a0233;
        public static final int umeng_socialize_comment=0x7f0a0201;
        public static final int umeng_socialize_comment_detail=0x7f0a0202;
        public static final int umeng_socialize_content_hint=0x7f0a0232;
        public static final int umeng_socialize_friends=0x7f0a0205;
        public static final int umeng_socialize_img_des=0x7f0a0235;
        public static final int umeng_socialize_login=0x7f0a0210;
        public static final int umeng_socialize_login_qq=0x7f0a020f;
        public static final int umeng_socialize_msg_hor=0x7f0a020b;
        public static final int umeng_socialize_msg_min=0x7f0a020a;
        public static final int umeng_socialize_msg_sec=0x7f0a0209;
        public static final int umeng_socialize_near_At=0x7f0a0204;
        public static final int umeng_socialize_network_break_alert=0x7f0a0200;
        public static final int umeng_socialize_send=0x7f0a0206;
        public static final int umeng_socialize_send_btn_str=0x7f0a0234;
        public static final int umeng_socialize_share=0x7f0a0236;
        public static final int umeng_socialize_share_content=0x7f0a020e;
        public static final int umeng_socialize_text_add_custom_platform=0x7f0a022f;
        public static final int umeng_socialize_text_authorize=0x7f0a0212;
        public static final int umeng_socialize_text_choose_account=0x7f0a0211;
        public static final int umeng_socialize_text_comment_hint=0x7f0a0216;
        public static final int umeng_socialize_text_douban_key=0x7f0a022c;
        public static final int umeng_socialize_text_friend_list=0x7f0a0217;
        public static final int umeng_socialize_text_loading_message=0x7f0a0226;
        public static final int umeng_socialize_text_login_fail=0x7f0a0215;
        public static final int umeng_socialize_text_qq_key=0x7f0a0229;
        public static final int umeng_socialize_text_qq_zone_key=0x7f0a022a;
        public static final int umeng_socialize_text_renren_key=0x7f0a022b;
        public static final int umeng_socialize_text_sina_key=0x7f0a0228;
        public static final int umeng_socialize_text_tencent_key=0x7f0a0227;
        public static final int umeng_socialize_text_tencent_no_connection=0x7f0a0219;
        public static final int umeng_socialize_text_tencent_no_install=0x7f0a021c;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f0a021a;
        public static final int umeng_socialize_text_tencent_version_no_match=0x7f0a021b;
        public static final int umeng_socialize_text_ucenter=0x7f0a0214;
        public static final int umeng_socialize_text_unauthorize=0x7f0a0213;
        public static final int umeng_socialize_text_visitor=0x7f0a0218;
        public static final int umeng_socialize_text_waitting=0x7f0a021d;
        public static final int umeng_socialize_text_waitting_message=0x7f0a0225;
        public static final int umeng_socialize_text_waitting_qq=0x7f0a0222;
        public static final int umeng_socialize_text_waitting_qzone=0x7f0a0223;
        public static final int umeng_socialize_text_waitting_redirect=0x7f0a0224;
        public static final int umeng_socialize_text_waitting_share=0x7f0a0231;
        public static final int umeng_socialize_text_waitting_weixin=0x7f0a021e;
        public static final int umeng_socialize_text_waitting_weixin_circle=0x7f0a021f;
        public static final int umeng_socialize_text_waitting_yixin=0x7f0a0220;
        public static final int umeng_socialize_text_waitting_yixin_circle=0x7f0a0221;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f0a022e;
        public static final int umeng_socialize_text_weixin_key=0x7f0a022d;
        public static final int umeng_socialize_tip_blacklist=0x7f0a0207;
        public static final int umeng_socialize_tip_loginfailed=0x7f0a0208;
        public static final int umeng_socialize_ucenter_login_title_guide=0x7f0a020c;
        public static final int umeng_socialize_ucenter_login_title_platform=0x7f0a020d;
        public static final int unfinished=0x7f0a001c;
        /**
         *未读消息
         */
        public static final int unread_count_overt_100=0x7f0a0036;
        public static final int update_next=0x7f0a0103;
        public static final int updated_at=0x7f0a00c6;
        public static final int updated_just_now=0x7f0a00c7;
        public static final int vedio_switch=0x7f0a013f;
        public static final int video_c_dismiss=0x7f0a01c1;
        public static final int video_c_dismiss_warning_tip=0x7f0a01c3;
        public static final int video_c_logout=0x7f0a01c0;
        public static final int video_c_logout_warning_tip=0x7f0a01c2;
        public static final int video_conference_name=0x7f0a01b2;
        public static final int video_publish_video_frame=0x7f0a01ac;
        public static final int video_record=0x7f0a019d;
        public static final int video_send=0x7f0a019e;
        public static final int video_tips_joining=0x7f0a01b8;
        public static final int video_tips_switch=0x7f0a01be;
        public static final int video_unpublish_video_frame=0x7f0a01ad;
        public static final int videomeeting_chatting=0x7f0a01e7;
        public static final int videomeeting_create=0x7f0a01e5;
        public static final int videomeeting_invite_member=0x7f0a01ea;
        public static final int videomeeting_invite_phone=0x7f0a01e9;
        public static final int videomeeting_invite_voip=0x7f0a01e8;
        public static final int videomeeting_list=0x7f0a01e6;
        public static final int videomeeting_member_publish=0x7f0a009a;
        public static final int videomeeting_member_unpublish=0x7f0a009b;
        public static final int viewpager_indicator=0x7f0a00f7;
        public static final int vociemode=0x7f0a01a1;
        public static final int voice_cancel_rcd_release=0x7f0a0040;
        public static final int voip_not_wifi_warnning_message=0x7f0a01d7;
        public static final int voip_not_wifi_warnning_title=0x7f0a01d6;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f0b0006;
        public static final int AppTheme=0x7f0b0019;
        public static final int BaseAppTheme=0x7f0b0018;
        public static final int BaseAutoCompleteTextViewStyle=0x7f0b0017;
        public static final int BaseButtonStyle=0x7f0b0012;
        public static final int BaseCheckBoxStyle=0x7f0b0014;
        public static final int BaseDialog=0x7f0b0064;
        public static final int BaseEditTextStyle=0x7f0b0013;
        public static final int BaseListViewStyle=0x7f0b001f;
        public static final int BaseRadioButtonStyle=0x7f0b0015;
        public static final int BaseTextViewStyle=0x7f0b0011;
        public static final int BaseToggleButtonStyle=0x7f0b0016;
        public static final int CCPAlertDialogAnimation=0x7f0b0034;
        public static final int CCPAlertdialog=0x7f0b0033;
        public static final int CCPAnimation_Activity_Holo=0x7f0b002a;
        public static final int CCPBigButton=0x7f0b005e;
        public static final int CCPBigGreenButton=0x7f0b0061;
        public static final int CCPBigGreyButton=0x7f0b0060;
        public static final int CCPBigRedButton=0x7f0b005f;
        public static final int CCPBody=0x7f0b005a;
        public static final int CCPBriefText=0x7f0b003b;
        public static final int CCPButton=0x7f0b0036;
        public static final int CCPCheckBox=0x7f0b005c;
        public static final int CCPEditText=0x7f0b004e;
        public static final int CCPFontEmptyMsgLarge=0x7f0b002e;
        public static final int CCPFontPreferenceLarge=0x7f0b0021;
        public static final int CCPFontPreferenceSmall=0x7f0b0024;
        public static final int CCPFontPreferenceSummary=0x7f0b0025;
        public static final int CCPFontTimeInList=0x7f0b0039;
        public static final int CCPFontTipInList=0x7f0b0035;
        public static final int CCPFontTitleInList=0x7f0b0032;
        public static final int CCPFooter=0x7f0b0049;
        public static final int CCPFormInputEditPass=0x7f0b0053;
        public static final int CCPFormInputEditText=0x7f0b004f;
        public static final int CCPFormInputTitleTextView=0x7f0b0052;
        public static final int CCPFormInputView=0x7f0b004d;
        public static final int CCPGroupListItem=0x7f0b0058;
        public static final int CCPGroup_profile=0x7f0b0026;
        public static final int CCPLabel=0x7f0b003c;
        public static final int CCPLineActionButton=0x7f0b0038;
        public static final int CCPLineButton=0x7f0b0037;
        public static final int CCPLineEditPass=0x7f0b0054;
        public static final int CCPLineEditText=0x7f0b0051;
        public static final int CCPLineLabel=0x7f0b003d;
        public static final int CCPList=0x7f0b0056;
        public static final int CCPListItem=0x7f0b0057;
        public static final int CCPListView=0x7f0b0027;
        public static final int CCPPreferenceTextLarge=0x7f0b0022;
        public static final int CCPPreferenceTextSmall=0x7f0b0023;
        public static final int CCPProgressHorizontal=0x7f0b0028;
        public static final int CCPRadioButton=0x7f0b0029;
        public static final int CCPScroll=0x7f0b0059;
        public static final int CCPSmallButton=0x7f0b002b;
        public static final int CCPSmallGreenButton=0x7f0b002c;
        public static final int CCPSmallGreyButton=0x7f0b002d;
        public static final int CCPTheme_Holo_Transparent=0x7f0b006a;
        public static final int CCPTitle=0x7f0b001c;
        public static final int CCPTitleButton=0x7f0b001d;
        public static final int ChattingItemSourceTextView=0x7f0b0047;
        public static final int ChattingUIAvatarFrom=0x7f0b0041;
        public static final int ChattingUIAvatarMaskFrom=0x7f0b0040;
        public static final int ChattingUIAvatarMaskTo=0x7f0b0042;
        public static final int ChattingUIAvatarTo=0x7f0b0043;
        public static final int ChattingUIContent=0x7f0b003a;
        public static final int ChattingUISenderText=0x7f0b003e;
        public static final int ChattingUISplit=0x7f0b0048;
        public static final int ChattingUIState=0x7f0b0044;
        public static final int ChattingUIText=0x7f0b003f;
        public static final int ChattingUIVoiceLength=0x7f0b0046;
        public static final int ChattingUIWordCount=0x7f0b004a;
        public static final int CheckboxStyle=0x7f0b006d;
        public static final int CustomDialog=0x7f0b0003;
        public static final int CustomDialog2=0x7f0b0007;
        public static final int CustomDialog3=0x7f0b0004;
        public static final int CustomProgressDialog=0x7f0b0005;
        public static final int DialogButton=0x7f0b0065;
        public static final int DialogButton_Center=0x7f0b0068;
        public static final int DialogButton_Left=0x7f0b0066;
        public static final int DialogButton_Right=0x7f0b0067;
        public static final int DialogTitle=0x7f0b000f;
        public static final int DialogWindowTitle=0x7f0b0008;
        public static final int ECAnimation_Activity=0x7f0b001e;
        public static final int EditTextStyle=0x7f0b006c;
        public static final int Group_member_operation=0x7f0b006b;
        public static final int LauncherTheme=0x7f0b001a;
        public static final int NavPage=0x7f0b002f;
        public static final int ShadowedText=0x7f0b000e;
        public static final int ShadowedText_Light=0x7f0b0062;
        public static final int Style_Scrollable=0x7f0b0010;
        public static final int Theme_Light_CustomDialog_Blue=0x7f0b0069;
        public static final int Theme_Light_FullScreenDialogAct=0x7f0b0063;
        public static final int Theme_UMDefault=0x7f0b0077;
        public static final int Theme_UMDialog=0x7f0b0076;
        public static final int Title_category=0x7f0b005d;
        public static final int Transparent=0x7f0b000c;
        public static final int UnreadCountTipsStyle=0x7f0b0030;
        public static final int UnreadDotStyle=0x7f0b0031;
        public static final int VoiceAccountTitle=0x7f0b001b;
        public static final int app_grid_item_name_font=0x7f0b004c;
        public static final int bdp_update_dialog_style=0x7f0b0000;
        public static final int bdp_update_dialog_style_fullscreen=0x7f0b0001;
        public static final int bdp_update_progress_download=0x7f0b0002;
        public static final int dialog_btn=0x7f0b0009;
        public static final int dialog_tran=0x7f0b000b;
        public static final int dialog_untran=0x7f0b000a;
        public static final int mediumCustomProgressBar=0x7f0b004b;
        public static final int notice_statusbar_appearance=0x7f0b0055;
        public static final int primary_text_appearance=0x7f0b0050;
        public static final int recLargeCustomProgressBar=0x7f0b0020;
        public static final int settings_item_layout_single=0x7f0b005b;
        public static final int smallCustomProgressBar=0x7f0b0045;
        public static final int style_topbar_textview_shadow=0x7f0b000d;
        public static final int umeng_socialize_action_bar_item_im=0x7f0b006f;
        public static final int umeng_socialize_action_bar_item_tv=0x7f0b0070;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f0b006e;
        public static final int umeng_socialize_dialog_anim_fade=0x7f0b0074;
        public static final int umeng_socialize_dialog_animations=0x7f0b0073;
        public static final int umeng_socialize_popup_dialog=0x7f0b0072;
        public static final int umeng_socialize_popup_dialog_anim=0x7f0b0071;
        public static final int umeng_socialize_shareboard_animation=0x7f0b0075;
        public static final int umeng_socialize_divider=0x7f0b0078;
        public static final int umeng_socialize_list_item=0x7f0b0079;
        public static final int umeng_socialize_edit_padding=0x7f0b007a;

    }
}
