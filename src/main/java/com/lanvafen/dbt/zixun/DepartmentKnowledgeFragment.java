/*
 * Shows one channel's department-knowledge articles in a pull-to-refresh list backed by a local
 * database, with a banner carousel header for the default channel only. On activity creation the
 * first database page is shown at once if it exists, then the server is asked for items newer than
 * the channel's cached update time; pull-down repeats this, and pull-up reads the next database
 * page and asks the server for older items when that page is short. Two per-channel columns in the
 * manager table, "update_cache" (newest time seen) and "update_cache_begin" (oldest time seen),
 * bound those two requests. mHandler switches among the loading, empty, failed and list views.
 * Banner responses are serialized to a file on external storage and read back when offline.
 */
package com.lanvafen.dbt.zixun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.lanvafen.dbt.AppConstants;
import com.lanvafen.dbt.R;
import com.lanvafen.dbt.adapter.BLTBaseAdapter;
import com.lanvafen.dbt.adapter.ViewHolder;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.util.AndroidUtils;
import com.lanvafen.dbt.util.AppLogger;
import com.lanvafen.dbt.util.SharedPreferencesUtil;
import com.lanvafen.dbt.util.ToastUtils;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;
import com.lanvafen.dbt.widgets.XListView;
import com.lanvafen.dbt.zixun.adapter.HomeBannerAdapter;
import com.lanvafen.dbt.zixun.bean.BannerBean;
import com.lanvafen.dbt.zixun.bean.Knowloge;
import com.lanvafen.dbt.zixun.db.dao.DBCall;
import com.lanvafen.dbt.zixun.db.dao.DBDeparymentKnowledgeDao;
import com.lanvafen.dbt.zixun.db.dao.DBManagerDao;
import com.lanvafen.dbt.zixun.views.LoopViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rd.framework.core.util.android.CheckInternet;

/**
 * 科室知识Fragment
 * ( 各个分类科室知识展示页) 
 */
public class DepartmentKnowledgeFragment extends Fragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener,HomeBannerAdapter.OnPageItemClickListener,ViewPager.OnPageChangeListener{
	
	/**
	 * Manager-table column holding the newest server updatedDate for a channel; its value is sent
	 * as lastRefreshTime on every refresh request.
	 */
	private static final String COLUMNNAME_UPDATE_CACHE = "update_cache";
	/**
	 * A static path with no channel id in it, so all instances share one banner cache file; only
	 * the default channel reads or writes it.
	 */
	private static final String SERIALIZABLE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/KHY_HZT/serObj.ser";
    private View main_view;
    private View header_view;
    private RelativeLayout network_empty;//网络连接为空
	private LinearLayout network_failed;//网络连接失败
	private ProgressBar network_loading;//加载中
	private XListView health_lv;
	/**
	 * Holds only the latest network response list and is replaced on each response; the adapter
	 * never shows it directly.
	 */
	private List<Knowloge.KnowlogeItemItem> data = new ArrayList<Knowloge.KnowlogeItemItem>();
	private DeparymentKnowledgeAdapter mAdapter;
	/**
	 * Read from the "isFirst" argument; when true the list gets the banner header and banner
	 * requests are made.
	 */
	private boolean isFirstChannel;//是否为默认频道
	private int channel_id;
	private DBDeparymentKnowledgeDao dbDeparymentKnowledgeDao;
	/**
	 * The adapter is built on this exact list instance, so it is cleared and refilled in place;
	 * assigning a new list would leave the adapter showing the old rows.
	 */
	private List<Knowloge.KnowlogeItemItem> data_all = new ArrayList<Knowloge.KnowlogeItemItem>();
	private DBManagerDao dbManagerDao;
	private int pagesize = 20;
	private int pageindex = 0;
	private boolean isrefreshcompleted = true;
	private boolean isloadmorecompleted = true;
	
