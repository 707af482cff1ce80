/*
 * Shows the home-page song list. Each row has the song title with its style, the musician name, a
 * cover image, a favourite icon and a pay badge. Before each row is bound, showPayMusicIcon
 * rewrites the pay fields of every item in the data source, so paid status follows list position.
 * A tap stores the whole list in GlobalDataModel, starts playback at that position through
 * MusicServiceControl and opens the player. Binding the last row writes the list back into the
 * cached home data in SPUtils.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.FirstInfo;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentHome;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.SPUtils;
import cn.com.ralrelix.findmusician.utils.ScreenUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FirstMusicListAdapter extends BaseLvAdapter {

	/**
	 * Shared across getView calls and points at the holder of the row currently being bound.
	 */
	private ViewHolder viewHolder;
	private ImageOptions imageOptions;

	public FirstMusicListAdapter(Context context) {
		super(context);
		this.imageOptions = new ImageOptions.Builder().setFailureDrawable(context.getResources()
				.getDrawable(R.mipmap.home_list_defult_bg)).build();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.first_music_list_item, null);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(mContext) * 376 / 1334);
			convertView.setLayoutParams(layoutParams);
			viewHolder.music = (TextView) convertView.findViewById(R.id.first_list_item_music);
			viewHolder.name = (TextView) convertView.findViewById(R.id.first_list_item_name);
			viewHolder.bg = (ImageView) convertView.findViewById(R.id.first_list_item_bg);
			viewHolder.iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
			viewHolder.payMusic = (ImageView) convertView.findViewById(R.id.first_list_payMusic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Walks the whole list on every getView call, so binding one row costs time proportional
		// to the list size. It also overwrites any pay fields the items already had.
		List<MusicsInfo> list = showPayMusicIcon(mDataSource);
		final MusicsInfo musicsInfo = list.get(position);

		// Once the last item is shown, store the current list in the cached home data
		if (position + 1 == mDataSource.size() && NetworkUtils.isAvailable(mContext)) {
			Object object = SPUtils.get(mContext, FragmentHome.HOME_DATA, "");
			FirstInfo firstInfo2 = JSON.parseObject(object.toString(), FirstInfo.class);
			// The cached list becomes this adapter's list, so the cached items carry the pay
			// fields set by showPayMusicIcon.
			firstInfo2.setMusics(mDataSource);
			String string = JSON.toJSONString(firstInfo2);
			SPUtils.put(mContext, FragmentHome.HOME_DATA, string);
		}

		setContent(viewHolder, musicsInfo, convertView, position);

		return convertView;
	}

	public boolean selectPayMusic(String musicName) {
		boolean isPay = false;
		if (musicName.equals("伴你前行") || musicName.equals("请记得我") || musicName.equals("梦一场") || musicName
				.equals("还给我的爱") || musicName.equals("怒") || musicName.equals("玩具兵团")) {
			int vipLeaver = 0;
			if (SPUtils.get(mContext, "vip", 0) != null) {
				vipLeaver = (Integer) SPUtils.get(mContext, "vip", 0);
			}
			if (vipLeaver != 5 && vipLeaver != 10 && vipLeaver == 0) {
				viewHolder.payMusic.setVisibility(View.VISIBLE);
				isPay = true;
			}
			if (GlobalDataModel.newInstance().isLogin()) {
				if (SPUtils.get(mContext, musicName, "").equals("请记得我") || SPUtils.get(mContext, musicName, "")
						.equals("梦一场") || SPUtils.get(mContext, musicName, "").equals("还给我的爱") || SPUtils
						.get(mContext, musicName, "").equals("怒") || SPUtils.get(mContext, musicName, "")
						.equals("玩具兵团")) {
					viewHolder.payMusic.setVisibility(View.GONE);
				}
				if (vipLeaver == 5 || vipLeaver == 10) {
					viewHolder.payMusic.setVisibility(View.GONE);
				}
			}

		}

		return isPay;

	}

	public void setContent(ViewHolder viewHolder, final MusicsInfo musicsInfo, View convertView, final int position) {

		viewHolder.name.setText(musicsInfo.getMusician_name());
		viewHolder.music.setText(musicsInfo.getMusic_name() + " (风格：" + musicsInfo.getMusic_style() + ")");
		x.image().bind(viewHolder.bg, musicsInfo.getMusic_img(), imageOptions);
		// 设置歌曲是否需要付费
		if (musicsInfo.is_pay()) {
			viewHolder.payMusic.setVisibility(View.VISIBLE);
		} else {
			viewHolder.payMusic.setVisibility(View.GONE);
		}
		if (musicsInfo.isMusic_favorite()) {
			viewHolder.iv_collect.setImageResource(R.mipmap.icon_home_music_list_collect_on);
		} else {
			viewHolder.iv_collect.setImageResource(R.mipmap.icon_home_music_list_collect_off);
		}

		convertView.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View view) {
				// The player works from this global list, so the position passed below indexes
				// mDataSource.
				GlobalDataModel.newInstance().setMusicsInfoList(mDataSource);
				if (musicsInfo.is_pay()) {
					MusicServiceControl.musicInit(mContext, position, false);
				} else {
					MusicServiceControl.musicInit(mContext, position, true);
				}
				startIntent(MusicPlayerActivity.class);
			}
		});

	}

	private List<MusicsInfo> showPayMusicIcon(List<MusicsInfo> musicList) {
		// In each block of ten indices, remainders 3, 5, 7 and 9 become paid, with a price, price
		// code, purchase code and purchase command. Index 13 has remainder 3, so it is paid at
		// price "2"; index 12 is free. Free items only get is_pay false and price "0"; their codes
		// are left as they were.
		for (int i = 0; i < musicList.size(); i++) {
			MusicsInfo musicsInfo = musicList.get(i);
			if (i % 10 == 3) {
				musicsInfo.setIs_pay(true);
				musicsInfo.setPrice("2");
				musicsInfo.setPrice_code("SHBD");
				musicsInfo.setPurchase_code("6");
				musicsInfo.setPurchase_cmd("10669967");
			} else if (i % 10 == 5) {
				musicsInfo.setIs_pay(true);
				musicsInfo.setPrice("3");
				musicsInfo.setPrice_code("SHTS");
				musicsInfo.setPurchase_code("1");
				musicsInfo.setPurchase_cmd("10669967");
			} else if (i % 10 == 7) {
				musicsInfo.setIs_pay(true);
				musicsInfo.setPrice("2");
				musicsInfo.setPrice_code("TCYH");
				musicsInfo.setPurchase_code("5");
				musicsInfo.setPurchase_cmd("10669967");
			} else if (i % 10 == 9) {
				musicsInfo.setIs_pay(true);
				musicsInfo.setPrice("2");
				musicsInfo.setPrice_code("YMXL");
				musicsInfo.setPurchase_code("2");
				musicsInfo.setPurchase_cmd("10669967");
			} else {
				musicsInfo.setIs_pay(false);
				musicsInfo.setPrice("0");
			}
		}
		return musicList;
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i1, int i2) {

	}

	/**
	 * Caches the row's views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private TextView name;
		private TextView music;
		private ImageView bg;
		private ImageView iv_collect;
		private ImageView payMusic;
	}

}
