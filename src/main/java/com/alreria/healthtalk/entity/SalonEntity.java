/*
 * Carries a salon group's details: identity, description, member limits and counts, creator,
 * layout ids, flags for charging, doctor ownership and display, and message and privacy settings.
 * It extends SalonAndSocietyEntity and adds only state with getters and setters; no parsing or
 * other logic lives here.
 */
package com.alreria.healthtalk.entity;

import java.io.Serializable;

/**沙龙返回实体类
 */
public class SalonEntity extends SalonAndSocietyEntity implements Serializable{
	/**
	 * A fixed serialVersionUID keeps Java serialization from deriving one from the class shape, so
	 * adding a field does not by itself make earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
    /**
     * customerid and createCustomerID are separate fields; setting one does not fill the other.
     */
    private String customerid;
    private String groupId;
    private String recordName;
    private String recordDesc;
    private String groupHeadPortraitID;
    private String groupHeadPortraitName;
    /**
     * The limit and both counts are kept as strings, so comparing them, for example personNum
     * against limitNnum, needs numeric parsing first.
     */
    private String limitNnum;//限制人的长度
    private String createTime;//创建时间
    private String personNum;//实际人数
    private String onlineNum;//在线人数
    private String biggb;
    private boolean isCharge;//是否是付费沙龙
    private boolean isDoctorSalon;
    private String createCustomerID;
    private String larglayid;
    private String infoLayid;
    private String infoLayName;
    private boolean yesornoShow;
    private boolean showPersonnum;//是否显示人数
    private String groupflag;
    private String groupLevel;//是否是医生（专业沙龙）(1为普通沙龙，2为专业沙龙)
    private String sourceId;//源医生id(专业沙龙所需要) 创建专业沙龙需要 传此参数，非空
    /**
     * messgeNumber is public as well as having accessors, so code can change it directly without
     * going through the setter.
     */
    public  String messgeNumber;

    public String getMessgeNumber() {
        return messgeNumber;
    }

    public void setMessgeNumber(String messgeNumber) {
        this.messgeNumber = messgeNumber;
    }

    /**
     * The getter and setter names differ (getIsDoctorSalon versus setDoctorSalon), so search for
     * both when renaming or mapping this property.
     */
    public boolean getIsDoctorSalon() {
    	return isDoctorSalon;
    }
    
    
    public void setDoctorSalon(boolean isDoctorSalon) {
		this.isDoctorSalon = isDoctorSalon;
	}

	public boolean isCharge() {
		return isCharge;
	}

	public void setCharge(boolean isCharge) {
		this.isCharge = isCharge;
	}

	public String getCustomerid() {
		return customerid;
	}

	public void setCustomerid(String customerid) {
		this.customerid = customerid;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public String getRecordDesc() {
		return recordDesc;
	}

	public void setRecordDesc(String recordDesc) {
		this.recordDesc = recordDesc;
	}

	public String getGroupHeadPortraitID() {
		return groupHeadPortraitID;
	}

	public void setGroupHeadPortraitID(String groupHeadPortraitID) {
		this.groupHeadPortraitID = groupHeadPortraitID;
	}

	public String getGroupHeadPortraitName() {
		return groupHeadPortraitName;
	}

	public void setGroupHeadPortraitName(String groupHeadPortraitName) {
		this.groupHeadPortraitName = groupHeadPortraitName;
	}

	public String getBiggb() {
		return biggb;
	}

	public void setBiggb(String biggb) {
		this.biggb = biggb;
	}

	public String getCreateCustomerID() {
		return createCustomerID;
	}

	public void setCreateCustomerID(String createCustomerID) {
		this.createCustomerID = createCustomerID;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLarglayid() {
		return larglayid;
	}

	public void setLarglayid(String larglayid) {
		this.larglayid = larglayid;
	}

	public String getInfoLayid() {
		return infoLayid;
	}

	public void setInfoLayid(String infoLayid) {
		this.infoLayid = infoLayid;
	}

	public String getInfoLayName() {
		return infoLayName;
	}

	public void setInfoLayName(String infoLayName) {
		this.infoLayName = infoLayName;
	}

	public String getGroupflag() {
		return groupflag;
	}

	public void setGroupflag(String groupflag) {
		this.groupflag = groupflag;
	}

	public String getLimitNnum() {
		return limitNnum;
	}

	public void setLimitNnum(String limitNnum) {
		this.limitNnum = limitNnum;
	}

	public String getPersonNum() {
		return personNum;
	}

	public void setPersonNum(String personNum) {
		this.personNum = personNum;
	}

	/**
	 * This only records whether the count is shown; personNum is stored either way.
	 */
	public boolean isShowPersonnum() {
		return showPersonnum;
	}

	public void setShowPersonnum(boolean showPersonnum) {
		this.showPersonnum = showPersonnum;
	}

	public boolean isYesornoShow() {
		return yesornoShow;
	}

	public void setYesornoShow(boolean yesornoShow) {
		this.yesornoShow = yesornoShow;
	}

    public String getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(String onlineNum) {
        this.onlineNum = onlineNum;
    }

    public boolean getIsInceptMessage() {
		return isInceptMessage;
	}

	/**
	 * These setters take a boxed Boolean and unbox it into a primitive field, so passing null
	 * throws NullPointerException; the matching getters return primitive boolean.
	 */
	public void setIsInceptMessage(Boolean isInceptMessage) {
		this.isInceptMessage = isInceptMessage;
	}

    public boolean getIsPublicCustInfo() {
        return isPublicCustInfo;
    }

    public void setIsPublicCustInfo(Boolean isPublicCustInfo) {
        this.isPublicCustInfo = isPublicCustInfo;
    }

    public boolean getIsReleaseSystemMessage() {
		return isReleaseSystemMessage;
	}

	public void setIsReleaseSystemMessage(Boolean isReleaseSystemMessage) {
		this.isReleaseSystemMessage = isReleaseSystemMessage;
	}
    /**
     * These three fields are declared after the accessors that use them, which Java allows; they
     * stay false until set.
     */
    private boolean isInceptMessage;//是否接受讨论组信息
    private boolean isPublicCustInfo;//是否向圈子公开自己信息
    private boolean isReleaseSystemMessage;//讨论组是否投放系统消息

    /**
     * groupLevel is a string, so compare it with "1" or "2" as text, not as numbers.
     */
    public String getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(String groupLevel) {
        this.groupLevel = groupLevel;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Nothing here checks that sourceId is non-empty for a professional salon, so callers creating
     * one must set it themselves.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