	private LoopViewPager loopViewPager;
	private LinearLayout ll_dots;
	private TextView tv_advs;
	private List<ImageView> dotsList = new ArrayList<ImageView>();
	private SharedPreferencesUtil sp;
	/**
	 * Number of items the load-more request asks for, set in onLoadMore to pagesize minus the rows
	 * the database page returned.
	 */
	private int loadmore_count=-1;
	private List<BannerBean.BannerItem> bannerList = new ArrayList<BannerBean.BannerItem>();
	
	/**
	 * Maps each state code to which of the four views is visible; every state change in this class
	 * goes through sendEmptyMessage.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Empty leaves the list visible beside the empty view, while error hides the list and
			// leaves only the failed view, whose click calls reConnect.
			case AppConstants.STATE_EMPTY://网络请求数据为空
				network_empty.setVisibility(View.VISIBLE);
				network_loading.setVisibility(View.GONE);
				network_failed.setVisibility(View.GONE);
				health_lv.setVisibility(View.VISIBLE);
				break;
			case AppConstants.STATE_ERROR://网络未连接
				network_failed.setVisibility(View.VISIBLE);
				network_empty.setVisibility(View.GONE);
				network_loading.setVisibility(View.GONE);
				health_lv.setVisibility(View.GONE);
				break;
			case AppConstants.STATE_SUCCESSED://数据已经存在
				network_loading.setVisibility(View.GONE);
				network_failed.setVisibility(View.GONE);
				network_empty.setVisibility(View.GONE);
				health_lv.setVisibility(View.VISIBLE);
				break;
			// STATE_UNLOAD falls through and is shown exactly like loading.
			case AppConstants.STATE_UNLOAD:
			case AppConstants.STATE_LOADING://加载中
				network_loading.setVisibility(View.VISIBLE);
				network_failed.setVisibility(View.GONE);
				network_empty.setVisibility(View.GONE);
				health_lv.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	// Both views are inflated once and kept across view recreation; because a View can have
    	// only one parent, main_view is detached from its old parent below before it is returned.
    	if (main_view == null) {
			main_view = LayoutInflater.from(getActivity()).inflate(R.layout.department_knowledge_fragment, null);
			header_view = LayoutInflater.from(getActivity()).inflate(R.layout.header_viewpager, null);
		}
		// Runs on every call so the header's pager, dots and caption fields are set before any
		// banner result is applied; it needs header_view, so it must follow the inflation.
		initLoopViewPager();
		ViewGroup parent = (ViewGroup) main_view.getParent();
		if (parent != null) {
			parent.removeView(main_view);
		}
		// Without arguments channel_id keeps its previous value (0 at first) and isFirstChannel
		// stays false.
		Bundle arguments = getArguments();
		if (arguments != null) {
			channel_id = arguments.getInt("id", 0);
		}
		AppLogger.e("onActivityCreated,channel_id=="+channel_id);
		if (arguments != null) {
			isFirstChannel = arguments.getBoolean("isFirst");
		}
		return main_view;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbDeparymentKnowledgeDao = new DBDeparymentKnowledgeDao(getActivity());
		dbManagerDao = new DBManagerDao(getActivity());
		sp = SharedPreferencesUtil.Build(getActivity());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up from the reused main_view, so the same instances are found again
		// after the view is recreated.
		health_lv = (XListView) main_view.findViewById(R.id.health_lv);
		network_loading = (ProgressBar) main_view.findViewById(R.id.network_loading);
		network_empty = (RelativeLayout) main_view.findViewById(R.id.network_empty);
		network_failed = (LinearLayout) main_view.findViewById(R.id.network_error);
		network_failed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reConnect();
			}
		});
		
		initXListView();
		// The flag key includes the channel id, so the manager row with empty time columns is
		// inserted once per channel, before any refresh reads or updates it.
		boolean isfirstin = sp.getBooleanValue("is_first_in"+channel_id, true);
		if(isfirstin){
			dbManagerDao.insertTimes2ManagerTable(DBCall.TABLE_DEPARTMENT_KNOWLEDGE,"", "", "", String.valueOf(channel_id));
			sp.putBooleanValue("is_first_in"+channel_id, false);
		}
		requestBannerFromNet();//请求轮播数据
		// The first database page picks the path: with rows, show them now and refresh in the
		// background only when online, passing true so a failed request keeps the list; with no
		// rows, show loading and fetch, or show the failed view when offline.
		List<Knowloge.KnowlogeItemItem> list = dbDeparymentKnowledgeDao.getDataByPageAndPageSize(0, pagesize, String.valueOf(channel_id));
		if(list.size()>0){
			mHandler.sendEmptyMessage(AppConstants.STATE_SUCCESSED);
			requestDataFromDB(true);
			if (CheckInternet.checkInternet(getActivity())) {
				requestRefreshDataFromNet(true);
			}
		}else{
			mHandler.sendEmptyMessage(AppConstants.STATE_LOADING);
			if(CheckInternet.checkInternet(getActivity())){
				requestRefreshDataFromNet(false);
			}else{
				mHandler.sendEmptyMessage(AppConstants.STATE_ERROR);
			}
		}
	}

	/**
	 * Retry from the failed view; it passes false so the response decides between the list, empty
	 * and failed views.
	 */
	public void reConnect() {
		if (CheckInternet.checkInternet(getActivity())) {
			mHandler.sendEmptyMessage(AppConstants.STATE_LOADING);
			requestRefreshDataFromNet(false);
		} else {
			AndroidUtils.showToast(getActivity(), "请先检查网络");
		}
	}

