/*
 * Lists the locally stored read history, loaded once when the screen is created, and opens the
 * detail page for a tapped row. The adapter shows each row's code and Chinese name in the
 * platform's two-line list item.
 */
package com.rendadex.standardcollection.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendadex.standardcollection.BaseActivity;
import com.rendadex.standardcollection.BaseListAdapter;
import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.biz.StandardsDao;
import com.rendadex.standardcollection.entity.ReadHistory;

import java.util.List;

/**
 * @ClassName: ReadHistoryActivity
 * @Description: 阅读记录
 *
 */
public class ReadHistoryActivity extends BaseActivity {

	/**
	 * The same list instance the adapter holds, so a click position indexes the row the user sees.
	 */
	private List<ReadHistory> mReadHistoryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_history);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mReadHistoryList = new StandardsDao(this).findReadHistory();
		ListView list = (ListView) findViewById(R.id.list_history);
		list.setAdapter(new ReadHistoryAdapter(this, mReadHistoryList));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The long is boxed to a Long, which is Serializable; DetailActivity's
				// getLongExtra reads it back under the same key.
				openActivity(DetailActivity.class, "standard_id", mReadHistoryList.get(position).getStandard_id());
			}
		});
	}

	public class ReadHistoryAdapter extends BaseListAdapter<ReadHistory> {

		protected ReadHistoryAdapter(Context context, List<ReadHistory> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; a new one is inflated only when the list passes none.
			if (convertView == null) {
				convertView = mInflater.inflate(android.R.layout.simple_list_item_2, null);
			}
			ReadHistory item = mList.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getCode());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getName_cn());
			return convertView;
		}
	}
}
