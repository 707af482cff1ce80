/*
 * Binds musicians shown on the home page to rows with a circular avatar and a name, and opens the
 * musician's page on tap. The holder is a local variable here rather than a field, so each getView
 * call depends only on its own convertView.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.MusicianInfo;
import cn.com.ralrelix.findmusician.ui.activity.MusicianActivity;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FragmentHomeMusicianAdapter extends BaseLvAdapter<MusicianInfo> {

	private ImageOptions imageOptions;

	/**
	 * Avatars are cropped to a circle, and a failed load shows the wode drawable.
	 */
	public FragmentHomeMusicianAdapter(Context context) {
		super(context);
		this.imageOptions = new ImageOptions.Builder().setCircular(true).setFailureDrawable(context.getResources()
				.getDrawable(R.mipmap.wode)).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_vp_musian_item, null);// 向convertView中装载布局文件，返回创建好的view
			holder.nickname = (TextView) convertView.findViewById(R.id.home_vp_musian_item_name);
			holder.headview = (ImageView) convertView.findViewById(R.id.home_vp_musian_item_headview);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Captured as final so the click listener opens the musician bound at this moment. Each
		// bind installs a new listener, so a recycled row never keeps the previous musician.
		final MusicianInfo musicianInfo = mDataSource.get(position);
		x.image().bind(holder.headview, musicianInfo.getMusician_avatar_img_url(), imageOptions);
		holder.nickname.setText(musicianInfo.getMusician_name());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, MusicianActivity.class);
				// The musician ID is sent as a string extra under the key musicianUid, the same
				// key FansFocusAdapter uses.
				intent.putExtra("musicianUid", "" + musicianInfo.getMusician_id());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i1, int i2) {
	}

	class ViewHolder {
		private ImageView headview;
		private TextView nickname;
	}
}
