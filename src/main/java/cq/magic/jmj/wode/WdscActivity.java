/*
 * Shows the user's saved collection in a pull-to-refresh list and lets each entry be deleted.
 * MainFrameTask posts the user id and parses the JSON reply into the parallel *Data lists.
 * LoadingItems copies those into the parallel list* lists, and reload fills a fresh
 * WdscListAdapter from them. A row tap opens LouPanXiangQingActivity with the row's id put in
 * Application.proId. The delete control confirms through scDialog, then MainFrameTaskSc posts the
 * removal and, on success, clears every list and reruns MainFrameTask; both tasks share one
 * progressDialog field.
 */
package cq.magic.jmj.wode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cq.magic.jmj.adapter.CollectionModel;
import cq.magic.jmj.dapan.LouPanXiangQingActivity;
import cq.magic.jmj.intent.Application;
import cq.magic.jmj.intent.Loadingprogressdialog;
import cq.magic.jmj.json.AppConstants;
import cq.magic.jmj.json.postQuery;
import cq.magic.jmj.list.SyncImageLoader;
import cq.magic.jmj.list.XListView;
import cq.magic.jmj.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/****
 * 描述：我的收藏
 */
@SuppressLint("SimpleDateFormat")
public class WdscActivity extends Activity implements XListView.IXListViewListener {
	private XListView mListView;
	private WdscListAdapter listAdapter;
	/**
	 * Parallel lists filled from the server reply in MainFrameTask; index i of each describes the
	 * same entry, so they must grow and shrink together.
	 */
	private ArrayList<String> idData = null;
	private ArrayList<String> nameData = null;
	private ArrayList<String> typeData = null;
	private ArrayList<String> priceData = null;
	private ArrayList<String> imageData = null;
	/**
	 * Read cursors into the five *Data lists used by LoadingItems; they advance in step, and only
	 * clearData sets them back to zero.
	 */
	private int start1 = 0;
	private int start2 = 0;
	private int start3 = 0;
	private int start4 = 0;
	private int start5 = 0;
	/**
	 * Shared by both tasks: stopProgressDialog nulls it, so the next startProgressDialog builds a
	 * new dialog.
	 */
	private Loadingprogressdialog progressDialog = null;
	private MainFrameTask mMainFrameTask = null;
	private MainFrameTaskSc mMainFrameTaskSc = null;
	/**
	 * Parallel lists the adapter is rebuilt from; the adapter's row order matches their index,
	 * which the row click listeners rely on when they read listId by position.
	 */
	private ArrayList<String> listId;
	private ArrayList<String> listName;
	private ArrayList<String> listType;
	private ArrayList<String> listPrice;
	private ArrayList<String> listImageUrl;

