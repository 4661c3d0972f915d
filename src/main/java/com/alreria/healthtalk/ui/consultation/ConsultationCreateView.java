/*
 * Builds the three list pages of a consultation centre: senior experts, local expert assistants
 * and consultation news. Each page is inflated from its own layout with a pull-to-refresh list and
 * an adapter over twenty generated placeholder entries. The constructor fills the data lists in
 * init before inflating anything, because each adapter is built over those lists. getViewList
 * inflates the three pages again, appends them to viewList in that order and returns the list that
 * ConsultantCenterActivity pages through. The object also handles clicks: a news item opens
 * DynMesContentActivity, and onClick, handed to the expert adapter, opens
 * ConsultationApplyActivity.
 */
package com.alreria.healthtalk.ui.consultation;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.ConsultationAssistantAdapter;
import com.alreria.healthtalk.adapter.ConsultationExpertAdapter;
import com.alreria.healthtalk.adapter.ConsultationNewsFeedAdapter;
import com.alreria.healthtalk.entity.ExpertAssistantEntity;
import com.alreria.healthtalk.entity.NewsFeedEntity;
import com.alreria.healthtalk.entity.SeniorExpertsEntity;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshListView;

public class ConsultationCreateView implements AdapterView.OnItemClickListener,View.OnClickListener {
	private  Context context;
	private LayoutInflater inflater;
	/**
	 * Each field holds the page most recently inflated by its own getPagerView method and is
	 * overwritten on every call.
	 */
	private View view,view1,view2;
	/**
	 * ptrListView and mListView are scratch fields reassigned by every getPagerView method, so
	 * after construction they refer to the news-feed list.
	 */
	private PullToRefreshListView ptrListView;
	private ListView mListView;
	private List<View> viewList;
	private ConsultationExpertAdapter ceaAdapter;
	private ConsultationAssistantAdapter caaAdapter;
    private ConsultationNewsFeedAdapter cnfaAdapter;
	private ArrayList<SeniorExpertsEntity> seeList;
	private ExpertAssistantEntity  eae;
	private ArrayList<ExpertAssistantEntity> eaeList;
	private SeniorExpertsEntity see;
	private ArrayList<NewsFeedEntity> nfeList;
	private NewsFeedEntity nfe;
	
	/**
	 * 必须的构造函数
	 * @param context
	 */
	public ConsultationCreateView(Context context) {
		this.context =context;
		this.inflater =LayoutInflater.from(context);
		// init has to run first: the getPagerView methods hand seeList, eaeList and nfeList to the
		// adapters, and those stay null until init assigns them.
		init();
		view = getPagerView();
		view1 =getPagerView1();
		view2 =getPagerView2();
		// viewList starts empty and is filled only by getViewList.
		viewList =new ArrayList<View>();
	}
	
	/**
	 * 资深专家内容展示
	 * @return 会诊中心
	 */
	public View getPagerView(){
		view = inflater.inflate(R.layout.consultant_center_viewpager_listview1,null);
		ptrListView =(PullToRefreshListView) view.findViewById(R.id.consultation_expert_listView);
		mListView =ptrListView.getRefreshableView();
		// This object is passed to the expert adapter, which gives it access to the onClick
		// handler below.
		ceaAdapter =new ConsultationExpertAdapter(context, seeList,this);
		mListView.setAdapter(ceaAdapter);
		return view;
	}
	
	/**
	 * 本地注册专家助手
	 * @return 会诊中心
	 */
	public View getPagerView1(){
		view1 = inflater.inflate(R.layout.consultant_center_viewpager_listview2, null);
		ptrListView =(PullToRefreshListView)view1. findViewById(R.id.consultation_Assistant_listView);
		mListView =ptrListView.getRefreshableView();
		caaAdapter =new ConsultationAssistantAdapter(context, eaeList);
		mListView.setAdapter(caaAdapter);
		return view1;
	}
	
	/**
	 * 会诊状态信息内容展示
	 * @return 会诊中心
	 */
	public View getPagerView2(){
		view2 = inflater.inflate(R.layout.consultant_center_viewpager_listview3, null);
		ptrListView =(PullToRefreshListView)view2. findViewById(R.id.consultation_newsfeed);
		mListView =ptrListView.getRefreshableView();
		cnfaAdapter =new ConsultationNewsFeedAdapter(context, nfeList);
		mListView.setAdapter(cnfaAdapter);
		// Only the news page registers item clicks here; the expert and assistant lists set no
		// item listener.
		mListView.setOnItemClickListener(this);
		return view2;
	}
	

	
	/**向会诊视图集合添加布局
	 * @return 添加的会诊视图集合
	 */
	public List<View> getViewList() {
		// Each call inflates three new pages and appends them, so a second call would leave six
		// entries in the list.
		viewList.add(getPagerView());
		viewList.add(getPagerView1());
		viewList.add(getPagerView2());
		return viewList;
	}

	
	/**
	 * 初始化数据
	 */
	public void init(){
		seeList = new ArrayList<SeniorExpertsEntity>();
		// Placeholder data: i runs from 0 to 19, so the list ends with name19, duty19 and
		// userid19.
		for(int i =0;i<20;i++){
			see = new SeniorExpertsEntity();
			see.setName("name"+i);
			see.setDuty("duty"+i);
			see.setUserid("userid"+i);
			seeList.add(see);
		}
		
		eaeList = new ArrayList<ExpertAssistantEntity>();
		for(int i =0;i<20;i++){
			eae = new ExpertAssistantEntity();
			eae.setName("name"+i);
			eae.setDuty("duty"+i);
			eae.setUserid("userid"+i);
			eaeList.add(eae);
		}
		
		nfeList = new ArrayList<NewsFeedEntity>();
		for(int i =0;i<20;i++){
			nfe = new NewsFeedEntity();
			nfe.setState("state"+i);
			nfe.setTime("time"+i);
			nfe.setTitle("title"+i);
			nfeList.add(nfe);
		}
	}

	// 实现条目点击事件的回调接口
   @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
	   // position and id are not read, so every news item opens the same screen.
	   Intent intent =new Intent(context,DynMesContentActivity.class);
	   context.startActivity(intent);
	}
   
   //实现会诊中心按钮点击事件的回调接口
	@Override
	public void onClick(View v) {
		Intent intent =new Intent(context,ConsultationApplyActivity.class);
		context.startActivity(intent);
	}
}
