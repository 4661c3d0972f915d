package com.alreria.healthtalk.ui;

public final class R {

	public static final class string {
		public static final int withdrawing_registration = 2131428190;
		public static final int withdrawing_registration_message = 2131428189;
		public static final int woganxingqu = 2131427667;
		public static final int woganxingqu_biaoqian = 2131427668;
		public static final int write_no = 2131427838;
		public static final int wrong_format = 2131428239;
		public static final int wu = 2131427878;
		public static final int xian = 2131427896;
		public static final int xiaoxue = 2131427881;
		public static final int xiaoyu = 2131427857;
		public static final int xiaoyuzhuanzhongyu = 2131427858;
		public static final int xingqu = 2131427765;
		public static final int xinli = 2131427757;
		public static final int xueli = 2131427672;
		public static final int yangsa = 2131427877;
		public static final int yaodianList = 2131427511;
		public static final int yes = 2131427687;
		public static final int yiliao = 2131427740;
		public static final int yin = 2131427856;
		public static final int yixin = 2131427391;
		public static final int yixin_client_inavailable = 2131427359;
		public static final int yixinmoments = 2131427392;
		public static final int you_question = 2131427695;
		public static final int you_salon = 2131427694;
		public static final int you_sheying = 2131427696;
		public static final int youdao = 2131427379;
		public static final int youxi = 2131427995;
		public static final int yuan = 2131428297;
		public static final int yue = 2131427686;
		public static final int yujiaxue = 2131427879;
		public static final int yule = 2131427996;
		public static final int yundong = 2131427999;
		public static final int zhanghu = 2131427536;
		public static final int zhaoxiang_error = 2131427674;
		public static final int zhenyu = 2131427880;
		public static final int zhichang = 2131427760;
		public static final int zhicheng = 2131427839;
		public static final int zhiye = 2131427666;
		public static final int zhongxue = 2131427861;
		public static final int zhongyu = 2131427859;
		public static final int zhongyuzhuandaoyu = 2131427860;
		public static final int zidingyi_money = 2131427817;
		public static final int ziwaixian_idex = 2131427888;
		public static final int zxing_message = 2131428237;
		public static final int zxing_search = 2131428229;
	}

