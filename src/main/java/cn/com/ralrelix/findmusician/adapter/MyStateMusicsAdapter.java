/*
 * Binds a list of the signed-in user's own music posts to list rows. Each row's avatar and
 * nickname come from the locally stored user config instead of the item, while the time,
 * description, like and comment counts, cover and title come from the MusicsInfo at that position.
 * Tapping a row hands the whole list and the row index to the music service and opens the player
 * screen. Tapping the more area passes the item to the listener supplied by the caller.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.interf.StateMomentMoreListener;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.TimestampFormatUtil;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyStateMusicsAdapter extends BaseLvAdapter<MusicsInfo> {

    private StateMomentMoreListener stateMomentMoreListener;

    /**
     * Used for every avatar bind, so the user's head image is drawn cropped to a circle; the music
     * cover is bound without these options.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).build();

    private ShareConfig shareConfig;

    public MyStateMusicsAdapter(Context context, StateMomentMoreListener stateMomentMoreListener) {
        super(context);
        // Kept for the adapter's life and read again on every getView call, so a change to the
        // stored name or avatar shows on the next redraw.
        shareConfig = new ShareConfig(context);
        this.stateMomentMoreListener = stateMomentMoreListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Inflates and looks up child views only for a new row; a recycled row reuses the holder
        // kept in its tag, so the findViewById calls run once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_state_post_item_layout, null);
            holder.iv_head_img = (ImageView) convertView.findViewById(R.id.iv_head_img);
            holder.iv_music_img = (ImageView) convertView.findViewById(R.id.iv_music_img);

            holder.more = (ImageView) convertView.findViewById(R.id.more);
            holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_music_name = (TextView) convertView.findViewById(R.id.tv_moment_name);
            holder.rl_music = (RelativeLayout) convertView.findViewById(R.id.rl_music);

            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);
            holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);

            holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MusicsInfo musicsInfo = mDataSource.get(position);

        // These values are the same for every row; nothing from the item is used for the author
        // shown.
        String u_head_url = shareConfig.getU_HEAD_URL();
        String u_name = shareConfig.getU_NAME();

        if (CheckUtil.isNotNullString(u_head_url)) {
            x.image().bind(holder.iv_head_img, u_head_url, imageOptions);
        }

        if (CheckUtil.isNotNullString(u_name)) {
            holder.tv_nick.setText(u_name);
        }

        // Hidden on every row, since this list shows no type label.
        holder.tv_type.setVisibility(View.GONE);

        long creativeTime = Long.valueOf(musicsInfo.getMusic_creative_time());
        String timeText = TimestampFormatUtil.convertTimeToFormat(creativeTime);
        holder.tv_time.setText(timeText);
        holder.tv_content.setText(musicsInfo.getMusic_description());

        // Counts are joined with an empty string so setText gets text; passing a bare int would
        // make TextView treat it as a string resource id.
        holder.tv_zan_num.setText(musicsInfo.getMusic_like_count() + "");
        holder.tv_comment_num.setText(musicsInfo.getMusic_comment_count() + "");

        x.image().bind(holder.iv_music_img,musicsInfo.getMusic_img());
        holder.tv_music_name.setText("我的音乐： 《" + musicsInfo.getMusic_name() + "》");

        // A new listener is attached on each bind, so a recycled row always acts on its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service gets the full list, not just this item, together with this row's
                // index.
                GlobalDataModel.newInstance().setMusicsInfoList(mDataSource);
                MusicServiceControl.musicInit(mContext, position, true);

                Intent intent = new Intent(mContext, MusicPlayerActivity.class);
                mContext.startActivity(intent);
            }
        });

        holder.rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item from the data source again at click time, not the one captured
                // during the bind.
                stateMomentMoreListener.showPop(mDataSource.get(position));
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView iv_head_img;
        ImageView iv_music_img;
        ImageView more;
        TextView tv_nick;
        TextView tv_type;
        TextView tv_time;
        TextView tv_music_name;
        RelativeLayout rl_music;

        TextView tv_content;
        TextView tv_zan_num;
        TextView tv_comment_num;

        RelativeLayout rl_more;
    }


    /**
     * Scroll callback required by the base adapter; this list does no work on scroll.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }
}
