/*
 * Shows a list of fans or followed musicians, each row with a circular avatar and a name. A tap on
 * a row opens either a chat screen or the musician's page, chosen by the title passed to the
 * constructor. getView recycles rows through a ViewHolder kept in a field, and setContentData then
 * fills whichever holder that field points to. setContentData is therefore only correct right
 * after getView has set the field.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.FansPersonBean;
import cn.com.ralrelix.findmusician.chat.ui.ChatActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicianActivity;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FansFocusAdapter extends BaseLvAdapter<FansPersonBean> {

	/**
	 * Shared across calls and points at the holder of the row currently being bound.
	 */
	private ViewHolder viewHolder;
	private ImageOptions imageOptions;
	private String title;

	public FansFocusAdapter(Context context, String title) {
		super(context);
		// Avatars are cropped to a circle, and a failed load shows the wode drawable.
		this.imageOptions = new ImageOptions.Builder().setCircular(true)
				.setFailureDrawable(mContext.getResources().getDrawable(R.mipmap.wode)).build();
		this.title = title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fans_focus_item, null);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.fans_focus_ll);
			viewHolder.headview = (ImageView) convertView.findViewById(R.id.fans_headview);
			viewHolder.name = (TextView) convertView.findViewById(R.id.fans_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		setContentData(position);

		return convertView;
	}

	public void setContentData(int position) {


		final FansPersonBean fansPersonBean = mDataSource.get(position);
		viewHolder.name.setText(fansPersonBean.getMusician_name());
		x.image().bind(viewHolder.headview, fansPersonBean.getMusician_avatar_img_url(), imageOptions);

		// With the contact-selection title, a tap opens a chat with the musician; any other title
		// opens the musician page.
		if (mDataSource.size() <= 0 || title.equals("选择联系人")) {
			viewHolder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, ChatActivity.class);
					// The chat user ID is the musician ID with "00" appended, so musician 42
					// becomes "4200".
					intent.putExtra("userId", "" + fansPersonBean.getMusician_id() + "00");
					mContext.startActivity(intent);
				}
			});
		} else {
			viewHolder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					// The ID is sent as a string extra under the key musicianUid, the same key the
					// home musician adapter uses.
					intent.putExtra("musicianUid", "" + fansPersonBean.getMusician_id());
					startIntent(MusicianActivity.class, intent);
				}
			});
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i1, int i2) {

	}

	/**
	 * Caches the row's views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private ImageView headview;
		private TextView name;
		LinearLayout ll;
	}

}
