package com.alreria.healthtalk.ui.views;

/**
 * 顶部操作条
 */
public interface BaseBar
{
	/** 右边按钮*/
	public static final int CREATE_RIGHTBUTTON = 1;
	/** 左边按钮*/
	public static final  int CREATE_LEFTBUTTON = 2;
	/** 中间位置view*/
	public static final  int CREATE_CENTERBUTTON = 3;
}