	private Handler mHandler;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wdsc);
		idData = new ArrayList<String>();
		nameData = new ArrayList<String>();
		typeData = new ArrayList<String>();
		priceData = new ArrayList<String>();
		imageData = new ArrayList<String>();
		listId = new ArrayList<String>();
		listImageUrl = new ArrayList<String>();
		listPrice = new ArrayList<String>();
		listType = new ArrayList<String>();
		listName = new ArrayList<String>();
		mListView = (XListView) findViewById(R.id.wdsc_list);
		mListView.setDividerHeight(0);
		// The first fetch runs at creation; the adapter and the refresh listener are set only when
		// it finishes.
		mMainFrameTask = new MainFrameTask(WdscActivity.this,
				Application.UserId);
		mMainFrameTask.execute();
		// Created on the main thread, so the delayed refresh and load-more runnables run there
		// too.
		mHandler = new Handler();
	}

	/**
	 * Copies each parsed entry into the list* collections. With 3 entries and cursors at 0, each
	 * list gets indices 0, 1 and 2, and every cursor ends at 3.
	 */
	private void LoadingItems() {
		for (int i = 0; i < idData.size(); i++) {
			listId.add(idData.get(start1++));
			listName.add(nameData.get(start2++));
			listType.add(typeData.get(start3++));
			listPrice.add(priceData.get(start4++));
			listImageUrl.add(imageData.get(start5++));
		}

	}

	/**
	 * Ends both the pull-to-refresh and load-more animations and stamps the header with the
	 * current time to the minute.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String refreshTime = sdf.format(System.currentTimeMillis());
		mListView.setRefreshTime(refreshTime);

	}

	/**
	 * Empties both sets of parallel lists and rewinds the cursors, so the next fetch starts from
	 * an empty state; the adapter itself is not touched here.
	 */
	private void clearData() {
		idData.clear();
		nameData.clear();
		typeData.clear();
		priceData.clear();
		imageData.clear();
		start1 = 0;
		start2 = 0;
		start3 = 0;
		start4 = 0;
		start5 = 0;
		listId.clear();
		listImageUrl.clear();
		listPrice.clear();
		listType.clear();
		listName.clear();
	}

	/**
	 * The adapter is emptied and refilled from the list* collections in onPostExecute, on the main
	 * thread where the list reads it, and notifyDataSetChanged follows.
	 */
	private void reload() {
		listAdapter.clean();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			protected void onPostExecute(Void result) {
				loadDate();
				listAdapter.notifyDataSetChanged();
				super.onPostExecute(result);
			}
		}.execute();

	}

	/**
	 * Adds one model per listId entry, reading the other four lists at the same index; it assumes
	 * all five lists are the same size.
	 */
	public void loadDate() {

		for (int i = 0; i < listId.size(); i++) {
			listAdapter.addData(listId.get(i), listName.get(i),
					listType.get(i), listPrice.get(i), listImageUrl.get(i));
		}
	}

	@Override
	public void onRefresh() {
		// After a 2 second delay the list is rebuilt from the entries already held; no new request
		// goes to the server.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A new adapter also registers its own scroll listener on the list.
				listAdapter = new WdscListAdapter(WdscActivity.this, mListView);
				mListView.setAdapter(listAdapter);
				reload();
				mListView.setXListViewListener(WdscActivity.this);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Only redraws the current rows and closes the footer; no further entries are added.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	/**
	 * Click handler for the back controls; either id closes the screen.
	 */
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.btnback_layout:
			this.finish();
			break;
		case R.id.btnback:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a full-screen confirm dialog from dialog_tishi with the second text line hidden. The
	 * delete button starts MainFrameTaskSc for the given id, and both buttons close the dialog.
	 */
	private void scDialog(final String id) {
		dialog = new AlertDialog.Builder(WdscActivity.this).create();
		View view = LayoutInflater.from(WdscActivity.this).inflate(
				R.layout.dialog_tishi, null);
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		TextView mContent1 = (TextView) view
				.findViewById(R.id.dialog_tishi_content_1);
		TextView mContent2 = (TextView) view
				.findViewById(R.id.dialog_tishi_content_2);
		mContent2.setVisibility(View.GONE);
		TextView btnBack = (TextView) view.findViewById(R.id.dialog_tishi_btn_1);
		TextView btnSure = (TextView) view.findViewById(R.id.dialog_tishi_btn_2);
		btnBack.setText("取消");
		btnSure.setText("删除");
		mContent1.setText("您确定要删除该收藏吗？");
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMainFrameTaskSc = new MainFrameTaskSc(WdscActivity.this,
						Application.UserId, id);
				mMainFrameTaskSc.execute();
				dialog.cancel();

			}
		});
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
		// The custom view is set after show, since an AlertDialog installs its own content when
		// first shown and would replace a view set earlier.
		dialog.getWindow().setContentView(view);
	}

	final class ViewHolder {
		ImageView mImageView;
		TextView mPrice;
		TextView mType;
		TextView mName;
		RelativeLayout layoutSc;
		ImageView btnSc;
	}

	/**
	 * Holds one CollectionModel per row and loads each row's image through SyncImageLoader, which
	 * is paused while the list scrolls and limited to the visible rows when it stops.
	 */
	private class WdscListAdapter extends BaseAdapter {
		SyncImageLoader syncImageLoader;
		private ListView mListView;
		private Context context;
		/**
		 * Maps a data position to the last view bound to it, for the image callback.
		 */
		HashMap<Integer, View> map;
		private Vector<CollectionModel> mModels = new Vector<CollectionModel>();

		/**
		 * Registering the scroll listener here replaces any listener an earlier adapter set on the
		 * same list.
		 */
		private WdscListAdapter(Context context, ListView lv) {
			this.context = context;
			syncImageLoader = new SyncImageLoader(context);
			mListView = lv;
			map = new HashMap<Integer, View>();
			mListView.setOnScrollListener(onScrollListener);
		}

		public void addData(String collection_id, String collection_name,
				String collection_type, String collection_price,
				String collection_image_url) {
			CollectionModel model = new CollectionModel();
			model.collection_id = collection_id;
			model.collection_name = collection_name;
			model.collection_type = collection_type;
			model.collection_price = collection_price;
			model.collection_image_url = collection_image_url;
			mModels.add(model);
		}

		public void clean() {
			mModels.clear();
		}

		@Override
		public int getCount() {
			return mModels.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null instead of throwing, so a late image callback for a
			// removed row finds no model.
			return position >= getCount() ? null : mModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Views are reused when offered; the texts, image and listeners are all set again
			// below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.wdsc_list, null);
			}
			final CollectionModel model = mModels
					.get(position);
			// The image callback uses this map to find the row for a position. The last view bound
			// to a position wins, and the view's tag names the row it shows now.
			map.put(position, convertView);
			convertView.setTag(model);
			ImageView mImageView = (ImageView) convertView
					.findViewById(R.id.wdsc_list_image);
			TextView mPrice = (TextView) convertView
					.findViewById(R.id.wdsc_list_price);
			TextView mType = (TextView) convertView
					.findViewById(R.id.wdsc_list_type);
			TextView mName = (TextView) convertView
					.findViewById(R.id.wdsc_list_name);
			RelativeLayout layoutSc = (RelativeLayout) convertView
					.findViewById(R.id.wdsc_list_sc_layout);
			ImageView btnSc = (ImageView) convertView
					.findViewById(R.id.wdsc_list_sc);
			mType.setText(model.collection_type);
			mName.setText(model.collection_name);
			mPrice.setText(model.collection_price);
			// The placeholder is shown first, so a recycled view does not keep the previous row's
			// image while the new one loads.
			mImageView.setImageResource(R.drawable.moren);
			System.out.println("collection_image_url--------->"
					+ model.collection_image_url);
			// The position is the key the loader hands back to imageLoadListener.
			syncImageLoader.loadImage(position, model.collection_image_url,
					imageLoadListener);
			layoutSc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The id is read from listId at this position, which lines up with mModels
					// because loadDate added them in listId order.
					scDialog(listId.get(position));
				}
			});
			btnSc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					scDialog(listId.get(position));
				}
			});
			// This overwrites the plain price set above: the pending-price text stays as it is,
			// and any other value gets the per-square-metre unit, so 8000 becomes 8000元/平方米.
			if (model.collection_price.equals("售价待定")) {
				mPrice.setText("售价待定");
			} else {
				mPrice.setText(model.collection_price + "元/平方米");
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The detail screen receives its entry through these static fields rather than
					// intent extras.
					Application.isCollection = "false";
					Application.proId = listId.get(position);
					Intent mIntent = new Intent(WdscActivity.this,
							LouPanXiangQingActivity.class);
					startActivity(mIntent);
				}
			});
			return convertView;
		}

		SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
			@Override
			public void onImageLoad(Integer t, Drawable drawable) {
				View view = map.get(t);
				// A recycled view that shows another row by now is left alone.
				if (view != null && view.getTag() == getItem(t)) {
					ImageView iv = (ImageView) view
							.findViewById(R.id.wdsc_list_image);
					iv.setImageDrawable(drawable);
				}
			}

			@Override
			public void onError(Integer t) {
				// The row is found by its model tag instead of the position map, then reset to the
				// placeholder.
				CollectionModel model = (CollectionModel) getItem(t);
				View view = mListView.findViewWithTag(model);
				if (view != null) {
					ImageView iv = (ImageView) view
							.findViewById(R.id.wdsc_list_image);
					iv.setImageResource(R.drawable.moren);
				}
			}
		};

		public void loadImage() {
			// List positions count the header as row 0, so one is taken off to get data positions.
			int start = mListView.getFirstVisiblePosition() - 1;
			int end = mListView.getLastVisiblePosition() - 1;
			// The last visible position can exceed the adapter's range. For example, with 10 items
			// and the footer last visible at 11, end 10 is clamped to 9.
			if (end >= getCount()) {
				end = getCount() - 1;
			}
			// The loader is given the data range to fetch and then released; the scroll listener
			// locks it again while the list moves.
			syncImageLoader.setLoadLimit(start, end);
			syncImageLoader.unlock();
		}

		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 仅当列表静止时才加载图片，滑动时暂停加载
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					loadImage();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// Both scrolling states pause the loader; the idle state is the only place it
					// is unlocked.
					syncImageLoader.lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					syncImageLoader.lock();
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		};

	}

	/**
	 * Fetches the user's collection: posts userId to AppConstants.myCollection in the background
	 * and builds the list on the main thread.
	 */
	public class MainFrameTask extends AsyncTask<String, String, String> {
		Context mconn;
		String userId;

		public MainFrameTask(Context conn, String userId) {
			mconn = conn;
			this.userId = userId;
		}

		/**
		 * The dialog is made once and reused until stopProgressDialog clears the field.
		 */
		private void startProgressDialog() {
			if (progressDialog == null) {
				progressDialog = Loadingprogressdialog.createDialog(mconn);
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
		}

		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		protected void onCancelled() {
			stopProgressDialog();
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(String actionResult) {
			// A null result means the request threw or returned nothing, and only a toast is
			// shown.
			if (actionResult != null) {
				try {
					JSONObject json = new JSONObject(actionResult);
					// Status "1" carries the entries in "value"; each is appended to the *Data
					// lists, with AppConstants.URL put in front of the image path.
					if (json.getString("status").equals("1")) {
						JSONArray array = json.getJSONArray("value");
						for (int i = 0; i < array.length(); i++) {
							idData.add("" + array.getJSONObject(i).getString("id"));
							nameData.add(""
									+ array.getJSONObject(i).getString("name"));
							typeData.add(""
									+ array.getJSONObject(i).getString("type"));
							priceData.add(""
									+ array.getJSONObject(i).getString(
											"sellPrice"));
							imageData.add(AppConstants.URL + array.getJSONObject(i).getString("imgUrl"));
						}
						// Order matters: the entries are copied into the list* lists before reload
						// reads them, and the listener is set last, so pull-to-refresh works only
						// once data is shown.
						LoadingItems();
						listAdapter = new WdscListAdapter(WdscActivity.this,
								mListView);
						mListView.setAdapter(listAdapter);
						reload();
						mListView.setXListViewListener(WdscActivity.this);
					} else if (json.getString("status").equals("0")) {
						// Status "0" means no entries; an empty adapter is still attached and a
						// toast is shown.
						listAdapter = new WdscListAdapter(WdscActivity.this,
								mListView);
						mListView.setAdapter(listAdapter);
						Toast.makeText(mconn, "暂无数据",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any parse error or missing key lands here and shows a toast; the list keeps
					// whatever adapter it had.
					e.printStackTrace();
					Toast.makeText(mconn, "暂无失败",Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mconn, "网络访问失败",Toast.LENGTH_SHORT).show();
			}
			// Dismissed on every path once the reply is handled.
			stopProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {// 正在请求
			// Stays null if postData throws, which onPostExecute reports as a network failure.
			String resultString = null;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("userId", userId));
				resultString = postQuery.postData(paramsValue,
						AppConstants.myCollection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultString;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Deletes one entry: posts proId and userId to AppConstants.delCollection and, on success,
	 * refetches the whole collection.
	 */
	public class MainFrameTaskSc extends AsyncTask<String, String, String> {
		Context mconn;
		String proId;
		String userId;

		public MainFrameTaskSc(Context conn, String userId, String proId) {
			mconn = conn;
			this.userId = userId;
			this.proId = proId;
		}

		private void startProgressDialog() {
			if (progressDialog == null) {
				progressDialog = Loadingprogressdialog.createDialog(mconn);
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
		}

		private void stopProgressDialog() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		protected void onCancelled() {
			stopProgressDialog();
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(String actionResult) {
			System.out.println("resultData---------->" + actionResult);
			// Dismissed first, so the dialog of the refetch started below stays up.
			stopProgressDialog();
			if (actionResult != null) {
				try {
					JSONObject json = new JSONObject(actionResult);
					System.out.println("json----------->" + json);
					if (json.getString("status").equals("1")) {
						// The lists are emptied before the refetch, since MainFrameTask appends to
						// them and LoadingItems reads from index zero.
						clearData();
						mMainFrameTask = new MainFrameTask(mconn,
								Application.UserId);
						mMainFrameTask.execute();
						Toast.makeText(mconn, "删除收藏成功",Toast.LENGTH_SHORT).show();
					} else if (json.getString("status").equals("0")) {
						Toast.makeText(mconn, "删除收藏失败",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mconn, "删除收藏失败",Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mconn, "网络访问失败",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected String doInBackground(String... params) {// 正在请求
			// Stays null if postData throws, and onPostExecute then shows the network-failure
			// toast.
			String resultString = null;
			try {
				List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
				paramsValue.add(new BasicNameValuePair("proId", proId));
				paramsValue.add(new BasicNameValuePair("userId", userId));
				resultString = postQuery.postData(paramsValue,
						AppConstants.delCollection);
				System.out.println("ResultData---------->" + resultString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultString;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
	}
}