	/** 请求轮播图片数据 */
	private void requestBannerFromNet() {
		// Online, the banner is fetched, cached to the file and shown; offline, the cached file is
		// used only if it exists and is non-empty.
		if (!isFirstChannel) {
			return;
		} 
		if (CheckInternet.checkInternet(getActivity())) {
			final PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem(AppConstants.CODE_ZIXUN_CAROUSEL);
			if (item != null) {
				String url = item.url;
				Map<String, String> map = new HashMap<String,String>();
				map.put("appType", "1");
				AppLogger.e("url========="+url);
				VolleyUtil.getInstance(getActivity()).doGsonObjRequestGet(url, BannerBean.class, map, new IVolleyListener<BannerBean>() {
					@Override
					public void onResponse(BannerBean response) {
						// Code "0" means success; any other code shows the server message as a
						// toast. Network errors are ignored, so the header keeps whatever it
						// showed before.
						if("0".equalsIgnoreCase(response.code)){
							// The file is written before parsing, and a failed write is swallowed
							// inside serializeObj, so display does not depend on the cache.
							serializeObj(response, SERIALIZABLE_PATH);//缓存轮播图片数据
							parseSerializableObj(response);
						}else{
							AppLogger.e(new StringBuilder("code==").append(response.code).append(",msg==").append(response.message).toString());
							AndroidUtils.showToast(getActivity(), response.message);
						}
					}
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
			}else{
				AppLogger.e("CODE_ZIXUN_CAROUSEL is null !");
			}
		}else{
			File file = new File(SERIALIZABLE_PATH);
			if (file.exists() && file.length()>0) {
				BannerBean bannerBean = deSerializeObj(SERIALIZABLE_PATH);
				if(bannerBean!=null){
					parseSerializableObj(bannerBean);
				}
			}
		}
	}
	
	/**从数据库分页读取数据，返回本次读取的条数*/
	private int requestDataFromDB(boolean isrefresh){
		List<Knowloge.KnowlogeItemItem> dataByPageindexAndPagesize = new ArrayList<Knowloge.KnowlogeItemItem>();
		if(isrefresh){
			pageindex=0;
			dataByPageindexAndPagesize = dbDeparymentKnowledgeDao.getDataByPageAndPageSize(0,pagesize,String.valueOf(channel_id));
			data_all.clear();
		}else{
			pageindex++;
			dataByPageindexAndPagesize = dbDeparymentKnowledgeDao.getDataByPageAndPageSize(pageindex,pagesize,String.valueOf(channel_id));
		}
		
		// A short page after the first one turns off pull-up loading only offline. Otherwise it stays
		// on: onLoadMore asks the network to fill the page, and the network's answer decides.
		if(dataByPageindexAndPagesize.size()<pagesize){
				if(pageindex!=0 && !CheckInternet.checkInternet(getActivity())){
					health_lv.setPullLoadEnable(false);
				}
		}
		// Appending after the clear above means a refresh leaves exactly one page in data_all.
		data_all.addAll(dataByPageindexAndPagesize);
		refreshAdapter();
		return dataByPageindexAndPagesize.size();
	}
	
	/**
	 * On success the response items are merged into the knowledge table and the first database
	 * page is re-read, so the list shows database order, not response order, and any pages loaded
	 * earlier by pull-up are dropped.
	 */
	private void requestRefreshDataFromNet(final boolean isDbHasDatas) {
		final PublicUrls.UrlBean item = PublicUrls.UrlBean.getItem(AppConstants.CODE_ZIXUN_GETINFORBYCONDITION);
		if (item != null) {
			String url = item.url;
			Map<String, String> map = new HashMap<String,String>();
			String updatetime = dbManagerDao.getTimeFromManagerTableByColumnname(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, COLUMNNAME_UPDATE_CACHE, String.valueOf(channel_id));
			map.put("lastRefreshTime", updatetime);
			map.put("groupId", ""+channel_id);
			VolleyUtil.getInstance(getActivity()).doGsonObjRequestGet(url, Knowloge.class, map, new IVolleyListener<Knowloge>() {
					@Override
					public void onResponse(Knowloge response) {
						isrefreshcompleted = true;
						if("0".equals(response.code)){
							Knowloge.KnowlogeItem responseData = response.data;
							String updatedDate = responseData.getUpdatedDate();
							data = responseData.getData();
							// Only when no database rows were on screen does the raw response set
							// the view state; a null list leaves it unchanged until the
							// adapter-count check below.
							if(!isDbHasDatas){
								if(data!=null){
									if(data.size()!=0){
										mHandler.sendEmptyMessage(AppConstants.STATE_SUCCESSED);
									}else{
										mHandler.sendEmptyMessage(AppConstants.STATE_EMPTY);
									}
								}
							}
							
							// Both time columns are compared as strings with compareTo, so the
							// order is lexical. update_cache is replaced only when the new
							// updatedDate sorts after it or it is empty; update_cache_begin only
							// when the new value sorts before it or it is empty.
							if(data!=null && data.size()>=1){
								int updateCacheFlag = 0;
								// The last item of the response is the candidate for the
								// oldest-time column that load-more later sends as bfUpdateTime.
								String updateBeginTime = data.get(data.size()-1).getUpdateTime();
								String cachedUpdateTime = dbManagerDao.getTimeFromManagerTableByColumnname(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, COLUMNNAME_UPDATE_CACHE, String.valueOf(channel_id));
								if(!TextUtils.isEmpty(updatedDate)){
									// With an empty updatedDate the flag stays 0, so the column is
									// written only when the cached value is also empty.
									updateCacheFlag = updatedDate.compareTo(cachedUpdateTime);
								}
								if(TextUtils.isEmpty(cachedUpdateTime) || updateCacheFlag > 0){
									dbManagerDao.updateTimes2ManagerTableByColumnname(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, updatedDate, COLUMNNAME_UPDATE_CACHE, String.valueOf(channel_id));
								}
								int updateBeginCacheFlag = 0;
								String cachedBeginTime = dbManagerDao.getTimeFromManagerTableByColumnname(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, "update_cache_begin", String.valueOf(channel_id));
								if (!TextUtils.isEmpty(updateBeginTime)) {
									updateBeginCacheFlag = updateBeginTime.compareTo(cachedBeginTime);
								}
								if (TextUtils.isEmpty(cachedBeginTime) || updateBeginCacheFlag < 0) {
									dbManagerDao.updateTimes2ManagerTableByColumnname(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, updateBeginTime,"update_cache_begin",String.valueOf(channel_id));
								}
							}
							// Rows are written before the first page is re-read so the new items
							// appear in the reloaded page.
							dbDeparymentKnowledgeDao.update2KnowledgetableByTime(data);
							
							List<Knowloge.KnowlogeItemItem> currentPage = dbDeparymentKnowledgeDao.getDataByPageAndPageSize(0, pagesize,String.valueOf(channel_id));
							data_all.clear();
							data_all.addAll(currentPage);
							refreshAdapter();
							// The final state comes from the adapter count, so rows already in the
							// database keep the list view even when the response list was empty.
							if(mAdapter.getCount()!=0){
								mHandler.sendEmptyMessage(AppConstants.STATE_SUCCESSED);
							}else{
								mHandler.sendEmptyMessage(AppConstants.STATE_EMPTY);
							}
						}else{
							AppLogger.e(new StringBuilder("code==").append(response.code).append(",msg==").append(response.message).toString());
							// Without DB rows on screen, a server error code or a failed request
							// switches the loading view to the failed view. With DB rows the list
							// stays.
							if(!isDbHasDatas){
								mHandler.sendEmptyMessage(AppConstants.STATE_ERROR);
							}
						}
					}
					@Override
					public void onErrorResponse(VolleyError error) {
						if(!isDbHasDatas){
							mHandler.sendEmptyMessage(AppConstants.STATE_ERROR);
						}
						isrefreshcompleted = true;
						// The error body, if any, is logged as a string decoded with the platform
						// default charset.
						NetworkResponse networkResponse = error.networkResponse;
						if (networkResponse != null) {
							String errorMsg = new String(networkResponse.data);
							AppLogger.e(errorMsg);
						}
					}
			});
		}else{
			AppLogger.e("CODE_ZIXUN_GETINFORBYCONDITION is null");
		}
	}
	
	/**上拉加载更多数据*/
	private void RequestLoadmoreDataFromNet() {
		final PublicUrls.UrlBean urlBean = PublicUrls.UrlBean.getItem(AppConstants.CODE_ZIXUN_GETMOREINFORBYCONDITION);
		if (urlBean != null) {
			// pageindex advances here as well as in requestDataFromDB.
			pageindex++;
			HashMap<String,String> params = new HashMap<String,String>();
			String updatetime_cache_begin = dbManagerDao.getTimeFromManagerTableByColumnname(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, "update_cache_begin",String.valueOf(channel_id));
			params.put("bfUpdateTime", updatetime_cache_begin);
			params.put("count", String.valueOf(loadmore_count));
			params.put("groupId", ""+channel_id);
			String url = urlBean.url;
			VolleyUtil.getInstance(getActivity()).doGsonObjRequestGet(url, Knowloge.class,params, new IVolleyListener<Knowloge>() {
				@Override
				public void onResponse(Knowloge response) {
						isloadmorecompleted = true;
						if("0".equals(response.code)){
							Knowloge.KnowlogeItem responseData = response.data;
							data = responseData.getData();
							if(data!=null && data.size()>0){
								String updateTime = data.get(data.size()-1).getUpdateTime();
								dbManagerDao.updateTimes2ManagerTableByColumnname(DBCall.TABLE_DEPARTMENT_KNOWLEDGE, updateTime, "update_cache_begin",String.valueOf(channel_id));
								dbDeparymentKnowledgeDao.update2KnowledgetableByTime(data);
								// Fewer items than were asked for (loadmore_count) means nothing
								// older remains, so pull-up loading is turned off.
								if(data.size()<loadmore_count){
									if(pageindex!=0){
										health_lv.setPullLoadEnable(false);
									}
								}
								data_all.addAll(data);
								refreshAdapter();
							}else{
								// An empty or null list turns off pull-up and tells the user
								// nothing more remains.
								health_lv.setPullLoadEnable(false);
								ToastUtils.showToast(getActivity(), "没有更多数据了");
							}
						}else{
							ToastUtils.showToast(getActivity(), response.message);
						}
					}
				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed request only releases the guard; pull-up stays enabled, so the next
					// pull sends a new request.
					isloadmorecompleted = true;
				}
			});
		}else{
			AppLogger.e("CODE_ZIXUN_GETMOREINFORBYCONDITION is null!");
		}
	}
	
	private void initLoopViewPager(){
		loopViewPager = (LoopViewPager) header_view.findViewById(R.id.pager);
		ll_dots = (LinearLayout) header_view.findViewById(R.id.ll_dots);
		tv_advs = (TextView) header_view.findViewById(R.id.tv_advs);
	}
	
	private void initXListView(){
		// Only the default channel's list carries the banner header.
		if(isFirstChannel){
			//先移除，避免复用页面时重复添加头部
			health_lv.removeHeaderView(header_view);
			// 轮播图不是列表项：点击其标题或圆点不应按列表项打开文章
			health_lv.addHeaderView(header_view, null, false);
		}
		health_lv.setXListViewListener(this);
		health_lv.setOnItemClickListener(this);
		health_lv.setPullLoadEnable(true);
		health_lv.setPullRefreshEnable(true);
		refreshAdapter();
	}
	
	private void refreshAdapter() {
			// The adapter is created once on data_all; later calls only notify it, which works
			// because data_all is changed in place.
			if (mAdapter==null) {
				mAdapter = new DeparymentKnowledgeAdapter(data_all, getActivity());
				health_lv.setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		OnItemClick(position);
	}
	
	/**
	 * List positions count header views; with one header the item is at position-1, with two at
	 * position-2, and any other header count ignores the click. For example, with two headers a
	 * tap at position 5 opens data_all item 3.
	 */
	private void OnItemClick(int position){
		int headerViewsCount = health_lv.getHeaderViewsCount();
		if(headerViewsCount==1){
			Intent it_mess = new Intent(getActivity(), HealthMessActivity.class);
			it_mess.putExtra("id", data_all.get(position-1).getId());
			it_mess.putExtra("title", data_all.get(position-1).getTitle());
			it_mess.putExtra("subtitle", data_all.get(position-1).getTitle2());
			it_mess.putExtra("iamgeUrl", data_all.get(position-1).getPictureUrl());
			startActivity(it_mess);
		}else if(headerViewsCount==2){
			Intent it_mess = new Intent(getActivity(), HealthMessActivity.class);
			it_mess.putExtra("id", data_all.get(position-2).getId());
			it_mess.putExtra("title", data_all.get(position-2).getTitle());
			it_mess.putExtra("subtitle", data_all.get(position-2).getTitle2());
			it_mess.putExtra("iamgeUrl", data_all.get(position-2).getPictureUrl());
			startActivity(it_mess);
		}
	}
	
	@Override
	public void onRefresh() {
		requestBannerFromNet();//每次刷新都请求轮播图片
		health_lv.setPullLoadEnable(true);
		pageindex=0;
		List<Knowloge.KnowlogeItemItem> list = dbDeparymentKnowledgeDao.getDataByPageAndPageSize(pageindex, pagesize, String.valueOf(channel_id));
		if(list.size()>0){
			mHandler.sendEmptyMessage(AppConstants.STATE_SUCCESSED);
			requestDataFromDB(true);
			if (CheckInternet.checkInternet(getActivity())) {
				if(isrefreshcompleted){
					requestRefreshDataFromNet(true);
				}
			}
		}else{
			mHandler.sendEmptyMessage(AppConstants.STATE_LOADING);
			if(CheckInternet.checkInternet(getActivity())){
				if(isrefreshcompleted){
					requestRefreshDataFromNet(false);
			  }
			}else{
				mHandler.sendEmptyMessage(AppConstants.STATE_ERROR);
			}
		}
		new Handler().postDelayed(new Runnable(){
			public void run() {
				health_lv.stopRefresh();
			}
		}, 1500);
	}
	
	@Override
	public void onLoadMore() {
		int dbCount = requestDataFromDB(false);
		if(dbCount<pagesize){
			loadmore_count=pagesize-dbCount;
			if(isloadmorecompleted){
				// The guard is cleared before the request is sent and set again by either
				// callback, so repeated pulls send at most one request at a time.
				isloadmorecompleted=false;
				RequestLoadmoreDataFromNet();
			}
		}
		new Handler().postDelayed(new Runnable(){
			public void run() {
				health_lv.stopLoadMore();
			}
		}, 1500);
	}
	
	
	private boolean isSDCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Writes only when external storage is mounted and overwrites any earlier cache; I/O errors
	 * are printed and swallowed.
	 */
	private void serializeObj(BannerBean bannerBean,String serializablePath) {
		if (isSDCardMounted()) {
			try {
				FileOutputStream fos = new FileOutputStream(new File(serializablePath));
				ObjectOutputStream oo = new ObjectOutputStream(fos);
				oo.writeObject(bannerBean);
				oo.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null when the file cannot be opened or read, or when the stream holds a class
	 * outside the allow list; callers skip a null result.
	 */
	private BannerBean deSerializeObj(String serializablePath){
		BannerBean bannerBean = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(serializablePath));
			// Every class descriptor in the stream passes through isBannerCacheClass before
			// loading; any other name throws InvalidClassException, caught below as an
			// IOException.
			ObjectInputStream ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isBannerCacheClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "unexpected class in banner cache");
					}
					return super.resolveClass(desc);
				}
			};
			bannerBean = (BannerBean) ois.readObject();
			ois.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bannerBean;
	}
	
