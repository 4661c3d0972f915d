/*
 * Search-and-pick list fragment with an edit field, a clear button and a pull-to-refresh list
 * whose rows are toggled through a checkbox adapter. When the activity is created, it attaches the
 * adapter and, if hosted by TopicSpecialPriceGroupAddMainUi, copies a group id from that activity
 * into the adapter. Searching is not done here: the editor action forwards to the host activity's
 * click handler.
 */
package com.alreria.healthtalk.comm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.CheckboxListAdapter;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.salon.TopicSpecialPriceGroupAddMainUi;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class CheckBoxListFragment extends Fragment implements View.OnClickListener,TextView.OnEditorActionListener,AdapterView.OnItemClickListener {
    public PullToRefreshListView mListView;
    public EditText mEditText;
    public CheckboxListAdapter mAdapter;
    public String mPatient_Group_ID;

    onSeachPerson seachPerson;
    public void setOnSeachPerson(onSeachPerson seachPerson){
        this.seachPerson=seachPerson;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.check_box_list_layout, container,false);
        mEditText = (EditText) view.findViewById(R.id.seach_text);
        mListView = (PullToRefreshListView) view.findViewById(R.id.special_price_search_result_listview);
        mListView.setOnItemClickListener(this);
        mEditText.setOnEditorActionListener(this);
        view.findViewById(R.id.deleteText).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created once per fragment instance, so checked state survives view
        // recreation; the list is given the adapter again each time.
        if (mAdapter == null) {
            mAdapter = new CheckboxListAdapter(getLayoutInflater(savedInstanceState), getFragmentManager());
        }
        mListView.setAdapter(mAdapter);
        if(getActivity() instanceof TopicSpecialPriceGroupAddMainUi){
            TopicSpecialPriceGroupAddMainUi parent=((TopicSpecialPriceGroupAddMainUi)getActivity());
            // The special group id takes precedence, and the service group id is used only when
            // the special one is null.
            if(parent.Special_Group_ID!=null){
                mAdapter.mPatient_Group_ID=parent.Special_Group_ID;
            }else{
                mAdapter.mPatient_Group_ID=parent.Service_Group_ID;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteText:
                mEditText.setText(null);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The host activity must implement View.OnClickListener, otherwise the cast below throws
        // ClassCastException; it receives the editor view tagged "seach".
        String s=mEditText.getText().toString();
        // Blank or whitespace-only input returns false, which leaves the key to its default
        // handling.
        if(s.trim().length()==0){
           return false;
        }else{
            v.setTag("seach");//设置tag模拟为seach button的事件
            ((View.OnClickListener)getActivity()).onClick(v);
        }
        return true;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is reduced by one before it is used as the adapter index, so the row
        // at position 1 toggles item 0.
        mAdapter.onCheck(position-1);
    }

    public  interface onSeachPerson{
        void seach(String seachText);
    }
}
