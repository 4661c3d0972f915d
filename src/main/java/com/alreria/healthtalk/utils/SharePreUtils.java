/*
 * Wraps the app's SharedPreferences files for the login credentials and auto-login flag, the
 * logged-in user's JSON, per-key search history, home tab options added from "more", the rate-app
 * prompt, the newest news id, the recent chat list and per-user setting groups. Lists and maps are
 * kept as fastjson strings, so each update reads the whole stored value, changes it in memory and
 * writes it back. Home tab options, the recent chat list and the per-user groups are keyed by
 * SmartFoxClient.getLoginUserId(), so they depend on that id being set. Every write uses commit(),
 * which writes synchronously on the calling thread.
 */
package com.alreria.healthtalk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alreria.healthtalk.ui.app.HTalkApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.entity.MainOptionEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
/**
 * 本地存储
 */
public class SharePreUtils {
	/**
	 * Preference file shared by the login cache, the login user JSON and the per-user home tab
	 * options.
	 */
	private static final String LOGIN = "login_cache";

	public static SharedPreferences getSharedPreferences(String name) {
		// Uses the application context, so callers need no Context of their own, and MODE_PRIVATE
		// keeps the file readable only by this app.
		return HTalkApplication.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 缓存登录账号和密码;autoLogin为下次启动是否自动登录 */
	public static void saveUserLoginCache(String number, String password, boolean autoLogin) {
		// One commit writes all three keys together; "state" is the same flag that
		// updateLoginState and setCancel change.
		getSharedPreferences(LOGIN).edit().putString("number", number).putString("password", password)
				.putBoolean("state", autoLogin).commit();
	}

	/** {账号,密码} */
	public static String[] fatchUserLoginCache() {
		SharedPreferences sp = getSharedPreferences(LOGIN);
		// Empty strings, never null, when nothing has been cached.
		return new String[] { sp.getString("number", ""), sp.getString("password", "") };
	}

	public static void updateLoginState(boolean state) {
		getSharedPreferences(LOGIN).edit().putBoolean("state", state).commit();
	}

	public static boolean getLoginState() {
		// False when never set, so a fresh install does not log in automatically.
		return getSharedPreferences(LOGIN).getBoolean("state", false);
	}

	/** 登录用户信息(json) */
	public static void saveLoginUserInfo(String json) {
		getSharedPreferences(LOGIN).edit().putString("user", json).commit();
	}

	public static String getLoginUserInfo() {
		// Null rather than an empty string when no user JSON has been saved.
		return getSharedPreferences(LOGIN).getString("user", null);
	}

	private static final String SEARCH_HISTORY = "search_history";

	/** 搜索历史(新的在前),每项的"name"为搜索词 */
	public static List<HashMap<String, String>> getSearchHistory(Context context, String keyName) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Each keyName holds its own JSON array of words; a missing key parses as "[]", giving an
		// empty list.
		JSONArray array = JSON.parseArray(getSharedPreferences(SEARCH_HISTORY).getString(keyName, "[]"));
		for (int i = 0; i < array.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", array.getString(i));
			list.add(map);
		}
		return list;
	}

	/** 保存一条搜索词,已有的移到最前 */
	public static void saveSearchHistory(Context context, String keyName, String word) {
		JSONArray array = JSON.parseArray(getSharedPreferences(SEARCH_HISTORY).getString(keyName, "[]"));
		// Removing the word before inserting it at index 0 keeps at most one copy; e.g. stored
		// ["b","a"] and word "a" give ["a","b"].
		array.remove(word);
		array.add(0, word);
		getSharedPreferences(SEARCH_HISTORY).edit().putString(keyName, array.toJSONString()).commit();
	}

	/** 清空搜索历史 */
	public static void clearSearchHistory(Context context, String keyName) {
		// Removes only this keyName; other histories in the same file stay.
		getSharedPreferences(SEARCH_HISTORY).edit().remove(keyName).commit();
	}

	/** 首页从"更多"添加的选项,按登录用户保存 */
	private static String mainTabOptionKey() {
		// Appending the login user id keeps a separate option list per account inside the LOGIN
		// file.
		return "main_tab_option_" + SmartFoxClient.getLoginUserId();
	}

	/** 读取首页添加的选项(添加的先后顺序) */
	public static List<MainOptionEntity> feachDataMainTabOption() {
		List<MainOptionEntity> list = new ArrayList<MainOptionEntity>();
		JSONArray array = JSON.parseArray(getSharedPreferences(LOGIN).getString(mainTabOptionKey(), "[]"));
		for (int i = 0; i < array.size(); i++) {
			JSONObject object = array.getJSONObject(i);
			list.add(new MainOptionEntity(object.getString("text"), object.getIntValue("id")));
		}
		return list;
	}

