/*
 * Holds the server endpoint addresses as public final strings, all but two built once from a base
 * root passed to the constructor. The constructor stores that root first and then forms each
 * endpoint as the root followed by "/sms_web/" and a servlet path. To point the program at another
 * server, create a new instance with a different root, since nothing can be changed after
 * construction. The two map fields are fixed absolute addresses set at their declarations and
 * never depend on the root. A few addresses already carry a query string or end in an open
 * parameter for the caller to complete, and several fields hold exactly the same path.
 */
package com.alreria.healthtalk.net.http;

/**开放的Urls*/
 public class HttpUrls {
	 /**
	  * Set at declaration rather than in the constructor, so it stays the same whatever root is
	  * passed. The address ends in an open location parameter, so the caller appends a location
	  * value directly to the string. Nothing here encodes what is appended.
	  */
	 public final String GOOGLE_MAP_URL="http://maps.google.com/maps?hl=zh-CN&q=loc:";
	 /** 经纬度转化为地址的url*/
	 public final String GOOLE_MAP_GECODE="http://maps.google.cn/maps/api/geocode/json"; 
	 
	 /**
	  * Stored exactly as given and prefixed to every derived address with no separator handling. A
	  * root "R" yields "R/sms_web/NewsServlet", and a root ending in "/" yields
	  * "R//sms_web/NewsServlet". A null root yields addresses beginning with "null/sms_web/",
	  * because Java string concatenation renders null as that text.
	  */
	 public final String WEB_ROOT;
	 /**
	  * Holds the same string as NEWSSERVLET, since both are built from "/sms_web/NewsServlet".
	  * Editing the path in one assignment does not change the other.
	  */
	 public final String NewsServlet; 
	 public final String FindFriendsByGroup;
	 public final String FindFriendsByNicknameOrAccount;
	 public final String URL_FindGuideDirectory;
	 public final String URL_DownLoadPropagateViewServlet;
	 public final String URL_FRIST_LOGIN;
	 public final String URL_APPEXCEPTION_REPORT;
	 public final String URL_QUERYSITUATION;
	 public final String URL_VOICEFILE_UPLOAD;
	 public final String URL_PHOTO_UPLOAD;
	 public final String URL_PHOTO_DOWNLOAD;
	 public final String URL_APP_VERSIONCHECK;
	 public final String URL_NEWS;
	 public final String URL_DOCTOR_SERVLET;
	 public final String URL_REGISTE;
	 public final String URL_AUTH_EMAIL;
	 public final String URL_PONE_NUMBER;
	 public final String URL_NEW_PAS;
	 public final String URL_CREAT_ACCOUNT;
	 public final String URL_CHECKEMAIL;
	 public final String URL_QUERYKNOWLEDGE;
	 public final String URL_QUERYTHEME;
	 public final String URL_CREATETHEME;
	 public final String URL_QUERY_CUSTOMERINFO;
	 public final String URL_QUERY_GOUPINFO;
	 public final String URL_QUERYHEADIMAGE;
	 public final String URL_SEARCH_FRIENDS;
	 public final String URL_SEARCH_GROUP;
	 public final String URL_SETTING_GRADE;
	 public final String URL_GROUP_HALL;
	 public final String URL_GET_AUTH_CODE;
	 public final String URL_GET_PHONE_BOUND;
	 public final String URL_CHANGE_PHONE_BOUND;
	 public final String URL_SEARCH_DOCTOR_THEME;
	 public final String URL_PUSH_MANGER;
	 public final String URL_LUCKY;
	 public final String URL_QUERY_HISTORY_MESSAGE;
	 public final String URL_QUERY_ANNOUNCEMENTSHISTORY;
	 public final String URL_HEAD_IMAGE;
	 public final String URL_ALBUM_IMAGE;
	 public final String URL_QUERY_BINDEMAIL;
	 public final String URL_NEW_GROUP;
	 public final String URL_LOAD_INIT;
	 public final String URL_LOAD_INIT1;
	 public final String DELETE_ALBUM_IMAGE;
	 public final String GET_LOCATION;
	 public final String CHANGE_PASSWORD;
	 /**
	  * Distinct from URL_PUSH_MANGER even though the two look alike. This one ends in
	  * "phoneMapCusServlet.do" and that one in "PhoneMapCusService.do", so they differ both in
	  * case and in their last word.
	  */
	 public final String PHONEMAPCUSSERVLET ;
	 public final String USERAGREEMEN;
	 public final String USELEAD;
	 public final String URL_SEARCH_SALON;
	 public final String URL_ADDADVCLICKREQ;
	 public final String ALL_INTERESTWALL;
	 public final String MY_INTERESTWALL;
	 public final String INTERESTWALL_IMAGE_UPLOAD;
	 public final String INTERESTWALL_COLLECTION;
	 public final String INTERESTWALL_MESSAGE;
	 public final String INTERESTWALL_COMMEND;
	 public final String ICON_INIT;
	 public final String ICON_ACTION;
	 public final String URL_SEARCH_FRIEND_H;
	 public final String URL_CREATE_SALON;
	 public final String URL_CREATOR_INFO;
	 public final String MYZONE_FUNCTION_LOADIMAGE;
	 public final String MYZONE_FUNCTION_LOADGROUP;
	 public final String MYZONE_FUNCTION_UPLOADIMAGE;
	 public final String GROUP_ACTION;
	 public final String USER_RELEASE_COUNT;
	 public final String URL_SINA_FRIEND;
	 public final String URL_SINA_BIND;
	 public final String URL_SINA_UNBIND;
	 public final String URL_UNBIND_PHONE_EMAIL;
	 public final String DELETE_IMAGE_INTEREST;
	 public final String URL_QUERYSITUATIONSSERVLET;
	 public final String URL_SALON_MEMBER;
	 public final String URL_QUERYDISEASESSERVLET;
	 public final String URL_QUERYUNITSSERVLET;
	 public final String URL_QUERYMEDICINESSERVLET;
	 public final String URL_QUERYINSPECTIONSSERVLET;
	 public final String URL_QUERYTREATMENTSSERVLET;
	 public final String URL_QUERYOFFICESSERVLET;
	 public final String URL_SEEDOCTORSERVLET;
	 public final String URL_UPDATE_CUSTOMINFO;
	 public final String URL_BUYTICKETSRECORDS;
	 public final String URL_FINDTICKETMSG;
	 public final String URL_LOGINABOUTME;
	 public final String URL_UPLOADTICKETSETTING;
	 public final String URL_FINDGROUPFILE;
	 public final String URL_DELETEFILE;
	 public final String URL_FINDINCOME;
	 public final String INTERESTWALL_GROUP;
	 public final String CANCEL_COLLECTION;
	 public final String QUERY_USER_DATA;
	 public final String PHOTO_OPEN_LEVEL;
	 public final String PHOTO_DELETE_IMAGE;
	 public final String PHOTO_UPDATE_IMAGE;
	 public final String URL_FINDINCOMEDETAIL;
	 public final String URL_MMS_SERVLET300;
	 public final String SHOP_LINK_SET;
	 public final String URL_GETMONRY;
	 public final String SHOP_COLLECT_IMAGE;
	 public final String INTEREST_TRANSMIT_GROUPS;
	 public final String INTEREST_TRANSMIT_CUSTOMERS;
	 public final String URL_BUY_MONEY;
	 public final String URL_BUY_MONEY_RETURN;
	 public final String URL_GET_RECORD_XIAOFEI;
	 public final String URL_GET_CHONGZHI_HOSTORY;
	 public final String URL_BUY_AND_SELL;
	 public final String URL_BUY_AND_SELL_TO_FILETYPE;
	 public final String URL_CENTERMERCHANTDEFINESERVLET;
	 public final String URL_CENTERMERCHANTNEWSSERVLET;
	 public final String URL_CENTERMERCHANTCOMPLAINSERVLET;
	 public final String URL_SENDPICSERVLET;
	 public final String URL_FRIENDEXACTSEARCH;
	 public final String URL_FINDMYFRIENDS;
	 public final String URL_FINDMYBLACKS;
	 public final String URL_YOU_INFO_MESSAGE;
	 public final String URL_BUYTICKET;
	 public final String URL_JOINGROUPCHAT;
	 public final String URL_GROUPBLACKSSET;
	 public final String URL_CANCELGROUPBLACKSSET;
	 public final String URL_FINDGROUPONLINECUSTOMERS;
	 public final String GET_LOCATION_DATA;
	 public final String URL_INVITEBYNAME;
	 public final String URL_INVITEBYNEARBY;
	 public final String URL_FINDCUSTOMERSBYPARAME;
	 public final String URL_SALONSAVANT;
	 public final String URL_SERVER_SHOP_LIST;
	 public final String URL_FINDMYGROUPS;
	 public final String URL_UPDATEGROUPINCEPTMSG;
	 public final String URL_FINDSALONFILE;
	 public final String URL_DOWNLOADGROUPFILES;
	 public final String URL_SERVER_SALON;
	 public final String URL_SERVER_QUERY_PINGLUN;
	 public final String URL_SERVER_QUERY_SEACH;
	 public final String URL_SALON_TO_ID;
	 public final String URL_SERVER_SHOP_LIST2;
	 public final String URL_INTERESTWALLMESSAGEBYNAME;
	 public final String URL_SERVER_BG;
	 public final String URL_SERVER_BG_ALL;
	 public final String URL_SERVER_BG_ALL33;
	 public final String URL_ANNOUNCEMENTSHISTORY300SERVLET;
	 public final String URL_QUERYDOMAINPROPDEFINE;
	 public final String URL_DOCTOR_SETTING_CLIENT;
	 public final String URL_SERVICESETSERVLET32;
	 public final String URL_SERVICESETSERVLET33;
	 public final String URL_FINDMYDOCTORS;
	 public final String URL_WITHDRAWINGREGISTRATION;
	 public final String URL_DELETEDATEININTERES;
	 public final String URL_FINDCUSTOMERINFOBYCUSTID;
	 public final String URL_FINDCUSTOMERSBYCENTERGROUP;
	 public final String URL_DOCTOR_SETTING_CLIENT_HISTORY;
	 public final String URL_DeleteCustomerGroupChatLog300Servlet;
	 public final String URL_FORGOTPASSWORDSERVLET;
	 public final String URL_RECOMMENDATION;
	 public final String URL_OPEN_DORTOR2;
	 public final String URL_GENERATEDIMENSIONALCODESERVLET;
	 public final String URL_LOAD_OFF_MESSAGES;
	 public final String SERVER_COLLECT;
	 public final String DELETEGROUPORDER;
	 public final String FINDGROUPSLIST;
	 public final String MESSAGECOUNT;
	 public final String URL_CENTERDIMENSIONALCODESERVLET;
	 public final String QUERYMEDICINESNEWSERVLET;
	 public final String USERAGREE;
	 public final String FRIENDREMARKNAME;
	 public final String FINDMYPATIENTLIST;
	 public final String DOCTORSETTINGUI;
	 public final String DOCTORSETTINGUI330;
	 public final String DOCTORFREE_ZONE;
	 public final String LEAVEMESSAGE;
	 public final String FINDMYDOCTORS32;
	 public final String MATCHINGCONTACTSSERVLET;
	 public final String YAOFANGWANGSERVLET;
	 public final String FINDSERVICETYPE;
	 public final String FINDDOCTORS32;
	 public final String FINDDOCTORBYNAMEORSPECIALLYORDUOMEI;
	 public final String FINDPATIENTGROUPINFO;
	 public final String ADDPATIENTGROUP;
	 public final String REMOVEPATIENTGROUP;
	 public final String FINDMYPATIENTDETAILS32;
	 public final String BUYORSELL302;
	 public final String BUYORSELLINFO302;
	 public final String BUYORSELLINFO42;
	 public final String RECOMMENDSHOPS302;
	 public final String FINDMYDOCTORDETAILS32;
	 public final String SALONSPECIALPRICEGROUPSET;
	 public final String FindCustomerByServiceItemId;
	 public final String AddPatientGroupMember;
	 public final String FINDPATIENTSBYCONTENTID;
	 public final String FindMerchantDocByNameOrSpeciallyOrDuomei;
	 public final String FindDiseaseOfficeAll;
	 public final String URL_FindActivities;
	 public final String GetActivitiesDesc;
	 public final String URL_UpdateCustomerPrizeRecord;
	 public final String URL_FindIsGetPrize;
	 public final String GETYELLOWBOYSERVLET;
	 public final String SETWALLETINFOSERVLET;
	 public final String GETBALANCECHANGESERVLET;
	 public final String GOBALANCESERVLET;
	 public final String WalletBalanceServlet;
	 public final String WalletBalanceServlet424;
	 public final String URL_GetPrize;
	 public final String URL_GET_AUTH_CODE_SETTING;
	 public final String SALONUNIONPAYPAYMENT;
	 public final String SALONWALLETPAYMENT;
	 public final String RefundToWallet;
	 public final String UpdateCustomerSexOrPic;
	 public final String HomePageQueryServlet;
	 public final String URL_SERVER_BG_ALL_NEW;
	 public final String FindOfficeHasDoctor;
	 public final String FINDCENTERCLASSANDGOODSERVLET33;
	 public final String SERVICESETSERVLET410;
	 public final String FindInitialize132;
	 public final String CUSTOMERCOMPLAINTSERVLET33;
	 public final String URL_YIJIANKANG;
	 public final String DELTE_OFFONIE_MESSAGE;
	 public final String QUICKREPLYUPSAVSERVLET;
	 public final String QUICKREPLYSERVLET;
	 public final String ASKEDDRUGSERVLET;
	 public final String DOCTORMYPARTNER;
	 public final String TALKHISTORYSERVLET;
	 public final String CAPTCHACODE;
	 public final String FINDDOCTORSBYASSISTANT;
	 public final String FINDMYFOCUSCOUNT;
	 public final String FINDMYFOCUSFRIENDS;
	 public final String DELETETALKHISTORYSERVLET;
	 public final String DOCTORMESSAGEBOARDSSERVLET42;
	 public final String URL_FIND_FRIENDS;
	 /**
	  * Same path as NewsServlet; the two fields are separate final strings with equal content.
	  */
	 public final String NEWSSERVLET;
	 public final String FRIENDINFOLIKEDOC;
	 public final String FRIENDINFOCANCELLIKEDOC;
	 public final String URL_SERVICESETSERVLET42;
	 public final String NEWFINDGROUPS420;
	 public final String HOMEBANNERSERVLET;
	 public final String PERSONSHARE;
	 public final String SHARESERVLET;
	 public final String ASKEDDRUGSERVLET42;
	 public final String FINDMYDOCTORDETAILS32_V42;
	 public final String SERVICESETSERVLET420;
	 public final String HOTSEARCHWORDSSERVLET;
	 public final String NEWSSERVLET42;
	 public final String SERVICESETSERVLETRJ320;
	 public final String SERVICESETSERVLETRJ420;
	 public final String NEWFINDFRIENDS420;
	 public final String PERSONBILL;
	 public final String SERVICESETSERVLET44;
	 public final String SERVICESETSERVLET42;
	 public final String FRIENDSINFOSET;
	 public final String URL_QUERYHEADIMAGE_FROM_ID;
	 public final String SERVICESETSERVLET32;
	 public final String DELETELIXIAN42;
	 public final String LOADCUSHIDPICSERVLET42;
	 public final String FRISTNOTIFY_URL;
	 public final String JUMPRECORD;
	 public final String YAOFANGWANGSERVLET423;
	 /**
	  * The last declared field; like every field without an initializer, it gets its value only in
	  * the constructor below.
	  */
	 public final String SERVICESETSERVLET424;
	 

	 /**
	  * Every field here is final, so Java requires each one without an initializer to be assigned
	  * exactly once in this constructor. A new endpoint field therefore needs a matching
	  * assignment here, or the class does not compile. The root is neither validated nor
	  * normalised.
	  */
	 public HttpUrls (String WEB_ROOT){
		 	// Must stay first, because the following assignments read this.WEB_ROOT. Reading a
		 	// blank final field before it is assigned is a compile error.
		 	this.WEB_ROOT=WEB_ROOT;
		 	this.NewsServlet=this.WEB_ROOT+"/sms_web/NewsServlet";
			this.FindFriendsByGroup=this.WEB_ROOT+"/sms_web/FindFriendsByGroup";
			this.FindFriendsByNicknameOrAccount=this.WEB_ROOT+"/sms_web/FindFriendsByNicknameOrAccount";
		
			this.URL_FindGuideDirectory=this.WEB_ROOT+"/sms_web/FindGuideDirectory";
			this.URL_DownLoadPropagateViewServlet=this.WEB_ROOT+"/sms_web/DownLoadPropagateViewServlet";
			/** 首次登陆的 */
			this.URL_FRIST_LOGIN=this.WEB_ROOT+"/sms_web/Regist210Servlet.do";
			/** 应用程序Exception 报告*/
			this.URL_APPEXCEPTION_REPORT=this.WEB_ROOT+"/sms_web/AndroidLodServlet.do";
			this.URL_QUERYSITUATION=this.WEB_ROOT+"/sms_web/QuerySituation";
			this.URL_VOICEFILE_UPLOAD=this.WEB_ROOT+"/sms_web/FileUpload";
			this.URL_PHOTO_UPLOAD=this.WEB_ROOT+"/sms_web/UpLoadSer";
			this.URL_PHOTO_DOWNLOAD=this.WEB_ROOT+"/sms_web/PotoDownSer";
			this.URL_APP_VERSIONCHECK=this.WEB_ROOT+"/sms_web/VersionControl300Servlet";
			this.URL_NEWS=this.WEB_ROOT+"/sms_web/News_Servlet";
			// Targets the unnumbered "MMS_Servlet". URL_MMS_SERVLET300 points to a different path,
			// "MMS_Servlet400".
			this.URL_DOCTOR_SERVLET=this.WEB_ROOT+"/sms_web/MMS_Servlet";
			this.URL_REGISTE=this.WEB_ROOT+"/sms_web/RegistServlet.do";
			this.URL_AUTH_EMAIL=this.WEB_ROOT+"/sms_web/SendMailServlet.do";
			this.URL_PONE_NUMBER=this.WEB_ROOT+"/sms_web/LoginCheckServlet.do";
			this.URL_NEW_PAS=this.WEB_ROOT+"/sms_web/UpdatePswServlet";
			this.URL_CREAT_ACCOUNT=this.WEB_ROOT+"/sms_web/RegistServlet300.do";
			this.URL_CHECKEMAIL=this.WEB_ROOT+"/sms_web/CheckEmail";
			this.URL_QUERYKNOWLEDGE=this.WEB_ROOT+"/sms_web/QueryKnowledge";
			this.URL_QUERYTHEME=this.WEB_ROOT+"/sms_web/FindGroupServlet";
			this.URL_CREATETHEME=this.WEB_ROOT+"/sms_web/FindCreatGroup";
			this.URL_QUERY_CUSTOMERINFO=this.WEB_ROOT+"/sms_web/MyMessageServlet.do";
			// From here on the constructor parameter WEB_ROOT is used instead of this.WEB_ROOT.
			// After the first assignment both hold the same reference, so the mixed style gives
			// identical results.
			this.URL_QUERY_GOUPINFO=WEB_ROOT+"/sms_web/GroupMessageServlet.do";
			// Ends in an open "path=" parameter. Appending "a/b.png" gives the root plus
			// "/sms_web/HeadDownLoadServlet.do?path=a/b.png". URL_QUERYHEADIMAGE_FROM_ID holds the
			// same servlet without the parameter.
			this.URL_QUERYHEADIMAGE=WEB_ROOT+"/sms_web/HeadDownLoadServlet.do?path=";
			// Three friend-search paths exist side by side: "NewFindFriends32" here,
			// "NewFindFriends" in URL_SEARCH_FRIEND_H, and "NewFindFriends420" in URL_SALON_MEMBER
			// and others. Picking a field picks which of these the request reaches.
			this.URL_SEARCH_FRIENDS=WEB_ROOT+"/sms_web/NewFindFriends32";
			// Differs from URL_SEARCH_SALON ("NewFindGroups") and NEWFINDGROUPS420
			// ("NewFindGroups420"). The three group-search fields are distinct paths, not aliases.
			this.URL_SEARCH_GROUP=WEB_ROOT+"/sms_web/FindGroups";
			this.URL_SETTING_GRADE=  WEB_ROOT+"/sms_web/FindAndriodUrl";
			// Unlike most paths, this one has an extra "/servlet/" segment after "/sms_web";
			// URL_LUCKY has the same extra segment.
			this.URL_GROUP_HALL= WEB_ROOT+"/sms_web/servlet/MessagesHallServlet";
			this.URL_GET_AUTH_CODE=WEB_ROOT+"/sms_web/PhoneVerificationServlet.do";
			this.URL_GET_PHONE_BOUND =WEB_ROOT+"/sms_web/CheckPhoneCodeServlet.do";
			this.URL_CHANGE_PHONE_BOUND=WEB_ROOT+"/sms_web/ChangeBindingPhone210Servlet.do";
			this.URL_SEARCH_DOCTOR_THEME=WEB_ROOT+"/sms_web/FindGroupByGroupdescServlet";
			this.URL_PUSH_MANGER=WEB_ROOT+"/sms_web/PhoneMapCusService.do";
			this.URL_LUCKY=  WEB_ROOT+"/sms_web/servlet/WinningLiuChengServlet";
			this.URL_QUERY_HISTORY_MESSAGE=WEB_ROOT+"/sms_web/PushManagementServlet.do";
			this.URL_QUERY_ANNOUNCEMENTSHISTORY=WEB_ROOT+"/sms_web/AnnouncementsHistoryServlet.do";
			this.URL_HEAD_IMAGE=WEB_ROOT+"/sms_web/HeadPictureUploadServlet.do";
			this.URL_ALBUM_IMAGE=WEB_ROOT+"/sms_web/AvatarOperatingServlet.do";
			this.URL_QUERY_BINDEMAIL=WEB_ROOT+"/sms_web/RegestUser";
			this.URL_NEW_GROUP=WEB_ROOT+"/sms_web/GroupServlet.do";
			this.URL_LOAD_INIT=WEB_ROOT+"/sms_web/LoginInit";
			this.URL_LOAD_INIT1=WEB_ROOT+"/sms_web/LoginInit1";
			this.DELETE_ALBUM_IMAGE=WEB_ROOT+"/sms_web/DeletingAlbumPictureServlet.do";
			this.GET_LOCATION=WEB_ROOT+"/sms_web/AccessUrbanServlet.do";
			this.CHANGE_PASSWORD=WEB_ROOT+"/sms_web/GetPass";
			// Lower-case first letter and a ".do" suffix. This path is spelled differently from
			// the one in URL_PUSH_MANGER and is not interchangeable with it.
			this.PHONEMAPCUSSERVLET=WEB_ROOT+"/sms_web/phoneMapCusServlet.do";
			this.USERAGREEMEN=WEB_ROOT+"/sms_web/UserAgreementServlet.do";
			this.USELEAD=WEB_ROOT+"/sms_web/JudgeHelpPageServlet.do";
			this.URL_SEARCH_SALON=WEB_ROOT+"/sms_web/NewFindGroups";
			this.URL_ADDADVCLICKREQ=WEB_ROOT+"/sms_web/AddAdvClickReq";
			this.ALL_INTERESTWALL=WEB_ROOT+"/sms_web/FindInterstedwall";
			// Same path as PERSONSHARE, "MyInterstedwallList", so the two fields always hold equal
			// strings.
			this.MY_INTERESTWALL=WEB_ROOT+"/sms_web/MyInterstedwallList";
			this.INTERESTWALL_IMAGE_UPLOAD=WEB_ROOT+"/sms_web/UploadInterestedwall32";
			this.INTERESTWALL_COLLECTION=WEB_ROOT+"/sms_web/AddCountForInterestwall";
			this.INTERESTWALL_MESSAGE=WEB_ROOT+"/sms_web/InterestwallMessage";
			this.INTERESTWALL_COMMEND =WEB_ROOT+"/sms_web/FindCommentsForInterestwall";
		    this.ICON_INIT=WEB_ROOT+"/sms_web/GetMyhomeIcon";
		    this.ICON_ACTION=WEB_ROOT+"/sms_web/IconServlet"; 
			this.URL_SEARCH_FRIEND_H=WEB_ROOT+"/sms_web/NewFindFriends";
			this.URL_CREATE_SALON=WEB_ROOT+"/sms_web/NewGroupServlet420";
			this.URL_CREATOR_INFO=WEB_ROOT+"/sms_web/FindSalonCreateCustomer";
			this.MYZONE_FUNCTION_LOADIMAGE=WEB_ROOT+"/sms_web/InitPicServlet";
			this.MYZONE_FUNCTION_LOADGROUP=WEB_ROOT+"/sms_web/QueryPicClasses";
			this.MYZONE_FUNCTION_UPLOADIMAGE=WEB_ROOT+"/sms_web/UploadAPic";  
			this.GROUP_ACTION=WEB_ROOT+"/sms_web/PictureClassServlet";
			this.USER_RELEASE_COUNT=WEB_ROOT+"/sms_web/FindMyInterestsCount";
			this.URL_SINA_FRIEND=WEB_ROOT+"/sms_web/FindSinaFocusList";
			this.URL_SINA_BIND=WEB_ROOT+"/sms_web/BindSinaWeibo";
			this.URL_SINA_UNBIND=WEB_ROOT+"/sms_web/CancelBindSinaWeibo";
			this.URL_UNBIND_PHONE_EMAIL=WEB_ROOT+"/sms_web/UnbindEmailPhoneServlet.do";
			this.DELETE_IMAGE_INTEREST=WEB_ROOT+"/sms_web/RemoveInterests";
			this.URL_QUERYSITUATIONSSERVLET=WEB_ROOT+"/sms_web/QuerySituationsServlet";
			// URL_SALON_MEMBER, URL_FIND_FRIENDS and NEWFINDFRIENDS420 all resolve to
			// "NewFindFriends420". Changing the server path means updating all three assignments.
			this.URL_SALON_MEMBER=WEB_ROOT+"/sms_web/NewFindFriends420";
			this.URL_QUERYDISEASESSERVLET=WEB_ROOT+"/sms_web/QueryDiseasesServlet";
			this.URL_QUERYUNITSSERVLET=WEB_ROOT+"/sms_web/QueryUnitsServlet";
			this.URL_QUERYMEDICINESSERVLET=WEB_ROOT+"/sms_web/QueryMedicinesServlet";
			this.URL_QUERYINSPECTIONSSERVLET=WEB_ROOT+"/sms_web/QueryInspectionsServlet";
			this.URL_QUERYTREATMENTSSERVLET=WEB_ROOT+"/sms_web/QueryTreatmentsServlet";
			this.URL_QUERYOFFICESSERVLET=WEB_ROOT+"/sms_web/QueryOfficesServlet";
			this.URL_SEEDOCTORSERVLET=WEB_ROOT+"/sms_web/SeeDoctorServlet";
			this.URL_UPDATE_CUSTOMINFO=WEB_ROOT+"/sms_web/UpdateCustomerInfo32";
			this.URL_BUYTICKETSRECORDS=WEB_ROOT+"/sms_web/FindBuyTicketReq";
			this.URL_FINDTICKETMSG=WEB_ROOT+"/sms_web/FindTicketMsg"; 
			this.URL_LOGINABOUTME=WEB_ROOT+"/sms_web/FindInitialize32";
			this.URL_UPLOADTICKETSETTING=WEB_ROOT+"/sms_web/GroupTicketSet"; 
			this.URL_FINDGROUPFILE=WEB_ROOT+"/sms_web/FindGroupFile";
			this.URL_DELETEFILE=WEB_ROOT+"/sms_web/RemoveGroupFile";
			this.URL_FINDINCOME=WEB_ROOT+"/sms_web/FindIncomeByParame";  //我的贡献
			this.INTERESTWALL_GROUP=WEB_ROOT+"/sms_web/UpdateInterestwallGroup32";
			this.CANCEL_COLLECTION=WEB_ROOT+"/sms_web/RemovePicCollection"; 
			this.QUERY_USER_DATA=WEB_ROOT+"/sms_web/RelationShipList";
			this.PHOTO_OPEN_LEVEL=WEB_ROOT+"/sms_web/PrivilegeSetting"; 
			this.PHOTO_DELETE_IMAGE=WEB_ROOT+"/sms_web/DeletePic";
			this.PHOTO_UPDATE_IMAGE=WEB_ROOT+"/sms_web/UpdatePic";
			this.URL_FINDINCOMEDETAIL=WEB_ROOT+"/sms_web/FindIncome";// 贡献列表详情  
			// Despite the 300 in the field name, the string targets "MMS_Servlet400". Callers get
			// the 400 path.
			this.URL_MMS_SERVLET300=WEB_ROOT+"/sms_web/MMS_Servlet400";//400登录
			this.SHOP_LINK_SET=WEB_ROOT+"/sms_web/ShopLink";//商家设置指定URL
			this.URL_GETMONRY=WEB_ROOT+"/sms_web/VirtualCurrencyServlet";
			this.SHOP_COLLECT_IMAGE=WEB_ROOT+"/sms_web/CollectionPic";
			this.INTEREST_TRANSMIT_GROUPS=WEB_ROOT+"/sms_web/FindMyFocusGroupsList"; 
			this.INTEREST_TRANSMIT_CUSTOMERS=WEB_ROOT+"/sms_web/FindMyFocusCustomersList";
			this.URL_BUY_MONEY=WEB_ROOT+"/sms_web/CustomerBuyCurrencyServlet"; 
			this.URL_BUY_MONEY_RETURN=WEB_ROOT+"/sms_web/BuyIncidentResponseServlet"; 
			this.URL_GET_RECORD_XIAOFEI=WEB_ROOT+"/sms_web/FindConsumRec";
			this.URL_GET_CHONGZHI_HOSTORY=WEB_ROOT+"/sms_web/CustomerGoldOrderServlet";
			this.URL_BUY_AND_SELL=WEB_ROOT+"/sms_web/InInMyBoughtMysold301"; 
			this.URL_BUY_AND_SELL_TO_FILETYPE=WEB_ROOT+"/sms_web/MyBoughtMySold301";
			this.URL_CENTERMERCHANTDEFINESERVLET=WEB_ROOT+"/sms_web/CenterMerchantDefineServlet.do";//点击搜索走的接口
			this.URL_CENTERMERCHANTNEWSSERVLET=WEB_ROOT+"/sms_web/CenterMerchantNewsServlet.do"; //首页banner
			this.URL_CENTERMERCHANTCOMPLAINSERVLET=WEB_ROOT+"/sms_web/CenterMerchantComplainServlet";
			this.URL_SENDPICSERVLET=WEB_ROOT+"/sms_web/SendPicServlet";
			// URL_INVITEBYNAME is assigned the identical "FindCustomerByDuomeiOrNickname32" path,
			// so both searches hit one servlet.
			this.URL_FRIENDEXACTSEARCH=WEB_ROOT+"/sms_web/FindCustomerByDuomeiOrNickname32";
			this.URL_FINDMYFRIENDS=WEB_ROOT+"/sms_web/FindMyFriends32";
			this.URL_FINDMYBLACKS=WEB_ROOT+"/sms_web/FindMyBlacks32";
			this.URL_YOU_INFO_MESSAGE=WEB_ROOT+"/sms_web/MyMessage300Servlet.do";
			this.URL_BUYTICKET=WEB_ROOT+"/sms_web/CustomerBuyTicket32";
			this.URL_JOINGROUPCHAT=WEB_ROOT+"/sms_web/InGroupServlet"; 
			this.URL_GROUPBLACKSSET=WEB_ROOT+"/sms_web/GroupBlacksSet";
			this.URL_CANCELGROUPBLACKSSET=WEB_ROOT+"/sms_web/CancelGroupBlacksSet"; 	
			this.URL_FINDGROUPONLINECUSTOMERS=WEB_ROOT+"/sms_web/FindGroupOnlineCustomers";
			this.GET_LOCATION_DATA=WEB_ROOT+"/sms_web/AllRegionServlet";
			this.URL_INVITEBYNAME=WEB_ROOT+"/sms_web/FindCustomerByDuomeiOrNickname32";
			this.URL_INVITEBYNEARBY=WEB_ROOT+"/sms_web/FindCustomersNearby32";
			this.URL_FINDCUSTOMERSBYPARAME=WEB_ROOT+"/sms_web/FindCustomersByParame32";
			this.URL_SALONSAVANT=WEB_ROOT+"/sms_web/FindCustomersByMerchantId32";
			this.URL_SERVER_SHOP_LIST=WEB_ROOT+"/sms_web/FindCenterGoodsManageServlet";
			this.URL_FINDMYGROUPS=WEB_ROOT+"/sms_web/FindMyGroups";
			this.URL_UPDATEGROUPINCEPTMSG=WEB_ROOT+"/sms_web/UpdateGroupInceptMsg";
			this.URL_FINDSALONFILE=WEB_ROOT+"/sms_web/FindSalonFile";
			this.URL_DOWNLOADGROUPFILES=WEB_ROOT+"/sms_web/DownLoadGroupFiles";
			this.URL_SERVER_SALON=WEB_ROOT+"/sms_web/FindMerchantCreGroup";
			this.URL_SERVER_QUERY_PINGLUN=WEB_ROOT+"/sms_web/CenterMerchantNewsReplyServlet.do";
			this.URL_SERVER_QUERY_SEACH=WEB_ROOT+"/sms_web/FindCenterClassDefineServlet";
			this.URL_SALON_TO_ID=WEB_ROOT+"/sms_web/FindGroupById420";
			this.URL_SERVER_SHOP_LIST2=WEB_ROOT+"/sms_web/FindCenterClassAndGoodServlet";//商品分类
			this.URL_INTERESTWALLMESSAGEBYNAME=WEB_ROOT+"/sms_web/InterestwallMessageByName";
			this.URL_SERVER_BG=WEB_ROOT+"/sms_web/FindCenterMerchantBackgroundServlet";
			// The ".do" form of this servlet. URL_SERVER_BG_ALL33 and URL_SERVER_BG_ALL_NEW both
			// use the separate "CenterMerchantFunctionServlet33" path instead.
			this.URL_SERVER_BG_ALL=WEB_ROOT+"/sms_web/CenterMerchantFunctionServlet.do";
			this.URL_SERVER_BG_ALL33=WEB_ROOT+"/sms_web/CenterMerchantFunctionServlet33";
			this.URL_ANNOUNCEMENTSHISTORY300SERVLET=WEB_ROOT+"/sms_web/AnnouncementsHistory300Servlet";
			this.URL_QUERYDOMAINPROPDEFINE=WEB_ROOT+"/sms_web/InitializeMapServlet";
			this.URL_DOCTOR_SETTING_CLIENT=WEB_ROOT+"/sms_web/FindDocRegCustomers";
			// Equal to SERVICESETSERVLET32, which is built from the same "ServiceSetServlet32"
			// path near the end of the constructor.
			this.URL_SERVICESETSERVLET32=WEB_ROOT+"/sms_web/ServiceSetServlet32";
			this.URL_SERVICESETSERVLET33=WEB_ROOT+"/sms_web/ServiceSetServlet33";
			this.URL_FINDMYDOCTORS=WEB_ROOT+"/sms_web/FindMyDoctors";
			this.URL_WITHDRAWINGREGISTRATION=WEB_ROOT+"/sms_web/CustomerBackOrderServlet32";
			this.URL_DELETEDATEININTERES=WEB_ROOT+"/sms_web/DeleteDateInInteres";
			this.URL_FINDCUSTOMERINFOBYCUSTID=WEB_ROOT+"/sms_web/FindCustomerInfoByCustId420";
			this.URL_FINDCUSTOMERSBYCENTERGROUP=WEB_ROOT+"/sms_web/FindCustomersByCenterGroup";
			this.URL_DOCTOR_SETTING_CLIENT_HISTORY=WEB_ROOT+"/sms_web/FindDocRegCustomersHis";
			this.URL_DeleteCustomerGroupChatLog300Servlet=WEB_ROOT+"/sms_web/DeleteCustomerGroupChatLog300Servlet";
			// The "300" servlet. CAPTCHACODE points to the separate "ForgotPasswordServlet400"
			// path.
			this.URL_FORGOTPASSWORDSERVLET=WEB_ROOT+"/sms_web/ForgotPasswordServlet300";
			this.URL_RECOMMENDATION=WEB_ROOT+"/sms_web/QueryMyRecommendGoods";
			this.URL_OPEN_DORTOR2= WEB_ROOT+"/sms_web/DoctorQualification33";
			this.URL_GENERATEDIMENSIONALCODESERVLET=WEB_ROOT+"/sms_web/GenerateDimensionalCodeServlet";
			this.URL_LOAD_OFF_MESSAGES=WEB_ROOT+"/sms_web/LoadedOfflineMessageServlet.do";
			this.SERVER_COLLECT=WEB_ROOT+"/sms_web/MerchantCollectionServlet";
			this.DELETEGROUPORDER=WEB_ROOT+"/sms_web/DeleteGroupOrder";
			this.FINDGROUPSLIST=WEB_ROOT+"/sms_web/FindGroupsList";
			// The path starts with a lower-case letter, like updateRemarksName, getidfa and
			// jumpRecord. These strings are copied verbatim, so any change in case produces a
			// different path.
			this.MESSAGECOUNT=WEB_ROOT+"/sms_web/messageCount";
			this.URL_CENTERDIMENSIONALCODESERVLET=WEB_ROOT+"/sms_web/CenterDimensionalCodeServlet";
			this.QUERYMEDICINESNEWSERVLET=WEB_ROOT+"/sms_web/QueryMedicinesNewServlet";
			this.USERAGREE=WEB_ROOT+"/sms_web/UserAgreementServlet300";//协议
			this.FRIENDREMARKNAME=WEB_ROOT+"/sms_web/updateRemarksName";//好友备注
			this.FINDMYPATIENTLIST=WEB_ROOT+"/sms_web/FindMyPatients32";
			this.DOCTORSETTINGUI=WEB_ROOT+"/sms_web/ServiceSetServlet320";
			this.DOCTORSETTINGUI330=WEB_ROOT+"/sms_web/ServiceSetServlet330";
			// Same path as SERVICESETSERVLETRJ320. DOCTORSETTINGUI and DOCTORSETTINGUI330 use the
			// different "ServiceSetServlet320" and "ServiceSetServlet330" paths.
			this.DOCTORFREE_ZONE=WEB_ROOT+"/sms_web/ServiceSetServletRJ320";
			this.LEAVEMESSAGE=WEB_ROOT+"/sms_web/DoctorMessageBoardsServlet";//给医生留言
			this.FINDMYDOCTORS32=WEB_ROOT+"/sms_web/FindMyDoctors32";//查询我的医生
			this.MATCHINGCONTACTSSERVLET=WEB_ROOT+"/sms_web/MatchingContactsServlet";//匹配通讯录
			this.YAOFANGWANGSERVLET=WEB_ROOT+"/sms_web/YaoFangWangServlet";//购买病例报告
			this.FINDSERVICETYPE=WEB_ROOT+"/sms_web/FindServiceType";//医生栏目设置检索
			this.FINDDOCTORS32=WEB_ROOT+"/sms_web/FindDoctors32";
			this.FINDDOCTORBYNAMEORSPECIALLYORDUOMEI=WEB_ROOT+"/sms_web/FindDoctorByNameOrSpeciallyOrDuomei";
			this.FINDPATIENTGROUPINFO=WEB_ROOT+"/sms_web/FindPatientGroupInfo";//医生查询患者分组信息
			this.ADDPATIENTGROUP=WEB_ROOT+"/sms_web/AddPatientGroup";//添加患者分组
			this.REMOVEPATIENTGROUP=WEB_ROOT+"/sms_web/RemovePatientGroup";//删除患者分组
			this.FINDMYPATIENTDETAILS32=WEB_ROOT+"/sms_web/FindMyPatientDetails32";
			// The field name ends in 302, but the path ends in 33 and uses "MySold".
			// URL_BUY_AND_SELL uses "InInMyBoughtMysold301", with a lower-case "s", so the two
			// strings differ in both case and number.
			this.BUYORSELL302=WEB_ROOT+"/sms_web/InInMyBoughtMySold33";//我买到的，我卖出的
			// Distinct from BUYORSELLINFO42 on the next line: "MyBoughtMySold32" versus
			// "MyBoughtMySold42", even though both carry the same note.
			this.BUYORSELLINFO302=WEB_ROOT+"/sms_web/MyBoughtMySold32"; //收入详情
			this.BUYORSELLINFO42=WEB_ROOT+"/sms_web/MyBoughtMySold42"; //收入详情
			this.RECOMMENDSHOPS302=WEB_ROOT+"/sms_web/IncomeServlet"; //收支记录
			// FINDMYDOCTORDETAILS32_V42 is assigned this same "FindMyDoctorDetails32" path. The
			// V42 in that field's name does not appear in its address.
			this.FINDMYDOCTORDETAILS32=WEB_ROOT+"/sms_web/FindMyDoctorDetails32";//医生详情
			this.SALONSPECIALPRICEGROUPSET=WEB_ROOT+"/sms_web/SalonSpecialPriceGroupSet";
			this.FindCustomerByServiceItemId=WEB_ROOT+"/sms_web/FindCustomerByServiceItemId";
			this.AddPatientGroupMember=WEB_ROOT+"/sms_web/AddPatientGroupMember";
			this.FINDPATIENTSBYCONTENTID=WEB_ROOT+"/sms_web/FindPatientsByContentId";
			this.FindMerchantDocByNameOrSpeciallyOrDuomei=WEB_ROOT+"/sms_web/FindMerchantDocByNameOrSpeciallyOrDuomei";
			this.FindDiseaseOfficeAll=WEB_ROOT+"/sms_web/FindDiseaseOfficeAll";
			this.URL_FindActivities=WEB_ROOT+"/sms_web/FindActivities402";
			this.GetActivitiesDesc=WEB_ROOT+"/sms_web/GetActivitiesDesc";
			this.URL_UpdateCustomerPrizeRecord=WEB_ROOT+"/sms_web/UpdateCustomerPrizeRecord";
			this.URL_FindIsGetPrize=WEB_ROOT+"/sms_web/FindIsGetPrize402";//抽奖
			this.GETYELLOWBOYSERVLET=WEB_ROOT+"/sms_web/GetYellowBoyServlet";
			this.SETWALLETINFOSERVLET=WEB_ROOT+"/sms_web/SetWalletInfoServlet";
			// PERSONBILL holds the identical "GetBalanceChangeServlet" path, so balance-change and
			// bill requests go to one servlet.
			this.GETBALANCECHANGESERVLET=WEB_ROOT+"/sms_web/GetBalanceChangeServlet";
			this.GOBALANCESERVLET=WEB_ROOT+"/sms_web/GoBalanceServlet";
			// The field name has no suffix, but the path ends in "42". WalletBalanceServlet424 on
			// the next line is a separate "424" path.
			this.WalletBalanceServlet=WEB_ROOT+"/sms_web/WalletBalanceServlet42";
			this.WalletBalanceServlet424=WEB_ROOT+"/sms_web/WalletBalanceServlet424";
			this.URL_GetPrize=WEB_ROOT+"/sms_web/GetPrize";
			this.URL_GET_AUTH_CODE_SETTING=WEB_ROOT+"/sms_web/PhoneVerificationServlet33";  //设置页面验证手机号码
			this.SALONUNIONPAYPAYMENT=WEB_ROOT+"/sms_web/SalonUnionPayPayment";  
			this.SALONWALLETPAYMENT=WEB_ROOT+"/sms_web/SalonWalletPayment"; 
			this.RefundToWallet=WEB_ROOT+"/sms_web/RefundToWallet";
			this.UpdateCustomerSexOrPic=WEB_ROOT+"/sms_web/UpdateCustomerSexOrPic";
			// The path adds a trailing "2" that the field name lacks, so requests go to
			// "HomePageQueryServlet2".
			this.HomePageQueryServlet=WEB_ROOT+"/sms_web/HomePageQueryServlet2";
			// Identical to URL_SERVER_BG_ALL33; both are built from
			// "CenterMerchantFunctionServlet33".
			this.URL_SERVER_BG_ALL_NEW=WEB_ROOT+"/sms_web/CenterMerchantFunctionServlet33";
			this.FindOfficeHasDoctor=WEB_ROOT+"/sms_web/FindOfficeHasDoctor";
			this.FINDCENTERCLASSANDGOODSERVLET33=WEB_ROOT+"/sms_web/FindCenterClassAndGoodServlet33";
			this.SERVICESETSERVLET410=WEB_ROOT+"/sms_web/ServiceSetServlet410";
			this.FindInitialize132=WEB_ROOT+"/sms_web/FindInitialize132";
			this.CUSTOMERCOMPLAINTSERVLET33=WEB_ROOT+"/sms_web/CustomerComplaintServlet33";
			this.URL_YIJIANKANG=WEB_ROOT+"/sms_web/GenerateYijiankangDimensionalCodeServlet";
			this.DELTE_OFFONIE_MESSAGE=WEB_ROOT+"/sms_web/DeleteLixianServlet";
			this.QUICKREPLYUPSAVSERVLET=WEB_ROOT+"/sms_web/QuickReplyUpSavServlet";
			this.QUICKREPLYSERVLET=WEB_ROOT+"/sms_web/QuickReplyServlet";
			this.ASKEDDRUGSERVLET=WEB_ROOT+"/sms_web/AskedDrugServlet";//下单
			this.DOCTORMYPARTNER=WEB_ROOT+"/sms_web/QueryMyPartnersServlet";//我的合作伙伴
			this.TALKHISTORYSERVLET=WEB_ROOT +"/sms_web/TalkHistoryServlet";//默认聊天,页面四
			// Reuses the forgot-password servlet family at version 400. It is a different path
			// from URL_FORGOTPASSWORDSERVLET, which stays on "ForgotPasswordServlet300".
			this.CAPTCHACODE=WEB_ROOT +"/sms_web/ForgotPasswordServlet400";//验证码验证接口 
			this.FINDDOCTORSBYASSISTANT=WEB_ROOT +"/sms_web/FindDoctorsByAssistant";
			this.FINDMYFOCUSCOUNT=WEB_ROOT +"/sms_web/FindMyFocusCount";
			this.FINDMYFOCUSFRIENDS=WEB_ROOT +"/sms_web/FindMyFocusFriends";
			this.DELETETALKHISTORYSERVLET=WEB_ROOT +"/sms_web/DeleteTalkHistoryServlet";//删除单个对话历史 
			this.DOCTORMESSAGEBOARDSSERVLET42=WEB_ROOT+"/sms_web/DoctorMessageBoardsServlet42";//医生留言接口
			this.URL_FIND_FRIENDS=WEB_ROOT+"/sms_web/NewFindFriends420" ;
			this.NEWSSERVLET=WEB_ROOT+"/sms_web/NewsServlet" ;
			// Already carries a query string, so further parameters must be joined with "&". For
			// example, adding "&id=5" gives "FriendsInfoSet?TYPE=likeDoc&id=5". FRIENDSINFOSET
			// holds the same servlet with no query string.
			this.FRIENDINFOLIKEDOC=WEB_ROOT+"/sms_web/FriendsInfoSet?TYPE=likeDoc" ;
			// The same servlet as the line above with a different TYPE value. The same "&" rule
			// applies when adding parameters.
			this.FRIENDINFOCANCELLIKEDOC=WEB_ROOT+"/sms_web/FriendsInfoSet?TYPE=cancelLikeDoc" ;
			// Equal to SERVICESETSERVLET42, which is built later from the same
			// "ServiceSetServlet42" path.
			this.URL_SERVICESETSERVLET42=WEB_ROOT+"/sms_web/ServiceSetServlet42";
			this.NEWFINDGROUPS420=WEB_ROOT+"/sms_web/NewFindGroups420";
			this.HOMEBANNERSERVLET=WEB_ROOT+"/sms_web/HomeBannerServlet";//首页接口
			// Identical to MY_INTERESTWALL, while SHARESERVLET on the next line uses the separate
			// "InterestwallInfo" path.
			this.PERSONSHARE=WEB_ROOT+"/sms_web/MyInterstedwallList";//分享接口列表
			this.SHARESERVLET=WEB_ROOT+"/sms_web/InterestwallInfo";//分享接口
			this.ASKEDDRUGSERVLET42=WEB_ROOT+"/sms_web/AskedDrugServlet42";//处方接口
			this.FINDMYDOCTORDETAILS32_V42=WEB_ROOT+"/sms_web/FindMyDoctorDetails32";//医生详情接口
			this.SERVICESETSERVLET420=WEB_ROOT+"/sms_web/ServiceSetServlet420";//发现
			this.HOTSEARCHWORDSSERVLET=WEB_ROOT+"/sms_web/HotSearchWordsServlet";//热词标签接口
			this.NEWSSERVLET42=WEB_ROOT+"/sms_web/NewsServlet42";
			this.SERVICESETSERVLETRJ320=WEB_ROOT+"/sms_web/ServiceSetServletRJ320";//自由发现医生
			this.SERVICESETSERVLETRJ420=WEB_ROOT+"/sms_web/ServiceSetServletRJ420";
			this.NEWFINDFRIENDS420=WEB_ROOT+"/sms_web/NewFindFriends420";
			// Identical to GETBALANCECHANGESERVLET; the two names reach one servlet.
			this.PERSONBILL=WEB_ROOT+"/sms_web/GetBalanceChangeServlet";
			this.SERVICESETSERVLET44=WEB_ROOT+"/sms_web/ServiceSetServlet44";
			this.SERVICESETSERVLET42=WEB_ROOT+"/sms_web/ServiceSetServlet42";
			this.FRIENDSINFOSET=WEB_ROOT+"/sms_web/FriendsInfoSet";
			// Same servlet as URL_QUERYHEADIMAGE but with no "?path=" tail. A caller has to supply
			// the whole query itself, starting with "?".
			this.URL_QUERYHEADIMAGE_FROM_ID=WEB_ROOT+"/sms_web/HeadDownLoadServlet.do";//根据头像路径拿到二进制流
			this.SERVICESETSERVLET32=WEB_ROOT+"/sms_web/ServiceSetServlet32";
			this.DELETELIXIAN42=WEB_ROOT+"/sms_web/DeleteLixian42";//线索页
			this.LOADCUSHIDPICSERVLET42=WEB_ROOT+"/sms_web/LoadCusHidPicServlet42";//线索页
			// A lower-case path with no "Servlet" suffix, copied verbatim. Changing its case
			// yields a different address.
			this.FRISTNOTIFY_URL=WEB_ROOT+"/sms_web/getidfa";//新用户推送
			this.JUMPRECORD=WEB_ROOT+"/sms_web/jumpRecord";
			// Separate from YAOFANGWANGSERVLET, which has no number. The numeric suffix is part of
			// the path, so choosing a field chooses the exact server path called.
			this.YAOFANGWANGSERVLET423=WEB_ROOT+"/sms_web/YaoFangWangServlet423";
			// The last assignment. After it every final field holds its value, and the instance
			// never changes again.
			this.SERVICESETSERVLET424=WEB_ROOT+"/sms_web/ServiceSetServlet424";
			
	 }

}
