/*
 * Refreshes the mount state of external storage through StorageUtils whenever the registered
 * broadcast arrives.
 */
package com.alreria.healthtalk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alreria.healthtalk.comm.imageload.StorageUtils;

public class MediaMountReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		StorageUtils.isSDMounted();
	}

}