	public static final class style {
		public static final int AlipayBGCanvas320x480 = 2131492913;
		public static final int AlipayDealQueryContentText320x480 = 2131492920;
		public static final int AlipayEditText320x480 = 2131492928;
		public static final int AlipayInfoText320x480 = 2131492932;
		public static final int AlipayInputCanvas320x480 = 2131492914;
		public static final int AlipayInputContentText320x480 = 2131492919;
		public static final int AlipayInputEditText320x480 = 2131492926;
		public static final int AlipayInputLongNameText320x480 = 2131492917;
		public static final int AlipayListInfoCenterText320x480 = 2131492923;
		public static final int AlipayListInfoLineText320x480 = 2131492924;
		public static final int AlipayListInfoMoneyText320x480 = 2131492922;
		public static final int AlipayLoginPasswordInputEditText320x480 = 2131492927;
		public static final int AlipayMoneyInputEditText320x480 = 2131492929;
		public static final int AlipayMoneyUnit320x480 = 2131492925;
		public static final int AlipayNormalButtonStyle320x480 = 2131492930;
		public static final int AlipayNormalText320x480 = 2131492921;
		public static final int AlipayRadioButtonStyle320x480 = 2131492931;
		public static final int AnimationActivity = 2131492907;
		public static final int AnimationPreview = 2131492888;
		public static final int AnimationPreview1 = 2131492868;
		public static final int AppCommonStyle = 2131492864;
		public static final int AppTheme = 2131492865;
		public static final int CalendarCell = 2131492954;
		public static final int CalendarCell_CalendarDate = 2131492956;
		public static final int CalendarCell_DayHeader = 2131492955;
		public static final int CalendarTitle = 2131492953;
		public static final int CustomerTabIncicatorStyle = 2131492869;
		public static final int Dialog_Fullscreen = 2131492875;
		public static final int InfoText320x480 = 2131492916;
		public static final int InputLongNameBeforeEditText320x480 = 2131492918;
		public static final int InputLongNameTextBeforeEdit320x480 = 2131492915;
		public static final int MyCheckBox = 2131492905;
		public static final int PictureThemeNoAnim = 2131492959;
		public static final int TabIndicatorStyle = 2131492867;
		public static final int TextAppearance_TabPageIndicator = 2131492988;
		public static final int ThemeActivity = 2131492906;
		public static final int Theme_PageIndicatorDefaults = 2131492985;
		public static final int Theme_Translucent = 2131492903;
		public static final int TransparentStyleBottom = 2131492866;
		public static final int ViewPageButton = 2131492957;
		public static final int ViewPageTextView = 2131492958;
		public static final int Widget = 2131492986;
		public static final int Widget_IconPageIndicator = 2131492989;
		public static final int Widget_TabPageIndicator = 2131492987;
		public static final int add_time_service_layout = 2131492899;
		public static final int anim_popupwindow_share = 2131492964;
		public static final int application_content_style = 2131492982;
		public static final int application_title_style = 2131492981;
		public static final int back_arrow = 2131492948;
		public static final int base_list_style = 2131492975;
		public static final int book_lay_ldpi = 2131492884;
		public static final int buttn_yellow = 2131492945;
		public static final int buy_sell_layout = 2131492951;
		public static final int buy_sell_right_button = 2131492952;
		public static final int chatContent = 2131492871;
		public static final int chatLocationTxt = 2131492876;
		public static final int chat_delete = 2131492950;
		public static final int chat_time = 2131492949;
		public static final int check_box1 = 2131492944;
		public static final int clinic_layout_title_style = 2131492980;
		public static final int common_seach_edit_style = 2131492976;
		public static final int common_split_line = 2131492965;
		public static final int common_split_line_10dp = 2131492971;
		public static final int common_split_line_1dp = 2131492966;
		public static final int common_split_line_2dp = 2131492967;
		public static final int common_split_line_4dp = 2131492968;
		public static final int common_split_line_6dp = 2131492970;
		public static final int common_split_vertical_line = 2131492969;
		public static final int common_viewpage_radiobutton = 2131492972;
		public static final int conditionEdit = 2131492898;
		public static final int conditonText = 2131492880;
		public static final int consultrecord_content_style = 2131492983;
		public static final int dialog = 2131492885;
		public static final int dialogtranslucent = 2131492904;
		public static final int diary_radio = 2131492943;
		public static final int doctor_info_style_arror = 2131492912;
		public static final int doctor_regist_input_left_style = 2131492978;
		public static final int doctor_regist_input_right_style = 2131492977;
		public static final int find_friend_radiobutton = 2131492962;
		public static final int green_btn_style = 2131492874;
		public static final int guanzhuCheckBox = 2131492908;
		public static final int info_text_left = 2131492900;
		public static final int info_text_right = 2131492902;
		public static final int linear_layout_hor_center_style = 2131492974;
		public static final int linear_layout_style = 2131492973;
		public static final int login_input_bg = 2131492873;
		public static final int login_txt_left = 2131492901;
		public static final int logout_blue_style = 2131492896;
		public static final int logout_btn_style = 2131492895;
		public static final int logout_green_style = 2131492897;
		public static final int mesgNumberStyle = 2131492934;
		public static final int mgs_number_txt = 2131492942;
		public static final int noActivityAnimal = 2131492937;
		public static final int noAnimation = 2131492936;
		public static final int noneAnimation = 2131492960;
		public static final int notifyMessageTxt = 2131492935;
		public static final int number_softbord_btn_style = 2131492870;
		public static final int person_center_button_view = 2131492963;
		public static final int person_info_style = 2131492910;
		public static final int person_info_style_arror = 2131492911;
		public static final int popwindow_gray = 2131492890;
		public static final int popwindow_white = 2131492889;
		public static final int rightWindowAnimation = 2131492947;
		public static final int salon_popwindow_rb = 2131492883;
		public static final int sendStateStyle = 2131492933;
		public static final int setup_view = 2131492894;
		public static final int subhead_text = 2131492909;
		public static final int tabFrameBtnStyle = 2131492881;
		public static final int text_base = 2131492939;
		public static final int text_check_Linearlayout = 2131492877;
		public static final int text_check_imageview = 2131492893;
		public static final int text_check_layout_prompt = 2131492891;
		public static final int text_check_relativeLayout = 2131492892;
		public static final int text_middle_line = 2131492879;
		public static final int text_ontheleft = 2131492878;
		public static final int titleLeftBtnStyle = 2131492882;
		public static final int titleText = 2131492887;
		public static final int title_btn_style = 2131492938;
		public static final int title_grey_textview_style = 2131492979;
		public static final int toggleButton_style = 2131492984;
		public static final int top_category_scroll_view_item_text = 2131492961;
		public static final int top_count_layout = 2131492941;
		public static final int topbar_bg = 2131492886;
		public static final int translucent_dialog = 2131492940;
		public static final int txt_single_style = 2131492946;
		public static final int window_menu_btn = 2131492872;
	}

