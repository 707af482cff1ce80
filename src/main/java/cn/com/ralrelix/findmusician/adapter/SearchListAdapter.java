/*
 * Binds recommended musicians to rows that show a name, a circular avatar and a follow checkbox,
 * and sends follow or unfollow requests when the box is tapped. getView reuses rows through a
 * ViewHolder stored in the view tag and passes each row to setContent. setContent sets the box
 * from the item's is_attention flag. A tap flips that flag and calls isFocus, which sets the box
 * before the reply, posts a FocusEntity as JSON through DataCoordinator, and restores box and flag
 * on a non-200 result or an error. An empty ShareConfig U_ID means nobody is logged in.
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
import cn.com.ralrelix.findmusician.bean.SearchRecommonedListMusians;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 类的功能描述：搜索热门列表
 */

public class SearchListAdapter extends BaseLvAdapter<SearchRecommonedListMusians> {
    /**
     * Reassigned on every getView call; setContent and its click handler use the holder passed to
     * them, not this field.
     */
    private ViewHolder viewHolder;
    private ImageOptions imageOptions;
    private ShareConfig shareConfig;

    public SearchListAdapter(Context context) {
        super(context);
        // Avatars are cropped to a circle and fall back to the wode mipmap when loading fails.
        imageOptions = new ImageOptions.Builder().setCircular(true)
                .setFailureDrawable(context.getResources().getDrawable(R.mipmap.wode)).build();
        shareConfig=new ShareConfig(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SearchRecommonedListMusians searchInfo = mDataSource.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.search_list_item,null);
            viewHolder.name= (TextView) view.findViewById(R.id.search_recommoned_list_name);
            viewHolder.headview = (ImageView) view.findViewById(R.id.search_recommoned_list_headview);
            viewHolder.focus= (CheckBox) view.findViewById(R.id.search_recommoned_list_focus);
            // Storing the holder as the tag lets a recycled view skip the findViewById lookups.
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }

        setContent(searchInfo, viewHolder);

        return view;
    }

    public void setContent(final SearchRecommonedListMusians searchInfo, final ViewHolder viewHolder) {

        int focusId=searchInfo.getMusician_id();

        // the logged-in user cannot follow themselves
        if(shareConfig.getU_ID().equals("")||focusId!=Integer.valueOf(shareConfig.getU_ID())){

            viewHolder.focus.setVisibility(View.VISIBLE);
        }else {
            viewHolder.focus.setVisibility(View.INVISIBLE);
        }

        // A new listener replaces the old one on each bind, so a recycled row acts on its current
        // item.
        viewHolder.focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(shareConfig.getU_ID().equals("")){
                    // 未登录: 不关注, 先去登录
                    viewHolder.focus.setChecked(false);
                    startIntent(LoginActivity.class);
                }else if(searchInfo.is_attention()){
                    isFocus(viewHolder,1,searchInfo);
                    searchInfo.setIs_attention(false);
                }else {

                    isFocus(viewHolder,0,searchInfo);
                    searchInfo.setIs_attention(true);
                }
            }
        });



        // Setting the checked state from the flag on every bind clears whatever state the recycled
        // row had; setChecked does not trigger the click listener.
        if(searchInfo.is_attention()){
            viewHolder.focus.setChecked(true);
        }else {
            viewHolder.focus.setChecked(false);
        }

        viewHolder.name.setText(searchInfo.getMusician_name());
        x.image().bind(viewHolder.headview,searchInfo.getMusician_avatar_img_url(),imageOptions);

    }

    /**
     * 方法功能描述：关注功能
     */
    public void isFocus(final SearchListAdapter.ViewHolder viewHolder,final  int type, final SearchRecommonedListMusians searchInfo){


        String u_id=shareConfig.getU_ID();

        // musician_id carries the logged-in user and attention_id the musician in the row; type 1
        // is sent for a followed item and leaves the box unchecked, type 0 the reverse.
        FocusEntity focusEntity=new FocusEntity();
        focusEntity.setMusician_id(Integer.valueOf(u_id));
        focusEntity.setType(type);
        focusEntity.setAttention_id(searchInfo.getMusician_id());

        String parms=JSON.toJSONString(focusEntity);

        // The box shows the requested state at once, before the server answers.
        if(type==1){
            viewHolder.focus.setChecked(false);
        }else {
            viewHolder.focus.setChecked(true);
        }

        DataCoordinator.newInstance().momentFocus(mContext, parms, new CallBackListener() {
            @Override
            public void onSuccess(Object o) {
                CommonPostResultBean commonPostResultBean=JSON.parseObject(o.toString(),CommonPostResultBean.class);
                // Only result 200 counts as success, and it applies the requested state to the box
                // again.
                if(commonPostResultBean.getResult()==200){
                    if(type==1){
                        viewHolder.focus.setChecked(false);
                    }else {
                        viewHolder.focus.setChecked(true);
                    }
                }else {

                    // The server's message is shown; then type==1 as the restored value means a
                    // failed unfollow leaves the musician followed and checked.
                    ToastUtils.show(mContext, commonPostResultBean.getMessage());
                    // 没有关注成功, 恢复原来的状态
                    viewHolder.focus.setChecked(type==1);
                    searchInfo.setIs_attention(type==1);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network error reverts like a rejected reply: for type 0 the box is unchecked
                // and is_attention goes back to false.
                viewHolder.focus.setChecked(type==1);
                searchInfo.setIs_attention(type==1);
            }

            @Override
            public void onFinished() {

            }
        });

    }




    public class ViewHolder {
        private TextView name;
        private ImageView headview;
        private CheckBox focus;

    }

    /**
     * Scroll events are ignored by this adapter.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
