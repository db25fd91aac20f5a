/*
 * Shows the signed-in user's collected standards as a paged list, filtered by a search box and a
 * status chooser, and lets the user delete a collection or fetch and open its PDF. Each list
 * request goes through getSearchInfo, and CollectAction appends each decrypted JSON page to
 * mSearchStandards, the list behind the adapter. Row taps on the PDF icon run initPdf, which
 * rebuilds mDownFile from the download database, and then either open the file or hand off to
 * downloadPdf. Progress from the download thread reaches the UI through mDownloadProgressListener
 * and handler. Downloads are stopped in onPause and onStop.
 */
package com.rendadex.standardcollection.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import com.androidbase.download.DownloadThread;
import com.androidbase.download.FileDownloader;
import com.androidbase.task.AdTaskItem;
import com.androidbase.task.AdTaskListener;
import com.androidbase.task.AdThread;
import com.androidbase.utils.AdFileUtil;
import com.androidbase.view.listener.AdDownloadProgressListener;
import com.rendadex.standardcollection.BaseListAdapter;
import com.rendadex.standardcollection.BetterAsyncTask;
import com.rendadex.standardcollection.R;
import com.rendadex.standardcollection.biz.StandardsDao;
import com.rendadex.standardcollection.config.Config;
import com.rendadex.standardcollection.entity.SearchStandards;
import com.rendadex.standardcollection.https.HttpUtils;
import com.rendadex.standardcollection.util.AppSession;
import com.rendadex.standardcollection.util.DES;
import com.rendadex.standardcollection.util.PreferencesUtils;
import com.rendadex.standardcollection.util.StringUtils;
import com.rendadex.standardcollection.util.ToastUtils;
import com.rendadex.standardcollection.widget.AndroidFileUtil;
import com.rendadex.standardcollection.widget.LoadMoreControl;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectFragment2 extends Fragment {

	private FragmentTabActivity mActivity;
	/**
	 * Backing list shared with the adapter. Each new search or filter clears it, and each loaded
	 * page is appended, so its order is page order.
	 */
	private List<SearchStandards> mSearchStandards = new LinkedList<SearchStandards>();

	/**
	 * The bundle is ignored; every instance starts with default search state.
	 */
	public static CollectFragment2 newInstance(Bundle bundle) {
		return new CollectFragment2();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the host activity is a FragmentTabActivity; any other host fails this cast with
		// a ClassCastException.
		mActivity = (FragmentTabActivity) getActivity();
	}

	private ImageView begin_search;
	private TextView status_check;
	private EditText search_input;
	private LoadMoreControl loadMoreControl;
	private String userId;
	private StandardsDao mStandardsDao;

	// 下载界面
	private RelativeLayout downloadProgress;
	private View frontProgress;
	private TextView resultView;

	private void changeStatus(int status, LinearLayout corner, TextView tStatus) {
		// Only status code 3 gets the red corner and red text; every other code, including unknown
		// ones, uses the default style.
		if (status == 3) {
			corner.setBackgroundResource(R.drawable.corners_red_bg);
			tStatus.setTextColor(getResources().getColor(R.color.red));
		} else {
			corner.setBackgroundResource(R.drawable.corners_no_bg);
			tStatus.setTextColor(getResources().getColor(R.color.app_text));
		}

	}

	/**
	 * Builds the query suffix appended to Config.SEARCH, with a fixed page size of 20. For input
	 * "abc", page 2 and status "1", the parameters are name=abc, an empty seq, user_id, page=2,
	 * total=20, flag=2 and status=1. Only the name is URL-encoded.
	 */
	private String getSearchInfo() {
		return "&name=" + Uri.encode(search_input.getText().toString()) + "&seq=" + "&user_id="
				+ userId + "&page=" + currentPage + "&total=20&flag=2"
				+ "&status=" + selectStatus;
	}

	private ListView listStandards;
	private CollectAdapter adapter;
	/**
	 * Total pages reported by the last response; compared with currentPage to decide whether the
	 * load-more footer shows.
	 */
	private int pageCount;
	/**
	 * One-based page index. It is reset to 1 for every new search and rolled back on a failed
	 * load-more.
	 */
	private int currentPage = 1;

	/**
	 * Set on each PDF icon tap and read later by initPdf, downloadPdf and openDownloadPdf, so only
	 * the most recently tapped row's file is tracked.
	 */
	private String downloadUrl;
	private String fileName;
	private DownFileDao mDownFileDao = null;
	private DownFile mDownFile;
	private String pdffilename;
	/**
	 * Maps a download URL to its running FileDownloader, so a later tap or releaseThread can find
	 * and stop it.
	 */
	public HashMap<String, FileDownloader> mFileDownloaders = null;
	/**
	 * Download states stored in DownFile and switched on by downloadPdf and the handler.
	 */
	public static final int undownLoad = 0;
	public static final int downloadComplete = 1;
	public static final int downInProgress = 2;
	public static final int downLoadPause = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collect, container,
				false);

		loadMoreControl = new LoadMoreControl(mActivity);
		// The footer stays hidden until a response reports more pages than the current one.
		loadMoreControl.hideAll();
		currentPage = 1;
		// The fragment instance can outlive its view, so the list and page are reset whenever the
		// view is rebuilt, before the first request.
		if (mSearchStandards != null && mSearchStandards.size() > 0) {
			mSearchStandards.clear();
		}
		userId = PreferencesUtils.getString(mActivity, "userId");
		search_input = (EditText) view.findViewById(R.id.search_input);
		begin_search = (ImageView) view.findViewById(R.id.begin_search);
		begin_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new search must start from page 1 with an empty list, or its results would be
				// appended after the old ones.
				currentPage = 1;
				if (mSearchStandards != null && mSearchStandards.size() > 0) {
					mSearchStandards.clear();
				}
				adapter.notifyDataSetChanged();
				// 解析收藏列表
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
						// 加载更多，页数+1
						currentPage++;
						// 解析收藏列表
						new CollectAction(mActivity, true)
								.execute(Config.SEARCH
										+ getSearchInfo());
					}
				});

		listStandards = (ListView) view.findViewById(R.id.list_standards);
		adapter = new CollectAdapter(mActivity, mSearchStandards);
		// The footer is added before setAdapter because older ListView versions reject footers
		// added after an adapter is set.
		listStandards.addFooterView(loadMoreControl);
		listStandards.setAdapter(adapter);
		mStandardsDao = new StandardsDao(mActivity);
		mDownFileDao = DownFileDao.getInstance(mActivity);
		
		// 下载界面
		downloadProgress = (RelativeLayout) view
				.findViewById(R.id.download_progress);
		frontProgress = view.findViewById(R.id.front_progress);
		resultView = (TextView) view.findViewById(R.id.result);
		// Created here, before any tap can start a download that would be stored in it.
		mFileDownloaders = new HashMap<String, FileDownloader>();
		
		// 解析收藏列表
		new CollectAction(mActivity, true)
				.execute(Config.SEARCH
						+ getSearchInfo());
		listStandards
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Footer taps are ignored. With no header views, position indexes
						// mSearchStandards directly.
						if (!(view instanceof LoadMoreControl)) {
							mActivity
									.openActivity(
											DetailCollectActivity.class,
											"standard_id",
											mSearchStandards.get(position)
													.getStandard_id());
						}
					}
				});
		return view;
	}

	public class CollectAdapter extends BaseListAdapter<SearchStandards> {

		protected CollectAdapter(Context context,
				List<SearchStandards> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Captured as final so the click listeners below act on this row's item, not on
			// whatever row the view is later recycled for.
			final SearchStandards item = mList.get(position);
			final ViewHolder holder;
			// View-holder pattern: lookups run only when a row view is first inflated; recycled
			// views reuse the holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.collect_item, null);
				holder.corner = (LinearLayout) convertView
						.findViewById(R.id.corner);
				holder.nametype = (TextView) convertView
						.findViewById(R.id.nametype);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.status = (TextView) convertView
						.findViewById(R.id.status);
				holder.name_cn = (TextView) convertView
						.findViewById(R.id.name_cn);
				holder.name_en = (TextView) convertView
						.findViewById(R.id.name_en);
				holder.show_read = (ImageView) convertView
						.findViewById(R.id.show_read);
				holder.del = (TextView) convertView.findViewById(R.id.del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nametype.setText(item.getCode());
			holder.date.setText("实施日期：" + item.getConduct_date());
			// Status codes 1 to 5 match the five labels offered in getStatusClick; any other code
			// sets no text.
			if (item.getStatus() == 1) {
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
			// 判断是否有pdf文件，有的话才有图标
			if (StringUtils.isEmpty(item.getContent_url())) {
				holder.show_read.setVisibility(View.GONE);
			} else {
				holder.show_read.setVisibility(View.VISIBLE);
			}
			// The listener is rebound on every getView so that a recycled row acts on its current
			// item.
			holder.show_read.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadUrl = item.getContent_url();
					// 将地址中的空格转义
					downloadUrl = downloadUrl.replaceAll(" ", "%20");
					fileName = downloadUrl.substring(downloadUrl
							.lastIndexOf("/") + 1);
					pdffilename = Environment.getExternalStorageDirectory()
							.getPath()
							+ File.separator
							+ "download"
							+ File.separator
							+ "cache_files" + File.separator + fileName;
					// 初始化
					initPdf();
					if (StringUtils.isEmpty(fileName)) {
						ToastUtils.show(mActivity, "没有文件");
					} else if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						ToastUtils.show(mActivity, "没找到存储卡");
					} else if (StringUtils.isEmpty(pdffilename)) {
						ToastUtils.show(mActivity, "文件不存在");
					} else if (!pdffilename.endsWith("pdf")) {
						ToastUtils.show(mActivity, "文件名不是PDF格式，请联系管理员");
					} else {
						File f = new File(pdffilename);
						// A file that exists but is not recorded as complete is partial or still
						// downloading. downloadPdf then resumes it, pauses it or restarts it
						// according to its state.
						if (f.exists()) {
							if(mDownFile.getState() == downloadComplete){
								openDownloadPdf();
							}else{
								downloadPdf();
							}
						} else {
							downloadPdf();
						}
					}
				}
			});

			changeStatus(item.getStatus(), holder.corner, holder.status);
			holder.name_cn.setText("中文名：" + item.getName_cn());
			holder.name_en.setText("英文名：" + item.getName_en());
			holder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 删除收藏
					showAlertDialog("提示",
							"是否删除该收藏？", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The user id is read again at click time, not taken from the
									// field set in onCreateView.
									String userId = PreferencesUtils.getString(
											mActivity, "userId");
									String param = "&user_id=" + userId
											+ "&standard_id="
											+ item.getStandard_id();
									// The server request is only fired here. The row is removed
									// from the list and the local database at once, whatever the
									// server later replies.
									new RemoveCollectAction(mActivity, true)
											.execute(Config.REMOVE_COLLECT
													+ param);
									mSearchStandards.remove(item);
									mStandardsDao.deleteCollectIdByWhere(item
											.getStandard_id() + "");
									adapter.notifyDataSetChanged();

								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Dismisses through the stored field, which holds this dialog
									// because showAlertDialog assigned it when it was shown.
									mAlertDialog.dismiss();

								}
							}, null);

				}
			});
			return convertView;
		}
	}

	private class ViewHolder {
		public LinearLayout corner;
		public TextView nametype;
		public TextView date;
		public TextView status;
		public TextView name_cn;
		public TextView name_en;
		public ImageView show_read;
		public TextView del;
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
			// The response body is DES-decrypted with Config.DES_KEY before it is parsed as JSON
			// in after.
			return DES.getDES(
					HttpUtils.getByHttpClient(mActivity, params[0].toString()),
					Config.DES_KEY);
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
			// A null result skips parsing and also stopLoadMore.
			if (result != null) {
				try {
					JSONObject jsons = new JSONObject(result);
					String ret = jsons.getString("ret");
					String items = jsons.getString("items");
					pageCount = jsons.getInt("page_count");
					Log.e("页：", pageCount + "，当前：" + currentPage);
					// For example, with pageCount 3 the footer shows on pages 1 and 2 and hides on
					// page 3.
					if (currentPage < pageCount) {
						loadMoreControl.showAll();
					} else {
						loadMoreControl.hideAll();
					}

					// ret "0" means success; any other value shows the server's msg field instead
					// of items.
					if (StringUtils.isEquals(ret, "0")) {
						List<SearchStandards> tempList = mStandardsDao
								.mapperStandardsJson(items);

						// 分页集合添加
						if (mSearchStandards != null && tempList != null) {
							mSearchStandards.addAll(tempList);
						}
						// 再通知更新
						adapter.notifyDataSetChanged();
					} else {
						ToastUtils.show(mActivity, jsons.getString("msg"));
					}

				} catch (JSONException e) {
					// Parse errors are only printed, and stopLoadMore below still runs for any
					// non-null result.
					e.printStackTrace();
				}
				loadMoreControl.stopLoadMore();

			}
		}

	}

	// 取消收藏异步请求
	private class RemoveCollectAction extends
			BetterAsyncTask<Object, Void, String> {
		public RemoveCollectAction(Context context, boolean mIsShow) {
			super(context, mIsShow);
		}

		@Override
		protected String doCheckedInBackground(Context context,
				Object... params) throws Exception {
			super.doCheckedInBackground(context, params);
			String result = DES.getDES(
					HttpUtils.getByHttpClient(mActivity, params[0].toString()),
					Config.DES_KEY);

			System.out.println("返回结果：" + result);
			return result;
		}

		@Override
		protected void handleError(Context context, Exception error) {
		}

		@Override
		protected void after(Context context, String result) {
			if (result != null) {
				try {
					JSONObject jsons = new JSONObject(result);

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

	/**
	 * Holds the most recently shown dialog so that the cancel listener in the delete flow can
	 * dismiss it.
	 */
	protected AlertDialog mAlertDialog;

	protected AlertDialog showAlertDialog(String pTitle, String pMessage,
			DialogInterface.OnClickListener pOkClickListener,
			DialogInterface.OnClickListener pCancelClickListener,
			final DialogInterface.OnDismissListener pDismissListener) {
		mAlertDialog = new AlertDialog.Builder(mActivity).setTitle(pTitle)
				.setMessage(pMessage)
				.setPositiveButton(android.R.string.ok, pOkClickListener)
				.setNegativeButton(android.R.string.cancel, pCancelClickListener)
				.show();
		// The dismiss listener is attached after show(), only when one is given.
		if (pDismissListener != null) {
			mAlertDialog.setOnDismissListener(pDismissListener);
		}
		return mAlertDialog;
	}

	/**
	 * selectStatus is the one-based status code sent to the server as a string; selectStatusIndex
	 * is its zero-based position in status. The default "1" selects the first entry.
	 */
	private int selectStatusIndex = 0;
	private String selectStatus = "1";
	CharSequence[] status = new CharSequence[] { "现行", "未实施", "已作废", "即将实施", "即将作废" };

	public void getStatusClick(View v) {
		// For example, selectStatus "3" preselects index 2.
		selectStatusIndex = Integer.parseInt(selectStatus) - 1;
		new AlertDialog.Builder(mActivity)
				.setTitle("标准状态")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(status, selectStatusIndex,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								status_check.setText(status[which]);
								// Converts the chosen zero-based position back to a code, so
								// position 2 becomes "3".
								selectStatus = (which + 1) + "";
								selectStatusIndex = which;
								// 发送请求
								currentPage = 1;
								if (mSearchStandards != null
										&& mSearchStandards.size() > 0) {
									mSearchStandards.clear();
								}
								adapter.notifyDataSetChanged();
								// 发送异步请求
								new CollectAction(mActivity, true)
										.execute(Config.SEARCH
												+ getSearchInfo());
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * Starts from a fresh, not-yet-downloaded record, then replaces it with the database record
	 * for the same URL if one exists, so partial progress survives across taps.
	 */
	private void initPdf(){
		System.out.println("完整的下载地址：" + downloadUrl);
		mDownFile = new DownFile();
		mDownFile.setName("PDF");
		mDownFile.setDescription("PDF");
		mDownFile.setPakageName("");
		mDownFile.setState(undownLoad);
		mDownFile.setDownUrl(downloadUrl);
		mDownFile.setSuffix(".pdf");
		
		// 先从数据库获取当前下载信息
		DownFile storedDownFile = mDownFileDao.getDownFile(mDownFile.getDownUrl());
		if(null != storedDownFile){
			mDownFile = storedDownFile;
			// A download counts as complete only when the downloaded and total lengths match and
			// are nonzero, for example 500 of 500.
			if(mDownFile.getDownLength() == mDownFile.getTotalLength() && mDownFile.getTotalLength() != 0){
				mDownFile.setState(downloadComplete);
			}else{
				//设置显示进度
				if(mDownFile.getTotalLength() != 0){
					// The bar width scales the screen width by the fraction done. With
					// AppSession.WIDTH 1080 and 250 of 1000 bytes, the fraction is 0.25, the width
					// is 270 and the label reads 25%.
					float fraction = (float)mDownFile.getDownLength() / mDownFile.getTotalLength();
					int frontProgressWidth = (int)(AppSession.WIDTH * fraction);
					System.out.println("frontProgressWidth: " + frontProgressWidth);
					RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(frontProgressWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
					frontProgress.setLayoutParams(progressParam);

					int percent = (int) (fraction * 100);
					resultView.setText(String.valueOf(percent) + "%");
				}
				// 设置为暂停，下载容器中的线程还在下载时除外
				FileDownloader loader = mFileDownloaders.get(mDownFile.getDownUrl());
				// A stored partial download is in progress only while its thread is still alive in
				// the map; otherwise it is treated as paused.
				mDownFile.setState(loader != null && loader.getThreads() != null
						&& loader.getThreads().isAlive() ? downInProgress : downLoadPause);
			}
		}else{
			mDownFile.setState(undownLoad);
		}
	}

	/**
	 * Acts as a toggle on mDownFile's state: not downloaded or paused starts a download, in
	 * progress stops it, and complete with the file gone restarts it.
	 */
	private void downloadPdf() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (mDownFile.getState() == downLoadPause
					|| mDownFile.getState() == undownLoad) {
				downloadProgress.setVisibility(View.VISIBLE);
				
				// 启动线程下载
				mDownFile.setState(downInProgress);
				// 初始化网络请求
				AdThread adThread = new AdThread();
				AdTaskItem item = new AdTaskItem();
				item.listener = new AdTaskListener() {

					@Override
					public void update() {

					}

					@Override
					public void get() {
						try {
							// 获取需要下载的文件长度
							int totalLength = AdFileUtil
									.getContentLengthFormUrl(mDownFile
											.getDownUrl());
							mDownFile.setTotalLength(totalLength);

							// 初始化下载引擎
							FileDownloader loader = new FileDownloader(
									mActivity, mDownFile, fileName, 1);

							// 放入下载容器
							mFileDownloaders.put(mDownFile.getDownUrl(),
									loader);

							// 开始下载
							loader.download(mDownloadProgressListener);
						} catch (Exception e) {
							e.printStackTrace();
							// Failure is posted to the handler so the progress view is hidden on
							// the handler's thread, not on this worker.
							handler.sendEmptyMessage(-1);
						}
					}
				};
				adThread.execute(item);
			} else if(mDownFile.getState() == downInProgress){
				//暂停下载，删除下载容器数据就可以了
				mDownFile.setState(undownLoad);
				// Stopping clears the flags on the downloader and its thread. The map entry is
				// removed only when a thread exists.
				FileDownloader mFileDownloader = mFileDownloaders.get(mDownFile
						.getDownUrl());
				if (mFileDownloader != null) {
					mFileDownloader.setFlag(false);
					DownloadThread mDownloadThread = mFileDownloader.getThreads();
					if (mDownloadThread != null) {
						mDownloadThread.setFlag(false);
						mFileDownloaders.remove(mDownFile.getDownUrl());
					}
				}
			}else if (mDownFile.getState() == downloadComplete) {
				// 记录已下载完成但文件已不在，重新下载
				mDownFile.setState(undownLoad);
				// The state has just been set to undownLoad, so this recursive call takes the
				// start branch and does not recurse again.
				downloadPdf();
			}
		}else{
			ToastUtils.show(mActivity, "SDCard不存在或者写保护");
		}
	}

	/**
	 * Called from the download thread; it only posts messages so that all view changes happen in
	 * handler.
	 */
	final AdDownloadProgressListener mDownloadProgressListener = new AdDownloadProgressListener() {

		@Override
		public void onDownloadSize(int readsize) {
			// 文件大小不为零时才通知进度
			if (mDownFile.getTotalLength() != 0) {
				if (mDownFile.getTotalLength() == readsize) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.getData().putInt("readsize", readsize);
					handler.sendMessage(msg);
				}
			}
		}

	};

	/**
	 * Created with no looper argument, so it handles messages on the looper of the thread that
	 * constructed the fragment; download callbacks reach the views only through it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 进度条
				int readsize = msg.getData().getInt("readsize");
				// Same width and percent formula as initPdf, using the read size from the message.
				float fraction = (float)readsize / mDownFile.getTotalLength();
				int frontProgressWidth = (int)(AppSession.WIDTH * fraction);
				System.out.println("frontProgressWidth: " + frontProgressWidth);
				RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(frontProgressWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
				frontProgress.setLayoutParams(progressParam);

				int percent = (int) (fraction * 100);
				resultView.setText(String.valueOf(percent) + "%");
				break;
			case 2: // 下载完成
				// Marks the record complete, hides the progress view, then opens the file at
				// pdffilename.
				mDownFile.setState(downloadComplete);
				downloadProgress.setVisibility(View.GONE);
				// 跳转到阅读界面
				openDownloadPdf();
				break;
			case -1:
				downloadProgress.setVisibility(View.GONE);
				ToastUtils.show(mActivity, "下载失败");
				break;
			}
		}

	};
	
	private void openDownloadPdf() {
		// Opens pdffilename, which is the path from the most recent icon tap.
		Intent intent = AndroidFileUtil.openFile(pdffilename);
		startActivity(intent);
	}
	
	/**
	 * Clears the run flags on every registered downloader and its thread but leaves the entries in
	 * the map. initPdf later sees a dead thread and treats the download as paused.
	 */
	public void releaseThread() {
		Iterator<Map.Entry<String, FileDownloader>> it = mFileDownloaders.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, FileDownloader> e = it.next();
			FileDownloader mFileDownloader = e.getValue();
			if (mFileDownloader != null) {
				mFileDownloader.setFlag(false);
				DownloadThread mDownloadThread = mFileDownloader.getThreads();
				if (mDownloadThread != null) {
					mDownloadThread.setFlag(false);
				}

				// 释放线程
				System.out.println("释放线程");
			}
		}
	}
	
	/**
	 * Leaving the screen stops all downloads; a later tap resumes from the progress stored in the
	 * database.
	 */
	@Override
	public void onPause() {
		super.onPause();
		releaseThread();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		releaseThread();
	}
}