	public static final class styleable {
		public static final int AbsListView_cacheColorHint = 6;
		public static final int AbsListView_choiceMode = 9;
		public static final int AbsListView_drawSelectorOnTop = 1;
		public static final int AbsListView_fastScrollAlwaysVisible = 10;
		public static final int AbsListView_fastScrollEnabled = 7;
		public static final int AbsListView_listSelector = 0;
		public static final int AbsListView_scrollingCache = 3;
		public static final int AbsListView_smoothScrollbar = 8;
		public static final int AbsListView_stackFromBottom = 2;
		public static final int AbsListView_textFilterEnabled = 4;
		public static final int AbsListView_transcriptMode = 5;
		public static final int CircleFlowIndicator_activeColor = 0;
		public static final int CircleFlowIndicator_activeType = 4;
		public static final int CircleFlowIndicator_fadeOut = 2;
		public static final int CircleFlowIndicator_inactiveColor = 1;
		public static final int CircleFlowIndicator_inactiveType = 3;
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_centered = 2;
		public static final int CirclePageIndicator_fillColor = 4;
		public static final int CirclePageIndicator_pageColor = 5;
		public static final int CirclePageIndicator_radius = 6;
		public static final int CirclePageIndicator_snap = 7;
		public static final int CirclePageIndicator_strokeColor = 8;
		public static final int CirclePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_centered = 1;
		public static final int LinePageIndicator_gapWidth = 6;
		public static final int LinePageIndicator_lineWidth = 5;
		public static final int LinePageIndicator_selectedColor = 2;
		public static final int LinePageIndicator_strokeWidth = 3;
		public static final int LinePageIndicator_unselectedColor = 4;
		public static final int ListView_dividerHeight = 0;
		public static final int ListView_footerDividersEnabled = 2;
		public static final int ListView_headerDividersEnabled = 1;
		public static final int ListView_overScrollFooter = 4;
		public static final int ListView_overScrollHeader = 3;
		public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
		public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
		public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
		public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
		public static final int PullToRefresh_adapterViewBackground = 0;
		public static final int PullToRefresh_headerBackground = 1;
		public static final int PullToRefresh_headerTextColor = 2;
		public static final int PullToRefresh_headerType = 4;
		public static final int PullToRefresh_mode = 3;
		public static final int PullToRefresh_ptrAdapterViewBackground = 21;
		public static final int PullToRefresh_ptrAnimationStyle = 17;
		public static final int PullToRefresh_ptrDrawable = 11;
		public static final int PullToRefresh_ptrDrawableBottom = 23;
		public static final int PullToRefresh_ptrDrawableEnd = 13;
		public static final int PullToRefresh_ptrDrawableStart = 12;
		public static final int PullToRefresh_ptrDrawableTop = 22;
		public static final int PullToRefresh_ptrHeaderBackground = 6;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 15;
		public static final int PullToRefresh_ptrHeaderTextColor = 7;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 19;
		public static final int PullToRefresh_ptrMode = 9;
		public static final int PullToRefresh_ptrOverScroll = 14;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 5;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 20;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 18;
		public static final int PullToRefresh_ptrShowIndicator = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 16;
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_clipPadding = 4;
		public static final int TitlePageIndicator_footerColor = 5;
		public static final int TitlePageIndicator_footerIndicatorHeight = 8;
		public static final int TitlePageIndicator_footerIndicatorStyle = 7;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator_footerLineHeight = 6;
		public static final int TitlePageIndicator_footerPadding = 10;
		public static final int TitlePageIndicator_linePosition = 11;
		public static final int TitlePageIndicator_selectedBold = 12;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator_titlePadding = 13;
		public static final int TitlePageIndicator_topPadding = 14;
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_fadeDelay = 3;
		public static final int UnderlinePageIndicator_fadeLength = 4;
		public static final int UnderlinePageIndicator_fades = 2;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int ViewGroup_addStatesFromChildren = 7;
		public static final int ViewGroup_alwaysDrawnWithCache = 6;
		public static final int ViewGroup_animateLayoutChanges = 0;
		public static final int ViewGroup_animationCache = 4;
		public static final int ViewGroup_clipChildren = 1;
		public static final int ViewGroup_clipToPadding = 2;
		public static final int ViewGroup_descendantFocusability = 8;
		public static final int ViewGroup_layoutAnimation = 3;
		public static final int ViewGroup_persistentDrawingCache = 5;
		public static final int ViewGroup_splitMotionEvents = 9;
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
		public static final int View_accessibilityFocusable = 66;
		public static final int View_alpha = 50;
		public static final int View_clickable = 36;
		public static final int View_contentDescription = 47;
		public static final int View_drawingCacheQuality = 40;
		public static final int View_duplicateParentState = 42;
		public static final int View_fadeScrollbars = 18;
		public static final int View_fadingEdge = 28;
		public static final int View_fadingEdgeLength = 30;
		public static final int View_filterTouchesWhenObscured = 39;
		public static final int View_fitsSystemWindows = 14;
		public static final int View_focusable = 11;
		public static final int View_focusableInTouchMode = 12;
		public static final int View_hapticFeedbackEnabled = 46;
		public static final int View_id = 0;
		public static final int View_importantForAccessibility = 65;
		public static final int View_isScrollContainer = 17;
		public static final int View_keepScreenOn = 41;
		public static final int View_layerType = 61;
		public static final int View_layoutDirection = 62;
		public static final int View_longClickable = 37;
		public static final int View_minHeight = 43;
		public static final int View_minWidth = 44;
		public static final int View_nextFocusDown = 34;
		public static final int View_nextFocusForward = 35;
		public static final int View_nextFocusLeft = 31;
		public static final int View_nextFocusRight = 32;
		public static final int View_nextFocusUp = 33;
		public static final int View_onClick = 48;
		public static final int View_overScrollMode = 49;
		public static final int View_padding = 4;
		public static final int View_paddingBottom = 8;
		public static final int View_paddingEnd = 10;
		public static final int View_paddingLeft = 5;
		public static final int View_paddingRight = 7;
		public static final int View_paddingStart = 9;
		public static final int View_paddingTop = 6;
		public static final int View_requiresFadingEdge = 29;
		public static final int View_rotation = 55;
		public static final int View_rotationX = 56;
		public static final int View_rotationY = 57;
		public static final int View_saveEnabled = 38;
		public static final int View_scaleX = 58;
		public static final int View_scaleY = 59;
		public static final int View_scrollX = 2;
		public static final int View_scrollY = 3;
		public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
		public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
		public static final int View_scrollbarDefaultDelayBeforeFade = 20;
		public static final int View_scrollbarFadeDuration = 19;
		public static final int View_scrollbarSize = 21;
		public static final int View_scrollbarStyle = 16;
		public static final int View_scrollbarThumbHorizontal = 22;
		public static final int View_scrollbarThumbVertical = 23;
		public static final int View_scrollbarTrackHorizontal = 24;
		public static final int View_scrollbarTrackVertical = 25;
		public static final int View_scrollbars = 15;
		public static final int View_soundEffectsEnabled = 45;
		public static final int View_tag = 1;
		public static final int View_textAlignment = 64;
		public static final int View_textDirection = 63;
		public static final int View_transformPivotX = 53;
		public static final int View_transformPivotY = 54;
		public static final int View_translationX = 51;
		public static final int View_translationY = 52;
		public static final int View_verticalScrollbarPosition = 60;
		public static final int View_visibility = 13;
		public static final int ZSwipeItem_drag_edge = 0;
		public static final int ZSwipeItem_horizontalSwipeOffset = 1;
		public static final int ZSwipeItem_show_mode = 3;
		public static final int ZSwipeItem_verticalSwipeOffset = 2;
		public static final int calendar_cell_state_busy = 6;
		public static final int calendar_cell_state_current_month = 1;
		public static final int calendar_cell_state_idle = 7;
		public static final int calendar_cell_state_range_first = 3;
		public static final int calendar_cell_state_range_last = 5;
		public static final int calendar_cell_state_range_middle = 4;
		public static final int calendar_cell_state_selectable = 0;
		public static final int calendar_cell_state_today = 2;

