/*
 * Shows a pull-to-refresh list of interest-wall pictures in one of two modes chosen by the "tag"
 * argument: a category wall (INTERESTWALL_WATERFALL) paged by the id of the last loaded picture,
 * or the logged-in user's own items (USER_RELEASE_WATERFALL) paged by page number. The newInstance
 * factories store position, tag, class ids and an optional type in the arguments, and onCreate
 * copies them into fields. onActivityCreated then starts the first load, either from a TagEntity
 * in the arguments or through initData. onLastItemVisible and onClick both request the next chunk,
 * and responses are parsed and added to imageWallData and the adapter. Tapping an item opens the
 * detail activity, whose result updates the clicked entity's collection state.
 */
package com.alreria.healthtalk.ui.interestwall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.InterestImageAdapter;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.InterestWallEntity;
import com.alreria.healthtalk.entity.TagEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.JsonParseUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshBase;
import org.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreria.healthtalk.comm.imageload.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 瀑布流
 *
 */
public class WaterFallFragment extends RootFragment implements View.OnClickListener,PullToRefreshBase.OnLastItemVisibleListener,PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener{

	/**
	 * The two mode values stored in tag; the mode decides which endpoint loads data, how paging
	 * works and whether state is saved.
	 */
	public static final int INTERESTWALL_WATERFALL=1;//兴趣墙模式
	public static final int USER_RELEASE_WATERFALL=2;//个人信息发布
	public static final String COLLECT_STORAGE="collect_store";
	public static final int DELETE_REQUEST_CODE=2;//删除请求
	public static final String DEFAULT_PIC_ID="0";
	public static final String TAG="WaterFallFragment";
	
	/**
	 * Tab index. In wall mode, 0, 1, 2 and 3 map to request modules 2, 3, 1 and 4, and other
	 * values load nothing. In user mode position+1 becomes the flag, so 0 gives 1 and 1 gives 2.
	 */
	private int position=-1;
	/**WaterFallFragment fragment模式*/
	private int tag=-1;
	/**
	 * Cursor for wall-mode paging: the id of the last loaded picture, sent so the next chunk
	 * follows it; a null cursor is sent as DEFAULT_PIC_ID.
	 */
	private String picId;
	private String classId;
	private String secondaryId;
	/**当前页码*/
	private int pageCount=1;
	
	/**
	 * Width value handed to the user-mode JSON parser.
	 */
	private float mWidthSize;
	/**
	 * Page size sent with every request, and used by onResponseDataSucceed to detect a short final
	 * page.
	 */
	private final String pageSize="20";
	
	private InterestImageAdapter mAdapter;
	private PullToRefreshListView mRefreshListView;
	/**
	 * Backing list for loaded items. User-mode responses also make it the adapter's datas, and the
	 * paging methods read its last element for the wall cursor.
	 */
	private List<InterestWallEntity> imageWallData=new ArrayList<InterestWallEntity>();
	
	/**
	 * The entity opened by the last item click, kept so onActivityResult can update its collection
	 * state.
	 */
	private InterestWallEntity clickEntity;
	
