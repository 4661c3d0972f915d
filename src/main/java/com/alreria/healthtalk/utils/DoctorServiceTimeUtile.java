/*
 * Slices fixed positions of a code string: characters 0–3 give the year, 4–7 the date and 8–11 the
 * time. For example, "abcdefghijkl" gives getTime "ij:kl".
 */
package com.alreria.healthtalk.utils;

/**
 * 专家服务时间
 *
 */
public class DoctorServiceTimeUtile {
	
	public static String getYear(String code){
		return code.substring(0, 4);
	}
	
	public static String getTime(String code){
		// A code shorter than 12 characters throws StringIndexOutOfBoundsException.
		String date = code.substring(8, 10); 
		String time = code.substring(10,12);
		return  date+":"+time;
	}
	
	public static String getDate(String IdCode){
		return IdCode.substring(4, 8);
	}
	
	public static String getTimeObje(String Code){
		return Code.substring(8, 12);
	}
}
