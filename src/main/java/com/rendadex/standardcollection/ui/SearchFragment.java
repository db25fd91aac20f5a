/*
 * Shows a paged list of standards matching the query chosen on SearchOptionActivity, which passes
 * it through the static fields name, code, searchContent and fromWave on FragmentTabActivity. Each
 * onResume, unless fromWave is set, resets to page 1, empties the list and starts a SearchAction.
 * The load-more footer requests the next page, and each successful reply appends its items to
 * mSearchStandards, which the adapter renders. SearchAction uses page_count to decide whether the
 * footer stays visible, steps the page back on failure and clears fromWave when it ends. Tapping a
 * row opens DetailActivity with that standard's id.
 */
package com.rendadex.standardcollection.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendadex.standardcollection.BaseListAdapter;
import com.rendadex.standardcollection.BetterAsyncTask;
import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.biz.StandardsDao;
import com.rendadex.standardcollection.config.Config;
import com.rendadex.standardcollection.entity.SearchStandards;
import com.rendadex.standardcollection.https.HttpUtils;
import com.rendadex.standardcollection.util.DES;
import com.rendadex.standardcollection.util.PreferencesUtils;
import com.rendadex.standardcollection.util.StringUtils;
import com.rendadex.standardcollection.util.ToastUtils;
import com.rendadex.standardcollection.widget.LoadMoreControl;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SearchFragment
 * @Description: 搜索fragment
 *
 */
public class SearchFragment extends Fragment {
	
	/**
	 * Set in onCreate, which runs before onCreateView, so it is ready when views, the adapter and
	 * tasks are built.
	 */
	private FragmentTabActivity mActivity;
	
	private LinearLayout toSearch;//搜索框
	private TextView search_input;//搜索框内文字  默认“请输入关键词”
	private TextView searchInputType;//搜索框标题  默认无
	
	private ListView listStandards;//标准列表

	private StandardsDao standardsDao;
	private SearchAdapter adapter;
	private LoadMoreControl loadMoreControl;
	
	private TextView suggest;//推荐词，默认有，选择后无
	
	/**
	 * The adapter holds this same list object, which is never reassigned here, so clearing or
	 * adding to it and then calling notifyDataSetChanged updates the view.
	 */
	private List<SearchStandards> mSearchStandards = new LinkedList<SearchStandards>();
	
	/**
	 * 1-based page sent as page=; raised by load-more, reset to 1 on resume and stepped back when
	 * a request fails.
	 */
	private int currentPage = 1;
	/**
	 * Total pages from the last reply, compared with currentPage to show or hide load-more.
	 */
	private int pageCount;
	
	private String userId;
	
	/**
	 * @Title: newInstance
	 * @Description: 生成本fragment
	 * @return
	 */
	public static SearchFragment newInstance(Bundle b) {
		return new SearchFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		mActivity = (FragmentTabActivity) getActivity(); // 得到主FragmentTabActivity的指针
	}
	
