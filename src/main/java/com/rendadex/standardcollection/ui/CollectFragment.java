/*
 * Shows the user's collected standards, fetched from the server page by page, with filtering by
 * name text and by status, paging, opening a detail screen and removing a collection entry.
 * onCreateView wires the views and starts the first CollectAction. The search button, the status
 * dialog and the load-more footer each reset or advance currentPage and build the query through
 * getSearchInfo. CollectAction decrypts the response, parses the JSON and appends the items to
 * mSearchStandards, the list that CollectAdapter renders. A delete sends RemoveCollectAction and
 * also removes the item from the list and from StandardsDao right away.
 */
package com.rendadex.standardcollection.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidbase.download.DownFile;
import com.androidbase.download.DownFileDao;
import com.androidbase.download.FileDownloader;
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
import com.rendadex.standardcollection.widget.AndroidFileUtil;
import com.rendadex.standardcollection.widget.LoadMoreControl;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectFragment extends Fragment {
	/** 下载未开始 */
	public static final int undownLoad = 0;
	/** 下载已经完成 */
	public static final int downloadComplete = 1;
	/** 下载进行中 */
	public static final int downInProgress = 2;
	/** 下载暂停 */
	public static final int downLoadPause = 3;
	/**
	 * Set in onCreate by casting the host activity, so the fragment must be attached to a
	 * FragmentTabActivity before onCreateView uses this field.
	 */
	private FragmentTabActivity mActivity;
	// 查询得到标准
	private List<SearchStandards> mSearchStandards = new LinkedList<SearchStandards>();
	private EditText search_input;
	private ImageView begin_search;
	private ListView listStandards;
	private StandardsDao mStandardsDao;
	private CollectAdapter adapter;
	private LoadMoreControl loadMoreControl;
	private RelativeLayout downloadProgress;
	private TextView resultView;
	private int fileLength = 0;
	private DownFileDao mDownFileDao = null; // 数据库操作Dao
	protected AlertDialog mAlertDialog; // 警告弹出框
	public HashMap<String, FileDownloader> mFileDownloaders = null; // 可以同时下载多个文件
	private String fileName;
	private String downloadUrl;
	private String pdffilename;
	private boolean autoDownload = false;
	/**
	 * One-based page number sent as the page parameter. It goes back to 1 for a new search or
	 * filter, goes up on load-more, and goes back down when a request fails.
	 */
	private int currentPage = 1;
	private TextView status_check;
	private DownFile mDownFile;
	/**
	 * selectStatus is the string form of an index into status and is sent as the status parameter.
	 * Its value "0" selects the first entry; selectStatusIndex mirrors it so the dialog can
	 * preselect the current choice.
	 */
	private int selectStatusIndex = 0;
	private String selectStatus = "0";
	private String userId;
	/**
	 * page_count from the latest response; after compares it with currentPage to decide whether
	 * the footer is shown.
	 */
	private int pageCount;
	/**
	 * Index order matches the numeric status codes labelled in getView and the index sent in the
	 * query.
	 */
	CharSequence[] status = { "全部", "现行", "未实施", "已作废", "即将实施", "即将作废" };

	private View frontProgress; // 显示下载滚动进度的条

	/**
	 * The bundle b is ignored; the fragment is created with no arguments.
	 */
	public static CollectFragment newInstance(Bundle b) {
		return new CollectFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (FragmentTabActivity) getActivity();
	}

	/**
	 * Caches the child views of a row in the row's tag, so a recycled row skips repeated
	 * findViewById calls.
	 */
	private class ViewHolder {
		public LinearLayout corner;
		public TextView nametype;// 标准名称和类型
		public TextView date;// 实施日期
		public TextView status;// 状态
		public TextView name_cn;// 中文全称
		public TextView name_en;// 英文全称
		public ImageView show_read;// 在线阅读
		public TextView del;
	}

	// 改变状态
	private void changeStatus(int status, LinearLayout corner, TextView tStatus) {
		if (status == 3) {
			corner.setBackgroundResource(R.drawable.corners_red_bg);
			tStatus.setTextColor(getResources().getColor(R.color.red));
		} else {
			corner.setBackgroundResource(R.drawable.corners_no_bg);
			tStatus.setTextColor(getResources().getColor(R.color.app_text));
		}
	}

	// 得到搜索框的输入以及当前页码、状态等分页信息，每页加载20条
	private String getSearchInfo() {
		// Example: input "GB 1", userId "42", page 2 and status "1" give
		// "&name=GB%201&seq=&user_id=42&page=2&total=20&flag=2&status=1". The seq value is left
		// empty, and callers append the result to Config.SEARCH.
		String params = "&name=" + Uri.encode(search_input.getText().toString()) + "&seq="
				+ "&user_id=" + userId + "&page=" + currentPage
				+ "&total=20&flag=2" + "&status=" + selectStatus;
		Log.e("收藏的请求参数：", params);
		return params;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collect, container,
				false);
		loadMoreControl = new LoadMoreControl(mActivity);
		// The footer stays hidden until a response reports more pages than the current one.
		loadMoreControl.hideAll();
		// The fragment instance and its list can outlive the view, so a recreated view starts
		// again at page 1 with an empty list.
		currentPage = 1;
		if (mSearchStandards != null && mSearchStandards.size() > 0) {
			mSearchStandards.clear();
		}
		userId = PreferencesUtils.getString(mActivity, "userId");
		search_input = (EditText) view.findViewById(R.id.search_input);
		begin_search = (ImageView) view.findViewById(R.id.begin_search);

		begin_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the rows before the request keeps the results of the previous query
				// from mixing with the new ones.
				currentPage = 1;
				if (mSearchStandards != null && mSearchStandards.size() > 0) {
					mSearchStandards.clear();
				}
				adapter.notifyDataSetChanged();
				new CollectAction(mActivity, true)
						.execute(Config.SEARCH
								+ getSearchInfo());
			}
		});

		status_check = (TextView) view.findViewById(R.id.status_check);
		status_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getStatusClick(v);
			}
		});

		loadMoreControl
				.setOnLoadMoreClickListener(new LoadMoreControl.OnLoadMoreClickListener() {
					@Override
					public void clickCallback() {
						// The page is advanced before the request; handleError moves it back if
						// the request fails.
						currentPage++;
						new CollectAction(mActivity, true)
								.execute(Config.SEARCH
										+ getSearchInfo());
					}
				});

		listStandards = (ListView) view.findViewById(R.id.list_standards);
		adapter = new CollectAdapter(mActivity, mSearchStandards);
		// The footer is added before setAdapter, which older platform versions require.
		listStandards.addFooterView(loadMoreControl);
		listStandards.setAdapter(adapter);

		mStandardsDao = new StandardsDao(mActivity);
		mDownFileDao = DownFileDao.getInstance(mActivity);

		downloadProgress = (RelativeLayout) view
				.findViewById(R.id.download_progress);

		frontProgress = view.findViewById(R.id.front_progress);

		resultView = (TextView) view.findViewById(R.id.result);
		mFileDownloaders = new HashMap<String, FileDownloader>();
		new CollectAction(mActivity, true)
				.execute(Config.SEARCH
						+ getSearchInfo());

		listStandards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Clicks on the footer are ignored. Because the list has no header views, position
				// indexes mSearchStandards directly.
				if (!(v instanceof LoadMoreControl)) {
					mActivity.openActivity(DetailCollectActivity.class,
							"standard_id", mSearchStandards.get(position)
									.getStandard_id());
				}
			}

		});
		return view;
	}

	private class CollectAction extends
			BetterAsyncTask<Object, Void, String> {
		public CollectAction(Context context, boolean mIsShow) {
			super(context, mIsShow);
		}

		@Override
		protected String doCheckedInBackground(Context context,
				Object... params) throws Exception {
			super.doCheckedInBackground(context, params);
			// The HTTP body is decrypted with Config.DES_KEY, and the plain JSON string is what
			// after receives.
			return DES.getDES(HttpUtils.getByHttpClient(mActivity,
					params[0].toString()), Config.DES_KEY);
		}

		@Override
		protected void handleError(Context context, Exception error) {
			// 请求失败，页码退回，恢复加载更多
			if (currentPage > 1) {
				currentPage--;
			}
			loadMoreControl.stopLoadMore();
			ToastUtils.show(mActivity, Config.ERROR);
		}

		@Override
		protected void after(Context context, String result) {
			if (result != null) {
				try {
					JSONObject jsons = new JSONObject(result);
					String ret = jsons.getString("ret");
					String items = jsons.getString("items");
					// page_count is read before ret is checked, so a response without it throws
					// JSONException and skips both the footer update and the append.
					pageCount = jsons.getInt("page_count");
					Log.e("页：", pageCount + "，当前：" + currentPage);
					// Example: page_count 3 and currentPage 3 hide the footer; currentPage 2 shows
					// it.
					if (currentPage < pageCount) {
						loadMoreControl.showAll();
					} else {
						loadMoreControl.hideAll();
					}
					if (StringUtils.isEquals(ret, "0")) {
						List<SearchStandards> tempList = mStandardsDao
								.mapperStandardsJson(items);
						// Items are appended and not replaced; the callers clear the list when a
						// fresh query starts.
						if (mSearchStandards != null && tempList != null) {
							mSearchStandards.addAll(tempList);
						}
						adapter.notifyDataSetChanged();
					} else {
						ToastUtils.show(mActivity, jsons.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after a parse failure too, but is skipped when result is null.
				loadMoreControl.stopLoadMore();
			}
		}
	}

	public void getStatusClick(View v) {
		// selectStatus only ever holds "0" or String.valueOf(which), so it parses back to an index
		// into status.
		selectStatusIndex = Integer.parseInt(selectStatus);
		new AlertDialog.Builder(mActivity).setTitle("标准状态")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(status, selectStatusIndex,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Choosing any entry, including the current one, resets to page 1,
								// clears the list and reloads.
								status_check.setText(status[which]);
								selectStatus = String.valueOf(which);
								selectStatusIndex = which;
								currentPage = 1;
								if (mSearchStandards != null
										&& mSearchStandards.size() > 0) {
									mSearchStandards.clear();
								}
								adapter.notifyDataSetChanged();
								new CollectAction(mActivity, true)
										.execute(Config.SEARCH
												+ getSearchInfo());
								dialog.dismiss();
							}

						}).setNegativeButton("取消", null).show();

	}

	/**
	 * 创建一个确认提示框,带确认和取消按钮
	 * 
	 * @param pTitle
	 *            提示框的标题
	 * @param pMessage
	 *            提示的主要内容
	 * @param pOkClickListener
	 *            确定按钮的动作
	 * @param pCancelClickListener
	 *            取消按钮的动作
	 * @param pDismissListener
	 *            提示框关闭时的动作,可为null
	 * @return 显示出来的提示框
	 */
	protected AlertDialog showAlertDialog(String pTitle, String pMessage,
			DialogInterface.OnClickListener pOkClickListener,
			DialogInterface.OnClickListener pCancelClickListener,
			DialogInterface.OnDismissListener pDismissListener) {
		// Stored in mAlertDialog so the cancel listener passed from the adapter can dismiss this
		// dialog.
		mAlertDialog = new AlertDialog.Builder(mActivity)
				.setTitle(pTitle)
				.setMessage(pMessage)
				.setPositiveButton(android.R.string.ok, pOkClickListener)
				.setNegativeButton(android.R.string.cancel, pCancelClickListener)
				.show();
		// The dismiss listener is attached after show(), and only when one was passed.
		if (pDismissListener != null) {
			mAlertDialog.setOnDismissListener(pDismissListener);
		}
		return mAlertDialog;
	}

	/**
	 * 一个自定义的适配器，用于列表 ListView 所呈现的收藏结果
	 */
	public class CollectAdapter extends BaseListAdapter<SearchStandards> {
		protected CollectAdapter(Context context, List<SearchStandards> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// item is final because the click listeners created below capture it.
			final SearchStandards item = mList.get(position);
			ViewHolder holder;
			if (convertView == null) { // 新控件
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.collect_item, null);
				holder.corner = (LinearLayout) convertView
						.findViewById(R.id.corner);
				holder.nametype = (TextView) convertView
						.findViewById(R.id.nametype);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.name_cn = (TextView) convertView
						.findViewById(R.id.name_cn);
				holder.name_en = (TextView) convertView
						.findViewById(R.id.name_en);
				holder.show_read = (ImageView) convertView
						.findViewById(R.id.show_read);
				holder.del = (TextView) convertView.findViewById(R.id.del);
				convertView.setTag(holder);
			} else { // 从缓冲区取控件值
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nametype.setText(item.getCode());
			holder.date.setText("实施日期：" + item.getConduct_date());
			// Maps status codes 0 to 5 to labels. Any other code leaves whatever text the recycled
			// row already had.
			if (item.getStatus() == 0) {
				holder.status.setText("全 部");
			} else if (item.getStatus() == 1) {
				holder.status.setText("现 行");
			} else if (item.getStatus() == 2) {
				holder.status.setText("未实施");
			} else if (item.getStatus() == 3) {
				holder.status.setText("已作废");
			} else if (item.getStatus() == 4) {
				holder.status.setText("即将实施");
			} else if (item.getStatus() == 5) {
				holder.status.setText("即将作废");
			}
			// Shows the reading icon only when content_url is non-empty; tapping it just shows a
			// notice.
			if (StringUtils.isEmpty(item.getContent_url())) {// 如果content_url为空，则不显示在线阅读图标
				holder.show_read.setVisibility(View.GONE);
			} else {
				holder.show_read.setVisibility(View.VISIBLE);
			}
			// The listener is set again on every bind because the row view may be reused for a
			// different item.
			holder.show_read.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ToastUtils.show(mActivity, "该功能暂时不支持");
				}
			});
			changeStatus(item.getStatus(), holder.corner, holder.status);
			holder.name_cn.setText("中文名：" + item.getName_cn());
			holder.name_en.setText("英文名：" + item.getName_en());
			// On confirm, the removal request is sent, and the item is taken out of the list and
			// the local DAO at once, without waiting for the server's reply.
			holder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAlertDialog("提示", "是否删除该收藏？",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// userId is read again from preferences here instead of using
									// the field.
									String userId = PreferencesUtils.getString(
											mActivity, "userId");
									String param = "&user_id=" + userId
											+ "&standard_id="
											+ item.getStandard_id();
									new RemoveCollectAction(mActivity, true)
											.execute(Config.REMOVE_COLLECT
													+ param);
									// Removes by object equality with the captured item, not by
									// position, so earlier removals cannot shift it.
									mSearchStandards.remove(item);
									mStandardsDao.deleteCollectIdByWhere(item
											.getStandard_id() + "");
									adapter.notifyDataSetChanged();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancelling dismisses through the stored mAlertDialog
									// reference.
									mAlertDialog.dismiss();
								}
							}, null);
				}
			});

			return convertView;
		}
	}

	private class RemoveCollectAction
			extends BetterAsyncTask<Object, Void, String> {
		public RemoveCollectAction(Context context, boolean mIsShow) {
			super(context, mIsShow);
		}

		@Override
		protected String doCheckedInBackground(Context context,
				Object... params) throws Exception {
			super.doCheckedInBackground(context, params);
			// The decrypted reply is printed to standard output before it reaches after.
			String result = DES.getDES(HttpUtils.getByHttpClient(mActivity,
					params[0].toString()), Config.DES_KEY);
			System.out.println("返回结果：" + result);
			return result;
		}

		/**
		 * Failures are not reported to the user, and the local removal has already happened by
		 * then.
		 */
		@Override
		protected void handleError(Context context, Exception error) {
		}

		@Override
		protected void after(Context context, String result) {
			if (result != null) {
				try {
					JSONObject jsons = new JSONObject(result);
					// ret "0" means success; otherwise the server's msg text is shown.
					if (StringUtils.isEquals(jsons.getString("ret"), "0")) {
						ToastUtils.show(mActivity, "取消收藏成功");
					} else {
						ToastUtils.show(mActivity, jsons.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void openDownloadPdf() {
		// Builds a viewing intent for the file at pdffilename; startActivity fails if no activity
		// can handle it.
		Intent intent = AndroidFileUtil.openFile(pdffilename);
		startActivity(intent);
	}

	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
