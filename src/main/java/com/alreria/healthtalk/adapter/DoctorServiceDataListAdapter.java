package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.PersonInfoUtil;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 我的客户
 */
public class DoctorServiceDataListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private Context context;
    private Drawable attenDrawable;
    private Drawable notAttenDrawable;
    /**
     * Starts as an empty array so getCount() returns 0 before any data arrives.
     */
    public JSONArray mArray = new JSONArray();

    onClickFriendAttentionListener attentionListener;

    public interface onClickFriendAttentionListener {
        public void onClickFriendAttention(int isAttentionFriend, CustomerInfoEntity ciEntity);
    }

    public void setonClickFriendAttentionListener(
            onClickFriendAttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    public DoctorServiceDataListAdapter(Context context) {
        this.context = context;
        this.mImageLoader = ImageLoader.getInstance();
        attenDrawable = context.getResources().getDrawable(
                R.drawable.attention);
        notAttenDrawable = context.getResources().getDrawable(
                R.drawable.not_attention);
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        appData = HTalkApplication.getAppData();
    }

    /**
     * Keeps the caller's array itself. Later appends from onAddEndList also grow that array, and a
     * null array makes getCount() throw.
     */
    public void onDataChange(JSONArray array) {
        mArray = array;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to the current array and refreshes the list.
     */
    public void onAddEndList(JSONArray array) {
        mArray.addAll(array);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mArray.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mArray.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // New rows carry their ViewHolder in the tag. Recycled rows reuse it, so every bind
            // must reset each view it touches.
            convertView = onCeateView();
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        onBindView(holder, getItem(position));

        return convertView;
    }

    /**
     * Only the fields looked up in onCeateView are set. specialTextView, hospitalTextView,
     * departmentsTextView, msgTextView, moneyImageView and doctorVImageView stay null.
     */
    static class ViewHolder {
        ImageView headerImageView;
        TextView noteTextView;
        TextView nameTextView;
        TextView specialTextView;
        TextView hospitalTextView;
        TextView departmentsTextView;
        ImageView sexImageView;
        ImageView levImageView;
        TextView msgTextView;
        ImageView moneyImageView;
        ImageView doctorVImageView;
        ImageView attention;
        CheckBox choose;
        TextView itemDele;
    }

    private AppData appData;

    private View onCeateView() {
        ViewHolder mHolder = new ViewHolder();
        View convertView = mInflater.inflate(R.layout.friendlist_item1, null);
        mHolder.headerImageView = (ImageView) convertView
                .findViewById(R.id.head_image);
        mHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
        mHolder.sexImageView = (ImageView) convertView
                .findViewById(R.id.head_sex);
        mHolder.levImageView = (ImageView) convertView.findViewById(R.id.levl);
        mHolder.attention = (ImageView) convertView
                .findViewById(R.id.attention);
        mHolder.choose = (CheckBox) convertView.findViewById(R.id.choose);
        mHolder.noteTextView = (TextView) convertView.findViewById(R.id.note);

        convertView.setTag(mHolder);
        mHolder.itemDele = (TextView) convertView.findViewById(R.id.item_dele);
        return convertView;
    }

    private void onBindView(ViewHolder holder, final JSONObject jsonObject) {

        String nickName = jsonObject.getString("customerNickname");
        String personalNarrate = jsonObject.getString("personalNarrate");

        // A missing remarksName comes back as null, not "", so it also takes this branch.
        // Otherwise, e.g. nickname "abc" and account "1001" show as "abc(1001)".
        if (!"".equals(jsonObject.getString("remarksName"))) {
            holder.nameTextView.setText(jsonObject.getString("remarksName"));
        } else if (nickName == null || nickName.length() == 0) {
            holder.nameTextView.setText(jsonObject.getString("customerAccounts"));
        } else {
            holder.nameTextView.setText(nickName + "("
                    + jsonObject.getString("customerAccounts") + ")");
        }

        // An empty narrative clears the note so a recycled row doesn't show the previous
        // customer's text.
        if ("".equals(personalNarrate) || personalNarrate.length() <= 0) {
            holder.noteTextView.setText("");
        } else {
            holder.noteTextView.setText(personalNarrate);
        }

        mImageLoader.displayImage(jsonObject.getString("customerSex"), jsonObject.getString("clientIconBackground"),
                holder.headerImageView);
        LevelListDrawable levelListDrawable = (LevelListDrawable) holder.sexImageView.getDrawable();
        // customerSex selects the sex icon level. getIntValue gives 0 when the key is missing.
        levelListDrawable.setLevel(jsonObject.getIntValue("customerSex"));

        holder.headerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonInfoUtil.choiceActivity(jsonObject.getString("customerId"), context, jsonObject.getString("roleId"));
            }
        });

        // A fresh entity is built on each bind, so the click handlers always see this row's id,
        // name and relation.
        final CustomerInfoEntity entity = new CustomerInfoEntity();
        entity.setId(jsonObject.getString("customerId"));

        if ("".equals(jsonObject.getString("remarksName"))) {
            entity.setName(jsonObject.getString("customerNickname"));
        } else {
            entity.setName(jsonObject.getString("remarksName"));
        }
        entity.setIsAttentionFriend(jsonObject.getIntValue("relationType"));

        holder.choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendHttpUtil.requestAttentionTofriends(context, null, entity);
            }
        });

        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attentionListener != null) {
                    attentionListener.onClickFriendAttention(entity.getIsAttentionFriend(), entity);
                }
            }
        });
        // relationType 0 or 2 shows the attention icon. Any other value shows the not-attention
        // icon.
        if (entity.getIsAttentionFriend() == 0 || entity.getIsAttentionFriend() == 2) {
            /**关注*/
            holder.attention.setImageDrawable(attenDrawable);
        } else {
            holder.attention.setImageDrawable(notAttenDrawable);
        }
        // The unread badge caps at "99+": 150 shows "99+" and 7 shows "7". A count of 0 hides the
        // badge.
        int size = appData.getNoReadMesgSize(jsonObject.getString("customerId"));
        if (size != 0) {
            holder.itemDele.setVisibility(View.VISIBLE);
            String s;
            if (size > 99) {
                s = "99+";
            } else {
                s = String.valueOf(size);
            }
            holder.itemDele.setText(s);
        } else {
            holder.itemDele.setVisibility(View.GONE);
        }
    }
}
