/*
 * Shows one dictionary entry as an expandable list in which each group header is an item's
 * "menucode" and its single child is the item's "menuname" text. The content comes from a JSON
 * string passed in the launching Intent under "result", or, when that extra is absent, from a
 * server query chosen by the "type" extra and keyed by the "parame" code. Both paths end in
 * onParseResultData, which hands parallel header and text lists to the adapter. Groups are
 * expanded on load and header taps are consumed. Anchor tags inside the text become clickable
 * spans that open a shop search for the link text.
 */
package com.alreria.healthtalk.ui.dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.server.ServerShopSeachActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字典二级显示全局内容
 *
 */
public class DictionaryContentActivity extends BaseFragmentActivity implements View.OnClickListener {

    String code, type, titleName,resultData;
    ExpandableListView mExpandableListView;
    DictionaryExpandableListAdapter mAdapter;

    /**
     * One handler serves every query branch in initData; on success it passes the whole response
     * to onParseResultData, while a failure only runs the base handling and leaves the list empty.
     */
    final JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(this) {


        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            super.onSuccess(statusCode, response);

            onParseResultData(response);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);

        }

    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary_content_layout);
        // The extras must be read before initView and initData, since initData picks its source
        // from resultData, type and code.
        code = getIntent().getStringExtra("parame");
        type = getIntent().getStringExtra("type");
        titleName = getIntent().getStringExtra("title");
        resultData = getIntent().getStringExtra("result");
        initView();
        initData();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private void initView() {
        initTitle();
        titleLeftBtn.setOnClickListener(this);
        titleTextV.setText(titleName);
        mExpandableListView = (ExpandableListView) findViewById(android.R.id.list);
        // mAdapter is assigned here, and onParseResultData calls it directly, so initView has to
        // run before initData.
        mExpandableListView.setAdapter(mAdapter = new DictionaryExpandableListAdapter(this));
        // 分组点击不折叠
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Returning true marks the click as handled, so the default expand or collapse
                // toggle never runs and the groups expanded in onDataChange stay open.
                return true;
            }
        });
    }

    private void initData() {
    	// A preloaded "result" string skips the network entirely; if it is not valid JSON the
    	// error is only logged and the list stays empty.
    	if(resultData != null){
    		try {
				JSONObject jsonObject = new JSONObject(resultData);
				onParseResultData(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}else{
    		// The type code selects which query to send, with code as its key; a type matching
    		// none of the sending branches, such as "10007" or "10008", sends no request and
    		// leaves the list empty.
    		if ("1".equals(type)) {
                HttpRestClient.doHttpQuerySituations(null, code,null, responseHandler);
            } else if ("4".equals(type)) {
                HttpRestClient.doHttpQueryOfficesServlet(code, responseHandler);
            } else if ("10001".equals(type) || "10002".equals(type) || "10003".equals(type)) {
                HttpRestClient.doHttpQueryDiseasesServlet(null, null, code, null, null, null, responseHandler);
            } else if ("10004".equals(type) || "10005".equals(type) || "10006".equals(type)) {
                HttpRestClient.doHttpQueryMedicinesServlet(null, null, code, null, null, responseHandler);
            } else if ("10006".equals(type) || "10007".equals(type) || "10008".equals(type)) {
                //检查
            } else if ("10015".equals(type) || "10016".equals(type)) {
                HttpRestClient.doHttpSeeDoctorServlet(null, null, null, null,null,code,null, responseHandler);
            } else if ("10013".equals(type) || "10014".equals(type)) {
            	HttpRestClient.doHttpQueryTreatmentsServlet(null, null, code, null, responseHandler);
            }
    	}
    }
    /**
     * Expects a shape like {"data":{"INFO":[{"menucode":...,"menuname":...}]}}. A missing "data"
     * object throws a JSONException, which is caught and logged, and a missing "INFO" array adds
     * nothing. For example, INFO [{"menucode":"Usage","menuname":"null"}] yields one group "Usage"
     * whose text is the placeholder notice.
     */
    private void onParseResultData(JSONObject response){

        try {
            if (response != null) {

                JSONObject data = response.getJSONObject("data");
                if (data.has("INFO")) {	
                    List<String> groupList = new ArrayList<String>();
                    List<String> childList = new ArrayList<String>();
                    JSONArray arrays = data.getJSONArray("INFO");
                    String name, value;
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject jsonObject = arrays.optJSONObject(i);
                        name = jsonObject.optString("menucode");
                        value = jsonObject.optString("menuname");
                        groupList.add(name);
                        // A value equal to the literal text "null" is replaced by a notice that
                        // the content will be updated soon, so no group is left showing "null".
                        if("null".equals(value)){
                        	value = "内容近期将会更新,请随时关注!";
                        }
                        childList.add(value);
                    }
                    mAdapter.onDataChange(groupList, childList);
                    
                }
             }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    
    	
    }


    // 将<a>标签替换为可点击的文字
    private SpannableStringBuilder onParseATag(String str) {
        // The lazy group captures the inner text of each <a ...>...</a>. Each match is replaced by
        // that text carrying an ATagClickSpand. The matcher is rebuilt after every replacement
        // because the builder has shrunk and the old offsets are stale, so each scan starts again
        // from the beginning. For example, "take <a href='x'>aspirin</a> daily" becomes "take
        // aspirin daily" with "aspirin" clickable.
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        String regex1 = "<a[^>]*>([\\d\\D]*?)</a>";
        Pattern pattern = Pattern.compile(regex1);

        Matcher matcher = pattern.matcher(builder);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            String string = matcher.group(1);
            SpannableString sString = new SpannableString(string);
            ATagClickSpand clickSpand = new ATagClickSpand(string);
            sString.setSpan(clickSpand, 0, string.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.replace(start, end, sString);
            matcher = pattern.matcher(builder);
        }
        return builder;
    }

    /**
     * Keeps the link text; a tap opens the shop search with that text as "name", an int -1 as
     * "type" and the string "-1" as "id".
     */
    class ATagClickSpand extends ClickableSpan {
        String mStr;

        public ATagClickSpand(String str) {
            super();
            this.mStr = str;
        }

        public void onClick(View widget) {
            Intent intent = new Intent(DictionaryContentActivity.this, ServerShopSeachActivity.class);
            intent.putExtra("name", mStr);
            intent.putExtra("type", -1);
            intent.putExtra("id", "-1");
            startActivity(intent);
        }
    }

    /**
     * groupList and childList are parallel, so group i's only child is childList entry i.
     */
    private class DictionaryExpandableListAdapter extends BaseExpandableListAdapter {
        final List<String> groupList;
        final List<Object> childList;
        final LayoutInflater mInflater;

        public DictionaryExpandableListAdapter(Context context) {
            groupList = new ArrayList<String>();
            childList = new ArrayList<Object>();
            mInflater = LayoutInflater.from(context);

        }

        /**
         * New items are appended to what the adapter already holds. The expand loop runs over the
         * size of the incoming batch, so it opens positions 0 to n-1.
         */
        private void onDataChange(List<String> groupList, List<String> childList) {
            this.groupList.addAll(groupList);
            this.childList.addAll(childList);
            // 全部展开
            for (int i = 0; i < groupList.size(); i++) {
                mExpandableListView.expandGroup(i);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group always has exactly one child, its description text.
            return 1;
        }

        @Override
        public String getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }
  
        /**
         * The raw string is turned into a fresh span builder on every call, so links are rebuilt
         * each time a row is bound; childList itself keeps the unparsed strings.
         */
        public CharSequence getChild(int groupPosition, int childPosition) {
            Object content = childList.get(groupPosition);

                content = onParseATag((String) content);
            
           return (CharSequence) content;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // childPosition is always 0 here because each group has a single child.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dictionary_content_group_title, null);
            }
            TextView tv = (TextView) convertView;
            // The header colour is set to black on every bind, so recycled views get it too.
            tv.setTextColor(getResources().getColor(android.R.color.black));
            String groupTitle = getGroup(groupPosition);
            tv.setText(groupTitle);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {

            if (convertView == null) {
                // The link movement method is set only when the view is inflated, and it lets taps
                // reach the ClickableSpans; recycled views keep it.
                convertView = mInflater.inflate(R.layout.dictionary_group_title, null);
                ((TextView) convertView).setMovementMethod(LinkMovementMethod.getInstance()); 
            }

            TextView tv = (TextView) convertView;
           CharSequence child = getChild(groupPosition, childPosition);
            if (child != null) {
                tv.setText(child);
            }

            return tv;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}