	private DisplayImageOptions mOptions;//图片显示配置
	private ImageLoader mImageLoader;
	private String type;
	/**
	 * @param position 热门兴趣墙
	 * @param tag WaterFallFragment.INTERESTWALL_WATERFALL;//兴趣墙模式
	 * @param classId 大类Id
	 * @param secondaryId 小类Id
	 * @return 碎片
	 */
	public static WaterFallFragment newInstance(int position,int tag,String classId,String secondaryId) {
		// Stores the wall-mode arguments; no "type" is stored, so onCreate reads type as null.
		final WaterFallFragment f = new WaterFallFragment();
		Bundle mBundle=new Bundle();
		mBundle.putInt("position", position);
		mBundle.putInt("tag", tag);
		mBundle.putString("classId", classId);
		mBundle.putString("secondaryId", secondaryId);
		f.setArguments(mBundle);
		return f;
	}
	/**
	 * @param position 个人发布
	 * @param tag WaterFallFragment.USER_RELEASE_WATERFALL;//个人发布
	 * @param classId 大类Id
	 * @param secondaryId 小类Id
	 * @param type 专区类别
	 * @return 碎片
	 */
	public static WaterFallFragment newInstance(int position,int tag,String classId,String secondaryId,String type) {
		// Same as the other factory, plus the area type that is later sent with wall queries.
		final WaterFallFragment f = new WaterFallFragment();
		Bundle mBundle=new Bundle();
		mBundle.putInt("position", position);
		mBundle.putInt("tag", tag);
		mBundle.putString("classId", classId);
		mBundle.putString("secondaryId", secondaryId);
		mBundle.putString("type", type);
		f.setArguments(mBundle);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader=ImageLoader.getInstance();
		mOptions= DefaultConfigurationFactory.createGalleryDisplayImageOptions(getActivity());
		
		
		type=getArguments().getString("type");
		// This check reads tag before it is assigned below, so it sees the field's current value,
		// -1 in a new instance; in that case the else branch reads all four values from the
		// arguments.
		if(savedInstanceState!=null&&tag==INTERESTWALL_WATERFALL){
			classId=getArguments().getString("classId");
			secondaryId=getArguments().getString("secondaryId");
			// Saved tag and position are kept only when the saved class ids match the ones in the
			// arguments; otherwise the arguments win.
			if(classId.equals(savedInstanceState.getString("classId"))&&secondaryId.equals(savedInstanceState.getString("secondaryId"))){
				tag=savedInstanceState.getInt("tag");
				position=savedInstanceState.getInt("position");
			}else{
				tag = getArguments().getInt("tag");
				position = getArguments().getInt("position");
			}
		}else{
			classId=getArguments().getString("classId");
			secondaryId=getArguments().getString("secondaryId");
			tag = getArguments().getInt("tag");
			position = getArguments().getInt("position");
		}
	}
	
