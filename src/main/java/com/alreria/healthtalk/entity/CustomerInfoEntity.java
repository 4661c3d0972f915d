/*
 * Carries a user's profile and, for doctors, their professional details, along with search
 * criteria, follow relation, service-order state and chat summary fields, on top of
 * BaseInfoEntity. Doctor status is derived rather than stored: isDoctor and both isShowDoctorV
 * methods compare the role id with ROLE_DOCTOR. The static parseSex turns a server sex code into
 * an icon level, and getAttentionNumber exposes the follow relation as the level of the follow
 * icon. The inherited getName supplies the nickname when none is set. Most members are plain
 * properties with no validation.
 */
package com.alreria.healthtalk.entity;

/**
 * 用户信息
 */
public class CustomerInfoEntity extends BaseInfoEntity {
	private static final long serialVersionUID = 1L;
	/** 医生的角色id */
	public static final int ROLE_DOCTOR = 888;
	private String sex;
	/**
	 * Starts as an empty string rather than null, so reading the avatar before it is set gives "".
	 */
	private String normalHeadIcon = "";
	/**
	 * Role id; it stays 0 until set, which isDoctor reports as not a doctor.
	 */
	private int roldid;
	private String duomeiNumber;
	private String poneNumber;
	private String username;

	/** 账号 */
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNormalHeadIcon() {
		return normalHeadIcon;
	}

	public void setNormalHeadIcon(String normalHeadIcon) {
		this.normalHeadIcon = normalHeadIcon;
	}

	public int getRoldid() {
		return roldid;
	}

	public void setRoldid(int roldid) {
		this.roldid = roldid;
	}

	/**
	 * Same test as isShowDoctorV(); both delegate to the static role check on roldid.
	 */
	public boolean isDoctor() {
		return isShowDoctorV(roldid);
	}

	/** 医生显示V标志 */
	public static boolean isShowDoctorV(int roleId) {
		// Static so that code holding only a role id, without an entity, applies the same rule.
		// For example, 888 gives true and 0 gives false.
		return roleId == ROLE_DOCTOR;
	}

	public String getDuomeiNumber() {
		return duomeiNumber;
	}

	public void setDuomeiNumber(String duomeiNumber) {
		this.duomeiNumber = duomeiNumber;
	}

	public String getPoneNumber() {
		return poneNumber;
	}

	public void setPoneNumber(String poneNumber) {
		this.poneNumber = poneNumber;
	}

