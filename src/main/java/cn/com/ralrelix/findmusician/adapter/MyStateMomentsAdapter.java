/*
 * Binds each MomentItemBean in the inherited data list to a recycled row of the post layout,
 * showing category, formatted time, title and like and comment counts. Rows are reused through a
 * ViewHolder kept in the view's tag, so every getView call rewrites the shown fields and both
 * click listeners. Tapping a row starts MomentDetailActivity with the moment's id under
 * "moment_id". Tapping the more area hands the item at that position to the listener given at
 * construction.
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
import cn.com.ralrelix.findmusician.bean.MomentItemBean;
import cn.com.ralrelix.findmusician.interf.StateMomentMoreListener;
import cn.com.ralrelix.findmusician.ui.activity.MomentDetailActivity;
import cn.com.ralrelix.findmusician.utils.TimestampFormatUtil;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyStateMomentsAdapter extends BaseLvAdapter<MomentItemBean> {

    /**
     * Receives the item when its more area is tapped; it is set only in the constructor and is not
     * null-checked before showPop is called.
     */
    private StateMomentMoreListener stateMomentMoreListener;

    /**
     * Built once and shared by every avatar load so each image is cropped to a circle.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).build();

    public MyStateMomentsAdapter(Context context, StateMomentMoreListener stateMomentMoreListener) {
        super(context);
        this.stateMomentMoreListener = stateMomentMoreListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Only a fresh row is inflated and searched for its views; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_state_post_item_layout_new, null);
            holder.iv_head_img = (ImageView) convertView.findViewById(R.id.iv_head_img);
            holder.more = (ImageView) convertView.findViewById(R.id.more);
            holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.rl_music = (RelativeLayout) convertView.findViewById(R.id.rl_music);

            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);
            holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);

            holder.rl_more = (RelativeLayout) convertView.findViewById(R.id.rl_more);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the row click listener can capture the item bound at this moment.
        final MomentItemBean momentItemBean = mDataSource.get(position);

        x.image().bind(holder.iv_head_img, momentItemBean.getMoments_owner_avatar_url(),imageOptions);
        holder.tv_nick.setText(momentItemBean.getMoments_owner_name());
        holder.tv_type.setText(momentItemBean.getCategory_name());

        // These three views are hidden on every bind, so the avatar loaded above is never shown in
        // this list.
        holder.rl_music.setVisibility(View.GONE);
        holder.iv_head_img.setVisibility(View.GONE);
        holder.tv_nick.setVisibility(View.GONE);

        // Unboxing with longValue throws NullPointerException if the creation time is null.
        long creativeTime = momentItemBean.getMoments_creative_time().longValue();
        String timeText = TimestampFormatUtil.convertTimeToFormat(creativeTime);
        holder.tv_time.setText(timeText);
        holder.tv_content.setText(momentItemBean.getMoments_title());

        // Appending "" turns the count into text; passing an int to setText would instead be read
        // as a string resource id.
        holder.tv_zan_num.setText(momentItemBean.getMoments_like_count() + "");
        holder.tv_comment_num.setText(momentItemBean.getMoments_comment_count() + "");

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("moment_id", momentItemBean.getMoments_id());
                startIntent(MomentDetailActivity.class, intent);
            }
        });

        holder.rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read from the list at click time by position, not the one captured
                // at bind time.
                stateMomentMoreListener.showPop(mDataSource.get(position));
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {

        ImageView iv_head_img;
        ImageView more;
        TextView tv_nick;
        TextView tv_type;
        TextView tv_time;
        RelativeLayout rl_music;

        TextView tv_content;
        TextView tv_zan_num;
        TextView tv_comment_num;

        RelativeLayout rl_more;
    }


    /**
     * Scroll events are ignored by this adapter.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }
}
