/*
 * Shows a conversation as a list of MessageEntity rows, with one layout for messages the user sent
 * and another for received ones. Each bind picks the sender's head icon and builds the display
 * text, using labels for media types and a sender name prefix in group chats. It also shows the
 * send state and a time label. Taps on the content go to four empty hook methods that subclasses
 * override per message type. Older history is added at the top in batches and new messages are
 * added at the end one at a time.
 */
package com.alreria.healthtalk.adapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.BaseInfoEntity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.utils.TimeUtil;

/**
 * 聊天消息列表适配器:左边对方的消息,右边自己的消息
 * 图片、语音、位置、邀请消息的点击由子类处理
 */
public class ChatAdapter extends BaseAdapter {
	/**
	 * Caches a row's child views; during binding a WeakReference to it is also stored on the
	 * message entity.
	 */
	public static class ViewHolder {
		public ImageView headerImageV;
		public TextView contentTextV;
		public CheckBox stateCheckbV;
		public TextView timeTextV;
		public CheckBox chooseBox;
	}

	protected final Context mContext;
	protected final LayoutInflater mInflater;
	/** 群聊时显示发送者名字 */
	protected final boolean isGroup;
	/** 聊天对象(好友或群) */
	protected final BaseInfoEntity mChatEntity;
	/**
	 * Kept oldest first: index 0 is the earliest loaded message, which getFirstMesgId and the
	 * time-gap check rely on.
	 */
	public final List<MessageEntity> mList = new ArrayList<MessageEntity>();
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Formatters belong to the adapter and are reused on each bind; hourSdf serves the today,
	 * yesterday and day-before labels and yearSdf serves everything older.
	 */
	private final SimpleDateFormat hourSdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private final SimpleDateFormat yearSdf = new SimpleDateFormat("yy年-MM月-dd日 HH:mm", Locale.getDefault());

