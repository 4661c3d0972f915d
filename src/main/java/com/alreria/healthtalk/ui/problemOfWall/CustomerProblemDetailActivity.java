/*
 * Question detail screen, opened by tapping a row in CustomerProblemMainActivity. onCreate
 * inflates problem_detail, finds the title bar and the pull-to-refresh list, and sets a back
 * listener. It then sets the title and binds a ProblemDetailAdapter to the list's inner ListView.
 * Pressing back, the only wired control, finishes the activity.
 */
package com.alreria.healthtalk.ui.problemOfWall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.ProblemDetailAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 问题大厅的问题详情
 */
public class CustomerProblemDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Button mTitleRight;
    private Button mTitleBack;
    private PullToRefreshListView mPullToRefreshListView;
    private TextView mTitleName;
    private ListView mListView;
    private ProblemDetailAdapter mProblemDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_detail);
        // Widget lookup comes first because initClickListener and initData call methods on the
        // fields it fills; running them earlier would throw a NullPointerException on those null
        // fields.
        initWidget();
        initClickListener();
        initData();
    }


    private void initWidget() {
        mTitleRight = (Button) findViewById(R.id.title_right);
        mTitleBack = (Button) findViewById(R.id.title_back);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
        mTitleName = (TextView) findViewById(R.id.title_lable);
        mListView = mPullToRefreshListView.getRefreshableView();
    }

    private void initData() {
        mTitleName.setText("问题详情");
        mProblemDetailAdapter = new ProblemDetailAdapter(this);
        mListView.setAdapter(mProblemDetailAdapter);
    }

    private void initClickListener() {
        mTitleBack.setOnClickListener(this);
        
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;

        }

    }
}
