/*
 * Carries an image upload's customer ID, description, name, picture ID and a map of extra
 * parameters between Android components as a Parcelable. writeToParcel writes the four strings and
 * then the map, and CREATOR reads them back in the same order, so both sequences must change
 * together.
 */
package com.alreria.healthtalk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 图片上传实体类
 *
 */
public class UploadImageEntity implements Parcelable{
	/**客户ID*/
	private String cusid;
	/**图片描述*/
	private String picdesc;
	/**上传附带参数*/
	private HashMap<String, Object> infos;
	
	private String picname;
	
	private String picId;
	

	public String getCusid() {
		return cusid;
	}

	public void setCusid(String cusid) {
		this.cusid = cusid;
	}

	public String getPicdesc() {
		return picdesc;
	}

	public void setPicdesc(String picdesc) {
		this.picdesc = picdesc;
	}

	public HashMap<String, Object> getInfos() {
		return infos;
	}

	public void setInfos(HashMap<String, Object> infos) {
		this.infos = infos;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match createFromParcel exactly, since Parcel values are read back by
		// position, not by name.
		dest.writeString(cusid);
		dest.writeString(picdesc);
		dest.writeString(picname);
		dest.writeString(picId);
		dest.writeMap(infos);
	}
	
	 public static final Parcelable.Creator<UploadImageEntity> CREATOR= new Parcelable.Creator<UploadImageEntity>(){
		    //将Parcel对象反序列化为UploadImageEntity，返回UploadImageEntity对象
		    @Override 
			public UploadImageEntity createFromParcel(Parcel source)
		    { 
		    	UploadImageEntity entity = new UploadImageEntity();//创建一个实体类
		    	entity.setCusid(source.readString());//读取cusid并赋值
		    	entity.setPicdesc(source.readString());
		    	entity.setPicname(source.readString());
		    	entity.setPicId(source.readString());
		    	HashMap<String, Object> infos = new HashMap<String, Object>();
		    	// getClass() here is the anonymous Creator class, whose class loader is used to
		    	// rebuild Parcelable or Serializable values stored in the map.
		    	source.readMap(infos, getClass().getClassLoader());
		    	entity.setInfos(infos);
		        return entity;
		    }
		    //返回一个UploadImageEntity类型的数组
		    @Override 
			public UploadImageEntity[] newArray(int size) 
		    { 
		        // Returns an array of the given size with every slot null, for Parcel to fill when
		        // reading arrays.
		        return new UploadImageEntity[size]; 
		    } 
		};

	public String getPicId() {
		return picId;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}
	
	
	
	
}