	/** 首页添加一个选项(同id的不重复添加) */
	public static void upDataMainTabOption(MainOptionEntity entity) {
		JSONArray array = JSON.parseArray(getSharedPreferences(LOGIN).getString(mainTabOptionKey(), "[]"));
		for (int i = 0; i < array.size(); i++) {
			// A matching id ends the method before anything is written, so adding the same option
			// again does nothing.
			if (array.getJSONObject(i).getIntValue("id") == entity.id) return;
		}
		JSONObject object = new JSONObject();
		object.put("text", entity.text);
		object.put("id", entity.id);
		// Appending at the end is what makes feachDataMainTabOption return options in the order
		// they were added.
		array.add(object);
		getSharedPreferences(LOGIN).edit().putString(mainTabOptionKey(), array.toJSONString()).commit();
	}

	/** 首页删除一个选项 */
	public static void removeDataMainTabOption(MainOptionEntity entity) {
		JSONArray array = JSON.parseArray(getSharedPreferences(LOGIN).getString(mainTabOptionKey(), "[]"));
		// Walking backwards lets remove(i) drop every entry with this id without skipping the
		// element that shifts into slot i.
		for (int i = array.size() - 1; i >= 0; i--) {
			if (array.getJSONObject(i).getIntValue("id") == entity.id) array.remove(i);
		}
		// The array is written back even when no entry matched.
		getSharedPreferences(LOGIN).edit().putString(mainTabOptionKey(), array.toJSONString()).commit();
	}

	/** 已去应用市场好评,以后不再提示 */
	public static void updateCommentGood() {
		getSharedPreferences("comment_good").edit().putBoolean("commented", true).commit();
	}

	/** 记下这次提示好评的时间(暂不评价) */
	public static void updateCommentGoodDay() {
		// Stores epoch milliseconds of this prompt, in the same "comment_good" file as the
		// commented flag.
		getSharedPreferences("comment_good").edit().putLong("day", System.currentTimeMillis()).commit();
	}

	/** 保存最新资讯的id(资讯列表应答的 PARAMETER3) */
	public static void saveNewsReadedId(String newsId) {
		getSharedPreferences("news").edit().putString("last_news_id", newsId).commit();
	}

	/** 最近会话列表:"1"群id,"2"用户id(按登录用户保存) */
	public static void saveChatLatelyList(Map<String, List<String>> map) {
		// Serialized under the login user id, so each account's save replaces only its own entry.
		getSharedPreferences("chat_lately").edit().putString(SmartFoxClient.getLoginUserId(), JSON.toJSONString(map)).commit();
	}

	/** 最近会话列表;没有时为空 */
	public static Map<String, List<String>> fatchChatLatelyList() {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		// A missing entry parses as "{}", giving an empty map; e.g. {"1":["g1"],"2":["u1","u2"]}
		// yields key "1" with one group id and key "2" with two user ids.
		JSONObject object = JSON.parseObject(getSharedPreferences("chat_lately").getString(SmartFoxClient.getLoginUserId(), "{}"));
		for (String key : object.keySet()) {
			// Each JSON array becomes a java.util.ArrayList of strings, so callers get a list they
			// can add to.
			map.put(key, new ArrayList<String>(object.getJSONArray(key).toJavaList(String.class)));
		}
		return map;
	}

	/** 当前用户的一组设置(文件名为用户id加name),如"_sinaWeibo"微博授权信息 */
	public static void editorPreferenceFromUserID(String name, HashMap<String, String> map) {
		// The file name is the login user id followed by name, so the same name gives different
		// files for different users.
		SharedPreferences.Editor editor = getSharedPreferences(SmartFoxClient.getLoginUserId() + name).edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Puts are batched on one editor and written by a single commit.
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	/** 清除当前用户的一组设置 */
	public static void clearPreferenceFromUserID(String name) {
		// clear() empties every key in this user's file for name, not only the keys last saved.
		getSharedPreferences(SmartFoxClient.getLoginUserId() + name).edit().clear().commit();
	}

	/** 注销:isCancel 为true时下次启动不再自动登录 */
	public static void setCancel(Context context, boolean isCancel) {
		// Inverts the flag: isCancel true stores state false, so getLoginState returns false on
		// the next start.
		updateLoginState(!isCancel);
	}
}
