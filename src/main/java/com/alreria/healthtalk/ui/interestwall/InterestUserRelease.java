/*
 * Shows the user's own posts and favourites as two selectable tabs, each hosting a
 * WaterFallFragment in the R.id.fragmentcontent container, with a count above each tab.
 * onChangeTab swaps the child fragment by detaching whatever is in the container and attaching or
 * adding the tab's fragment. The chosen tab id is kept in tabId across recreation. The counts are
 * fetched over HTTP for the logged-in user whenever the fragment is shown, resumed, refreshed or
 * the release tab is clicked, then parsed by parseJson into a two-item list.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的发布/收藏
 */
public class InterestUserRelease extends Fragment implements View.OnClickListener{
    private View releaseItem,collectItem;
    /**
     * Holds a view resource id (R.id.releaseitem or R.id.collectitem), not an index; 0 means no
     * tab has been applied yet.
     */
    private int tabId;
    private Fragment mFragment1, mFragment2;
    private TextView releaseNumText,collectNumText;
    
    public static InterestUserRelease newInstance(int position) {
        InterestUserRelease fragment = new InterestUserRelease();
        Bundle mBundle = new Bundle();
        mBundle.putInt("position", position);
        fragment.setArguments(mBundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the tab that was saved in onSaveInstanceState, so the same tab is reselected
        // after recreation.
        if(savedInstanceState!=null){
            tabId =savedInstanceState.getInt("tabid");
        }
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.interest_user_release, container, false);
        initView(v);
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a fresh start tabId is 0, so onChangeTab maps it to the release tab and, because 0
        // differs from that id, builds the first child fragment.
        onChangeTab(tabId);
        getUserReleaseCount(SmartFoxClient.getLoginUserId());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tabid", tabId);
    }

    public void onChangeTab(int id) {
        // Lets 0, the field's default, stand for the release tab.
        if(id == 0){
            id = R.id.releaseitem;
        }
        if (id == R.id.releaseitem) {
            releaseItem.setSelected(true);
            collectItem.setSelected(false);
        } else {
            releaseItem.setSelected(false);
            collectItem.setSelected(true);
        }

        // Only switches fragments when the tab really changes, so repeated calls from onResume
        // just refresh the selected state without touching the container.
        if (tabId != id) {
            FragmentManager fg = getChildFragmentManager();
            FragmentTransaction ft = fg.beginTransaction();
            Fragment fragment = fg.findFragmentById(R.id.fragmentcontent);
            // Detaches instead of removing, so the old tab's fragment and its state stay in the
            // manager and can be re-attached later.
            if(fragment != null)ft.detach(fragment);
            if (id == R.id.releaseitem) {
                // After recreation the field is null while the child manager still holds the
                // tagged fragment, so it is looked up by tag before a new one is created.
                if (mFragment1 == null) mFragment1 = fg.findFragmentByTag("release");
                if (mFragment1 == null) {
                    // The first argument is 0 for this tab and 1 for the collect tab; the other
                    // arguments are the same for both.
                    fragment = WaterFallFragment.newInstance(0, 2,"0","0");
                    ft.add(R.id.fragmentcontent, fragment, "release");
                    mFragment1 = fragment;
                } else {
                    ft.attach(mFragment1);
                }
            } else {
                if (mFragment2 == null) mFragment2 = fg.findFragmentByTag("collect");
                if (mFragment2 == null) {
                    fragment = WaterFallFragment.newInstance(1, 2,"0","0");
                    ft.add(R.id.fragmentcontent, fragment, "collect");
                    mFragment2 = fragment;
                } else {
                    ft.attach(mFragment2);
                }
            }
            // Allows the commit even if it runs after the state has been saved; tabId, which is
            // saved separately, still drives the tab that is restored.
            ft.commitAllowingStateLoss();
            tabId = id;
        }
    }

    public void initView(View v){
       releaseItem = v.findViewById(R.id.releaseitem);
       releaseNumText = (TextView)releaseItem.findViewById(R.id.releasenum);
       releaseItem.setOnClickListener(this);
       
       collectItem = v.findViewById(R.id.collectitem);
       // Both items use the same child id, so each lookup is scoped to its own item view to get
       // separate counters.
       collectNumText = (TextView)collectItem.findViewById(R.id.releasenum);
       collectItem.setOnClickListener(this);
    }

    public void refreshData(int picid) {
        getUserReleaseCount(SmartFoxClient.getLoginUserId());
    }

    private void getUserReleaseCount(String cusid) {
        HttpRestClient.doHttpRequestUserReleaseCount(cusid, new ObjectHttpResponseHandler(getActivity()) {

            @Override
            public Object onParseResponse(String cotent) {
                return parseJson(cotent);
            }
            

            @Override
            public void onSuccess(int statusCode,Object response) {
                // parseJson always returns a list, which may be empty or hold one item if parsing
                // stopped partway.
                List<String> data = (List<String>)response;
                if(data.size()>0){
                    releaseNumText.setText(data.get(0));
                    // Sizes are checked because a JSONException in parseJson leaves zero or one
                    // entries; for example, if shoucCount is missing, only the release count is
                    // set.
                    if(data.size()>1) collectNumText.setText(data.get(1));
                }
            }
        });
    }

    /**
     * Returns [fabuCount, shoucCount] as strings in that order, which onSuccess depends on; a
     * parse error is printed and whatever was added so far is returned.
     */
    public List<String> parseJson(String json) {
        List<String> result = new ArrayList<String>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            result.add(jsonObject.getString("fabuCount"));
            result.add(jsonObject.getString("shoucCount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    public void onResume() {
        // Runs before super.onResume, re-applying the saved tab and refreshing both counts each
        // time the fragment comes back into view.
        onChangeTab(tabId);
        getUserReleaseCount(SmartFoxClient.getLoginUserId());
        super.onResume();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.releaseitem:
                onChangeTab(R.id.releaseitem);
                // Only the release tab refetches the counts on click; the collect tab just
                // switches.
                getUserReleaseCount(SmartFoxClient.getLoginUserId());
                break;
            case R.id.collectitem:
                onChangeTab(R.id.collectitem);
                break;
            default:
                break;
        
        }
    }
    
    
    
}
