/*
 * Screen for posting a question. onCreate inflates the problem_me layout, looks up the title bar's
 * back button, right button and label, registers this activity as their click listener, then fills
 * in the label texts. Both buttons close the activity through onClick, and the right one first
 * shows a short toast.
 */
package com.alreria.healthtalk.ui.problemOfWall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * 提交个人提交问题的界面
 */
public class ComeUpWithProblemActivity extends BaseFragmentActivity implements View.OnClickListener {


    private Button mTitleRight;
    private Button mTitleBack;
    private TextView mTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_me);
        // Runs before the other two init steps because they call methods on the widget fields it
        // assigns. setContentView must come first, or findViewById finds nothing.
        initWidget();
        initClickListener();
        initData();

    }

    private void initData() {
        mTitleName.setText("提问");
        mTitleRight.setText("确定");
    }

    private void initClickListener() {
        mTitleBack.setOnClickListener(this);
        mTitleRight.setOnClickListener(this);
        
    }


    private void initWidget() {
        mTitleRight = (Button) findViewById(R.id.title_right);
        mTitleBack = (Button) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_lable);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                ToastUtil.showShort(this,"提交成功...");
                finish();
                break;
        }

    }
}
