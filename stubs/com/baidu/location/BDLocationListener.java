/*
 * A plain stand-in of the location library's BDLocationListener (com.baidu.location), written from its
 * callers: told the place a LocationClient found.
 */
package com.baidu.location;

public interface BDLocationListener {

	public void onReceiveLocation(BDLocation location);

	public void onReceivePoi(BDLocation location);
}
