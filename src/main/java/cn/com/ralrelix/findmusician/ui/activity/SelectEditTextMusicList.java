/*
 * Lets the user pick songs from one of two sources, chosen by the "key" extra. When it is "Home",
 * the source is the audio files in the device media store, after write-storage permission is
 * granted on API 23 and up. Otherwise the source is the user's published music fetched from the
 * server. The adapter holds the selection and the chosen name, and getcount switches the confirm
 * icon between green and normal. Confirming returns the adapter's map as the activity result in
 * server mode, or opens PostImproveInfoActivity with the chosen name in Home mode.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.SelectEditTextMusicAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.EditextMusicListBean;
import cn.com.ralrelix.findmusician.bean.EditextMusicListMusic;
import cn.com.ralrelix.findmusician.bean.PhotoPack;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.HttpTask;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.interf.CallBackCount;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectEditTextMusicList extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CallBackCount {
    private ListView lv;
    private SelectEditTextMusicAdapter selectEditTextMusicAdapter;
    private ImageView back, sure;
    private EditextMusicListBean musicListBean;
    /**
     * Shared by both modes: server mode replaces it with the response list, and Home mode appends
     * one entry per audio file.
     */
    private List<EditextMusicListMusic> list = new ArrayList<>();
    private String music_list_url = "";
    private Boolean isHome=false;

    @Override
    protected void getBundleExtras(Bundle extras) {
    // Any value other than "Home" selects server mode. isHome must be set here before initViews
    // passes it to the adapter.
    if (extras.getString("key").equals("Home")){
        isHome=true;
    }else {
        isHome=false;
    }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_edit_text_music_list;
    }

    @Override
    protected void initViews() {
        // "0" stands in as the id when no user id is stored.
        String uId=new ShareConfig(this).getU_ID();
        if (uId.equals("")){
            uId="0";
        }
        music_list_url = UrlConfig.myMusicPublish(uId);
        selectEditTextMusicAdapter = new SelectEditTextMusicAdapter(this,isHome);
        back = (ImageView) findViewById(R.id.select_music_editext_layout_back);
        lv = (ListView) findViewById(R.id.select_edittext_music_listview);
        sure = (ImageView) findViewById(R.id.select_edittext_music_listview_sure);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        if (!isHome){
            HttpTask.getInstance().get(music_list_url, new CallBackListener() {
                @Override
                public void onSuccess(Object result) {
                    // On a non-200 result the list keeps its earlier contents, empty at first, and
                    // the adapter is still updated with it.
                    musicListBean = JSON.parseObject((String) result, EditextMusicListBean.class);
                    if (musicListBean.getResult() == 200) {
                        list = musicListBean.getIssue_musics();
                    } else {
                        ToastUtils.show(SelectEditTextMusicList.this, "\u83b7\u53d6\u97f3\u4e50\u5217\u8868\u5931\u8d25");
                    }
                    Log.i("!@#musiclist::", musicListBean.getResult()+"\n");
                    selectEditTextMusicAdapter.update(list);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.i("!@#musiclist::", "error::" + ex.toString());
                    ToastUtils.show(SelectEditTextMusicList.this, "\u83b7\u53d6\u97f3\u4e50\u5217\u8868\u5931\u8d25");
                }

                @Override
                public void onFinished() {

                }
            });
        }else {
            // When permission is still missing, the list is filled later in
            // onRequestPermissionsResult under request code 123; otherwise it is filled
            // immediately.
            if (Build.VERSION.SDK_INT>=23 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                //请求权限
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},123);
            }else {
                // Each audio file becomes an entry with only its file name set as the music name.
                for (int i = 0; i < getAllPhotoPaths().size(); i++) {
                    EditextMusicListMusic editextMusicListMusic = new EditextMusicListMusic();
                    editextMusicListMusic.setMusic_name(getAllPhotoPaths().get(i).getPathName());
                    list.add(editextMusicListMusic);
                }
                Log.i("!@#musiclist::error::", list.size() + "\n!@#");
                selectEditTextMusicAdapter.update(list);
            }

        }
        // Attached right after the request starts; the asynchronous callback updates the adapter
        // when data arrives.
        lv.setAdapter(selectEditTextMusicAdapter);

        Log.i("!@#list\u957f\u5ea6\uff1a\uff1a",""+list.size());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.select_music_editext_layout_back:
                finish();
                break;
            case R.id.select_edittext_music_listview_sure:
                // In server mode the adapter's map is cast to Serializable and put in a Bundle
                // under "musiclist", and that Bundle goes into the result Intent as "title" with
                // RESULT_OK.
                if (!isHome){
                    if (selectEditTextMusicAdapter.map.size() > 0) {
                        Log.i("sure::", "abc");
                        intent = new Intent();
                        Bundle b = new Bundle();
                        b.putSerializable("musiclist", (Serializable) selectEditTextMusicAdapter.map);
                        intent.putExtra("title", b);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.show(this, "\u8bf7\u9009\u62e9\u6b4c\u66f2");
                    }
                }else {
                    // In Home mode the adapter's selected_muisc string is passed on as "musicName"
                    // to PostImproveInfoActivity.
                    if (selectEditTextMusicAdapter.map.size()>0){
                        Bundle b = new Bundle();
                        b.putString("musicName",selectEditTextMusicAdapter.selected_muisc);
                        readyGo(PostImproveInfoActivity.class,b);
                    }else {
                        ToastUtils.show(this,"\u8bf7\u9009\u62e9\u6b4c\u66f2");
                    }
                }
                break;
        }
    }

    /**
     * Row taps do nothing in this activity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void getcount(boolean is) {
        Log.i("isOk::", is + "\t!@#is");
        if (is) {
            sure.setImageResource(R.mipmap.complete_green);
        } else {
            sure.setImageResource(R.mipmap.complete_normal);
        }
    }

    /**
     * 获取媒体库中所有音频文件的路径和文件名
     */
    private List<PhotoPack> getAllPhotoPaths() {
        // Audio rows are sorted by TITLE_KEY but read from last to first, so the result comes out
        // in reverse title order. Each PhotoPack gets the full path and the part after the last
        // separator, so "/sdcard/Music/a.mp3" yields "a.mp3".
        Uri mImageUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();

        Cursor cursor = mContentResolver.query(mImageUri, null,null,null, MediaStore.Audio.Media.TITLE_KEY);
        //没有音频时返回空列表
        List<PhotoPack> mDirPaths = new ArrayList<PhotoPack>();
        if (cursor == null) {
            return mDirPaths;
        }
        // On an empty result moveToLast is false, so the loop is skipped, the cursor is still
        // closed, and an empty list is returned.
        if (cursor.moveToLast()) {
            HashSet<String> mDirPathSet = new HashSet<String>();
            do {
                // 获取音频文件的路径
                int index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                String path = cursor.getString(index);
                File parentFile = new File(path).getParentFile();
                // 获取该文件的父路径名
                String dirPath = parentFile.getAbsolutePath();
                PhotoPack photoPack = new PhotoPack();
                int i = path.lastIndexOf(File.separator);
                String substring = path.substring(i + 1);

                Log.i("image:123!@#", substring);
                Log.i("image:!@#", dirPath);
                photoPack.setFirstPhotoPath(path);
                photoPack.setPathName(substring);
                mDirPaths.add(photoPack);
                mDirPathSet.add(dirPath);
            } while (cursor.moveToPrevious());
        }
        cursor.close();

        return mDirPaths;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 123:
                //用户拒绝时不读媒体库
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                // Runs only once the grant is confirmed, and fills the list the same way
                // initEvents does when permission is already held.
                for (int i = 0; i < getAllPhotoPaths().size(); i++) {
                    EditextMusicListMusic editextMusicListMusic = new EditextMusicListMusic();
                    editextMusicListMusic.setMusic_name(getAllPhotoPaths().get(i).getPathName());
                    list.add(editextMusicListMusic);
                }
                Log.i("!@#musiclist::error::", list.size() + "\n!@#");
                selectEditTextMusicAdapter.update(list);
                Log.i("!@#length::",""+getAllPhotoPaths().size());
                break;
            default:
                // Any other request code is passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 获取指定文件夹内最后一个文件的路径，文件夹为空时返回null
     */
    private String getCoverPhotoPath(File picdir) {
        String path = null;
        File[] files = picdir.listFiles();
        // For an empty folder i is -1, so path stays null. Otherwise it is the last entry of the
        // array from listFiles, whose order Java does not guarantee.
        int i = files.length - 1;
        if (i >= 0) {
            File file = files[i];
            path = file.getAbsolutePath();
        }

        return path;
    }
}
