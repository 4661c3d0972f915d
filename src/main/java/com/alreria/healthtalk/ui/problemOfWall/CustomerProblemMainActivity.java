/*
 * Question hall list. onCreate inflates problem_main and resolves the title bar, the
 * pull-to-refresh list, a text field and a container. It registers this activity for the title
 * buttons and list rows, then builds the Panel and binds ProblemWallMainAdapter. The right title
 * button opens ComeUpWithProblemActivity to post a question, and tapping any row opens
 * CustomerProblemDetailActivity. The screen is reached from any category button on
 * ProblemMainActivity.
 */
package com.alreria.healthtalk.ui.problemOfWall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.ProblemWallMainAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.views.Panel;
import org.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 问题大厅的主界面
 */
public class CustomerProblemMainActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button mTitleRight;
    private Button mTitleBack;
    private PullToRefreshListView mPullToRefreshListView;
    private TextView mTitleName;
    private EditText mContent;
    private ListView mListView;
    private ProblemWallMainAdapter mProblemWallMainAdapter;
    private LinearLayout container;
    private Panel panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_main);
        initWidget();
        initClickListener();
        initData();
    }

    private void initClickListener() {
        mTitleRight.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);
        // Row clicks are registered on the inner ListView, not on the pull-to-refresh wrapper, so
        // they arrive in onItemClick below.
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        // The Panel is given the pull-to-refresh list found in initWidget and is then added to
        // container, so both fields must be set before this runs.
        panel = new Panel(this, mPullToRefreshListView, -1, 200);
        container.addView(panel);
        mTitleName.setText("问题墙");
        // On this screen the right button shows a drawable rather than a text label.
        mTitleRight.setBackgroundResource(R.drawable.home_help);
        mProblemWallMainAdapter = new ProblemWallMainAdapter(this);
        mListView.setAdapter(mProblemWallMainAdapter);
    }


    private void initWidget() {
        mTitleRight = (Button) findViewById(R.id.title_right);
        mTitleBack = (Button) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_lable);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hall);
        mContent = (EditText) findViewById(R.id.et);
        mListView = mPullToRefreshListView.getRefreshableView();
        container = (LinearLayout) findViewById(R.id.container);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                Intent intent = new Intent(this, ComeUpWithProblemActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's position and id are not put into the Intent, so every row opens the
        // same detail screen with no extras.
        Intent intent = new Intent(this, CustomerProblemDetailActivity.class);
        startActivity(intent);
    }
}
