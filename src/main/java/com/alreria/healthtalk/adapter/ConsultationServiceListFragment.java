/*
 * Builds a pull-to-refresh list screen filled with twenty generated consultation service entries.
 * onCreateView first creates the data, then the adapter over it. It then inflates the layout and
 * attaches the adapter to the inner ListView taken from the pull-to-refresh wrapper.
 */
package com.alreria.healthtalk.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alreria.healthtalk.entity.ConsultationServiceEntity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class ConsultationServiceListFragment extends Fragment {
    private ConsultationServiceListAdapter csla;
    private List<ConsultationServiceEntity> datas;
    private PullToRefreshListView ptrList;
    private ListView mListView;
    private ConsultationServiceEntity cse;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This must run before the adapter is built, because the adapter is handed the datas list
        // created here.
        getEntity1();
        csla = new ConsultationServiceListAdapter(getActivity(),datas);
        View view = inflater.inflate(R.layout.consultant_center_viewpager_listview1, container,false);
        ptrList = (PullToRefreshListView) view.findViewById(R.id.consultation_expert_listView);
        mListView = ptrList.getRefreshableView();
        mListView.setAdapter(csla);
        return view;
    }

    private void getEntity1() {
        // A new list is made on every call, holding entries named "consultationName0" to
        // "consultationName19" with experts "expertName0" to "expertName19".
        datas = new ArrayList<>();
        for (int i=0;i<20;i++){
            cse = new ConsultationServiceEntity();
            cse.setConsultationName("consultationName"+i);
            cse.setExpertName("expertName"+i);
            datas.add(cse);
        }
    }


}
