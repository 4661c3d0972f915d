package com.alreria.healthtalk.entity;

/**
 * 用户信息
 */
public class CustomerInfoEntity extends BaseInfoEntity {
	private static final long serialVersionUID = 1L;
	/** 医生的角色id */
	public static final int ROLE_DOCTOR = 888;
	private String sex;
	private String normalHeadIcon = "";
	private int roldid;
	private String duomeiNumber;
	private String poneNumber;

	/** 昵称 */
	public String getUsername() {
		return getName();
	}

	public void setUsername(String username) {
		setName(username);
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

	public boolean isDoctor() {
		return isShowDoctorV(roldid);
	}

	/** 医生显示V标志 */
	public static boolean isShowDoctorV(int roleId) {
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
}
