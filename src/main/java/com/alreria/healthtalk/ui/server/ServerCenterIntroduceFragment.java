/*
 * Shows a service center's introduction. A map fragment is placed into the layout when the view is
 * built, and once the activity exists a query keyed by the "id" argument is sent. The response
 * handler stores the returned JSON in mDataJsonObject, and onParseData copies six text fields into
 * the views. It then reads the first "listmap" entry to centre the map and set lat, lon and
 * mHasLocation, which onClick later reads to open a full-screen map.
 */
package com.alreria.healthtalk.ui.server;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.StringFormatUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerCenterIntroduceFragment extends Fragment implements View.OnClickListener {

    ImageView mLogoImageV;
    TextView mNameTxtV;
    TextView mDetailTxtV;
    TextView mAddressTxtV;
    TextView mPhoneTxtV;
    TextView mFixTextV;
    TextView mZipTextV;
    private View view;
    JSONObject mDataJsonObject;
    /**
     * Coordinates of the first listmap entry; mHasLocation turns true only once they have been
     * read, so onClick knows lat and lon came from a response.
     */
    double lat;
    double lon;
    boolean mHasLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.server_center_introduce_layout, null);
        mLogoImageV = (ImageView) view.findViewById(R.id.logo_imge);
        mNameTxtV = (TextView) view.findViewById(R.id.name_txtv);
        mDetailTxtV = (TextView) view.findViewById(R.id.detail_txtv);
        mPhoneTxtV = (TextView) view.findViewById(R.id.phone_txtv);
        mAddressTxtV = (TextView) view.findViewById(R.id.address_txtv);
        mFixTextV = (TextView) view.findViewById(R.id.fix_txtv);
        mZipTextV = (TextView) view.findViewById(R.id.zipcode_txtv);
        // The map fragment is added through getFragmentManager, the same manager onParseData later
        // searches by R.id.map to reach it and call initOverlay.
        Fragment fragmentMap = new BMapApiServerFragment();
        getFragmentManager().beginTransaction().replace(R.id.map, fragmentMap).commit();

        // Only the map icon is wired to onClick; the text views take no taps.
        view.findViewById(R.id.map_imge).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment expects arguments carrying "id" for this query and "title" for the map
        // label; the query is sent after the views above exist.
        HttpRestClient.doHttpQueryServerCenterIntroduce(getArguments().getString("id"),
                mResponseHandler);
    }

    final JsonHttpResponseHandler mResponseHandler = new JsonHttpResponseHandler() {


        // Called with the parsed JSON object on a successful query; the new response replaces any
        // earlier one before the views are refilled.
        public void onSuccess(int statusCode, JSONObject response) {

            mDataJsonObject = response;
            onParseData();

        }

    };

    private void onParseData() {

        try {
            // All six getString calls run before any setText, and org.json's getString throws
            // JSONException for a missing key, so if "FAX_CODE" is absent the catch below is
            // reached and none of the text views change.
            String address = StringFormatUtils.ObjectToString(mDataJsonObject.getString("ADDRESS"));
            String phone = StringFormatUtils.ObjectToString(mDataJsonObject.getString("TELEPHONE"));
            String zip = StringFormatUtils
                    .ObjectToString(mDataJsonObject.getString("ZIP_CODE"));
            String fax = StringFormatUtils.ObjectToString(mDataJsonObject.getString("FAX_CODE"));
            String name = StringFormatUtils.ObjectToString(mDataJsonObject.getString("MERCHANT_NAME"));
            String detail = StringFormatUtils.ObjectToString(mDataJsonObject.getString("MERCHANT_DESC"));

            mZipTextV.setText(zip);
            mFixTextV.setText(fax);
            mPhoneTxtV.setText(phone);
            mDetailTxtV.setText(detail);
            mNameTxtV.setText(name);
            mAddressTxtV.setText(address);
            // Without a "listmap" key the map icon stays visible but does not open the large map,
            // as no location came. An empty array hides the icon.
            if (mDataJsonObject.has("listmap")) {
                JSONArray jsonArray = mDataJsonObject.getJSONArray("listmap");
                if (jsonArray.length() == 0) {
                    view.findViewById(R.id.map_imge).setVisibility(View.GONE);
                } else {
                    // Only the first location entry is used; any further entries are ignored.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    BMapApiServerFragment serverFragment =
                            (BMapApiServerFragment) getFragmentManager().findFragmentById(R.id.map);
                    // optDouble falls back to 0.0 when the key is missing or not a number;
                    // mHasLocation is set either way once an entry exists.
                    lat = jsonObject.optDouble("LAT", 0.0);
                    lon = jsonObject.optDouble("LNG", 0.0);
                    mHasLocation = true;
                    // The "title" argument becomes the overlay label and is passed again to the
                    // large map in onClick.
                    serverFragment
                            .initOverlay(lat, lon,
                                    getArguments().getString("title"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_imge:
                if (!mHasLocation) {
                    break;
                }
                //跳转至大地图模式
                Intent intent = new Intent(getActivity(), BMapApiServerFragmentActivity.class);
                Bundle bundle = new Bundle();
                // These are the values stored by onParseData. Before the response arrives, or
                // without a location, the tap does nothing, so the map never opens at 0.0.
                bundle.putDouble("lat", lat);
                bundle.putDouble("lon", lon);
                bundle.putString("title", getArguments().getString("title"));
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            default:
                break;
        }
    }
}
