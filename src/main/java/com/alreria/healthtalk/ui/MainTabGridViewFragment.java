/*
 * Builds the home tab's grid of shortcut options and opens a screen when one is tapped. updateData
 * fills the adapter with six fixed entries, ids 0–5, whose labels depend on whether the logged-in
 * user is a doctor. It then adds the options saved through SharePreUtils. Tapping "more" (id 5)
 * opens MainTabMoreOptionActivity with request code 1000, and a RESULT_OK from it rebuilds the
 * grid so newly added options appear. Long-pressing an added option puts the adapter into edit
 * mode, and the adapter's delete callback, onDelete, drops that option from both storage and the
 * grid.
 */
package com.alreria.healthtalk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.alreria.healthtalk.adapter.MainGridViewAdapter;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.MainOptionEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.chatting.DoctorChatActivity;
import com.alreria.healthtalk.ui.doctor.FindDoctorMainUi;
import com.alreria.healthtalk.ui.doctorstation.DoctorSettingActivity;
import com.alreria.healthtalk.ui.doctorstation.service.DcotorSeeServiceCaledarActivity;
import com.alreria.healthtalk.ui.doctorstation.service.DoctorServiceGroupMemberMainUI;
import com.alreria.healthtalk.ui.home.PersonCenterActivity;
import com.alreria.healthtalk.ui.interestwall.InterestMainUi;
import com.alreria.healthtalk.ui.login.DoctorRegisteUI;
import com.alreria.healthtalk.ui.news.NewsMainActivity;
import com.alreria.healthtalk.ui.order.DoctorOrderMainActivity;
import com.alreria.healthtalk.ui.salon.TopicManageMainUI;
import com.alreria.healthtalk.ui.server.ServerCenterFreeShopReadActivity;
import com.alreria.healthtalk.ui.views.TagGridView;
import com.alreria.healthtalk.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.List;

public class MainTabGridViewFragment extends RootFragment implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener, View.OnClickListener, MainGridViewAdapter.onClickDelete {
    /**
     * Root view inflated in onCreateView and configured in initView, so it has to exist before
     * onActivityCreated runs.
     */
    TagGridView view;
    private MainGridViewAdapter mAdapter;
    /**
     * Labels for a regular user, where the array position becomes the option id 0–5 in
     * createArrayToList. The cases 0–5 in onItemClick depend on this order, and the insertion in
     * updateData assumes the last entry is "more".
     */
    private String[] persons = {"小壹", "找专家", "去买药", "健康要闻", "个人中心", "更多"};

    /**
     * Doctor labels mapped onto the same ids 0–5 as persons, so each fixed id opens a different
     * screen depending on the role.
     */
    private String[] doctors = {"出诊设置", "出诊日历", "我的患者", "我的订单", "个人中心", "更多"};

