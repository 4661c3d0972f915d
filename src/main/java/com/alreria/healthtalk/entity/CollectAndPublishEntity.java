/*
 * Public-field record for a collected or published menu item, where isCheck holds local selection
 * state that is not part of the protocol.
 */
package com.alreria.healthtalk.entity;

public class CollectAndPublishEntity{
	
	public String MENUCODE;
	public String MENUNAME;
	public String MENUTIME;
	public String time;
	public String pictureID;
	public String pictureName;
	public boolean isCheck;	//逻辑字段非协议字段
	/**
	 * Equality is null-safe and uses only MENUCODE and pictureID, so the flag isCheck and the time
	 * and name fields are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof CollectAndPublishEntity){
			CollectAndPublishEntity log = (CollectAndPublishEntity)o;
			return (MENUCODE == null ? log.MENUCODE == null : MENUCODE.equals(log.MENUCODE))
					&& (pictureID == null ? log.pictureID == null : pictureID.equals(log.pictureID));
		}
		return false;
	}
	
}
