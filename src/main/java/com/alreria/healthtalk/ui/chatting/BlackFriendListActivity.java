/*
 * Shows a group's members with their blacklist state and lets the user toggle each one from a row
 * checkbox. onCreate makes the first query, and pull-up asks for more. Both replies go through
 * mHandler, which parses a JSON array into row maps and appends them to the adapter. A checkbox
 * tap stores the row map in mCurrentMaps. For a member not blacklisted, it opens a popup whose
 * confirm button sends a join request. For a blacklisted member, it sends a cancel request at
 * once. The join and cancel handlers write isBlack back into that same map and refresh the list.
 */
package com.alreria.healthtalk.ui.chatting;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 *
 * <b>功能描述</b>：群黑名单列表<br>
 */
public class BlackFriendListActivity extends BaseFragmentActivity implements View.OnClickListener {
    PullToRefreshListView mRefreshListView;
    ListView mListView;
    UserListAdapter mAdapter;
    String mGroupId;
    String mUserId;
    /**
     * Row map of the last tapped checkbox. It is set before the popup opens, so the popup's
     * confirm button knows which member to blacklist.
     */
    Map<Object, Object> mCurrentMaps;
    /**
     * Built once by onShowPopUpMenu and reused on each later tap.
     */
    PopupWindow mPopupWindow;
    View popupContentV;

    /**
     * Handles the title back button and the two popup buttons. The popup's children get this
     * activity as their click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.popup_menu_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.popup_menu7:
                // Marks the row blacklisted before the server answers.
                // JoinBlackAsyncHttpResponseHandler sets it back to 0 unless the reply is "Y".
                mCurrentMaps.put("isBlack", 1);
                mPopupWindow.dismiss();
                CustomerInfoEntity infoEntity = (CustomerInfoEntity) mCurrentMaps.get("info");
                HttpRestClient.doHttpJoinBlackList(mGroupId, infoEntity.getId(),
                        new JoinBlackAsyncHttpResponseHandler(mCurrentMaps));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_friend_list_layout);
        initView();
        mGroupId = getIntent().getStringExtra("groupId");
        mUserId = SmartFoxClient.getLoginUserId();
        // The first query passes "1" and "10"; pull-up passes "2" with a count instead.
        HttpRestClient.doHttpQueryBlackList(mGroupId, "1", "10", mHandler);
    }

    private void initView() {
        initTitle();
        titleLeftBtn.setOnClickListener(this);
        setTitle("黑名单");
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Passes the rows already loaded, or "10" when the list is empty. For example, 14
                // rows sends "14" and 0 rows sends "10".
                int size = mAdapter.getCount();
                HttpRestClient.doHttpQueryBlackList(mGroupId, "2", size == 0 ? "10" : String.valueOf(size),
                        mHandler);
            }
        });
        mListView = mRefreshListView.getRefreshableView();
        mAdapter = new UserListAdapter(getLayoutInflater(), this);
        mListView.setAdapter(mAdapter);

        // Shows the refresh indicator. mHandler hides it with onRefreshComplete when a reply
        // succeeds or the request fails.
        mRefreshListView.setRefreshing();
    }

    /**
     * Shared by the first query and every pull-up. onDataChange appends, so each reply adds rows
     * below the existing ones.
     */
    final ObjectHttpResponseHandler mHandler = new ObjectHttpResponseHandler(this) {
        @Override
        public Object onParseResponse(String content) {
            return onParseData(content);
        }

        @Override
        public void onSuccess(int statusCode, Object response) {
            mAdapter.onDataChange((List<Map<Object, Object>>) response);
            mRefreshListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            mRefreshListView.onRefreshComplete();
        }
    };