    /**
     * Doctor flag cached by the last updateData; onItemClick reads it to choose between
     * destinations that share an id.
     */
    private boolean mIsDoctor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root element is used as the view and has to
        // be a TagGridView for this cast.
        view = (TagGridView) inflater.inflate(R.layout.main_tab_gridview_fragment, null);
        return view;
    }

    /**
     * Runs once from onActivityCreated. The click listeners and the data are in place before the
     * delete callback is registered.
     */
    private void initView() {
        mAdapter = new MainGridViewAdapter(getActivity());
        view.setAdapter(mAdapter);
        view.setOnItemLongClickListener(this);
        view.setOnItemClickListener(this);
        updateData();
        mAdapter.setonClickFriendHeadListener(this);
    }

    /**
     * Empties the adapter before refilling it, so repeated calls after returning from the more
     * screen do not duplicate entries.
     */
    private void updateData() {
        mAdapter.removeAll();
        List<MainOptionEntity> mObjects = new ArrayList<MainOptionEntity>();
        // The doctor flag is read again on every rebuild, not only when the fragment is created.
        mIsDoctor = SmartFoxClient.getLoginUserInfo().isDoctor();
        if (mIsDoctor) {
            mObjects = createArrayToList(mObjects, doctors);
        } else {
            mObjects = createArrayToList(mObjects, persons);
        }

        // saved options go in before the trailing "more" entry
        List<MainOptionEntity> mEntities = SharePreUtils.feachDataMainTabOption();
        // With six fixed entries the insertion index is 5. For example, two saved options land at
        // indices 5 and 6 and "more" moves to index 7. An empty saved list leaves the six fixed
        // entries unchanged.
        mObjects.addAll(mObjects.size() - 1, mEntities);
        mAdapter.addAll(mObjects);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = this.getActivity();
        // Only RESULT_OK for request 1000 rebuilds the grid; any other result or request code is
        // ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1000:
                    updateData();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // After updateData the last cell is "more", so a long press there returns false and does
        // not enter edit mode.
        if ((mAdapter.getCount() - 1) == position) {
            return false;
        }
        int optId = ((MainOptionEntity) mAdapter.getDatas().get(position)).id;
        // Ids 0–5 are the fixed entries and cannot be edited; options added from the more screen
        // carry ids from 1000 up.
        if (optId < 6) {
            return false;
        }
        // Records the edited cell in the adapter; from then on onItemClick sees a non -1
        // mAdapter.number and treats taps as leaving edit mode.
        mAdapter.setEditPosition(position);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While a cell is being edited, any tap only clears edit mode instead of navigating, so
        // opening an option takes a second tap.
        if (mAdapter.number != -1) {
            mAdapter.setEditPosition(-1);
            return;
        }
        int optId = ((MainOptionEntity) mAdapter.getDatas().get(position)).id;
        Intent intent;
        // Ids from 1000 up repeat the dispatch in MainTabMoreOptionActivity, so an option added
        // from that screen opens the same destination on the home grid.
        switch (optId) {
            case 0:
                if (mIsDoctor) {
                    intent = new Intent(getActivity(), DoctorSettingActivity.class);
                } else {
                    intent = new Intent(getActivity(), DoctorChatActivity.class);
                }
                startActivity(intent);
                break;
            case 1:/*找专家*/
                if (mIsDoctor) {
                    intent = new Intent(getActivity(), DcotorSeeServiceCaledarActivity.class);
                } else {
                    intent = new Intent(getActivity(), FindDoctorMainUi.class);
                }
                startActivity(intent);
                break;
            case 2:/*我的患者*/
                if (mIsDoctor) {
                    intent = new Intent(getActivity(), DoctorServiceGroupMemberMainUI.class);
                } else {
                    intent = new Intent(getActivity(), ServerCenterFreeShopReadActivity.class);
                    intent.putExtra("id", "1");
                    intent.putExtra("title", "去买药");
                }
                startActivity(intent);
                break;
            case 3:/*我的订单*/
                if (mIsDoctor) {
                    intent = new Intent(getActivity(), DoctorOrderMainActivity.class);
                    intent.putExtra("title", "我的订单");

                } else {
                    intent = new Intent(getActivity(), NewsMainActivity.class);
                }
                startActivity(intent);
                break;
            case 4://个人中心
                intent = new Intent(getActivity(), PersonCenterActivity.class);
                startActivity(intent);
                break;
            case 5:/*更多*/
                intent = new Intent(getActivity(), MainTabMoreOptionActivity.class);
                // Started for a result so that onActivityResult can rebuild the grid with the
                // options added there.
                startActivityForResult(intent, 1000);
                break;

            case 1000:/*健康要闻*/
                if (mIsDoctor) {
                    intent = new Intent(getActivity(), NewsMainActivity.class);
                } else {
                    intent = new Intent(getActivity(), ServerCenterListActivity.class);
                    intent.putExtra("type", 2);
                }
                startActivity(intent);
                break;
            case 1001://话题指导/兴趣分享
                if (mIsDoctor) {
                    intent = new Intent(getActivity(), TopicManageMainUI.class);
                } else {
                    intent = new Intent(getActivity(), InterestMainUi.class);
                }
                startActivity(intent);
                break;
            case 1002://用户医生注册
                if (mIsDoctor) {
                    intent = new Intent(getActivity(), DoctorChatActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), DoctorRegisteUI.class);
                    intent.putExtra("title", "医生注册");
                    startActivity(intent);
                }
                break;
            case 1003:
                if (mIsDoctor) {
                    intent = new Intent(getActivity(), DoctorChatActivity.class);
                    startActivity(intent);
                }
                break;
            case 1004:
                if (!mIsDoctor) {
                    intent = new Intent(getActivity(), ServerCenterListActivity.class);
                    intent.putExtra("type", 5);
                    startActivity(intent);
                }
                break;
            case 1005:
                if (!mIsDoctor) {
                    intent = new Intent(getActivity(), DoctorRegisteUI.class);
                    intent.putExtra("title", "医生注册");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends one entity per label to the given list, using the array index as its id, and returns
     * that same list. Six labels yield ids 0–5 in label order.
     */
    private List<MainOptionEntity> createArrayToList(List<MainOptionEntity> mObjects, String[] texts) {
        MainOptionEntity entity;
        for (int i = 0; i < texts.length; i++) {
            entity = new MainOptionEntity(texts[i], i);
            mObjects.add(entity);
        }
        return mObjects;
    }

    /**
     * Read only in onClick, which dismisses it when it is non-null and currently showing.
     */
    private PopupWindow mPopBottom;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_pop:
                if (mPopBottom != null && mPopBottom.isShowing()) {
                    mPopBottom.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDelete(MainOptionEntity mObject) {
        SharePreUtils.removeDataMainTabOption(mObject);
        mAdapter.remove(mObject);
    }
}