	public ChatAdapter(Context context, boolean isGroup, BaseInfoEntity chatEntity) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.isGroup = isGroup;
		mChatEntity = chatEntity;
	}

	/** 较早的消息加在前面 */
	public void addCollectionToTop(List<MessageEntity> list) {
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	/** 新消息加在后面 */
	public void onDataChange(MessageEntity entity) {
		mList.add(entity);
		notifyDataSetChanged();
	}

	/** 第一条消息的id(加载更早的消息用);没有消息时为Long.MAX_VALUE */
	public String getFirstMesgId() {
		// Scans from the top and skips entries with a null id, returning the first id found; the
		// Long.MAX_VALUE string is returned only when no message has an id.
		for (MessageEntity entity : mList) {
			if (entity.getId() != null) return entity.getId();
		}
		return String.valueOf(Long.MAX_VALUE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MessageEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for sent messages and 0 for received ones, matching the two layouts, so
		// ListView only passes getView a recycled view inflated from the same layout.
		return getItem(position).isSendFlag() ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageEntity entity = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// The layout is chosen only on first inflation; reuse still gets the right layout
			// because the view type keeps sent and received rows apart.
			convertView = mInflater.inflate(entity.isSendFlag() ? R.layout.chat_right_txt_blue_item_duomei : R.layout.chat_left_txt_white_item, null);
			holder = new ViewHolder();
			holder.headerImageV = (ImageView) convertView.findViewById(R.id.chat_head);
			holder.contentTextV = (TextView) convertView.findViewById(R.id.chat_content);
			holder.stateCheckbV = (CheckBox) convertView.findViewById(R.id.msg_state);
			holder.timeTextV = (TextView) convertView.findViewById(R.id.chat_time);
			holder.chooseBox = (CheckBox) convertView.findViewById(R.id.selected);
			holder.chooseBox.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set again on every bind because the holder may now belong to a different message; being
		// weak, the reference does not keep the row views reachable through the entity.
		entity.viewHolder = new java.lang.ref.WeakReference<ViewHolder>(holder);
		// 头像
		CustomerInfoEntity sender = entity.isSendFlag() ? SmartFoxClient.getLoginUserInfo()
				: HTalkApplication.getAppData().getCustomerInfoEntity(entity.getSenderId());
		// Sent messages use the logged-in user and received ones the app's cached customer for the
		// sender id. In one-to-one chats whose chat entity is a customer, that partner is the
		// fallback. If no one is found, the loader gets sex "0" and no icon.
		if (sender == null && !isGroup && mChatEntity instanceof CustomerInfoEntity) sender = (CustomerInfoEntity) mChatEntity;
		if (sender != null) {
			mImageLoader.displayImage(sender.getSex(), sender.getNormalHeadIcon(), holder.headerImageV);
		} else {
			mImageLoader.displayImage("0", null, holder.headerImageV);
		}
		// 内容
		String text = getShowText(entity);
		// Only received group messages with a known sender name get the prefix, joined by a
		// full-width colon; for example sender "Li" and text "hi" give "Li:hi".
		if (isGroup && !entity.isSendFlag() && entity.getSenderName() != null) {
			text = entity.getSenderName() + ":" + text;
		}
		holder.contentTextV.setText(text);
		// The handler reads the type only at tap time; types other than image, voice, location and
		// invite do nothing.
		holder.contentTextV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (entity.getType()) {
				case MessageEntity.TYPE_IMAGE:
					onImageClick(entity);
					break;
				case MessageEntity.TYPE_VOICE:
					onVoiceClick(entity);
					break;
				case MessageEntity.TYPE_LOCATION:
					onLocationClick(entity);
					break;
				case MessageEntity.TYPE_INVITE:
					onInviteClick(entity);
					break;
				default:
					break;
				}
			}
		});
		// 发送状态
		if (holder.stateCheckbV != null) {
			holder.stateCheckbV.setText(getSendStateStr(entity.getSendState()));
			holder.stateCheckbV.setChecked(entity.getSendState() == MessageEntity.SEND_OK);
		}
		// 时间:与上一条相差两分钟以内不显示
		long lastTime = position > 0 ? getItem(position - 1).getDate() : 0;
		if (Math.abs(entity.getDate() - lastTime) <= 2 * 60 * 1000) {
			holder.timeTextV.setVisibility(View.GONE);
		} else {
			holder.timeTextV.setVisibility(View.VISIBLE);
			holder.timeTextV.setText(getTimeStr(entity.getDate()));
		}
		return convertView;
	}

	/** 消息显示的文字 */
	protected String getShowText(MessageEntity entity) {
		switch (entity.getType()) {
		case MessageEntity.TYPE_IMAGE:
			return "[图片]";
		case MessageEntity.TYPE_VOICE:
			return "[语音]";
		case MessageEntity.TYPE_LOCATION:
			return "[位置]";
		case MessageEntity.TYPE_INVITE:
			return "邀请您加入话题,点击进入";
		default:
			return entity.getContent();
		}
	}

	public String getSendStateStr(int sendState) {
		// Any state other than SEND_FAIL and SEND_OK reads as sending.
		if (sendState == MessageEntity.SEND_FAIL) return mContext.getString(R.string.chatting_send_fail);
		if (sendState == MessageEntity.SEND_OK) return mContext.getString(R.string.chatting_send_over);
		return mContext.getString(R.string.chatting_sending);
	}

	private String getTimeStr(long time) {
		Date date = new Date(time);
		// TimeUtil.getChatTime codes 0, 1 and 2 give today, yesterday and the day before, each
		// with HH:mm; any other code uses the full year format.
		switch (TimeUtil.getChatTime(time)) {
		case 0:
			return "今天 " + hourSdf.format(date);
		case 1:
			return "昨天 " + hourSdf.format(date);
		case 2:
			return "前天" + hourSdf.format(date);
		default:
			return yearSdf.format(date);
		}
	}

	/** 点击图片消息 */
	protected void onImageClick(MessageEntity entity) {
	}

	/** 点击语音消息 */
	protected void onVoiceClick(MessageEntity entity) {
	}

	/** 点击位置消息 */
	protected void onLocationClick(MessageEntity entity) {
	}

	/** 点击群邀请消息 */
	protected void onInviteClick(MessageEntity entity) {
	}
}