	/**
	 * Accepts classes under the app's package prefix plus String, the boxed primitive types,
	 * ArrayList and Date. A BannerBean field of any other type would make offline banner loading
	 * fail and return null.
	 */
	private static boolean isBannerCacheClass(String name) {
		return name.startsWith("com.lanvafen.dbt.")
				|| name.equals("java.lang.String")
				|| name.equals("java.lang.Number")
				|| name.equals("java.lang.Integer")
				|| name.equals("java.lang.Long")
				|| name.equals("java.lang.Short")
				|| name.equals("java.lang.Byte")
				|| name.equals("java.lang.Double")
				|| name.equals("java.lang.Float")
				|| name.equals("java.lang.Boolean")
				|| name.equals("java.lang.Character")
				|| name.equals("java.util.ArrayList")
				|| name.equals("java.util.Date");
	}
	
	/**
	 * For code "0" with a non-empty list, the dots are rebuilt (one per item, tagged with its
	 * index), dot 0 is selected, and a new adapter and page listener are set on the pager. An
	 * empty list removes the header, and a non-zero code shows the message as a toast.
	 */
	private void parseSerializableObj(BannerBean bannerBean) {
		if(bannerBean!=null){
		if("0".equals(bannerBean.code)){
				
			bannerList = bannerBean.data;
			if(bannerList.size()>0){//轮播图找到数据
				// Clearing both the layout and dotsList keeps them in step, so dot i always
				// matches banner item i on a repeated refresh.
				ll_dots.removeAllViews(); 
				dotsList.clear();
				
				for (int i = 0; i < bannerList.size(); i++) {
					ImageView iv = new ImageView(getActivity());
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					iv.setLayoutParams(params);
					iv.setTag(""+i);
					iv.setBackgroundResource(R.drawable.feature_point);
					ll_dots.addView(iv);
					dotsList.add(iv);
				}
				
				setDotsToLoop(0);
				HomeBannerAdapter myBannerAdapter = new HomeBannerAdapter(getActivity(), bannerList);
				myBannerAdapter.getCount();
				myBannerAdapter.setOnPageItemClickListener(this);
				loopViewPager.setAdapter(myBannerAdapter);
				loopViewPager.setOnPageChangeListener(this);
				loopViewPager.setBoundaryCaching(true);//设置缓存
			}else{//没有轮播图片
				health_lv.removeHeaderView(header_view);
			}
		}else{//轮播图没找到数据
			ToastUtils.showToast(getActivity(), bannerBean.message);
		}
		}
	}
	
