/*
 * Binds post summaries into list rows: author avatar, name, publish time, title, brief, like and
 * comment counts, and an optional thumbnail. getView reuses row views through a tagged ViewHolder
 * and hands the holder, the position and the row to setContent. setContent fills in the views and
 * attaches a tap handler that opens the post detail screen with the post id.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.MomentItemBean;
import cn.com.ralrelix.findmusician.ui.activity.MomentDetailActivity;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.TimestampFormatUtil;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 帖子数据绑定
 */
public class MomentsCommonAdapter extends BaseLvAdapter<MomentItemBean> {

    /**
     * Circular avatar options that fall back to a default image when loading fails. Like all field
     * initializers, this runs after the superclass constructor.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setCircular(true)
            .setFailureDrawable(mContext.getResources().getDrawable(R.mipmap.wode))
            .build();

    public MomentsCommonAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag, so recycled rows only
        // rebind data.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.moments_list_item, null);
            holder.iv_head_img = (ImageView) convertView.findViewById(R.id.iv_head_img);
            holder.iv_item_pic = (ImageView) convertView.findViewById(R.id.iv_item_pic);
            holder.tv_nick_name = (TextView) convertView.findViewById(R.id.tv_nick_name);
            holder.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_disc = (TextView) convertView.findViewById(R.id.tv_disc);
            holder.tv_good_num = (TextView) convertView.findViewById(R.id.tv_good_num);
            holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setContent(holder, position, convertView);

        return convertView;
    }

    /**
     * The row view itself is passed in so the click listener covers the whole row, not just one
     * child view.
     */
    public void setContent(final ViewHolder holder, int position, View convertView) {

        final MomentItemBean momentItemBean = mDataSource.get(position);
        Log.i("momentInfo::", "mDataSource=" + mDataSource.get(position).getCategory_name());
        x.image().bind(holder.iv_head_img, momentItemBean.getMoments_owner_avatar_url(), imageOptions);
        holder.tv_nick_name.setText(momentItemBean.getMoments_owner_name());
        long creativeTime = momentItemBean.getMoments_creative_time().longValue();
        String publishTime = TimestampFormatUtil.convertTimeToFormat(creativeTime);
        holder.tv_publish_time.setText(publishTime);
        holder.tv_title.setText(momentItemBean.getMoments_title());
        holder.tv_disc.setText(momentItemBean.getMoments_brief());
        // Appending an empty string hands text to setText, since a bare int would be read as a
        // string resource id.
        holder.tv_good_num.setText(momentItemBean.getMoments_like_count() + "");
        holder.tv_comment_num.setText(momentItemBean.getMoments_comment_count() + "");

        // 根据帖子小图，显示当前item的帖子小图
        if (CheckUtil.isNotNullString(momentItemBean.getMoments_thumbnail_img_url())) {
            holder.iv_item_pic.setVisibility(View.VISIBLE);
            x.image().bind(holder.iv_item_pic, momentItemBean.getMoments_thumbnail_img_url());
        } else {
            holder.iv_item_pic.setVisibility(View.GONE);
        }

        //跳转到帖子详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.putExtra("moment_id", momentItemBean.getMoments_id());
                startIntent(MomentDetailActivity.class, intent);
            }
        });
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    class ViewHolder {
        ImageView iv_head_img, iv_item_pic;
        TextView tv_nick_name;
        TextView tv_publish_time, tv_title, tv_disc, tv_good_num, tv_comment_num;
    }
}
