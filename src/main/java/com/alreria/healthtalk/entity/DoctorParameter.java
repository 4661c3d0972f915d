/*
 * Holds the query parameters for a second-level department doctor lookup as a mutable object whose
 * fields each have a plain getter and setter. The constructor seeds both the requested department
 * and the fixed main department with one id. The defaults give all titles, all service types,
 * nationwide area, default ordering and the main-office flag, so a caller sets only what narrows
 * the search.
 */
package com.alreria.healthtalk.entity;

/**2级科室请求参数
 */
public class DoctorParameter {
	int PAGESIZE=1;//分页查询时，每页的长度
	int PAGENUM=20;//当前要显示的页码
	String CUSTOMERID="";//登录用户的CUSTOMER_ID
	// 2级科室总类ID[DOCTOROFFICE 2级科室总类ID	当从一级科室过来时，此字段是一级科室的一级ID当从医生列表过来是，此字段是二级科室的ID]必填项
	int DOCTOROFFICE=0;
	int DOCTORTITLE=0;//医院职位的ID，传0是全部[选填项]
	// 医生医院ID当从某一个医院检索医生时，传此项（指定医院的医生）[选填项]
	String DOCTORHOSPITAL="";
	int ORDERONOFF=2;//0-升序排列 1-降序 2默认
	int SERVICETYPEID=0;// 服务类型0-全部,1-药品购买,2-线下支付[必填项]
	int AREA=0;//地区定位  0 全国  传地区id
	int OFFICEFLAG=0;// 0 主科室 1附属科室 默认 0 主科室
	/**
	 * officeFlag is a field separate from OFFICEFLAG despite the same spelling, and each has its
	 * own accessors (getOfficeFlag versus getOFFICEFLAG), so setting one never changes the other.
	 */
	int officeFlag=0;//当标记为1的时候是添加病友
	/**当从通讯录里点击进去的时候
	 * DOCTOROFFICE 表示子科室
	 * MAIN_DOCTOR_OFFICE  表示 是主键 不变
	 */
	int MAIN_DOCTOR_OFFICE =0;

	/**
	 * There is no no-argument constructor, so every instance starts from a department id. Both
	 * DOCTOROFFICE and MAIN_DOCTOR_OFFICE receive it, and a later setDOCTOROFFICE call changes
	 * only the first, leaving the main department as it was.
	 */
	public DoctorParameter(int mDepartment){
		this.DOCTOROFFICE=mDepartment;
		this.MAIN_DOCTOR_OFFICE = mDepartment;
	}

	public int getMAIN_DOCTOR_OFFICE() {
		return MAIN_DOCTOR_OFFICE;
	}

	public void setMAIN_DOCTOR_OFFICE(int MAIN_DOCTOR_OFFICE) {
		this.MAIN_DOCTOR_OFFICE = MAIN_DOCTOR_OFFICE;
	}

	public int getOFFICEFLAG() {
		return OFFICEFLAG;
	}
	public void setOFFICEFLAG(int oFFICEFLAG) {
		OFFICEFLAG = oFFICEFLAG;
	}
	public int getOfficeFlag() {
		return officeFlag;
	}
	public void setOfficeFlag(int officeFlag) {
		this.officeFlag = officeFlag;
	}
	public int getPAGESIZE() {
		return PAGESIZE;
	}
	public void setPAGESIZE(int pAGESIZE) {
		PAGESIZE = pAGESIZE;
	}
	public int getPAGENUM() {
		return PAGENUM;
	}
	public void setPAGENUM(int pAGENUM) {
		PAGENUM = pAGENUM;
	}
	public String getCUSTOMERID() {
		return CUSTOMERID;
	}
	public void setCUSTOMERID(String cUSTOMERID) {
		CUSTOMERID = cUSTOMERID;
	}
	public int getDOCTOROFFICE() {
		return DOCTOROFFICE;
	}
	public void setDOCTOROFFICE(int dOCTOROFFICE) {
		DOCTOROFFICE = dOCTOROFFICE;
	}
	public int getDOCTORTITLE() {
		return DOCTORTITLE;
	}
	public void setDOCTORTITLE(int dOCTORTITLE) {
		DOCTORTITLE = dOCTORTITLE;
	}
	public String getDOCTORHOSPITAL() {
		return DOCTORHOSPITAL;
	}
	public void setDOCTORHOSPITAL(String dOCTORHOSPITAL) {
		DOCTORHOSPITAL = dOCTORHOSPITAL;
	}
	public int getORDERONOFF() {
		return ORDERONOFF;
	}
	public void setORDERONOFF(int oRDERONOFF) {
		ORDERONOFF = oRDERONOFF;
	}
	public int getSERVICETYPEID() {
		return SERVICETYPEID;
	}
	public void setSERVICETYPEID(int sERVICETYPEID) {
		SERVICETYPEID = sERVICETYPEID;
	}
	public int getAREA() {
		return AREA;
	}
	public void setAREA(int aREA) {
		AREA = aREA;
	}
	
	
}
