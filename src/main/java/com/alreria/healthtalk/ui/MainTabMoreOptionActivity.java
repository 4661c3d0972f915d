/*
 * Lists the extra shortcut options that are not yet on the home grid, and lets the user either
 * open them or add them to the grid. Every onResume rebuilds three entries with ids 1000–1002,
 * chosen by the doctor flag. It then drops any entry whose text matches an option already saved
 * for the main tab. Long-pressing a cell shows its add icon, and tapping that icon saves the
 * option through SharePreUtils and removes it from this list. Leaving by the system back key or
 * the title back button always sets result -1, which is RESULT_OK, so MainTabGridViewFragment
 * reloads its grid.
 */
package com.alreria.healthtalk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.SimpleBaseAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.MainOptionEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.chatting.DoctorChatActivity;
import com.alreria.healthtalk.ui.interestwall.InterestMainUi;
import com.alreria.healthtalk.ui.login.DoctorRegisteUI;
import com.alreria.healthtalk.ui.news.NewsMainActivity;
import com.alreria.healthtalk.ui.salon.TopicManageMainUI;
import com.alreria.healthtalk.utils.ResponseCountUtils;
import com.alreria.healthtalk.utils.SharePreUtils;
import com.alreria.healthtalk.views.MainMoreGirdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainTabMoreOptionActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private MyAdapter myAdapter;
    /**
     * Read once in onCreate; it decides which labels are listed and which screen a shared id
     * opens.
     */
    private boolean mIsDoctor;
    /**
     * Doctor extras, where the list index plus 1000 becomes the id: 健康要闻 is 1000, 话题管理 is 1001 and
     * 小壹 is 1002. These ids match the click switch here and on the main grid.
     */
    private String[] doctorMore = {"健康要闻", "话题管理", "小壹"};
    /**
     * Regular-user extras mapped the same way: 医院中心 is 1000, 个人分享 is 1001 and 医生注册 is 1002.
     */
    private String[] personMore = {"医院中心", "个人分享", "医生注册"};

    /**
     * Working list passed to the adapter; it is cleared and refilled on every resume.
     */
    private List<MainOptionEntity> mObjects = new ArrayList<MainOptionEntity>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.main_more_option_layout);
        mIsDoctor = SmartFoxClient.getLoginUserInfo().isDoctor();
        initView();

    }

    /**
     * Works like the fragment's helper but offsets each id by number. The offset of 1000 keeps
     * these ids out of the fixed 0–5 range, which the main grid treats as non-editable.
     */
    private List<MainOptionEntity> createArrayToList(List<MainOptionEntity> mObjects, String[] texts, int number) {
        MainOptionEntity entity;
        for (int i = 0; i < texts.length; i++) {
            entity = new MainOptionEntity(texts[i], i + number);
            mObjects.add(entity);
        }
        return mObjects;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on resume brings back options that were deleted from the home grid in the
        // meantime.
        updateMainPager();
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        initTitle();
        titleLeftBtn.setOnClickListener(this);
        titleTextV.setText("更多");
        MainMoreGirdView mGridView = (MainMoreGirdView) findViewById(R.id.view);
        mGridView.setOnItemLongClickListener(this);
        mGridView.setOnItemClickListener(this);
        myAdapter = new MyAdapter(this);
        mGridView.setAdapter(myAdapter);
    }

    private void updateMainPager() {
        mObjects.clear();
        if (mIsDoctor) {
            createArrayToList(mObjects, doctorMore, 1000);
        } else {
            createArrayToList(mObjects, personMore, 1000);
        }
        myAdapter.onBoundData(mObjects);

        // hide options already placed on the main tab
        List<MainOptionEntity> tabOptions = SharePreUtils.feachDataMainTabOption();
        // If nothing is saved for the main tab, every extra stays listed.
        if (tabOptions.size() == 0) {
            return;
        }
        int index = 0;
        while (index < tabOptions.size()) {
            MainOptionEntity entity = tabOptions.get(index);
            List<MainOptionEntity> datas = myAdapter.datas;
            int indexz = 0;
            while (indexz < datas.size()) {
                MainOptionEntity optionEntity = datas.get(indexz);
                // Options are matched by label text, not by id, so any saved option with the same
                // text hides this entry.
                if (entity.text.equals(optionEntity.text)) {
                    myAdapter.remove(optionEntity);
                }
                indexz++;
            }
            index++;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // The fragment rebuilds only on RESULT_OK (-1), so this result is what makes newly
                // added options appear on the home grid.
                setResult(-1, getIntent());
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back reports the same result as the title button, so the main grid refreshes
        // whichever way the user leaves.
        setResult(-1, getIntent());
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Every long press puts its cell into edit mode and consumes the event.
        myAdapter.changeLayout(position);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap while any cell shows its add icon only clears edit mode.
        if (myAdapter.position != -1) {
            myAdapter.changeLayout(-1);
        } else {
            int optId = ((MainOptionEntity) myAdapter.getDatas().get(position)).id;
            Intent intent;
            switch (optId) {
                case 1000:
                    if (mIsDoctor) {
                        intent = new Intent(this, NewsMainActivity.class);
                    } else {
                        intent = new Intent(this, ServerCenterListActivity.class);
                        intent.putExtra("type", 2);
                    }
                    startActivity(intent);
                    break;
                case 1001://话题指导/兴趣分享
                    if (mIsDoctor) {
                        intent = new Intent(this, TopicManageMainUI.class);
                    } else {
                        intent = new Intent(this, InterestMainUi.class);
                    }
                    startActivity(intent);
                    break;
                case 1002://用户医生注册
                    if (mIsDoctor) {
                        intent = new Intent(this, DoctorChatActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(this, DoctorRegisteUI.class);
                        intent.putExtra("title", "医生注册");
                        startActivity(intent);
                    }
                    break;
                case 1003:
                    if (mIsDoctor) {
                        intent = new Intent(this, DoctorChatActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 1004:
                    if (!mIsDoctor) {
                        intent = new Intent(this, ServerCenterListActivity.class);
                        intent.putExtra("type", 5);
                        startActivity(intent);
                    }
                    break;
                case 1005:
                    if (!mIsDoctor) {
                        intent = new Intent(this, DoctorRegisteUI.class);
                        intent.putExtra("title", "医生注册");
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class MyAdapter extends SimpleBaseAdapter<MainOptionEntity> {
        /**
         * Index of the cell showing its add icon, or -1 when there is none. In this code only
         * changeLayout assigns it.
         */
        public int position = -1;
        /**
         * Maps each bound item's label to its count view. changeLayout clears it and it is
         * refilled as cells are bound, so it holds only views from the latest drawing pass.
         */
        private HashMap<String, View> mHashMap = new HashMap<String, View>();

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemResource() {
            return R.layout.mian_tab_more_option_item;
        }

        @Override
        public View getItemView(int index, View convertView, ViewHolder holder) {
            final MainOptionEntity mObject = (MainOptionEntity) getItem(index);
            TextView tvName = (TextView) holder.getView(R.id.text);
            ImageView addView = (ImageView) holder.getView(R.id.action);
            tvName.setText(mObject.text);
            // The label view's id is replaced by the option id, and the entity is attached as its
            // tag.
            tvName.setId(mObject.id);
            tvName.setTag(mObject);
            int i = 0;
            // names and ids are parallel arrays, so the first matching label selects the drawable
            // at the same index. A label not found in names keeps the layout's own background.
            while (i < names.length) {
                if (mObject.text.equals(names[i])) {
                    tvName.setBackgroundResource(ids[i]);
                    break;
                }
                i++;
            }

            // Tapping the add icon saves the option for the main tab and removes it from this
            // list. It then clears edit mode, which also redraws the grid.
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePreUtils.upDataMainTabOption(mObject);
                    myAdapter.remove(mObject);
                    changeLayout(-1);
                }
            });

            // Only the edited cell shows its add icon and hides its count area. Other cells keep
            // the icon INVISIBLE rather than GONE, so it still takes up its space in the layout.
            if (position == index) {
                addView.setVisibility(View.VISIBLE);
                holder.getView(R.id.count_view).setVisibility(View.GONE);
            } else {
                addView.setVisibility(View.INVISIBLE);
                holder.getView(R.id.count_view).setVisibility(View.VISIBLE);
            }
            // Each count view is registered by label and hidden. Once the last cell is bound,
            // responseCountView hands the 个人分享 count view to ResponseCountUtils.
            mHashMap.put(mObject.text, (TextView) holder.getView(R.id.count));
            holder.getView(R.id.count).setVisibility(View.GONE);
            if (index == getCount() - 1) {
                responseCountView();
            } else {
                holder.getView(R.id.count).setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Changing the edited cell empties the count-view map before notifyDataSetChanged triggers
         * rebinding, so the map never holds views from an older pass.
         */
        public void changeLayout(int position) {
            this.position = position;
            mHashMap.clear();
            notifyDataSetChanged();
        }

        /**
         * Queries the count only when 个人分享 is listed and has been bound since the map was last
         * cleared, so the doctor list never triggers it.
         */
        public void responseCountView() {
            if (mHashMap.containsKey("个人分享")) {
                TextView conutView = (TextView) mHashMap.get("个人分享");
                ResponseCountUtils.queryDataCount(conutView);
            }
        }
    }

    /**
     * Labels paired index by index with the drawables in ids. Both arrays hold 14 entries, and
     * they have to keep the same order and length.
     */
    private String[] names = new String[]{"小壹", "找专家", "去买药", "健康要闻", "个人中心", "更多", "出诊设置",
            "出诊日历", "我的患者", "我的订单", "话题管理", "医院中心", "个人分享", "医生注册",};

    private int[] ids = new int[]{R.drawable.main_dmys_selector, R.drawable.main_zhuanjia_selector,
            R.drawable.main_yaopin_selector, R.drawable.main_news_selector, R.drawable.main_yijiankang_selector,
            R.drawable.main_more_selector, R.drawable.workbench_fuwu_selector,
            R.drawable.workbench_calendar_selector, R.drawable.main_huanzhe_secltor,
            R.drawable.workbench_order_selector, R.drawable.workbench_salon_selector,
            R.drawable.main_yiyuan_selector, R.drawable.main_sharepic_selector, R.drawable.main_doctor_info_selector};
}
