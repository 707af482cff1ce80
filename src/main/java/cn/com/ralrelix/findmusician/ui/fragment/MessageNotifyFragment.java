/*
 * Shows the signed-in user's notification messages in a pull-to-refresh list and loads them from
 * the server in pages of 12. initEvents sets up the adapter and refresh options, then calls
 * getData for the first page. Pulling down calls getData again, and pulling up calls getMoreData
 * with the push time of the last shown item as the cursor. The latest parsed response is kept in
 * notificationInfo, and the load-more listener reads it to decide whether another page may exist.
 */
package cn.com.ralrelix.findmusician.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.MyMessageNotifyAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.NotificationInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerFooter;
import cn.com.ralrelix.findmusician.widget.ListViewEx;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;

import java.math.BigInteger;

public class MessageNotifyFragment extends BaseFragment {
	private XRefreshView xRefreshView;
	private ListViewEx list;
	private MyMessageNotifyAdapter myMessageNotifyAdapter;
	private ImageView noNotify; //没有消息时的背景图

	private ShareConfig shareConfig;

	/**
	 * Latest successfully parsed response. It is null until getData first succeeds, which is why
	 * onLoadMore treats null as a size of 0.
	 */
	private NotificationInfo notificationInfo;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setOnContentView(R.layout.my_message_favorite_fragment);

	}

	@Override
	protected void initViews() {
		xRefreshView = (XRefreshView) findViewById(R.id.my_message_favorite_refreshview);
		list = (ListViewEx) findViewById(R.id.my_message_favorite_lv);
		noNotify = (ImageView) findViewById(R.id.my_message_favorite_lv_noNotify);
	}

	@Override
	protected void setOnListener() {
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				super.onRefresh();
				getData();
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				super.onLoadMore(isSilence);
				// a full page (12 items) means more may follow; otherwise show the "no more data" footer
				int notifySize = (notificationInfo == null || notificationInfo.getMy_messaged_list() == null)
						? 0 : notificationInfo.getMy_messaged_list().size();
				// getMoreData overwrites notificationInfo with only the newest page, so this
				// checks the size of the last page fetched, not the whole list. For example, a
				// second page of 5 items stops further requests.
				if (notifySize == 12) {
					// The last item's push_time is converted through a string to a BigInteger and
					// passed as the cursor for the next request.
					getMoreData(new BigInteger("" + notificationInfo.getMy_messaged_list().get(notifySize - 1).getPush_time()));
				} else if (notifySize >= 0 && notifySize < 12) {
					// On a short page, the loading state is ended and the footer is replaced by a
					// CustomerFooter built with false, after a 260 ms delay on a Handler.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							xRefreshView.stopLoadMore();
							xRefreshView.setCustomFooterView(new CustomerFooter(getActivity(), false));
						}
					}, 260);
				}
			}
		});
	}

	@Override
	protected void initEvents(Bundle savedInstanceState) {
		shareConfig = new ShareConfig(getActivity());
		myMessageNotifyAdapter = new MyMessageNotifyAdapter(getActivity());
		list.setAdapter(myMessageNotifyAdapter);
		xRefreshView.setAutoRefresh(false);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPinnedTime(1000);
		xRefreshView.setAutoLoadMore(false);

		shareConfig.getMessageList("U_MESSAGE_NOTIFY");
		getData();
	}

	public void getData() {
		// The first page uses cursor 0 and a size of 12, matching the full-page check in
		// onLoadMore.
		String url = UrlConfig.getNotificationUrl(0, shareConfig.getU_ID(),12,new BigInteger("0"));
		Log.i("resultCode	","url="+url);
		DataCoordinator.newInstance().getNotifyMessage(this.getActivity(), url, new CallBackListener() {
			@Override
			public void onSuccess(Object result) {
				xRefreshView.stopRefresh();

				// The same response text is parsed twice: once for the result code and once for
				// the message list.
				CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
				int resultCode = commonPostResultBean.getResult();

				notificationInfo = JSON.parseObject(result.toString(), NotificationInfo.class);
				// If the code is not 200 or the list is null, the empty-state image is shown and
				// the list is hidden.
				if( resultCode == 200 && notificationInfo.getMy_messaged_list() != null) {
					list.setVisibility(View.VISIBLE);
					// The flag is passed as true here; getMoreData uses the one-argument overload
					// instead.
					myMessageNotifyAdapter.update(notificationInfo.getMy_messaged_list(),true);					
				}else{
					noNotify.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("resultCode	","Error="+ex.toString());
				// On failure only the refresh indicator stops, so the displayed list and
				// notificationInfo are unchanged.
				xRefreshView.stopRefresh();
			}

			@Override
			public void onFinished() {

			}
		});
	}

	public void getMoreData(BigInteger tm) {

		String url = UrlConfig.getNotificationUrl(0, shareConfig.getU_ID(),12, tm);
		DataCoordinator.newInstance().getNotifyMessage(this.getActivity(), url, new CallBackListener() {
			@Override
			public void onSuccess(Object result) {
				xRefreshView.stopLoadMore();
				CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
				// On a non-200 code notificationInfo keeps the previous page, so the next pull-up
				// sends the same cursor again.
				if( commonPostResultBean.getResult() == 200 ) {
					notificationInfo = JSON.parseObject(result.toString(), NotificationInfo.class);
					myMessageNotifyAdapter.update(notificationInfo.getMy_messaged_list());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On error the load-more indicator stops without changing the list.
				xRefreshView.stopLoadMore();
			}

			@Override
			public void onFinished() {

			}
		});
	}


}
