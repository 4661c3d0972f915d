/*
 * Entry screen of the question wall. onCreate inflates problem_customer_main, finds the title bar,
 * and attaches this activity as click listener to both title buttons and twelve category views. It
 * then sets the title. onClick sends back to finish, the right title button to
 * CustomerselfProblemActivity, and every other registered view to CustomerProblemMainActivity.
 */
package com.alreria.healthtalk.ui.problemOfWall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;

/**
 * 问题墙的主界面
 */
public class ProblemMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Button mTitleBack;
    private TextView mTitleName;
    private Button mTitleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_customer_main);
        initWidget();
        initClickListener();
        initData();
    }



    private void initClickListener() {
        mTitleBack.setOnClickListener(this);
        mTitleRight.setOnClickListener(this);
        // These views are not stored in fields. onClick has no case for their ids, so a click on
        // any of them reaches the default branch.
        findViewById(R.id.sugery).setOnClickListener(this);
        findViewById(R.id.obstetrics).setOnClickListener(this);
        findViewById(R.id.psychology).setOnClickListener(this);
        findViewById(R.id.orthopedics).setOnClickListener(this);
        findViewById(R.id.andrology).setOnClickListener(this);
        findViewById(R.id.gynaecology).setOnClickListener(this);
        findViewById(R.id.internal).setOnClickListener(this);
        findViewById(R.id.dermatology).setOnClickListener(this);
        findViewById(R.id.medicine).setOnClickListener(this);
        findViewById(R.id.problem_endocrinology).setOnClickListener(this);
        findViewById(R.id.cardiovascular).setOnClickListener(this);
        findViewById(R.id.nutritional).setOnClickListener(this);
    }

    private void initData() {
        mTitleName.setText("问题墙");
    }

    private void initWidget() {
        mTitleBack = (Button) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_lable);
        mTitleRight = (Button) findViewById(R.id.title_right);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // The right title button leads to the list of the user's own questions.
                Intent intentself = new Intent(this, CustomerselfProblemActivity.class);
                startActivity(intentself);
                break;
            // The default case catches all twelve category ids. Its Intent carries no extras, so
            // every category opens the same CustomerProblemMainActivity without telling it which
            // one was tapped.
            default:
                Intent intent = new Intent(this, CustomerProblemMainActivity.class);
                startActivity(intent);
                break;
        }
    }
}