		public static final int[] AbsListView = { 2130772094, 2130772095,
				2130772096, 2130772097, 2130772098, 2130772099, 2130772100,
				2130772101, 2130772102, 2130772103, 2130772104 };

		public static final int[] CircleFlowIndicator = { 2130771992,
				2130771993, 2130771994, 2130771995, 2130771996 };

		public static final int[] CircleImageView = { 2130772005, 2130772006 };

		public static final int[] CirclePageIndicator = { 16842948, 16842964,
				2130772116, 2130772118, 2130772120, 2130772121, 2130772122,
				2130772123, 2130772124 };

		public static final int[] LinePageIndicator = { 16842964, 2130772116,
				2130772117, 2130772118, 2130772119, 2130772125, 2130772126 };

		public static final int[] ListView = { 2130772105, 2130772106,
				2130772107, 2130772108, 2130772109 };

		public static final int[] PinterestLikeAdapterView = { 2130772013,
				2130772014, 2130772015, 2130772016 };

		public static final int[] PullToRefresh = { 2130771968, 2130771969,
				2130771970, 2130771971, 2130771972, 2130771973, 2130771974,
				2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
				2130771980, 2130771981, 2130771982, 2130771983, 2130771984,
				2130771985, 2130771986, 2130771987, 2130771988, 2130771989,
				2130771990, 2130771991 };

