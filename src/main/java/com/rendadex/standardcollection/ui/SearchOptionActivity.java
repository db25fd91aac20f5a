/*
 * Lets the user type a query, choose whether it matches standard numbers (queryMode 1, the
 * default) or names (2), and pick from saved history for that kind. switchQueryMode restyles the
 * two toggles, reloads that kind's history from StandardsDao and copies the input into
 * FragmentTabActivity's static name, code and searchContent. The search button writes those
 * statics again and saves the query to history unless an entry with the same text is found for
 * that kind. It then opens FragmentTabActivity with tab "menu2"; SearchFragment reads those
 * statics on resume.
 */
package com.rendadex.standardcollection.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendadex.standardcollection.BaseActivity;
import com.rendadex.standardcollection.BaseListAdapter;
import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.biz.StandardsDao;
import com.rendadex.standardcollection.entity.SearchHistory;

import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: SearchOptionActivity
 * @Description: 搜索选项页
 *
 */
public class SearchOptionActivity extends BaseActivity {

	private EditText search_input;//搜索框文字
	private TextView vCode;//标准号搜索（文字）
	private TextView vName;//标准名搜索（文字）
	private ImageView beginSearch;//搜索图标按钮
	
	private ListView listSearchHistory;//历史记录
	private TextView clear_history;//清空历史
	private TextView close_history;//关闭历史
	
	private LinearLayout back;//返回键
	
	/**
	 * 1 means search by standard number (code) and any other value means by name; it decides which
	 * static is filled and which history list is shown.
	 */
	private int queryMode;//查询以标准号，还是标准名 （默认标准号）

	private SearchHistoryAdapter adapter;
	/**
	 * Replaced by switchQueryMode on each mode change; the listeners read the field, so they
	 * always act on the list currently shown.
	 */
	private List<SearchHistory> mSearchHistoryList = new LinkedList<SearchHistory>();
	public class SearchHistoryAdapter extends BaseListAdapter<SearchHistory> {

		protected SearchHistoryAdapter(Context context, List<SearchHistory> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final SearchHistory item = mList.get(position);
			ViewHolder holder = null;
			// Same holder recycling as the search results list, with one TextView per history row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.search_history_item,null);
				holder.name = (TextView)convertView.findViewById(R.id.search_history);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag(); 
			}
			holder.name.setText(item.getSearchName());
			return convertView;
		}
	}
	private class ViewHolder{
		public TextView name;
	}
	
	private StandardsDao mStandardsDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchoption);
		
		mStandardsDao = new StandardsDao(this);
		
		search_input = (EditText)findViewById(R.id.search_input);
		vCode = (TextView)findViewById(R.id.v_code);
		vName = (TextView)findViewById(R.id.v_name);
		beginSearch = (ImageView)findViewById(R.id.begin_search);
		
		listSearchHistory = (ListView)findViewById(R.id.list_history);
		clear_history = (TextView)findViewById(R.id.clear_history);
		close_history = (TextView)findViewById(R.id.close_history);
		
		clear_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletes each entry in the shown list, so only the current mode's history is
				// removed from storage and the other mode's entries remain.
				for(SearchHistory searchHistory : mSearchHistoryList){
					mStandardsDao.deleteHistory(searchHistory);
				}
				mSearchHistoryList.clear();
				// A new adapter on the emptied list redraws it as empty.
				adapter = new SearchHistoryAdapter(SearchOptionActivity.this,mSearchHistoryList);
				listSearchHistory.setAdapter(adapter);
			}
		});
		
		close_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Must come after the views and mStandardsDao are set up, because switchQueryMode reads
		// search_input and loads history through the DAO.
		queryMode = 1;//默认按标准号搜索
		switchQueryMode();
		
		vCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				queryMode = 1;
				switchQueryMode();
			}
		});
		vName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				queryMode = 2;
				switchQueryMode();
			}
		});
		
		beginSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// fromWave is cleared so SearchFragment's onResume runs a fresh search instead of
				// keeping its old list.
				FragmentTabActivity.searchContent = search_input.getText().toString();
				FragmentTabActivity.fromWave = false;
				
				boolean canSave = true;
				SearchHistory searchHistory = new SearchHistory();
				searchHistory.set_id("search"+System.currentTimeMillis());
				searchHistory.setSearchName(search_input.getText().toString());
				searchHistory.setAddTime(System.currentTimeMillis()+"");
				
				List<SearchHistory> tempList = null;
				if(queryMode==1){
					FragmentTabActivity.name = "";
					FragmentTabActivity.code = search_input.getText().toString();
					
					searchHistory.setSearchType("code");
					
					// Any match returned for this text blocks saving, so repeating a search adds
					// no second entry for the same kind.
					tempList = mStandardsDao.findByHistoryCode(search_input.getText().toString());
					
					if(tempList!=null&&tempList.size()>0)
						canSave = false;
					
				}else{
					FragmentTabActivity.code = "";
					FragmentTabActivity.name = search_input.getText().toString();
					
					searchHistory.setSearchType("name");
					
					tempList = mStandardsDao.findByHistoryName(search_input.getText().toString());
					
					if(tempList!=null&&tempList.size()>0)
						canSave = false;
					
				}
				
				// No check for empty text is made, so an empty query is saved like any other.
				if(canSave)
					mStandardsDao.saveHistory(searchHistory);
				
				Bundle bundle = new Bundle();
				bundle.putString("tab", "menu2");
				openActivity(FragmentTabActivity.class, bundle);
			}
		});
		
		back = (LinearLayout)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Only fills the input; the search button must still be pressed to run it.
				search_input.setText(mSearchHistoryList.get(position).getSearchName());
			}
		});
		
	}
	
	/**
	 * 搜索方式切换：标准名？标准号。
	 */
	private void switchQueryMode(){
		// For example, in mode 2 with "steel" typed, name becomes "steel" and code becomes "", so
		// SearchFragment labels the search as by name.
		if(queryMode==1){
			FragmentTabActivity.name = "";
			FragmentTabActivity.code = search_input.getText().toString();
			vCode.setTextColor(getResources().getColor(R.color.white2));
			vName.setTextColor(getResources().getColor(R.color.folder2));
			vCode.setBackgroundResource(R.drawable.corners_login_bg);
			vName.setBackgroundResource(R.drawable.corners_reg_bg);
			
			// The list field is replaced rather than refilled, so a new adapter has to be set for
			// the ListView to show it.
			mSearchHistoryList = mStandardsDao.findAllHistoryCode();
			adapter = new SearchHistoryAdapter(SearchOptionActivity.this,mSearchHistoryList);
			listSearchHistory.setAdapter(adapter);
		}else{
			FragmentTabActivity.code = "";
			FragmentTabActivity.name = search_input.getText().toString();
			vCode.setTextColor(getResources().getColor(R.color.folder2));
			vName.setTextColor(getResources().getColor(R.color.white2));
			vCode.setBackgroundResource(R.drawable.corners_reg_bg);
			vName.setBackgroundResource(R.drawable.corners_login_bg);
			
			mSearchHistoryList = mStandardsDao.findAllHistoryName();
			adapter = new SearchHistoryAdapter(SearchOptionActivity.this,mSearchHistoryList);
			listSearchHistory.setAdapter(adapter);
		}
		// searchContent is the text SearchFragment shows in its search box on resume.
		FragmentTabActivity.searchContent = search_input.getText().toString();
	}

}
