/*
 * Reads every contact from the device's contacts provider. For each contact flagged as having a
 * phone number, it queries that contact's phone rows and adds one "name,number" string per number
 * to a JSON array, which it returns as text.
 */
package com.alreria.healthtalk.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import org.json.JSONArray;

/**
 *返回所有通讯录  （以json形式）
 */
public class ContactsUtils {
	
	
	
	public static String getContacts(Context ct){
		
		Cursor cur = ct.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);
		
		JSONArray jsonArr = new JSONArray();
		while(cur.moveToNext()){
			int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);  
			int displayNameColumn = cur.getColumnIndex(  
					ContactsContract.Contacts.DISPLAY_NAME);  
			int hasNumber =cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
			String contactId = cur.getString(idColumn);  
			String disPlayName = cur.getString(displayNameColumn); 
			int flag = cur.getInt(hasNumber);  
			// A contact without numbers adds nothing, and a contact with two numbers adds two
			// entries, e.g. ["A,123","A,456"].
			if(flag > 0){  
				Cursor phones = ct.getContentResolver().query(  
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,   
						null,   
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"="+contactId,   
						null,   
						null);  
				int phoneNumberColumn = phones.getColumnIndex(  
						ContactsContract.CommonDataKinds.Phone.NUMBER);  
				int numberTypeColumn = phones.getColumnIndex(  
						ContactsContract.CommonDataKinds.Phone.TYPE);  
				while(phones.moveToNext()){  
					String phoneNumber = phones.getString(phoneNumberColumn); 
					String numberType = phones.getString(numberTypeColumn);  
					jsonArr.put(disPlayName+","+phoneNumber);
				}  
				phones.close();  

			}   
		}
		cur.close();


		// With no contacts, or none that have numbers, the result is the empty array text "[]".
		return jsonArr.toString();
	}

}