	public void initData(){
	   // Loads the first chunk: wall mode sends DEFAULT_PIC_ID as the cursor, and user mode asks
	   // for page 1 with flag position+1.
	   if(tag==INTERESTWALL_WATERFALL){
		   switch (position) {
            case 0:
            	queryInterestWallDefaultContent(2,classId,secondaryId,DEFAULT_PIC_ID);
                break;
            case 1:
            	queryInterestWallDefaultContent(3,classId,secondaryId,DEFAULT_PIC_ID);
                break;
            case 2:
            	queryInterestWallDefaultContent(1,classId,secondaryId,DEFAULT_PIC_ID);
                break;
            case 3:
            	queryInterestWallDefaultContent(4,classId,secondaryId,DEFAULT_PIC_ID);
                break;
            default:
                break;
		   }
	   }else  if(tag==USER_RELEASE_WATERFALL){
		   switch (position) {
            case 0:
            	queryInterestWallUserReleaseContent(position+1,1,pageSize);
                break;
            case 1:
            	queryInterestWallUserReleaseContent(position+1,1,pageSize);
                break;
            default:
                break;
		   }
	   }
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.waterfall_layout, container, false);
		mRefreshListView=(PullToRefreshListView) view.findViewById(R.id.pull_list);
		mRefreshListView.setOnRefreshListener(this);
		mRefreshListView.setOnLastItemVisibleListener(this);
		ListView lis=mRefreshListView.getRefreshableView();
		mAdapter=new InterestImageAdapter(getActivity());
		mRefreshListView.setAdapter(mAdapter);
		lis.setOnItemClickListener(this);
		lis.setDividerHeight(15);//间隔高度
		// The indicator stays visible until a wall query's onFinish calls onRefreshComplete.
		mRefreshListView.setRefreshing();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A TagEntity under "entity" replaces the default load with a tag-driven one; without it,
		// initData runs.
		boolean isHaveEntity=getArguments().containsKey("entity");
		if(isHaveEntity){
			onDataChangeByType((TagEntity)getArguments().getParcelable("entity"));
		}else{
			initData();
		}
	}
	
	public void onChangeSeachName(){
		// Re-reads the same "entity" argument, so it only reloads; if that argument is absent, the
		// null entity makes onDataChangeByType throw on getId.
		onDataChangeByType((TagEntity)getArguments().getParcelable("entity"));
	}
	
	/**
	 * 界面可见时提示信息
	 */
	private void onShowToast(String message){
		// Toasts are skipped while the fragment is detached, being removed or hidden, so
		// background tabs stay silent.
		if(!(this.isDetached()||this.isRemoving()||this.isHidden())){
			ToastUtil.showShort(getActivity(), message);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only wall mode saves state; user mode rebuilds from its arguments and reloads in
		// onResume.
		if(tag==INTERESTWALL_WATERFALL){
			outState.putString("classId", classId);
			outState.putString("secondaryId", secondaryId);
			outState.putInt("position", position);
			outState.putInt("tag", tag);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Same paging as onLastItemVisible: wall mode continues after the last item's id, and if
		// the list is empty, picId keeps its previous value.
		if(tag==INTERESTWALL_WATERFALL){
			if(imageWallData.size()>0){
				picId=imageWallData.get(imageWallData.size()-1).getId();
			}
			switch (position) {
			case 0:
				queryInterestWallDefaultContent(2,classId,secondaryId,picId);
				break;
			case 1:
				queryInterestWallDefaultContent(3,classId,secondaryId,picId);
				break;
			case 2:
				queryInterestWallDefaultContent(1,classId,secondaryId,picId);
				break;
			case 3:
				queryInterestWallDefaultContent(4,classId,secondaryId,picId);
				break;
			default:
				break;
			}
		}else{
			queryInterestWallUserReleaseContent(position+1,pageCount,pageSize);
		}
	}
	
	/**刷新删除项*/
	public  void refreshData(int picid){
		for(int i=0;i<imageWallData.size();i++){
			// Matches by the decimal text of picid, e.g. 42 matches an entity with id "42". In
			// user mode the adapter's datas is this same list once a query has set it, so the
			// removal shows after the notify.
			if(new StringBuilder(String.valueOf(picid)).toString().equals(imageWallData.get(i).getId())){
				imageWallData.remove(i);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**刷新所有操作项目*/
	public  void refreshAllData(int position){
		// The parameter shadows the field, so the reload uses the caller's position: 0 gives flag
		// 1, and 1 gives flag 2.
		if(imageWallData!=null)imageWallData.clear();
		else imageWallData=new ArrayList<InterestWallEntity>();
		queryInterestWallUserReleaseContent(position+1,1,pageSize);
	}
	
	public  void clearData(){
		// Only tells the adapter to redraw; it removes nothing.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// User mode reloads page 1 on every resume; page-1 responses clear imageWallData first, so
		// repeated loads replace the list rather than duplicate it.
		if(tag==USER_RELEASE_WATERFALL)	{//个人发布
			queryInterestWallUserReleaseContent(position+1,1,pageSize);
		}
	}
	
	/** 查询兴趣墙默认内容 */
	private void queryInterestWallDefaultContent(final int modele,String classId,String secondaryId,final String picid) {
		// The module chosen from position and the picture-id cursor select what the server
		// returns; a null cursor becomes DEFAULT_PIC_ID.
		HttpRestClient.doHttpQueryInterestWall("1", 
				classId, secondaryId, "1", pageSize,
				String.valueOf(modele), picid==null?DEFAULT_PIC_ID:picid,type,new ObjectHttpResponseHandler(){
					@Override
					public Object onParseResponse(String content) {
						// A body of exactly "N" parses to null, which onSuccess ignores, so
						// nothing is appended and no toast shows.
						return "N".equals(content)?null:InterestWallUtil.onParseData(content, picid);
					}
					@Override
					public void onSuccess(int statusCode, Object response) {
						if(response!=null){
							onResponseDataSucceed(response);
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the indicator started by setRefreshing in onCreateView.
						mRefreshListView.onRefreshComplete();
					}
				});
	}

	private void onResponseDataSucceed(Object object) {
		if (object != null) {
			// Appends to both imageWallData, which supplies the next cursor, and the adapter,
			// which displays the items.
			List<InterestWallEntity> tempData = (List<InterestWallEntity>) object;
			imageWallData.addAll(tempData);
			mAdapter.addAll(tempData);// 适配器添加数据
			mAdapter.notifyDataSetChanged();
			if (tempData.size() > 0) {
				// A page shorter than pageSize is taken as the last page. For example, 12 items <
				// 20 shows the "no more" toast, while exactly 20 shows nothing.
				if (tempData.size() < Integer.valueOf(pageSize).intValue()) {
					onShowToast("没有更多的图片");
				}
			} else {// 解析的集合为空时执行
				onShowToast("没有更多的图片");
			}
		} else {
			onShowToast("没有更多的图片");
		}
	}
	
	/** 查询个人已发布信息 
	 * @param flag 区分是个人发布还是个人已收藏(2是个人发布) */
	private void queryInterestWallUserReleaseContent(final int flag,final int pageNum,final String pageSize) {
		HttpRestClient.doHttpQueryInterestWallUserRelease("0", "0", String.valueOf(pageNum), pageSize, SmartFoxClient.getLoginUserId(),
				String.valueOf(flag), new ObjectHttpResponseHandler(getActivity()) {
					@Override
					public Object onParseResponse(String content) {
						List<InterestWallEntity> entities = JsonParseUtils.parseInterestUserEntity(
								content, mWidthSize);
						return entities;
					}
					
					@Override
					public void onSuccess(int statusCode, Object response) {
						if(response!=null){
							// Page 1 replaces the list; later pages append to it.
							if(pageNum==1)imageWallData.clear();
							List<InterestWallEntity> list=(List<InterestWallEntity>) response;
							imageWallData.addAll(list);//将数据放入公共集合
							if(flag==USER_RELEASE_WATERFALL){//如果是个人发布
									List<String> collect=new ArrayList<String>();
									for(int i=0;i<list.size();i++){
										collect.add(list.get(i).getId());
									}
							}
							// Points the adapter at imageWallData itself, so later changes to that
							// list, such as those made by refreshData and refreshAllData, are what
							// the adapter shows.
							mAdapter.datas=imageWallData;//添加到适配器并刷新数据
							mAdapter.notifyDataSetChanged();
							// Advances only on a non-empty page. Page 2 with 20 items sets
							// pageCount to 3, while an empty page 2 leaves it at 2, so the next
							// scroll asks for page 2 again.
							if(list.size()>0)pageCount=pageNum+1;
						}
					}
				});
	}
	/**按标签切换当前内容*/
	public void onDataChangeByType(TagEntity tagEntity){
		// An id of "Name" marks a name search: results go straight to the adapter through
		// onBoundData, and imageWallData is not touched.
		if(tagEntity.getId().equals("Name")){
			HttpRestClient.doHttpInterestWallByCondition(tagEntity.getName(), "1", "1", pageSize,
					new ObjectHttpResponseHandler(getActivity()) {
					@Override
					public Object onParseResponse(String cotent) {
				       return InterestWallUtil.onParseData(cotent, null);
					}
					@Override
					public void onSuccess(Object response) {
				      List<InterestWallEntity> list=(List<InterestWallEntity>) response;
				      if(list!=null){
				    	   if(mAdapter!=null) mAdapter.onBoundData(list);
				      }
					}
			});
		}else{
			// Any other tag switches category: its upper id becomes classId and its own id becomes
			// secondaryId. The adapter is then emptied, and initData loads the first chunk.
			classId=tagEntity.getUpperId();
			secondaryId=tagEntity.getId();
			pageCount=1;
			if(mAdapter!=null){
				mAdapter.removeAll();
			}
			initData();
		}
	}


	@Override
	public void onLastItemVisible() {
		// Wall mode uses the last item's id as the cursor; user mode asks for pageCount, the page
		// after the last non-empty one.
		if(tag==INTERESTWALL_WATERFALL){
			if(imageWallData.size()>0){
				picId=imageWallData.get(imageWallData.size()-1).getId();
			}
			switch (position) {
			case 0:
				queryInterestWallDefaultContent(2,classId,secondaryId,picId);
				break;
			case 1:
				queryInterestWallDefaultContent(3,classId,secondaryId,picId);
				break;
			case 2:
				queryInterestWallDefaultContent(1,classId,secondaryId,picId);
				break;
			case 3:
				queryInterestWallDefaultContent(4,classId,secondaryId,picId);
				break;
			default:
				break;
			}
		}else{
			queryInterestWallUserReleaseContent(position+1,pageCount,pageSize);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// PullToRefreshListView places a header row before the adapter items, so list position 1
		// is adapter index 0.
		clickEntity = mAdapter.datas.get(position-1);
		Intent intent = new Intent(getActivity(), InsterWallPicContentActivity.class);
		intent.putExtra("tag", tag);
		intent.putExtra("picid", clickEntity.getId());
		// this.position is the tab index; the method parameter of the same name is the clicked
		// row.
		intent.putExtra("position",this.position);
		startActivityForResult(intent, DELETE_REQUEST_CODE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// requestCode is not checked. A collectState of -1 (absent) or one equal to the
			// current value changes nothing.
			int collectState = data.getExtras().getInt("collectState", -1);
			if(collectState>=0&&collectState!=clickEntity.getIsCollection()){
				clickEntity.setIsCollection(collectState);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down only closes the indicator and loads nothing; new data arrives through
		// scrolling, onResume or tag changes.
		refreshView.onRefreshComplete();
	}
}
