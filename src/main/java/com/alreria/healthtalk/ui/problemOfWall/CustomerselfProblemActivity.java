/*
 * Lists the questions the user has posted. onCreate inflates problem_customterself, resolves the
 * title bar and the pull-to-refresh list, and registers back and row clicks. It then sets the
 * title and binds a CustomerselfProblemAdapter to the inner ListView. Back finishes the activity,
 * and tapping a row opens ComeUpWithProblemDetailActivity. This screen is reached from the right
 * title button on ProblemMainActivity.
 */
package com.alreria.healthtalk.ui.problemOfWall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.CustomerselfProblemAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 自己提交的问题的界面
 */
public class CustomerselfProblemActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button mTitleRight;
    private Button mTitleBack;
    private PullToRefreshListView mPullToRefreshListView;
    private TextView mTitleName;
    private ListView mListView;
    private CustomerselfProblemAdapter mCustomerselfProblemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_customterself);
        initWidget();
        initClickListener();
        initData();
    }

    private void initData() {
        mTitleName.setText("我的问题");
        mCustomerselfProblemAdapter = new CustomerselfProblemAdapter(this);
        mListView.setAdapter(mCustomerselfProblemAdapter);
    }

    private void initClickListener() {
        mTitleBack.setOnClickListener(this);
        // Item clicks go on the ListView taken from getRefreshableView, which is the view that
        // holds the rows.
        mListView.setOnItemClickListener(this);
    }


    private void initWidget() {
        mTitleRight = (Button) findViewById(R.id.title_right);
        mTitleBack = (Button) findViewById(R.id.title_back);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
        mTitleName = (TextView) findViewById(R.id.title_lable);
        // Must run after setContentView: findViewById returns null before the layout is inflated,
        // and the getRefreshableView call here would then throw.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No row position or id goes into the Intent, so each row opens the detail screen with no
        // extras.
        Intent intent = new Intent(this, ComeUpWithProblemDetailActivity.class);
        startActivity(intent);

    }
}
