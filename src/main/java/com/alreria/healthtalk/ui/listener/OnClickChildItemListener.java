/*
 * Callback a child list row uses to report taps on its head icon or follow control, with the row's
 * entity and position.
 */
package com.alreria.healthtalk.ui.listener;

import com.alreria.healthtalk.entity.BaseInfoEntity;

/**
 * 点击子listView 条目事件响应
 */
public interface OnClickChildItemListener {
	void onHeadIconClick(BaseInfoEntity infoEntity, int position);

	void onFollowClick(BaseInfoEntity infoEntity, int position);
}
