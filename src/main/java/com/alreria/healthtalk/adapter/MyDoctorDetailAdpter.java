/*
 * Renders doctor rows whose fields and buttons depend on the list mode passed as id. Each bind
 * first resets shared widgets to defaults. When the entry has a service status code, the bind then
 * picks the time text and the describe button's label from that code and the mode; mode 7 shows an
 * attention toggle instead. Clicks go to the context when it implements MydoctorListener or
 * DoctorAdapter.onClickFriendAttentionListener. For mode 8, isTure compares the entry's service
 * time with the current time.
 */
package com.alreria.healthtalk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.home.MydoctorListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

public class MyDoctorDetailAdpter extends BaseAdapter {
	private CustomerInfoEntity mCustomerInfoEntity;
	/**
	 * Holder of the row bound last; every getView call overwrites it.
	 */
	private ViewHolder holder;
	private ArrayList<CustomerInfoEntity> entities;
	private LayoutInflater inflater;
	private Drawable attenDrawable, notAttenDrawable;
	private DoctorAdapter.onClickFriendAttentionListener attentionListener;
	private MydoctorListener listener;
	private Context context;
	private ImageLoader mImageLoader;
	/**
	 * List mode; it selects which fields and labels getView shows.
	 */
	private int id;

	public MyDoctorDetailAdpter(ArrayList<CustomerInfoEntity> entities, Context context, int id) {
		this.id = id;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.entities = entities;
		// Both callbacks are optional: if the context implements neither interface, the matching
		// fields stay null.
		if (context instanceof MydoctorListener) {
			listener = (MydoctorListener) context;
		}
		if (context instanceof DoctorAdapter.onClickFriendAttentionListener) {
			attentionListener = (DoctorAdapter.onClickFriendAttentionListener) context;
		}
		attenDrawable = context.getResources().getDrawable(R.drawable.attention);
		notAttenDrawable = context.getResources().getDrawable(R.drawable.not_attention);

		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows read entities directly; getItem gives null and getItemId gives 0 for every
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_doctor_item, null);
			holder = new ViewHolder();
			holder.mHeader = (ImageView) convertView.findViewById(R.id.head_image);
			holder.mMessage = (TextView) convertView.findViewById(R.id.item_dele);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			holder.mV = (ImageView) convertView.findViewById(R.id.v);
			holder.mAtt = (ImageView) convertView.findViewById(R.id.is_friend);
			holder.mTime = (TextView) convertView.findViewById(R.id.money);
			holder.mtitle = (TextView) convertView.findViewById(R.id.title_departments);
			holder.mHospital = (TextView) convertView.findViewById(R.id.hospital);
			holder.mSpecial = (TextView) convertView.findViewById(R.id.special);
			holder.mAdd = (TextView) convertView.findViewById(R.id.add);
			holder.mDescribe = (Button) convertView.findViewById(R.id.describe);
			holder.mPay = (Button) convertView.findViewById(R.id.pay);
			holder.level=(ImageView) convertView.findViewById(R.id.level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mCustomerInfoEntity = entities.get(position);
		// Listeners keep this row's entity; the field changes with every bound row
		final CustomerInfoEntity entity = mCustomerInfoEntity;
		holder.mName.setText(mCustomerInfoEntity.getName());
		if (mCustomerInfoEntity.isShow() || mCustomerInfoEntity.isAudit()) {
			holder.mV.setVisibility(View.VISIBLE);
		} else {
			holder.mV.setVisibility(View.GONE);
		}
		mImageLoader.displayImage(mCustomerInfoEntity.getSex(), mCustomerInfoEntity.getNormalHeadIcon(),
				holder.mHeader);
		// Cleared up front because several modes never set the time text.
		holder.mTime.setText("");
		holder.mtitle.setText(mCustomerInfoEntity.getDoctorTitle() + "/" + mCustomerInfoEntity.getOfficeName1());
		holder.mHospital.setText(mCustomerInfoEntity.getHospital().trim());
		holder.mSpecial.setText(mCustomerInfoEntity.getSpecial().trim());
		// Modes 7 and 3 show the work address and the others the service type name; an empty value
		// gives blank text.
		if (id == 7 || id == 3) {
			if (TextUtils.isEmpty(mCustomerInfoEntity.getDoctorWorkaddress())) {
				holder.mAdd.setText("");
			} else {
				holder.mAdd.setText(mCustomerInfoEntity.getDoctorWorkaddress().trim());
			}
		} else {
			if (TextUtils.isEmpty(mCustomerInfoEntity.getServiceTypeName())) {
				holder.mAdd.setText("");
			} else {
				holder.mAdd.setText(mCustomerInfoEntity.getServiceTypeName().trim());
			}
		}
		// Defaults are restored on every bind because recycled rows still carry the previous row's
		// visibility, colors and background.
		holder.mAtt.setVisibility(View.GONE);
		holder.mDescribe.setBackgroundResource(R.drawable.login_out_btn_selector);
		holder.mDescribe.setTextColor(context.getResources().getColorStateList(R.color.text_blue));
		holder.mMessage.setVisibility(View.GONE);
		holder.mPay.setVisibility(View.GONE);
		if (id == 7) {
			holder.mAtt.setVisibility(View.VISIBLE);
			holder.mDescribe.setVisibility(View.GONE);
			// Attention values 0 and 2 show attenDrawable; any other value shows notAttenDrawable.
			if (mCustomerInfoEntity.getIsAttentionFriend() == 0 || mCustomerInfoEntity.getIsAttentionFriend() == 2) {
				holder.mAtt.setImageDrawable(attenDrawable);
			} else {
				holder.mAtt.setImageDrawable(notAttenDrawable);
			}
		}
		if (!TextUtils.isEmpty(mCustomerInfoEntity.getServiceStatusCode())) {
			// The status code must be numeric, since Integer.valueOf throws NumberFormatException
			// otherwise.
			final int code = Integer.valueOf(mCustomerInfoEntity.getServiceStatusCode());
			holder.mDescribe.setVisibility(View.VISIBLE);
			// Describe is visible by default here, and each mode below hides it for codes it has
			// no label for.
			if (id == 0) {
				holder.mTime.setVisibility(View.VISIBLE);
				holder.mTime.setText(mCustomerInfoEntity.getServiceTime());
				switch (code) {
				case 50:
				case 70:
				case 155:
				case 160:
				case 170:
				case 185:
					holder.mDescribe.setText("查看详情");
					break;
				case 60:
					holder.mDescribe.setText("退订中");
					break;
				case 150:
					holder.mDescribe.setText("延时请求中");
					break;
				default:
					holder.mDescribe.setVisibility(View.GONE);
					break;
				}
			} else if (id == 1) {
				holder.mTime.setVisibility(View.VISIBLE);
				holder.mTime.setText(mCustomerInfoEntity.getServiceTime());
				if (code == 50) {
					holder.mDescribe.setVisibility(View.VISIBLE);
					holder.mDescribe.setText("查看详情");
				} else {
					holder.mDescribe.setVisibility(View.GONE);
				}
			} else if (id == 2) {
				holder.mTime.setVisibility(View.VISIBLE);
				holder.mTime.setText(mCustomerInfoEntity.getServiceTime());
				if (code == 175 || code == 180) {
					holder.mDescribe.setVisibility(View.VISIBLE);
					holder.mDescribe.setText("取消原因");
				} else {
					holder.mDescribe.setVisibility(View.GONE);
				}
			} else if (id == 3) {
				holder.mTime.setVisibility(View.VISIBLE);
				holder.mTime.setText(mCustomerInfoEntity.getServiceEnd());
				// Mode 3 turns the button into a plain orange label showing the consultation
				// count.
				holder.mDescribe.setBackgroundColor(0);
				holder.mDescribe.setTextColor(context.getResources().getColorStateList(R.color.tab_txt_orange));
				holder.mDescribe.setText(mCustomerInfoEntity.getRegisterCount() + "次咨询");
			} else if (id == 4) {
				// Only mode 4 shows the pay button.
				holder.mTime.setVisibility(View.GONE);
				holder.mPay.setVisibility(View.VISIBLE);
				holder.mDescribe.setText("查看详情");
			} else if (id == 6) {
				holder.mDescribe.setTextColor(context.getResources().getColorStateList(R.color.text_blue));
				if (code == 222 || code == 175 || code == 180) {
					holder.mDescribe.setText("申请退款");
				} else if (code == 232) {
					holder.mDescribe.setText("等待退款 ");
				} else if (code == 242) {
					holder.mDescribe.setText("退款成功");
				} else {
					holder.mDescribe.setVisibility(View.GONE);
				}
			}
			else if (id == 5) {
				holder.mTime.setVisibility(View.VISIBLE);
				holder.mTime.setText(mCustomerInfoEntity.getServiceTime());
				holder.mDescribe.setText("查看详情");
			} else if (id == 8) {
				holder.mTime.setVisibility(View.VISIBLE);
				// && binds tighter than ||, so only codes 50 and 185 also need isTure. For
				// example, code 60 always shows the in-service label, while code 50 shows it only
				// once its service time has passed.
				if (code == 50 && isTure(mCustomerInfoEntity) || code == 60 || code == 70 || code == 150 || code == 155 || code == 160 || code == 170
						|| code == 185
						&& isTure(mCustomerInfoEntity)) {
					holder.mTime.setText("服务中");
					holder.mDescribe.setText("查看详情");
				} else if (code == 10) {
					holder.mTime.setText("待付款");
					holder.mDescribe.setText("查看详情");
				} else {
					// The non-short-circuit | gives the same result as || here, since each operand
					// is a plain comparison.
					boolean d = code == 175 | code == 180 | code == 222 | code == 232 | code == 252 | code == 80;
					if (d) {
						holder.mTime.setText("退款");
						holder.mDescribe.setText("申请退款");
					} else {
						// Code 50 reaches this point only before its service time; any other code
						// sets no text in this mode.
						if (code == 50) {
							if (!isTure(mCustomerInfoEntity)) {
								holder.mTime.setText("待服务");
								holder.mDescribe.setText("查看详情");
							}
						}

					}
				}
			} else {
				holder.mDescribe.setVisibility(View.GONE);
			}
			holder.mDescribe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Code 0 opens no order detail.
					if (listener != null && code != 0) {
						listener.orderDetail(entity);
					}
				}
			});

			holder.mPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickPay(entity);
				}
			});
			holder.mHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickHeaderLisenter(entity);
					}
				}
			});
		} else {
			holder.mDescribe.setVisibility(View.GONE);
			// Without a status code the header listener is removed, so a recycled row does not
			// report an earlier entry.
			holder.mHeader.setOnClickListener(null);
		}

		holder.mAtt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (attentionListener != null) {
					// Passes the attention state read at click time, along with the entity and the
					// row position.
					attentionListener.onClickFriendAttention(entity.getIsAttentionFriend(),
							entity, position);
				}
			}
		});
		
		// The doctor level selects the drawable level of the level image.
		holder.level.setImageLevel(mCustomerInfoEntity.getDoctorLevel());
		return convertView;
	}

	public class ViewHolder {
		ImageView mHeader, mV;
		TextView mMessage, mTime;
		TextView mName, mSpecial, mHospital, mAdd;
		ImageView mAtt;
		Button mDescribe, mPay;
		TextView mtitle;
		private ImageView level;
	}

	/**
	 * Returns true when the current time is at or after the service time, parsed as yyyy-MM-dd
	 * HH:mm:ss.
	 */
	public boolean isTure(CustomerInfoEntity mCustomerInfoEntity) {
		Date date = new Date();
		long times = date.getTime();

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			date = format.parse(mCustomerInfoEntity.getServiceTime());
		} catch (ParseException e) {

			// On a parse failure date keeps the current instant, so times equals date.getTime()
			// and the method returns true.
			e.printStackTrace();
		}

		if (times >= date.getTime()) {
			return true;
		} else
			return false;

	}

}
