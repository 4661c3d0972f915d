/*
 * Chat adapter whose image, voice and location taps call back into the owning
 * DoctorAndPatientContentActivity. Invite taps keep ChatAdapter's empty hook and do nothing.
 */
package com.alreria.healthtalk.adapter;


import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.ui.chatting.DoctorAndPatientContentActivity;

/**
 * 医患对话内容适配器:图片、语音、位置的点击交给DoctorAndPatientContentActivity
 */
public class DoctorAndPatientContentAdapter extends ChatAdapter {
	private final DoctorAndPatientContentActivity mActivity;

	public DoctorAndPatientContentAdapter(DoctorAndPatientContentActivity activity, boolean isGroup, BaseInfoEntity chatEntity) {
		super(activity, isGroup, chatEntity);
		mActivity = activity;
	}

	@Override
	protected void onImageClick(MessageEntity entity) {
		// The message content is passed on as the image to show enlarged.
		mActivity.onShowBigImage(entity.getContent());
	}

	@Override
	protected void onVoiceClick(MessageEntity entity) {
		mActivity.onVoicePlay(entity);
	}

	@Override
	protected void onLocationClick(MessageEntity entity) {
		mActivity.onLocationMesgClick(entity);
	}
}
