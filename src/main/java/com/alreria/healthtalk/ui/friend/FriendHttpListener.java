/*
 * Callback for friend HTTP requests: success passes a status, a type code and entries; error
 * passes a status, request code and result text.
 */
package com.alreria.healthtalk.ui.friend;

import com.alreria.healthtalk.entity.CustomerInfoEntity;

import java.util.ArrayList;

public interface FriendHttpListener {

	public void responseSuccess(int statusCode, int type, ArrayList<CustomerInfoEntity>infoEntities);

	public void responseError(int statusCode, int requestCode, java.lang.String result);
}