	/** 服务器的性别("M"男,"W"女,或数字)转为性别图标的级别:1男,2女,0未知 */
	public static int parseSex(String sex) {
		// equalsIgnoreCase also accepts lowercase "m" and "w", and returns false for null, so a
		// null sex falls through to the numeric parse.
		if ("M".equalsIgnoreCase(sex)) return 1;
		if ("W".equalsIgnoreCase(sex)) return 2;
		// Any other text is read as a number and returned unchanged: "2" gives 2 and "5" gives 5.
		// Text such as "x", "" or null makes parseInt throw NumberFormatException, which gives 0.
		try {
			return Integer.parseInt(sex);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 昵称(列表里显示的名字) */
	private String nickName;

	/**
	 * The nickname field is null until set, so this getter then falls back to the name.
	 */
	public String getNickName() {
		// Falls back to the inherited getName() only when nickName is null; an empty nickname is
		// returned as it is.
		return nickName == null ? getName() : nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/** 医生职称 */
	private String doctorTitle;

	public String getDoctorTitle() {
		return doctorTitle;
	}

	public void setDoctorTitle(String doctorTitle) {
		this.doctorTitle = doctorTitle;
	}

	/** 主科室名称 */
	private String officeName1;

	public String getOfficeName1() {
		return officeName1;
	}

	public void setOfficeName1(String officeName1) {
		this.officeName1 = officeName1;
	}

	/** 附属科室名称 */
	private String officeName2;

	public String getOfficeName2() {
		return officeName2;
	}

	public void setOfficeName2(String officeName2) {
		this.officeName2 = officeName2;
	}

	/** 医院 */
	private String hospital;

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	/** 专长 */
	private String special;

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	/** 医生工作地址 */
	private String doctorWorkaddress;

	public String getDoctorWorkaddress() {
		return doctorWorkaddress;
	}

	public void setDoctorWorkaddress(String doctorWorkaddress) {
		this.doctorWorkaddress = doctorWorkaddress;
	}

	/** 分页标记(按条件查找好友时) */
	private String flag;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/** 关注关系:0未关注,1已关注,2被关注,3互相关注 */
	private int isAttentionFriend;

	/**
	 * Returns 0, the not-followed code, until a value is set.
	 */
	public int getIsAttentionFriend() {
		return isAttentionFriend;
	}

	public void setIsAttentionFriend(int isAttentionFriend) {
		this.isAttentionFriend = isAttentionFriend;
	}

	/** 关注图标的级别(即关注关系) */
	public int getAttentionNumber() {
		// Returns the same value as getIsAttentionFriend, because the relation code doubles as the
		// icon level. For example, 3 (mutual follow) selects level 3.
		return isAttentionFriend;
	}

	/** 是否显示医生认证标识 */
	public boolean isShowDoctorV() {
		// Same rule as isDoctor(), read through the getter instead of the field.
		return isShowDoctorV(getRoldid());
	}

	/** 个人说明 */
	private String description;
	/** 服务状态代码(如60申请退订、70已处理)、服务状态、服务时间 */
	private String serviceStatusCode;
	private String serviceStatus;
	private String serviceTime;
	/** 申请退号的订单号(咨询名单) */
	private String orderId;
	/** 加V显示、认证审核中 */
	private boolean show;
	private boolean audit;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getServiceStatusCode() {
		return serviceStatusCode;
	}

	public void setServiceStatusCode(String serviceStatusCode) {
		this.serviceStatusCode = serviceStatusCode;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isAudit() {
		return audit;
	}

	public void setAudit(boolean audit) {
		this.audit = audit;
	}

	/** 搜索类型 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 地区编码 */
	private int areaCode;

	public int getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}

	/** 地区名称 */
	private String areaName;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/** 距离(米) */
	private double distance;

	/**
	 * Reads 0.0 until set, which is indistinguishable from a real distance of zero metres.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/** 医生等级 */
	private int doctorLevel;

	public int getDoctorLevel() {
		return doctorLevel;
	}

	public void setDoctorLevel(int doctorLevel) {
		this.doctorLevel = doctorLevel;
	}

	/** 职称名称 */
	private String doctorTitleName;

	public String getDoctorTitleName() {
		return doctorTitleName;
	}

	public void setDoctorTitleName(String doctorTitleName) {
		this.doctorTitleName = doctorTitleName;
	}

	/** 邮箱 */
	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/** 兴趣标签编码 */
	private String interestCode;

	public String getInterestCode() {
		return interestCode;
	}

	public void setInterestCode(String interestCode) {
		this.interestCode = interestCode;
	}

	/** 兴趣标签名称 */
	private String interestName;

	public String getInterestName() {
		return interestName;
	}

	public void setInterestName(String interestName) {
		this.interestName = interestName;
	}

	/** 纬度 */
	private String latitude;

	/**
	 * Coordinates are held as strings; nothing here parses them or checks their range.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/** 经度 */
	private String longitude;

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/** 最小年龄(搜索条件) */
	private int minAge;

	public int getMinAge() {
		return minAge;
	}

	public void setMinAge(int minAge) {
		this.minAge = minAge;
	}

	/** 最大年龄(搜索条件) */
	private int maxAge;

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	/** 绑定的微博账号名 */
	private String microBlogCode;

	public String getMicroBlogCode() {
		return microBlogCode;
	}

	public void setMicroBlogCode(String microBlogCode) {
		this.microBlogCode = microBlogCode;
	}

	/** 绑定的微博uid */
	private String microBlogUID;

	public String getMicroBlogUID() {
		return microBlogUID;
	}

	public void setMicroBlogUID(String microBlogUID) {
		this.microBlogUID = microBlogUID;
	}

	/** 微博绑定状态,1已绑定 */
	private String setBindSinaState;

	public String getSetBindSinaState() {
		return setBindSinaState;
	}

	public void setSetBindSinaState(String setBindSinaState) {
		this.setBindSinaState = setBindSinaState;
	}

	/** 科室编码 */
	private String officeCode1;

	public String getOfficeCode1() {
		return officeCode1;
	}

	public void setOfficeCode1(String officeCode1) {
		this.officeCode1 = officeCode1;
	}

	/** 是否接受预约 */
	private int orderOnOff;

	public int getOrderOnOff() {
		return orderOnOff;
	}

	public void setOrderOnOff(int orderOnOff) {
		this.orderOnOff = orderOnOff;
	}

	/** 真实姓名 */
	private String realname;

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	/** 相同经历(列表位置) */
	private String sameExperience;

	public String getSameExperience() {
		return sameExperience;
	}

	public void setSameExperience(String sameExperience) {
		this.sameExperience = sameExperience;
	}

	/** 相同经历编码 */
	private int sameExperienceCode;

	public int getSameExperienceCode() {
		return sameExperienceCode;
	}

	public void setSameExperienceCode(int sameExperienceCode) {
		this.sameExperienceCode = sameExperienceCode;
	}

	/** 咨询次数 */
	private int registerCount;

	public int getRegisterCount() {
		return registerCount;
	}

	public void setRegisterCount(int registerCount) {
		this.registerCount = registerCount;
	}

	/** 服务结束时间 */
	private String serviceEnd;

	public String getServiceEnd() {
		return serviceEnd;
	}

	public void setServiceEnd(String serviceEnd) {
		this.serviceEnd = serviceEnd;
	}

	/** 服务类型名称 */
	private String serviceTypeName;

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}

	/** 最后一条消息 */
	private String cusMessag;

	public String getCusMessag() {
		return cusMessag;
	}

	public void setCusMessag(String cusMessag) {
		this.cusMessag = cusMessag;
	}

	/** 未读消息数 */
	private String messgeNumber;

	/**
	 * The unread count is held as a String, so callers must parse it before doing any arithmetic.
	 */
	public String getMessgeNumber() {
		return messgeNumber;
	}

	public void setMessgeNumber(String messgeNumber) {
		this.messgeNumber = messgeNumber;
	}
}
