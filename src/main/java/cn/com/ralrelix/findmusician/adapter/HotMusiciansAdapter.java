/*
 * Shows one row per musician with their name, a circular avatar and a checkbox that mirrors
 * whether they are followed; tapping the avatar toggles follow state. The toggle flips the
 * checkbox and item at once, posts the change through DataCoordinator.momentFocus, and then keeps
 * or restores the flag depending on the reply.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.FocusEntity;
import cn.com.ralrelix.findmusician.bean.SearchResultMusicians;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HotMusiciansAdapter extends BaseLvAdapter<SearchResultMusicians> {

	/**
	 * Builds circular avatars with a fallback drawable; this initializer reads mContext, so it
	 * depends on that field being set during super(context), which runs before field initializers.
	 */
	private ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true)
			.setFailureDrawable(mContext.getResources().getDrawable(R.mipmap.wode)).build();
	/**
	 * Id of the acting user; it is sent as musician_id in every follow request.
	 */
	private int userId;

	public HotMusiciansAdapter(Context context, int userId) {
		super(context);
		this.userId = userId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; the holder stored as the tag
		// saves repeated findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hot_musician_item, null);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SearchResultMusicians searchResultMusicians = mDataSource.get(position);

		holder.tv_name.setText(searchResultMusicians.getMusician_name());
		x.image().bind(holder.head, searchResultMusicians.getMusician_avatar_img_url(), imageOptions);
		// Set in both branches because recycled rows keep the previous item's checked state.
		if (searchResultMusicians.is_attention()) {
			holder.cb_select.setChecked(true);
		} else {
			holder.cb_select.setChecked(false);
		}

		final ViewHolder clickHolder = holder;
		// The click goes on the avatar, not the checkbox, and reads is_attention at click time, so
		// repeated taps alternate.
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addFocus(searchResultMusicians.is_attention(), userId, searchResultMusicians.getMusician_id(), clickHolder,
						searchResultMusicians);
			}
		});

		return convertView;
	}

	private void addFocus(final boolean isAttention, int userId, int ownId, final ViewHolder holder,
	                      final SearchResultMusicians searchResultMusicians) {

		// Type is 1 when the musician is currently followed and 0 when not, so the request
		// describes the state being left.
		int tp = isAttention ? 1 : 0;
		FocusEntity focusEntity = new FocusEntity();
		focusEntity.setMusician_id(userId);
		focusEntity.setType(tp);
		focusEntity.setAttention_id(ownId);
		final String jsonString = JSON.toJSONString(focusEntity);

		// Flips the checkbox and item before the request so the tap shows at once.
		if (isAttention) {
			holder.cb_select.setChecked(false);
			searchResultMusicians.setIs_attention(false);
		} else {
			holder.cb_select.setChecked(true);
			searchResultMusicians.setIs_attention(true);
		}

		DataCoordinator.newInstance().momentFocus(mContext, jsonString, new CallBackListener() {
			@Override
			public void onSuccess(Object result) {
				CommonPostResultBean resultData = JSON.parseObject(result.toString(), CommonPostResultBean.class);
				// A result of 200 keeps the flipped state; any other result toasts the server
				// message and restores isAttention.
				if (resultData.getResult() == 200) {
					if (isAttention) {
						holder.cb_select.setChecked(false);
						searchResultMusicians.setIs_attention(false);
					} else {
						holder.cb_select.setChecked(true);
						searchResultMusicians.setIs_attention(true);
					}
				} else {
					ToastUtils.show(mContext, resultData.getMessage());
					//没有关注成功, 恢复原来的状态
					holder.cb_select.setChecked(isAttention);
					searchResultMusicians.setIs_attention(isAttention);
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A failed request puts back the state from before the tap.
				holder.cb_select.setChecked(isAttention);
				searchResultMusicians.setIs_attention(isAttention);
			}

			@Override
			public void onFinished() {

			}
		});
		// Runs right after the request is sent, so the list redraws with the optimistic state
		// before any reply arrives.
		notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i1, int i2) {

	}


	class ViewHolder {
		ImageView head;
		CheckBox cb_select;
		TextView tv_name;
	}
}
