/*
 * Navigation bar callbacks: two request a tapped filter button's option list, and one delivers the
 * chosen filters.
 */
package com.alreria.healthtalk.ui.doctor;

import android.view.View;

import java.util.HashMap;

public interface DoctorNavigationLisenter {
	/**选择服务类型*/
	public abstract void OnSelectService(View view);
	public abstract void OnDcotorDepartments(View view);
	public abstract void OnHttpGetDoctorListForNavigation(HashMap<Integer, String> allSelect, HashMap<Integer, String> hashMap,
			String position, int clickBtnId);
}