		public static final int[] TitlePageIndicator = { 16842901, 16842904,
				16842964, 2130772117, 2130772127, 2130772128, 2130772129,
				2130772130, 2130772131, 2130772132, 2130772133, 2130772134,
				2130772135, 2130772136, 2130772137 };

		public static final int[] UnderlinePageIndicator = { 16842964,
				2130772117, 2130772138, 2130772139, 2130772140 };

		public static final int[] View = { 2130772017, 2130772018, 2130772019,
				2130772020, 2130772021, 2130772022, 2130772023, 2130772024,
				2130772025, 2130772026, 2130772027, 2130772028, 2130772029,
				2130772030, 2130772031, 2130772032, 2130772033, 2130772034,
				2130772035, 2130772036, 2130772037, 2130772038, 2130772039,
				2130772040, 2130772041, 2130772042, 2130772043, 2130772044,
				2130772045, 2130772046, 2130772047, 2130772048, 2130772049,
				2130772050, 2130772051, 2130772052, 2130772053, 2130772054,
				2130772055, 2130772056, 2130772057, 2130772058, 2130772059,
				2130772060, 2130772061, 2130772062, 2130772063, 2130772064,
				2130772065, 2130772066, 2130772067, 2130772068, 2130772069,
				2130772070, 2130772071, 2130772072, 2130772073, 2130772074,
				2130772075, 2130772076, 2130772077, 2130772078, 2130772079,
				2130772080, 2130772081, 2130772082, 2130772083 };

		public static final int[] ViewGroup = { 2130772084, 2130772085,
				2130772086, 2130772087, 2130772088, 2130772089, 2130772090,
				2130772091, 2130772092, 2130772093 };

		public static final int[] ViewPagerIndicator = { 2130772110,
				2130772111, 2130772112, 2130772113, 2130772114, 2130772115 };

		public static final int[] ZSwipeItem = { 2130772007, 2130772008,
				2130772009, 2130772010 };

		public static final int calendar_cell[] = { 2130771997, 2130771998,
				2130771999, 2130772000, 2130772001, 2130772002, 2130772003,
				2130772004 };
	}

	public static final class xml {
		public static final int dictionary = 2131034112;
		public static final int interestwall_class_store = 2131034113;
		public static final int salon_label = 2131034114;
		public static final int user_chooice_tags = 2131034115;
	}
}
