/*
 * Shows the detail of one of the user's own questions in a pull-to-refresh list. onCreate inflates
 * the layout, resolves the title bar and list widgets, wires the back button, then attaches a
 * CustomerselfProblemDetailAdapter to the list. Only the back button gets a listener here, so
 * onClick handles just the back case, which closes the screen. It is opened by tapping a row in
 * CustomerselfProblemActivity.
 */
package com.alreria.healthtalk.ui.problemOfWall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.CustomerselfProblemDetailAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 自己提交的问题的界面
 */
public class ComeUpWithProblemDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button mTitleRight;
    private Button mTitleBack;
    private PullToRefreshListView mPullToRefreshListView;
    private TextView mTitleName;
    private ListView mListView;
    private CustomerselfProblemDetailAdapter mCustomerselfProblemDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_customerself_detail);
        initWidget();
        initClickListener();
        initData();
    }

    private void initData() {
        // The adapter goes on the inner ListView taken from the pull-to-refresh wrapper in
        // initWidget, so initWidget must already have run.
        mCustomerselfProblemDetailAdapter = new CustomerselfProblemDetailAdapter(this);
        mListView.setAdapter(mCustomerselfProblemDetailAdapter);
    }

    private void initClickListener() {
        mTitleBack.setOnClickListener(this);

    }


    private void initWidget() {
        mTitleRight = (Button) findViewById(R.id.title_right);
        mTitleBack = (Button) findViewById(R.id.title_back);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
        mTitleName = (TextView) findViewById(R.id.title_lable);
        // getRefreshableView returns the ListView held inside the pull-to-refresh widget; adapters
        // and item clicks are set on it, not on the wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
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
