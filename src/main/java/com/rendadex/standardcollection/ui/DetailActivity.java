/*
 * Shows one standard's details and lets the user collect it. onCreate reads the standard id from
 * the intent, then fires DetailAction, which fetches and decrypts the server reply. When ret is
 * "0", showDetail renders the fields and adds a read-history row once per standard. The collect
 * button first checks the local collected-id table and calls the server only when the id is
 * absent; CollectAction then records the id locally after the server accepts it. Both tasks share
 * the same download-and-decrypt step and read standardId from the activity.
 */
package com.rendadex.standardcollection.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rendadex.standardcollection.BaseActivity;
import com.rendadex.standardcollection.BetterAsyncTask;
import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.biz.StandardsDao;
import com.rendadex.standardcollection.config.Config;
import com.rendadex.standardcollection.entity.BookCollected;
import com.rendadex.standardcollection.entity.ReadHistory;
import com.rendadex.standardcollection.entity.SearchDetail;
import com.rendadex.standardcollection.https.HttpUtils;
import com.rendadex.standardcollection.util.DES;
import com.rendadex.standardcollection.util.PreferencesUtils;
import com.rendadex.standardcollection.util.StringUtils;
import com.rendadex.standardcollection.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DetailActivity
 * @Description: 标准详情，可收藏
 *
 */
public class DetailActivity extends BaseActivity {

	/**
	 * Kept for the inner listeners and tasks, where a plain this would mean the inner object.
	 */
	private Activity mActivity = this;
	private StandardsDao mStandardsDao;
	private long standardId;
	private TextView detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		mStandardsDao = new StandardsDao(this);
		// A missing extra gives 0, which is still sent to the server and used in the local checks.
		standardId = getIntent().getLongExtra("standard_id", 0);
		detail = (TextView) findViewById(R.id.detail);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.collect).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collected ids are stored as strings, so the long is turned into text before the
				// lookup. A match skips the network call.
				if (mStandardsDao.findCollectId(standardId + "").size() > 0) {
					ToastUtils.show(mActivity, "已收藏");
				} else {
					// If no userId was ever saved, the preference is null and the string
					// concatenation puts the text null into the URL.
					new CollectAction(mActivity, true).execute(Config.COLLECT + "&user_id="
							+ PreferencesUtils.getString(mActivity, "userId") + "&standard_id=" + standardId);
				}
			}
		});

		new DetailAction(this, true).execute(Config.SEARCH_DETAIL + "&standard_id=" + standardId);
	}

	/** 显示详情，并记录阅读历史（每个标准一条） */
	private void showDetail(SearchDetail d) {
		String[][] rows = { { "标准号：", d.getCode() }, { "中文名：", d.getName_cn() },
				{ "英文名：", d.getName_en() }, { "发布日期：", d.getPublish_date() },
				{ "实施日期：", d.getConduct_date() }, { "废止日期：", d.getCancel_date() },
				{ "标准分类号：", d.getCategory_code() }, { "国际标准分类：", d.getIcs_category() },
				{ "中标分类：", d.getZb_category() }, { "标准组织：", d.getStandard_org() },
				{ "归口单位：", d.getGkdw() }, { "起草单位：", d.getQcdw() },
				{ "发表批准文号：", d.getRefer_basis() }, { "引用标准：", d.getRefer_standards() },
				{ "被采用标准：", d.getAdopt_standard_name() }, { "被修改标准：", d.getAlter_standard_name() },
				{ "被替代标准：", d.getAltered_standard_name() }, { "现行标准：", d.getAppend_revision() },
				{ "页数：", d.getPage_count() + "" } };
		StringBuilder sb = new StringBuilder();
		for (String[] row : rows) {
			// A null field prints as an empty value after its label, rather than the word null.
			sb.append(row[0]).append(row[1] == null ? "" : row[1]).append('\n');
		}
		detail.setText(sb.toString());

		// Scans every saved read-history row. A matching standard id means this standard is
		// already recorded, so nothing more is saved.
		for (ReadHistory rh : mStandardsDao.findReadHistory()) {
			if (rh.getStandard_id() == standardId) {
				return;
			}
		}
		ReadHistory rh = new ReadHistory();
		rh.setStandard_id(standardId);
		rh.setCode(d.getCode());
		rh.setName_cn(d.getName_cn());
		mStandardsDao.saveReadHistory(rh);
	}

	private class DetailAction extends BetterAsyncTask<Object, Void, String> {

		public DetailAction(Context context, boolean mIsShow) {
			super(context, mIsShow);
		}

		@Override
		protected String doCheckedInBackground(Context context, Object... args) throws Exception {
			super.doCheckedInBackground(context, args);
			// The raw body is encrypted text; it is decrypted with the shared key before after
			// parses it as JSON.
			return DES.getDES(HttpUtils.getByHttpClient(mActivity, args[0].toString()), Config.DES_KEY);
		}

		/**
		 * Failures get no message here; BetterAsyncTask has already printed the stack trace.
		 */
		@Override
		protected void handleError(Context context, Exception error) {
		}

		@Override
		protected void after(Context context, String result) {
			try {
				JSONObject jsons = new JSONObject(result);
				// A ret of "0" marks success; any other code shows the server's msg text instead.
				if (StringUtils.isEquals(jsons.getString("ret"), "0")) {
					// StandardsDao parses the same reply again into a SearchDetail.
					showDetail(mStandardsDao.mapperStandardsDetailJson(result));
				} else {
					ToastUtils.show(mActivity, jsons.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class CollectAction extends BetterAsyncTask<Object, Void, String> {

		public CollectAction(Context context, boolean mIsShow) {
			super(context, mIsShow);
		}

		@Override
		protected String doCheckedInBackground(Context context, Object... args) throws Exception {
			super.doCheckedInBackground(context, args);
			return DES.getDES(HttpUtils.getByHttpClient(mActivity, args[0].toString()), Config.DES_KEY);
		}

		@Override
		protected void handleError(Context context, Exception error) {
		}

		@Override
		protected void after(Context context, String result) {
			try {
				JSONObject jsons = new JSONObject(result);
				if (StringUtils.isEquals(jsons.getString("ret"), "0")) {
					BookCollected cid = new BookCollected();
					// Saved only after the server accepts, so the local table follows the server's
					// collection. The id is stored as text to match the lookup in the click
					// handler.
					cid.setColleId(standardId + "");
					mStandardsDao.saveCollectId(cid);
					ToastUtils.show(mActivity, "收藏成功");
				} else {
					ToastUtils.show(mActivity, jsons.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