	/**
	 * 更改标准状态
	 */
	private void changeStatus(int status,LinearLayout corner,TextView tStatus){
		// Only status 3 gets the red background and text; every other value, unknown ones
		// included, gets the neutral style, which also resets recycled rows.
		if(status==3){
			corner.setBackgroundResource(R.drawable.corners_red_bg);
			tStatus.setTextColor(getResources().getColor(R.color.red));
		}else{
			corner.setBackgroundResource(R.drawable.corners_no_bg);
			tStatus.setTextColor(getResources().getColor(R.color.app_text));
		}
	}
	
	
	private  String getSearchInfo(){
		// Name and code go as separate parameters, with code sent as seq, 20 items per page and an
		// empty status. For example, name "", code "GB 1", page 2 and user 7 give
		// "&flag=1&name=&page=2&seq=GB%201&status=&total=20&user_id=7"; userId is not encoded.
		String params = "&flag=1&name="+Uri.encode(FragmentTabActivity.name)+"&page="+currentPage+"&seq="+Uri.encode(FragmentTabActivity.code)
				+"&status=&total=20&user_id="+userId;
		Log.e("搜索参数：", params);
		return params;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// When fromWave is true the current list and page are kept and no request is made;
		// SearchAction clears the flag when it finishes.
		if(!FragmentTabActivity.fromWave){
			if(!StringUtils.isEmpty(FragmentTabActivity.searchContent)){
				search_input.setText(FragmentTabActivity.searchContent);
				suggest.setVisibility(View.GONE);
			}else{
				search_input.setText("请输入关键词");
			}
			
			loadMoreControl.hideAll();
			
			// A new search always starts at page 1 with an empty list, so rows from the previous
			// query are not mixed in.
			currentPage = 1;
			if(mSearchStandards!=null&&mSearchStandards.size()>0)
				mSearchStandards.clear();
			adapter.notifyDataSetChanged();
			
			// Name takes precedence when both are non-empty; SearchOptionActivity sets one of them
			// and blanks the other.
			if(!"".equals(FragmentTabActivity.name)){
				searchInputType.setText("按标准名搜索");
				searchInputType.setVisibility(View.VISIBLE);
			}else if(!"".equals(FragmentTabActivity.code)){
				searchInputType.setText("按标准号搜索");
				searchInputType.setVisibility(View.VISIBLE);
			}else{
				searchInputType.setText("");
				searchInputType.setVisibility(View.GONE);
			}
			
			// Runs on every resume, including a return from DetailActivity, unless fromWave was
			// set; onCreateView has already created the views and adapter used above.
			new SearchAction(mActivity,true).execute(Config.SEARCH+getSearchInfo());
			
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_search, container, false);
		
		// Read once per view creation, so a different login is only seen after the view is
		// rebuilt.
		userId = PreferencesUtils.getString(mActivity, "userId");
		
		search_input = (TextView)view.findViewById(R.id.search_input);
		searchInputType = (TextView)view.findViewById(R.id.search_input_type);
		toSearch = (LinearLayout)view.findViewById(R.id.to_search);
		suggest = (TextView)view.findViewById(R.id.suggest);
		toSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The options screen writes the query into FragmentTabActivity's static fields,
				// which onResume here reads.
				mActivity.openActivity(SearchOptionActivity.class, null, null);
			}
		});
		
		loadMoreControl = new LoadMoreControl(mActivity);
		loadMoreControl.setOnLoadMoreClickListener(new LoadMoreControl.OnLoadMoreClickListener() {
			
			@Override
			public void clickCallback() {
					// The page is raised before the URL is built, because getSearchInfo reads
					// currentPage; handleError steps it back if the request fails.
					currentPage++;
					
					new SearchAction(mActivity,true).execute(Config.SEARCH+getSearchInfo());
					
				}
		});
		
		standardsDao = new StandardsDao(mActivity);
		listStandards = (ListView)view.findViewById(R.id.list_standards);
		adapter = new SearchAdapter(mActivity,mSearchStandards);
		// The footer is added before setAdapter, since ListView on older platform levels only
		// accepts footers added that way.
		listStandards.addFooterView(loadMoreControl);
		listStandards.setAdapter(adapter);
		
		listStandards.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				// The footer also reports clicks, with a position equal to the list size, so it is
				// skipped to avoid indexing past the end of mSearchStandards.
				if(!(v instanceof LoadMoreControl)){
					mActivity.openActivity(DetailActivity.class, "standard_id", mSearchStandards.get(position).getStandard_id());
				}
			}
		});
		return view;
	}
	
	/**
	 * @ClassName: SearchAdapter
	 * @Description: 标准list适配器
	 *
	 */
	public class SearchAdapter extends BaseListAdapter<SearchStandards> {

		protected SearchAdapter(Context context, List<SearchStandards> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SearchStandards item = mList.get(position);
			ViewHolder holder = null;
			// Child views are looked up only for newly inflated rows; recycled rows reuse the
			// holder kept in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.search_item,null);
				holder.corner = (LinearLayout)convertView.findViewById(R.id.corner);
				holder.nametype = (TextView)convertView.findViewById(R.id.nametype);
				holder.date = (TextView)convertView.findViewById(R.id.date);
				holder.status = (TextView)convertView.findViewById(R.id.status);
				holder.name_cn = (TextView)convertView.findViewById(R.id.name_cn);
				holder.name_en = (TextView)convertView.findViewById(R.id.name_en);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag(); 
			}
			
			holder.nametype.setText(item.getCode());
			holder.date.setText("实施日期："+item.getConduct_date());
			// Statuses 1 to 5 map to labels; any other value leaves the earlier text, which on a
			// recycled row belongs to a different item.
			if(item.getStatus() == 1){
				holder.status.setText("现 行");
			}else if(item.getStatus() ==2){
				holder.status.setText("未实施");
			}else if(item.getStatus() ==3){
				holder.status.setText("已作废");
			}else if(item.getStatus() ==4){
				holder.status.setText("即将实施");
			}else if(item.getStatus() ==5){
				holder.status.setText("即将作废");
			}
			changeStatus(item.getStatus(),holder.corner,holder.status);
			holder.name_cn.setText("中文名："+item.getName_cn());
			holder.name_en.setText("英文名："+item.getName_en());
			
			
			return convertView;
		}
	}
	
	private class ViewHolder{
		public LinearLayout corner;
		public TextView nametype;
		public TextView date;
		public TextView status;
		public TextView name_cn;
		public TextView name_en;
	}

	/**
	 * Runs the search GET off the main thread, using the host activity as the request Context, and
	 * turns the reply into list rows.
	 */
	private class SearchAction extends BetterAsyncTask<Object, Void, String>{

		public SearchAction(Context context, boolean mIsShow) {
			super(context, mIsShow);
		}
		
		@Override
		protected String doCheckedInBackground(Context context, Object... args)
				throws Exception {
			super.doCheckedInBackground(context, args);
			// The response is passed through DES.getDES with Config.DES_KEY before after() parses
			// it.
			return DES.getDES(HttpUtils.getByHttpClient(SearchFragment.this.mActivity,args[0].toString()),Config.DES_KEY);
		}

		@Override
		protected void handleError(Context context, Exception error) {
			// 请求失败，页码退回，恢复加载更多
			if(currentPage>1)
				currentPage--;
			loadMoreControl.stopLoadMore();
			// Cleared so the next onResume runs a normal search again.
			FragmentTabActivity.fromWave = false;
			ToastUtils.show(mActivity, Config.ERROR);
		}

		@Override
		protected void after(Context context, String result) {

			if(result!=null){
				try {
					JSONObject jsons = new JSONObject(result);
					// items and page_count are read before ret is checked, so an error reply that
					// lacks them throws, and its msg is not shown.
					String ret = jsons.getString("ret");
					String items = jsons.getString("items");
					pageCount = jsons.getInt("page_count");
					
					// For example, page 1 of 3 keeps load-more visible, while page 3 of 3, or a
					// page_count of 0, hides it.
					if(currentPage<pageCount){
						loadMoreControl.showAll();
						
					}else{
						loadMoreControl.hideAll();
					}

					
					if(StringUtils.isEquals(ret, "0")){
						// New items are appended rather than replacing the list, so successive
						// pages build on the reset done in onResume.
						List<SearchStandards> tempList = standardsDao.mapperStandardsJson(items);
						if(mSearchStandards!=null&&tempList!=null)
							mSearchStandards.addAll(tempList);
					
						adapter.notifyDataSetChanged();
					}else{
						ToastUtils.show(mActivity, jsons.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Runs even after a JSON error; a null result skips both calls.
				loadMoreControl.stopLoadMore();
				FragmentTabActivity.fromWave = false;
			}
		}
		
	}


}
