/*
 * Fills the rows of a list of push notification messages. getView reuses a row or inflates a new
 * one and keeps its child views in a ViewHolder. setContentData then fills those views from the
 * message at that position: the sender name, the title, the formatted push time and an image.
 * Which sender name and title a row shows, and whether its image is visible, depend on the
 * message's push type. Tapping a row opens ProtocolArtical with the message title and its content
 * URL.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.JpushMessageBean;
import cn.com.ralrelix.findmusician.ui.activity.ProtocolArtical;
import cn.com.ralrelix.findmusician.utils.TimestampFormatUtil;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyMessageNotifyAdapter extends BaseLvAdapter<JpushMessageBean> {

    /**
     * Loads images as circles and shows a fallback drawable if loading fails; every row shares
     * this one options object.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).setFailureDrawable(mContext.getResources().getDrawable(R.mipmap.no_headimg_bg)).build();

    public MyMessageNotifyAdapter(Context context) {
        super(context);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free to reuse, so one is inflated and its child views
        // are stored in the tag; later binds of that row skip findViewById.
        if(convertView == null){
            holder= new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_message_notify_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_head_img = (ImageView) convertView.findViewById(R.id.iv_head_img);
            holder.title = (TextView) convertView.findViewById(R.id.my_message_notify_title);
            holder.time = (TextView) convertView.findViewById(R.id.my_message_notify_time);
            holder.notifyImg = (ImageView) convertView.findViewById(R.id.my_message_notify_img);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        setContentData(holder,position,convertView);
        return convertView;
    }

    public void setContentData(ViewHolder holder,int position,View view){
        final JpushMessageBean jpushMessageBean = mDataSource.get(position);
        // Push type 1 shows the image and the message title. Any other type hides the image, shows
        // the resource content as the title and uses a different fixed sender name.
        if(jpushMessageBean.getPush_type()!= 1){
            holder.notifyImg.setVisibility(View.GONE);
            holder.title.setText(jpushMessageBean.getResource_content());
            holder.tv_name.setText("发现音乐人管理员");
        }else{
            holder.tv_name.setText("发现音乐人小助手");
            holder.notifyImg.setVisibility(View.VISIBLE);
            holder.title.setText(jpushMessageBean.getTitle());
        }
        String time = TimestampFormatUtil.convertTimeToFormat(jpushMessageBean.getPush_time());
        holder.time.setText(time);
        // The image is bound for every row, even when the view is hidden for this push type.
        x.image().bind(holder.notifyImg, jpushMessageBean.getImage_url(),imageOptions);

        final String contentUrl = jpushMessageBean.getContent();
        // The listener is set again on each bind because rows are recycled; each click uses the
        // bean and URL captured for this position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the title under "url_title" and the content string under "url".
                Bundle bundle = new Bundle();
                bundle.putString("url_title",jpushMessageBean.getTitle());
                bundle.putString("url",contentUrl);
                startIntent(ProtocolArtical.class,new Intent().putExtras(bundle));
            }
        });
    }

    private class ViewHolder{

        private TextView title;
        private TextView tv_name;
        private TextView time;
        private ImageView notifyImg;
        private ImageView iv_head_img;
    }
}
