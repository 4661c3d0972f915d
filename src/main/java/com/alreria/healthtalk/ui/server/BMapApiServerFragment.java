/*
 * Shows a place name with its latitude and longitude in a text view, formatted through the
 * map_place string. The values come from the "lat", "lon" and "title" arguments when "lat" is
 * present, or from a later call to initOverlay.
 */
package com.alreria.healthtalk.ui.server;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreria.healthtalk.ui.R;

/**
 * 服务中心的位置:标出"title"所在的经纬度("lat"、"lon")
 * 参数可由 setArguments 给出,也可以之后调用 initOverlay
 */
public class BMapApiServerFragment extends Fragment {

	private TextView mPlaceTextV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.server_map_fragment_layout, container, false);
		mPlaceTextV = (TextView) view.findViewById(R.id.map_place);
		Bundle args = getArguments();
		// Only the presence of "lat" is checked; a missing "lon" reads as 0.0 from getDouble.
		if (args != null && args.containsKey("lat")) {
			initOverlay(args.getDouble("lat"), args.getDouble("lon"), args.getString("title"));
		}
		return view;
	}

	/** 在地图上标出位置 */
	public void initOverlay(double lat, double lon, String title) {
		// A call made before onCreateView has created the text view is dropped, not remembered.
		if (mPlaceTextV != null) {
			mPlaceTextV.setText(getString(R.string.map_place, title == null ? "" : title, lat, lon));
		}
	}
}
