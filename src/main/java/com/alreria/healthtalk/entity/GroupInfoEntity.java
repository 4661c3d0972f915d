/*
 * Carries a group's profile on top of BaseInfoEntity: description, icons, level, charge and follow
 * flags, creator, member count, ticket data, category and paging keys. The description is one
 * field with several entry points. getDescription and getRecordDesc both read recordDesc, while
 * setRecordDesc and setCusMessag both write it, so the last write wins. The level string decides
 * isSalon. A new instance starts as an ordinary level-1 group that receives group messages.
 */
package com.alreria.healthtalk.entity;

/**
 * 群组(沙龙、话题)信息
 */
public class GroupInfoEntity extends BaseInfoEntity {
	private String recordDesc;// 简介
	private String normalHeadIcon;// 头像
	private String bigHeadIcon;// 大头像
	/**
	 * Defaults to "1", so isSalon stays false until the level is set to exactly "2".
	 */
	private String groupLevel = "1";// 1普通沙龙,2专业沙龙(医生)
	private boolean isCharge;// 是否收费
	private boolean isSalonAttention;// 是否已关注
	/**
	 * Defaults to true, unlike the other flags, so a new instance receives messages until this is
	 * set false.
	 */
	private boolean isInceptMessage = true;// 是否接收群消息
	private boolean isReleaseSystemMessage;// 是否投放系统消息
	private String createCustomerID;// 创建者
	private String createTime;
	private String groupHeadPortraitID;
	private String groupHeadPortraitName;
	/**
	 * The member count is held as text and starts as an empty string rather than null.
	 */
	private String personNumber = "";// 人数
	/**
	 * Kept as raw JSON text; nothing in this class parses it.
	 */
	private String ticketMsg;// 门票信息(json)
	private String infoId;// 分类id
	private String infoLayName;// 分类名
	private String upperId;// 上级分类id
	private String flag;// 分页标记
	private String flagPlacing;// 分页排序标记
	private int pagesize;
	private int type;

	/** 简介 */
	public String getDescription() {
		// Reads the same field as getRecordDesc.
		return recordDesc;
	}

	public String getRecordDesc() {
		return recordDesc;
	}

	public void setRecordDesc(String recordDesc) {
		this.recordDesc = recordDesc;
	}

	/**
	 * Writes the same recordDesc field as setRecordDesc, so a value bound under this name also
	 * comes back from getDescription. For example, setCusMessag("hi") followed by getDescription()
	 * gives "hi".
	 */
	public void setCusMessag(String cusMessag) {
		this.recordDesc = cusMessag;
	}

	public String getNormalHeadIcon() {
		return normalHeadIcon;
	}

	public void setNormalHeadIcon(String normalHeadIcon) {
		this.normalHeadIcon = normalHeadIcon;
	}

	public String getBigHeadIcon() {
		return bigHeadIcon;
	}

	public void setBigHeadIcon(String bigHeadIcon) {
		this.bigHeadIcon = bigHeadIcon;
	}

	public String getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(String groupLevel) {
		this.groupLevel = groupLevel;
	}

	/** 专业沙龙(医生创建) */
	public boolean isSalon() {
		// Uses an exact string match, with the constant first, so a null level gives false instead
		// of throwing; any value except "2" counts as an ordinary group.
		return "2".equals(groupLevel);
	}

	public boolean isCharge() {
		return isCharge;
	}

	public void setCharge(boolean isCharge) {
		this.isCharge = isCharge;
	}

	public boolean isSalonAttention() {
		return isSalonAttention;
	}

	public void setSalonAttention(boolean isSalonAttention) {
		this.isSalonAttention = isSalonAttention;
	}

	public boolean isInceptMessage() {
		return isInceptMessage;
	}

	public void setInceptMessage(boolean isInceptMessage) {
		this.isInceptMessage = isInceptMessage;
	}

	/**
	 * Uses the get/setIs prefix instead of is/set like the other flags, so bean tools see a
	 * property named isReleaseSystemMessage.
	 */
	public boolean getIsReleaseSystemMessage() {
		return isReleaseSystemMessage;
	}

	public void setIsReleaseSystemMessage(boolean isReleaseSystemMessage) {
		this.isReleaseSystemMessage = isReleaseSystemMessage;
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

	public String getPersonNumber() {
		return personNumber;
	}

	public void setPersonNumber(String personNumber) {
		this.personNumber = personNumber;
	}

	public String getTicketMsg() {
		return ticketMsg;
	}

	public void setTicketMsg(String ticketMsg) {
		this.ticketMsg = ticketMsg;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getInfoLayName() {
		return infoLayName;
	}

	public void setInfoLayName(String infoLayName) {
		this.infoLayName = infoLayName;
	}

	public String getUpperId() {
		return upperId;
	}

	public void setUpperId(String upperId) {
		this.upperId = upperId;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFlagPlacing() {
		return flagPlacing;
	}

	public void setFlagPlacing(String flagPlacing) {
		this.flagPlacing = flagPlacing;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