    /**
     * Every element needs all seven keys. A missing key or bad JSON throws JSONException, and the
     * method then returns the rows parsed so far. For example, if the second of three elements
     * lacks backGold, one row is returned.
     */
    private List<Map<Object, Object>> onParseData(String content) {
        List<Map<Object, Object>> maps = new ArrayList<Map<Object, Object>>();
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                Map<Object, Object> map = new HashMap<Object, Object>();
                JSONObject jsonObject = array.getJSONObject(i);
                CustomerInfoEntity infoEntity = new CustomerInfoEntity();
                String accounts = jsonObject.getString("customerAccounts");
                String nickName = jsonObject.getString("customerNickname");
                String customerid = jsonObject.getString("customerId");
                String header = jsonObject.getString("clientIconBackground");
                String sex = jsonObject.getString("customerSex");
                int gold = jsonObject.getInt("backGold");
                int black = jsonObject.getInt("customerGroupRel");

                infoEntity.setName(nickName);
                infoEntity.setUsername(accounts);
                infoEntity.setId(customerid);
                infoEntity.setSex(sex);
                infoEntity.setNormalHeadIcon(header);

                // The row map's keys "gold", "isBlack" and "info" are read back by getView, the
                // checkbox listener, onClick and both handlers. The ints are stored boxed and cast
                // back to Integer there.
                map.put("gold", gold);
                map.put("isBlack", black);
                map.put("info", infoEntity);
                maps.add(map);
            }
            return maps;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return maps;
    }

    /**
     * Holds the rows in entities. onDataChange only adds to the list and never clears it.
     */
    public class UserListAdapter extends BaseAdapter {
        private final ImageLoader mImageLoader;
        final Map<String, String> mChoosedMap = new HashMap<String, String>();// 已选中对象的ID
        final List<Map<Object, Object>> entities = new ArrayList<Map<Object, Object>>();
        LayoutInflater mInflater;
        Drawable mSexDrawable;

        public UserListAdapter(LayoutInflater inflater, Context context) {
            mInflater = inflater;
            mImageLoader = ImageLoader.getInstance();
        }

        public void onDataChange(List<Map<Object, Object>> list) {
            entities.addAll(list);
            notifyDataSetChanged();
        }

        public void onChoose(String id, boolean isChoosed) {
            if (isChoosed)
                mChoosedMap.put(id, id);
            else
                mChoosedMap.remove(id);
        }

        @Override
        public int getCount() {
            return entities.size();
        }

        @Override
        public Map<Object, Object> getItem(int position) {
            return entities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getGoldSize(int position) {
            int gold = (Integer) getItem(position).get("gold");
            return gold;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Map<Object, Object> map = getItem(position);
            CustomerInfoEntity entity = (CustomerInfoEntity) map.get("info");
            int isBlack = (Integer) map.get("isBlack");

            ViewHolder holder;
            // A new row view is inflated only when there is none to recycle. Its holder is stored
            // as the tag so later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.user_info_item_checkbox_layout, null);
                convertView.setTag(holder);
                holder.headerImageV = (ImageView) convertView.findViewById(R.id.header);
                holder.nameTextV = (TextView) convertView.findViewById(R.id.name);
                holder.sexImageV = (ImageView) convertView.findViewById(R.id.sex);
                holder.levelImageV = (ImageView) convertView.findViewById(R.id.level);
                holder.noteTextV = (TextView) convertView.findViewById(R.id.detail_text);
                holder.chooseBox = (CheckBox) convertView.findViewById(R.id.choose);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Checked means not blacklisted: isBlack 1 clears the box, and any other value checks
            // it.
            if (isBlack == 1) {
                holder.chooseBox.setChecked(false);
            } else {
                holder.chooseBox.setChecked(true);
            }
            String name = entity.getName();
            String userName = entity.getUsername();
            // With nickname N and account U the label is "N(U)"; with no nickname it is just U.
            if (name == null)
                holder.nameTextV.setText(userName);
            else
                holder.nameTextV.setText(new StringBuilder(name).append("(").append(userName).append(")"));
            LevelListDrawable drawable = (LevelListDrawable) holder.sexImageV.getDrawable();
            // The sex string is parsed as an int and used as the level of the sex icon's
            // LevelListDrawable, so it must be numeric.
            drawable.setLevel(Integer.valueOf(entity.getSex()));// 设置性别
            holder.noteTextV.setText(entity.getDescription());
            mImageLoader.displayImage(entity.getSex(), entity.getNormalHeadIcon(), holder.headerImageV);

            // A fresh listener is attached on every bind and captures this row's map, so a
            // recycled view acts on the row it currently shows. isBlack is read again at click
            // time, so updates from the handlers are seen.
            holder.chooseBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int gold = (Integer) map.get("gold");
                    int black = (Integer) map.get("isBlack");
                    mCurrentMaps = map;
                    // Only 0 opens the confirm popup; any other value sends a cancel request
                    // directly.
                    if (black == 0) {
                        onShowPopUpMenu(gold);
                    } else {
                        HttpRestClient.doHttpCancelBlackList(mGroupId, entity.getId(),
                                new CancelBlackAsyncHttpResponseHandler(map));
                    }
                }
            });
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView headerImageV;
        TextView nameTextV;
        ImageView sexImageV;
        ImageView levelImageV;
        TextView noteTextV;
        CheckBox chooseBox;
    }

    /**
     * The popup is built only on the first call. Every direct child of its root gets the activity
     * as click listener, which routes the cancel and confirm buttons to onClick. On dismiss, the
     * list is refreshed so each checkbox is rebound from its map's isBlack, undoing the tap's own
     * toggle if the state didn't change.
     */
    private void onShowPopUpMenu(int golds) {
        LayoutInflater inflater = getLayoutInflater();
        if (mPopupWindow == null) {
            popupContentV = inflater.inflate(R.layout.window_popup_joinblack_layout, null);
            mPopupWindow = new PopupWindow(popupContentV, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
            ViewGroup group = (ViewGroup) popupContentV;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setOnClickListener(this);
            }
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        TextView textView = (TextView) popupContentV.findViewById(R.id.gold_txt);
        String note = "加入黑名单,应退回多美币%1$s";
        // Fills %1$s with the member's gold, so 30 gives the note ending in 30.
        note = String.format(note, golds);
        textView.setText(note);
        mPopupWindow.setContentView(popupContentV);
        // Shows the popup along the bottom edge, with no offset.
        mPopupWindow.showAtLocation(popupContentV, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Handles the server reply to a cancel request for the row map it was built with.
     */
    class CancelBlackAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        final Map<Object, Object> mMap;

        public CancelBlackAsyncHttpResponseHandler(Map<Object, Object> map) {
            mMap = map;
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            // "Y" sets isBlack to 0. "N" sets it to 1 and shows the failure toast. Any other reply
            // leaves the map as it was, and the list is refreshed either way.
            if ("Y".equalsIgnoreCase(content)) {
                mMap.put("isBlack", 0);
                if (isFinishing()) {
                    mAdapter.notifyDataSetChanged();
                }
            } else if ("N".equalsIgnoreCase(content)) {
                mMap.put("isBlack", 1);
                onFailure(null, null);
            }
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Only shows the failure toast and leaves the map untouched. Both a network failure and an
         * "N" reply end here.
         */
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            ToastUtil.showShort(getApplicationContext(), "取消失败");
        }
    }

    /**
     * Handles the reply to a join request and settles the state set in onClick. "Y" keeps isBlack
     * at 1. "H" shows the not-enough-coins toast and sets 0. Any other reply sets 0 and calls
     * onFailure, which shows the join-failed toast.
     */
    class JoinBlackAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        final Map<Object, Object> mMap;

        public JoinBlackAsyncHttpResponseHandler(Map<Object, Object> map) {
            mMap = map;
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
            if ("Y".equalsIgnoreCase(content)) {
                mMap.put("isBlack", 1);
            } else if ("H".equalsIgnoreCase(content)) {
                ToastUtil.showShort(getApplicationContext(), "多美币不足");
                mMap.put("isBlack", 0);
            } else {
                mMap.put("isBlack", 0);
                onFailure(null, null);
            }
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Resets isBlack to 0 and rebinds the list, so a failed request undoes the early mark from
         * onClick.
         */
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            mMap.put("isBlack", 0);
            mAdapter.notifyDataSetChanged();
            ToastUtil.showShort(getApplicationContext(), "加入黑名单失败");
        }
    }
}
