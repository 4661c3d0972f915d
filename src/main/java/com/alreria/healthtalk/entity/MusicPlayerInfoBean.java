/*
 * Plain public-field holder for an audio item's id, path and name.
 */
package com.alreria.healthtalk.entity;

/**
 * Function:音频播放对象   保存一些该有的信息
 * 
 */
public class MusicPlayerInfoBean {
	/**人或者是话题的ID号*/
	public int musicId;
	public  String musicPath;
	public  String musicName;
}
