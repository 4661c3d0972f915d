/*
 * A plain stand-in of the map library's SDKInitializer (com.baidu.mapapi), written from its callers:
 * the map renderer needs no setting up, so initialize does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
