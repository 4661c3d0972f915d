/*
 * Lists the first-level dictionary entries for the category given in the "parame" extra. Category
 * "3" loads its rows from the inspections query. Any other category reads them from the bundled
 * dictionary XML, taking the <item> elements inside the <menu> whose first attribute equals that
 * id. Both sources produce NAME/ID maps for DictionaryAdapter. Tapping a row opens
 * DictionaryCheckActivity for category "3" or DictionarySecendActivity otherwise, passing the
 * row's ID as "parame" and its NAME as "title".
 */
package com.alreria.healthtalk.ui.dictionary;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.ui.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 字典一级显示列表
 *
 */
public class DictionaryFirstLevelActivity extends BaseFragmentActivity implements View.OnClickListener {

    String levelId, titleName;

    DictionaryAdapter adapter;

    ListView listView;

    /**
     * Expects "data" to be an array of objects with CODE and NAME. getString throws when either
     * key is missing, which abandons the whole list; the error is caught and logged.
     */
    final JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(this) {


        @Override
        public void onSuccess(int statusCode, JSONObject response) {

            try {
                JSONArray array = response.getJSONArray("data");
                List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
                String id, name;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    id = object.getString("CODE");
                    name = object.getString("NAME");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("NAME", name);
                    map.put("ID", id);
                    data.add(map);

                }
                // The response can arrive after the activity has started finishing, and in that
                // case no adapter is installed.
                if(!isFinishing()){
                	listView.setAdapter(adapter = new DictionaryAdapter(DictionaryFirstLevelActivity.this, data));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary_first_level_layout);
        levelId = getIntent().getStringExtra("parame");
        titleName = getIntent().getStringExtra("title");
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


    private void initData() {
    	
        // Only category "3" goes to the network; every other id is answered synchronously from the
        // XML resource.
        if ("3".equals(levelId)) {
            HttpRestClient.doHttpQueryInspectionsServlet(null, responseHandler);
        } else {
        	listView.setAdapter(adapter = new DictionaryAdapter(this, parseXmlData()));
        }
    }

    /**
     * Walks the XML events with flag at 0 until the matching <menu> start tag sets it to 1. From
     * then on each <item> adds a map, and the matching </menu> ends the scan. Attributes are read
     * by index, item name first and id second, so the attribute order in the XML matters. If no
     * menu matches, the result is empty.
     */
    private List<HashMap<String, String>> parseXmlData() {
        List<HashMap<String, String>> resultData = new ArrayList<HashMap<String, String>>();
        XmlResourceParser parser = getResources().getXml(R.xml.dictionary);
        try {
            int flag = 0;
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    String Tag = parser.getName();
                    if ("menu".equals(Tag)) {
                        String value = parser.getAttributeValue(0);
                        if (!levelId.equals(value)) {
                            // nextTag moves one tag forward and continue skips the parser.next()
                            // below; items of a non-matching menu are then ignored because flag is
                            // still 0.
                            parser.nextTag();
                            continue;
                        } else {
                            flag = 1;
                        }
                    } else if ("item".equals(Tag)) {
                        if (flag == 1) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            String name = parser.getAttributeValue(0);
                            String id = parser.getAttributeValue(1);
                            map.put("NAME", name);
                            map.put("ID", id);

                            resultData.add(map);
                        }
                    }
                } else if (parser.getEventType() == XmlResourceParser.END_TAG) {
                    String Tag = parser.getName();
                    if (flag == 1 && "menu".equals(Tag)) {
                        // Stopping at the end of the matching menu keeps items of later menus out
                        // of the result.
                        break;
                    }
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The parser is closed even after an error, and any items gathered before the error
            // are still returned.
            parser.close();
        }
        return resultData;
    }

    private void initView() {
        initTitle();
        titleLeftBtn.setOnClickListener(this);
        titleTextV.setText(titleName);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // adapter is assigned in initData or in the response handler; until then the list
                // has no rows, so no click can reach this code.
                HashMap<String, String> map = adapter.getItem(position);
                String ID = map.get("ID");
                String TITLE = map.get("NAME");
                view.setSelected(true);
                onActivityStart(ID, TITLE);
            }
        });
    }

    private void onActivityStart(String id, String title) {
        Intent intent;
        if ("3".equals(levelId)) {
            intent = new Intent(this, DictionaryCheckActivity.class);
        } else {
            intent = new Intent(this, DictionarySecendActivity.class);
        }
        intent.putExtra("parame", id);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    class DictionaryAdapter extends BaseAdapter {

        final List<HashMap<String, String>> listMaps;

        final LayoutInflater layoutInflater;

        public DictionaryAdapter(Context mContext,
                                 List<HashMap<String, String>> data) {
            // The adapter copies the given list into its own, so later changes to the caller's
            // list do not affect the rows.
            listMaps = new ArrayList<HashMap<String, String>>();
            layoutInflater = LayoutInflater.from(mContext);
            listMaps.addAll(data);
        }

        public int getCount() {
            return listMaps.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return listMaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, String> info = getItem(position);
            ViewHolder viewHolder;
            // A new row stores its ViewHolder as the tag, so recycled rows reuse the cached
            // TextView instead of looking it up again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.dictionary_level1_list_item, null);
                convertView.setTag(viewHolder);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.nameTxt);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String name = info.get("NAME");
            viewHolder.textView.setText(name);

            return convertView;
        }
    }

    private static class ViewHolder {
        TextView textView;
    }
}
