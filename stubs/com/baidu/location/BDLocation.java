/*
 * A plain stand-in of the location library's BDLocation (com.baidu.location), written from its callers:
 * the place a LocationClient reports (0 where no place is known).
 */
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;

	BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
