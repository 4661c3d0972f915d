/*
 * Hosts one fragment, picked by the int extra "tag", in the fragmentcontent container. 3000 adds
 * DoctorMarkedService and 2000 adds a delay-or-stop fragment, both given the serializable "entity"
 * extra. 1000 adds DoctorTalkLookCancleReason with three string ids.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Button;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

/**
 * 详细说明
 */
public class DoctorServiceStatusContent extends BaseFragmentActivity{

	public Button titleRightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_content_layout);
		// The default of 180 matches no case, so without a valid tag an empty transaction is
		// committed and the container stays blank.
		int key = getIntent().getIntExtra("tag" ,180);
		FragmentManager mManager = getSupportFragmentManager();
		FragmentTransaction mTransaction = mManager.beginTransaction();
		Fragment mNewFragment = null;
		switch (key) {
		case 3000:
			mNewFragment = new DoctorMarkedService();
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", getIntent().getSerializableExtra("entity"));
			mNewFragment.setArguments(bundle);
			mTransaction.add(R.id.fragmentcontent, mNewFragment);
			break;
			
		case 2000:
			// The logged-in user's role decides whether the doctor or the patient variant is
			// shown; both receive the same entity argument.
			if (SmartFoxClient.getLoginUserInfo().isDoctor()) {
				mNewFragment = new DoctorServiceDelayOrStopDoctor();
			}else {
				mNewFragment = new DoctorServiceDelayOrStopPatient();
			}
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("entity", getIntent().getSerializableExtra("entity"));
			mNewFragment.setArguments(bundle1);
			mTransaction.add(R.id.fragmentcontent, mNewFragment);
			break;
		case 1000:
			mNewFragment = new DoctorTalkLookCancleReason();
			Bundle arguments = new Bundle();
			arguments.putString("ORIDERID", getIntent().getStringExtra("ORIDERID"));
			arguments.putString("CUSTOMER_ID", getIntent().getStringExtra("CUSTOMER_ID"));
			arguments.putString("DOCTORID", getIntent().getStringExtra("DOCTORID"));
			mNewFragment.setArguments(arguments);
			mTransaction.add(R.id.fragmentcontent, mNewFragment);
			break;
		}
		// Commits whichever fragment the switch added, or nothing if no case matched.
		mTransaction.commit();
	}

}