	private void setParentNull(View view){
		try{
			Class c = View.class;
	        Method [] ms = c.getMethods();
	        for(Method m : ms){
	            System.out.println(m.getName());
	        }
	        Method m = c.getDeclaredMethod("assignParent",ViewParent.class);
	        m.setAccessible(true);
	        m.invoke(view, new Object[]{null});
		}catch(Exception e){e.printStackTrace();} 
	}
	
	/**
	 * pos must be a valid index into bannerList. The dot at pos gets the current image
	 * and all others the normal one.
	 */
	private void setDotsToLoop(int pos){
		// The caption shows the description of the selected banner item.
		tv_advs.setText(bannerList.get(pos).description);
		for (int i = 0; i < dotsList.size(); i++) {
			if(pos==i){
				dotsList.get(i).setImageResource(R.drawable.feature_point_cur);
			}else{
				dotsList.get(i).setImageResource(R.drawable.feature_point);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//当页面销毁时，停止轮播图片的TimerTask
		if(loopViewPager!=null){
			loopViewPager.stopImageTimerTask();
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	@Override
	public void onPageSelected(int position) {
		// Passes the pager position straight through, so it relies on LoopViewPager reporting
		// positions within 0..bannerList.size()-1, as setDotsToLoop requires.
		setDotsToLoop(position);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onItemClick(View v, int pos) {
		Intent intent = new Intent(getActivity(),HealthMessActivity.class);
		intent.putExtra("from_banner", true);
		intent.putExtra("id", bannerList.get(pos).dataId);
		startActivity(intent);
	}
		
	//===================================================================================================================
	private class DeparymentKnowledgeAdapter extends BLTBaseAdapter<Knowloge.KnowlogeItemItem>{

		public DeparymentKnowledgeAdapter(List<Knowloge.KnowlogeItemItem> mList, Context mContext) {
			super(mContext, mList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView = View.inflate(context, R.layout.knowloge_item, null);
			}
			TextView knowloge_item_title1 = ViewHolder.get(convertView, R.id.knowloge_item_title1);
			TextView knowloge_item_title2 = ViewHolder.get(convertView, R.id.knowloge_item_title2);
			TextView knowloge_item_time = ViewHolder.get(convertView, R.id.knowloge_item_time);
			ImageView knowloge_item_image = ViewHolder.get(convertView, R.id.knowloge_item_image);
			
			knowloge_item_title1.setText(list.get(position).getTitle());
			String title2 = list.get(position).getTitle2();
			if (TextUtils.isEmpty(title2)) {
				knowloge_item_title2.setText("");
			}else {
				// Subtitles over 26 characters keep their first 25 plus "..."; a 30-character
				// subtitle shows 25 characters and the ellipsis, while one of exactly 26 is shown
				// whole.
				if (title2.length() > 26 ) {
					title2 = title2.substring(0, 25) + "...";
					knowloge_item_title2.setText(title2);
				}else {
					knowloge_item_title2.setText(title2);
				}
				
			}
			// Shows the part of the update time before its first space; a value without a space is
			// shown whole.
			knowloge_item_time.setText(list.get(position).getUpdateTime().split(" ")[0]);
			
			String pictureUrl = list.get(position).getPictureUrl();
			// The literal string "null" is treated like an empty URL and gets the default image.
			if (!TextUtils.isEmpty(pictureUrl) && !"null".equals(pictureUrl)) {
				VolleyUtil.getInstance(context).displayImage(pictureUrl, knowloge_item_image, R.drawable.knowledge_default, R.drawable.knowledge_default);
			}else {
				knowloge_item_image.setImageResource(R.drawable.knowledge_default);
			}
			
			String isRead = list.get(position).getIsRead();
			// Items whose isRead is "1" use the second text color; every other value, including
			// null, uses the first.
			if ("1".equals(isRead)) {
				knowloge_item_title1.setTextColor(getResources().getColor(R.color.second_text_color));
			}else {
				knowloge_item_title1.setTextColor(getResources().getColor(R.color.first_text_color));
			}
			
			return convertView;
		}
		
	}
	
}
