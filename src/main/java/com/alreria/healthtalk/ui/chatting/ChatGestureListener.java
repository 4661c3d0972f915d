package com.alreria.healthtalk.ui.chatting;

import android.view.GestureDetector;

/**
 * 聊天列表的手势监听
 */
public class ChatGestureListener extends GestureDetector.SimpleOnGestureListener {
}
