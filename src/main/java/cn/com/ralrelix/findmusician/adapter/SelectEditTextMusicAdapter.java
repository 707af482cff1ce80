/*
 * Shows a selectable song list with cover image, title and a check box, and keeps the chosen songs
 * in map keyed by list position. Each tap toggles a row's selection and tells the hosting context
 * through CallBackCount whether any song is still selected. When built for the home page, at most
 * one song can be selected, and a toast appears on further attempts.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.EditextMusicListMusic;
import cn.com.ralrelix.findmusician.interf.CallBackCount;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SelectEditTextMusicAdapter extends BaseLvAdapter {

    private CallBackCount callBackCount;
    /**
     * A key is present only while the row at that adapter position is selected; getContent reads
     * it to restore the check box on recycled rows.
     */
    public Map<Integer, EditextMusicListMusic> map=new HashMap<>();
    private Boolean isHome;
    /**
     * Holds the name of the song most recently added to map; it is set on each new selection.
     */
    public String selected_muisc="";
    private ImageOptions imageOptions;
    private ViewHolder viewHolder;

    public SelectEditTextMusicAdapter(Context context,Boolean isHome) {
        super(context);
        // The context must implement CallBackCount or this cast throws ClassCastException. isHome
        // is unboxed in the click handler, so it must not be null.
        callBackCount=(CallBackCount)context;
        this.isHome=isHome;
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.yinyuetubiao)
                .build();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if(view==null){
            viewHolder=new ViewHolder();
           view=mInflater.inflate(R.layout.select_edtitext_musiclist_item,null);
            viewHolder.rl= (RelativeLayout) view.findViewById(R.id.select_edittext_musiclist_item_layout);
            viewHolder. headview=(ImageView) view.findViewById(R.id.select_edittext_musiclist_item_head);
            viewHolder.title=(TextView) view.findViewById(R.id.select_edittext_musiclist_item_title);
            viewHolder.point=(CheckBox) view.findViewById(R.id.select_edittext_musiclist_item_point);
            view.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) view.getTag();
        }

        getContent(position,viewHolder);

        return view;
    }

    public void getContent( final int position,final ViewHolder holder){

        EditextMusicListMusic musicListMusic= (EditextMusicListMusic) mDataSource.get(position);
        // viewHolder is the same holder getView has just stored, so the image and title land on
        // the same row as holder.point.
        x.image().bind(viewHolder.headview,musicListMusic.getMusic_img(),imageOptions);
        viewHolder.title.setText(musicListMusic.getMusic_name());

        Log.i("scroll：：","有没有"+map.size()+isHome);
        // Rows are recycled, so the check state is always reset from map here and never left over
        // from the row's previous position.
        if(map!=null&&map.get(position)!=null&&map.get(position).getMusic_name()!=null){
            holder.point.setChecked(true);

        }else {
            holder.point.setChecked(false);
        }

        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A checked row is deselected, and the callback reports false only when this
                // removal leaves map empty.
                if(holder.point.isChecked()){
                    map.remove(position);
                    if(map.size()>0){
                        callBackCount.getcount(true);
                    }else {
                        callBackCount.getcount(false);
                    }
                    holder.point.setChecked(false);

                } else if(isHome&&map.size()>0){
                    // only one song may be selected from the home page
                    ToastUtils.show(mContext,"您已经选择一首歌曲");
                }else {
                    // This branch is reached for an unchecked row when the adapter is not for the
                    // home page, or when nothing is selected yet; it records the entry and reports
                    // that a selection exists.
                    Log.i("mdata",mDataSource.get(position).toString());
                    callBackCount.getcount(true);
                    map.put(position, (EditextMusicListMusic) mDataSource.get(position));
                    selected_muisc=((EditextMusicListMusic)mDataSource.get(position)).getMusic_name();
                    holder.point.setChecked(true);
                }
            }
        });
    }

    public class ViewHolder{
        private RelativeLayout rl;
        private ImageView headview;
        private TextView title;
        private CheckBox point;
    }

}
