/*
 * Shows one category of moments in a pull-to-refresh list, loading pages from the server through
 * DataCoordinator and mirroring them into a JSON cache in SPUtils for offline use. newInstance
 * stores the category number, onCreate turns it into momentType, and initEvents wires the refresh
 * listener and starts the first load. Online, load-more asks for items older than the last one
 * shown, and each page is appended to momentItemListSp and written back to the cache by
 * setMomentList. Offline, loadMoreCount grows by five per load-more, and that many leading items
 * are read from the cache through getPageInfo.
 */
package cn.com.ralrelix.findmusician.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.MomentsCommonAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.bean.MomentItemBean;
import cn.com.ralrelix.findmusician.bean.MomentListBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.SPUtils;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerFooter;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerHeader;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MomentListCommonFragment extends BaseFragment {

	private static final String NUM = "num";
	private XRefreshView xRefreshView;
	private ListView listView;
	public String momentType;
	private ShareConfig shareConfig;
	/**
	 * How many cached items the offline list shows; it starts at five, grows by five after each
	 * successful load-more, and is reset by a pull-to-refresh.
	 */
	private int loadMoreCount = 5;
	private MomentsCommonAdapter momentsCommonAdapter;
	/**
	 * momentItemList holds the most recently received page and supplies the time cursor for the
	 * next load-more; momentItemListSp collects the pages that setMomentList writes into the
	 * cache.
	 */
	private List<MomentItemBean> momentItemList, momentItemListSp;

	private Runnable runnableStopRefresh = new Runnable() {
		@Override
		public void run() {
			xRefreshView.stopRefresh();
		}
	};

	private Runnable runnableStopLoadMore = new Runnable() {
		@Override
		public void run() {
			xRefreshView.stopLoadMore();
		}
	};

	/**
	 * Stops loading and swaps in a CustomerFooter built with false, which is the footer used once
	 * no further items are expected.
	 */
	private Runnable runnableDataOver = new Runnable() {
		@Override
		public void run() {
			xRefreshView.stopLoadMore();
			xRefreshView.setCustomFooterView(new CustomerFooter(getActivity(), false));
		}
	};

	/**
	 * The number is kept in the arguments so that onCreate can read it back as a string into
	 * momentType.
	 */
	public static MomentListCommonFragment newInstance(int num) {
		MomentListCommonFragment fragment = new MomentListCommonFragment();
		Bundle args = new Bundle();
		args.putInt(NUM, num);
		fragment.setArguments(args);
		return fragment;
	}

	public MomentListCommonFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// If no arguments were set, momentType stays null, and getPageInfo and setMomentList
			// would then fail on momentType.equals.
			momentType = "" + getArguments().getInt(NUM);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setOnContentView(R.layout.fragment_moment_list_invite);
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.list);
		xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
	}

	@Override
	protected void setOnListener() {

	}

	@Override
	protected void initEvents(Bundle savedInstanceState) {
		shareConfig = new ShareConfig(getActivity());
		momentsCommonAdapter = new MomentsCommonAdapter(getActivity());
		listView.setAdapter(momentsCommonAdapter);
		initXRefresh();
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh starts again from the first page, so offline paging must start again
				// from five items.
				loadMoreCount = 5;
				getDataFromAPI(momentType, true);
				// The spinner is stopped on a timer, not in the request callback, so it closes
				// after 500 ms even if no result has arrived yet.
				new Handler().postDelayed(runnableStopRefresh, 500);
			}

			@Override
			public void onLoadMore(boolean isSlience) {
				if (NetworkUtils.isAvailable(getActivity())) {
					if (CheckUtil.isNotNullList(momentItemList)) {
						// The creation time of the last item shown is the cursor for the next
						// page, so only items after it are asked for.
						MomentItemBean momentItemBean = momentItemList.get(momentItemList.size() - 1);
						getMoreDataFromAPI(momentType, false, momentItemBean.getMoments_creative_time().toString());
					}
					// A page of fewer than five items is taken as the end of the data, and the
					// finished footer is shown.
					if (CheckUtil.isNotNullList(momentItemList) && momentItemList.size() >= 5) {
						new Handler().postDelayed(runnableStopLoadMore, 500);
					} else {
						new Handler().postDelayed(runnableDataOver, 500);
					}
				} else {
					// offline: page through the cached list
					if (CheckUtil.isNotNullList(momentItemList) && loadMoreCount < momentItemList.size()) {
						// Offline, an empty cursor makes getMoreDataFromAPI build the first-page
						// URL. With 12 cached items: 5 are shown, this load shows 10, the next
						// shows all 12, and the one after that reaches the else branch.
						getMoreDataFromAPI(momentType, false, "");
					}else{
						new Handler().postDelayed(runnableDataOver, 260);
					}
				}
			}
		});
		getDataFromAPI(momentType, true);
	}

	private void initXRefresh() {
		xRefreshView.setAutoRefresh(false);
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPinnedTime(1000);
		xRefreshView.setAutoLoadMore(false);
		xRefreshView.setCustomFooterView(new CustomerFooter(getActivity()));
		xRefreshView.setCustomHeaderView(new CustomerHeader(getActivity()));
	}

	/**
	 * A user who is not logged in is sent as id "0"; the two lists are set from the same result,
	 * and offline only the first page is shown from the cache.
	 */
	private void getDataFromAPI(String cid, boolean isOldCleanData) {
		String url ;
		if(GlobalDataModel.newInstance().isLogin()) {
			url = UrlConfig.momentsListItemInfo(cid, shareConfig.getU_ID());
		}else{
			url = UrlConfig.momentsListItemInfo(cid, "0");
		}
		Log.i("sss", url);
		DataCoordinator.newInstance().getMomentListData(getActivity(), url, new CallBackListener() {
			@Override
			public void onSuccess(Object result) {
				MomentListBean momentListBean = (MomentListBean) result;
				momentItemList = momentListBean.getMoment_heads();
				momentItemListSp = momentListBean.getMoment_heads();
				Log.i("sss", "==" + momentItemList.size());
				if (NetworkUtils.isAvailable(getActivity())) {
					momentsCommonAdapter.update(momentItemList, isOldCleanData);
				} else {
					if (momentItemList.size() >= 5) {
						// getPageInfo reads the cache, not this result, so the cache for this type
						// must hold at least as many items as are asked for.
						momentsCommonAdapter.update(getPageInfo(5), isOldCleanData);
					} else {
						momentsCommonAdapter.update(getPageInfo(momentItemList.size()), isOldCleanData);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	public void getMoreDataFromAPI(String cid, boolean isOldCleanData, String tm) {
		String url;
		// With a cursor the paged URL is used; without one the request matches the first-page
		// request of getDataFromAPI.
		if (CheckUtil.isNotNullString(tm)) {
			if(GlobalDataModel.newInstance().isLogin()) {
				url = UrlConfig.momentsListItemInfo(cid, tm,shareConfig.getU_ID());
			}else{
				url = UrlConfig.momentsListItemInfo(cid, tm,"0");
			}
		} else {
			if(GlobalDataModel.newInstance().isLogin()) {
				url = UrlConfig.momentsListItemInfo(cid, shareConfig.getU_ID());
			}else{
				url = UrlConfig.momentsListItemInfo(cid, "0");
			}
		}
		Log.i("momentUrl::", url);
		DataCoordinator.newInstance().getMomentListData(getActivity(), url, new CallBackListener() {
			@Override
			public void onSuccess(Object result) {
				MomentListBean momentListBean = (MomentListBean) result;
				momentItemList = momentListBean.getMoment_heads();
				xRefreshView.stopLoadMore();
				if (NetworkUtils.isAvailable(getActivity())) {
					// Only online pages are added to the cached copy; offline results are never
					// written back.
					momentItemListSp.addAll(momentListBean.getMoment_heads());
					setMomentList();
				}
				Log.i("momentUrl::", "==" + momentItemList.size());
				// Incremented before the check below, so loadMoreCount is the number of items this
				// load will show offline.
				loadMoreCount += 5;
				if (!NetworkUtils.isAvailable(getActivity()) && loadMoreCount <= momentItemList.size()) {
					// Passes true so that the longer cached page replaces the list instead of
					// being added after the rows already shown.
					momentsCommonAdapter.update(getPageInfo(loadMoreCount), true);
				} else {
					if (NetworkUtils.isAvailable(getActivity())) {
						momentsCommonAdapter.update(momentItemList, isOldCleanData);
					} else {
						// Offline, once loadMoreCount exceeds the list size, the whole returned
						// list is shown in place of the cached page.
						momentsCommonAdapter.update(momentItemList, true);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Maps momentType to the cache key used by FragmentMoments, parses the cached JSON, and copies
	 * its first momentCount items in order; a cache shorter than momentCount makes get(i) throw.
	 */
	public List<MomentItemBean> getPageInfo(int momentCount) {
		String pageType = "";
		if (momentType.equals("5001")) {
			pageType = FragmentMoments.INVERT_MUSIC;
		}else if(momentType.equals("5000")){
			pageType = FragmentMoments.SECOND_DEAL;
		}else if(momentType.equals("5002")){
			pageType = FragmentMoments.WORK_CHANCE;
		}
		List<MomentItemBean> momentItemBeenList = new ArrayList<MomentItemBean>();
		Object result = SPUtils.get(getActivity(), pageType, "");
		MomentListBean momentListBean = JSON.parseObject(result.toString(), MomentListBean.class);
		for (int i = 0; i < momentCount; i++) {
			momentItemBeenList.add(momentListBean.getMoment_heads().get(i));
		}
		return momentItemBeenList;
	}

	/**
	 * Reads the cached bean for this type, replaces its items with momentItemListSp and writes it
	 * back, so the cache holds every page loaded online since the last refresh.
	 */
	public void setMomentList() {
		String type = "";
		if (momentType.equals("5001")) {
			type = FragmentMoments.INVERT_MUSIC;
		}else if(momentType.equals("5000")){
			type = FragmentMoments.SECOND_DEAL;
		}else if(momentType.equals("5002")){
			type = FragmentMoments.WORK_CHANCE;
		}
		Object result = SPUtils.get(getActivity(), type, "");
		MomentListBean momentListBean = JSON.parseObject(result.toString(), MomentListBean.class);
		Log.i("momentInfo@::", "mDataSource=" + (momentListBean != null && momentListBean.getMoment_heads() != null
				? momentListBean.getMoment_heads().size() : 0));
		// The items are swapped only when the cache parsed into a bean; otherwise momentListBean
		// stays null and that is what gets serialized.
		if( momentListBean != null ) {
			momentListBean.setMoment_heads(momentItemListSp);
		}
		String momentListInfo = JSON.toJSONString(momentListBean);
		SPUtils.put(getActivity(), type, momentListInfo);
	}
}
