/*
 * Stateless helpers for user and doctor data. They format a service time range, check for doctors,
 * validate refund account input, clear search criteria that do not belong to the chosen search
 * kind, and read phone contacts. Each method stands alone.
 */
package com.alreria.healthtalk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alreria.healthtalk.entity.CustomerInfoEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 好友、医生信息的小工具
 */
public class FriendUtil {

	/**
	 * 服务时间段:开始和结束(yyyyMMddHHmmss)在同一天时为"yyyy-MM-dd HH:mm-HH:mm",
	 * 否则为"开始 至 结束";任一为空或无法解析时返回""
	 */
	public static String getTimeSpace(String start, String end) {
		if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
			return "";
		}
		// Formatters are created on each call and never shared, because SimpleDateFormat instances
		// are not thread-safe.
		SimpleDateFormat server = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		try {
			Date begin = server.parse(start);
			Date finish = server.parse(end);
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.CHINA);
			// Example: a start at 09:00 and an end at 11:30 on the same day give the day followed
			// by "09:00-11:30".
			if (day.format(begin).equals(day.format(finish))) {
				return day.format(begin) + " " + time.format(begin) + "-" + time.format(finish);
			}
			// Ranges that span several days format each raw string with TimeUtil.getFormatTime.
			return TimeUtil.getFormatTime(start) + " 至 " + TimeUtil.getFormatTime(end);
		} catch (Exception e) {
			// Unparseable input returns an empty string instead of an exception.
			return "";
		}
	}

	/** 是否为医生 */
	public static boolean isDoctor(CustomerInfoEntity entity) {
		return entity != null && entity.isDoctor();
	}

	/** 检查退款的支付宝账号(两次一致)和手机号,有误时返回提示,正确时返回"" */
	public static String inputVerify(String account, String accountAgain, String mobile) {
		// The checks run in order and only the first failure is returned; an empty string means
		// the input is valid.
		if (TextUtils.isEmpty(account)) {
			return "请输入支付宝账号";
		}
		if (!account.equals(accountAgain)) {
			return "两次输入的账号不一致";
		}
		if (!SystemUtils.checkPhone(mobile)) {
			return "您输入的手机格式不对";
		}
		return "";
	}

	/**
	 * 查找条件中只保留本类查找的条件,其他条件恢复默认:
	 * searchKind 1找朋友(昵称、性别、年龄、兴趣),2找医生(姓名、科室、专长、职称、医院),3同病相怜(经历);地区为前两类共用
	 */
	public static void setCustomerInfoEntityOthersDefault(CustomerInfoEntity entity, int searchKind) {
		// Each block clears the fields of the kinds that were not chosen. Kind 1 keeps friend
		// fields and area, kind 2 keeps doctor fields and area, and kind 3 keeps only experience.
		// Any other value clears everything.
		if (searchKind != 1) {
			entity.setUsername("");
			entity.setSex("");
			entity.setMinAge(0);
			entity.setMaxAge(0);
			entity.setInterestCode("");
			entity.setInterestName("");
		}
		if (searchKind != 2) {
			entity.setRealname("");
			// Office and title codes reset to "0", not to an empty string.
			entity.setOfficeCode1("0");
			entity.setOfficeName1("");
			entity.setSpecial("");
			entity.setDoctorTitle("0");
			entity.setDoctorTitleName("");
			entity.setHospital("");
		}
		if (searchKind != 1 && searchKind != 2) {
			entity.setAreaCode(0);
			entity.setAreaName("");
		}
		if (searchKind != 3) {
			entity.setSameExperienceCode(0);
			entity.setSameExperience("");
		}
	}

	/** 通讯录(json数组,每项"姓名,号码");读不到时返回"" */
	public static String getPhoneContacts(Context context) {
		try {
			return ContactsUtils.getContacts(context);
		} catch (Exception e) {
			// Any exception from reading contacts becomes an empty string.
			return "";
		}
	}
}
