/*
 * A plain stand-in of the location library's LocationClientOption (com.baidu.location), written from its
 * callers: only the scan span (repeat interval) has an effect; GPS, coordinate and address settings do not.
 */
package com.baidu.location;

public class LocationClientOption {

	int mScanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	/** 定位间隔（毫秒），小于1000只定位一次 */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
