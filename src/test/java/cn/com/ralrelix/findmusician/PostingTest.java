package cn.com.ralrelix.findmusician;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.ui.activity.ImageTextEditext;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.MomentDetailActivity;
import cn.com.ralrelix.findmusician.ui.activity.PhotoPickerActivity;
import cn.com.ralrelix.findmusician.ui.activity.SelectEditTextMusicList;
import cn.com.ralrelix.findmusician.ui.activity.SelectPostMomment;
import cn.com.ralrelix.findmusician.ui.fragment.MomentListCommonFragment;
import cn.com.ralrelix.findmusician.widget.editor.SortRichEditor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发帖: 图文音乐的动态, 评论动态, 评论音乐, 选择帖子类型; 空帖
 */
public class PostingTest extends AppTestBase {

    @Before
    public void setUp() {
        ApiServer.reset();
        loginAs("1");
    }

    @Test
    public void postAMomentWithTextPhotoAndMusic() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent().putExtra(MainActivity.TAB_CODE, MainActivity.TAB_MOMENTS));
        main.findViewById(R.id.iv_head_left).performClick();
        ImageTextEditext editext = next(main, ImageTextEditext.class);
        // 点"选择标签"弹出类型, 选二手交易
        editext.findViewById(R.id.post_detail_creater_layout_title_slectType).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(1);
        assertEquals("二手交易", text(editext, R.id.post_detail_creater_layout_title_slectType));
        ((EditText) editext.findViewById(R.id.post_detail_creater_layout_title)).setText("出一把尤克里里");
        SortRichEditor editor = (SortRichEditor) editext.findViewById(R.id.sortrichEditor);
        type(editor.firstEdit, "九成新，送琴包。");
        // 相册选一张图
        File photo = new File(editext.getFilesDir(), "uke.png");
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/media/wide.png")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        mediaStoreHolds(photo);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        editext.findViewById(R.id.image_text_editext_image_select).performClick();
        PhotoPickerActivity picker = next(editext, PhotoPickerActivity.class);
        GridView grid = (GridView) picker.findViewById(R.id.views_photo_picker_grid);
        waitFor("the photos", () -> grid.getCount() == 1);
        grid.performItemClick(null, 0, 0);
        picker.findViewById(R.id.views_photo_picker_done).performClick();
        returnResult(editext, picker);
        assertEquals(1, editor.getImageCount());
        // 选一首自己发布的音乐
        editext.findViewById(R.id.image_text_editext_music).performClick();
        SelectEditTextMusicList musics = next(editext, SelectEditTextMusicList.class);
        ListView musicList = (ListView) musics.findViewById(R.id.select_edittext_music_listview);
        waitFor("my music", () -> musicList.getCount() > 0);
        musicList.getAdapter().getView(0, null, musicList).findViewById(R.id.select_edittext_musiclist_item_layout).performClick();
        musics.findViewById(R.id.select_edittext_music_listview_sure).performClick();
        returnResult(editext, musics);
        assertEquals(2, editor.getImageMusicCount());
        // 发布: 图片上传后提交
        editext.findViewById(R.id.image_text_editext_publish).performClick();
        waitFor("the post", editext::isFinishing);
        // 在二手交易列表的最前, 点开看内容
        MainActivity again = start(MainActivity.class, new Intent().putExtra(MainActivity.TAB_CODE, MainActivity.TAB_MOMENTS));
        ListView deal = dealList(again);
        waitFor("the list", () -> deal.getCount() > 0);
        View item = deal.getAdapter().getView(0, null, deal);
        assertEquals("出一把尤克里里", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        item.performClick();
        MomentDetailActivity detail = next(again, MomentDetailActivity.class);
        ListView content = (ListView) detail.findViewById(R.id.list_ex);
        waitFor("the new moment", () -> content.getCount() == 3);
        String shown = screenText(detail);
        assertTrue(shown, shown.contains("九成新，送琴包。") && shown.contains(musicName(musicList)));
        String id = detail.getIntent().getIntExtra(MomentDetailActivity.MOMENT_ID, 0) + "";
        JSONObject pic = api(UrlConfig.momentsContentInfo(id)).getJSONObject("moment_info")
                .getJSONArray("resource_info").getJSONObject(1);
        assertEquals(1, pic.getIntValue("resource_info_type"));
        try (InputStream in = new URL(pic.getString("resource_info_original_url")).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void anEmptyPostIsRefused() throws Exception {
        ImageTextEditext editext = start(ImageTextEditext.class, new Intent());
        ImageView publish = (ImageView) editext.findViewById(R.id.image_text_editext_publish);
        SortRichEditor editor = (SortRichEditor) editext.findViewById(R.id.sortrichEditor);
        // 没选类型
        publish.performClick();
        assertEquals(R.mipmap.no_select_moment_type_, shadowOf(((ImageView) ShadowToast.getLatestToast().getView()).getDrawable()).getCreatedFromResId());
        // 有类型有内容, 没有标题: 发送键不亮, 不能发
        ((Spinner) editext.findViewById(R.id.post_detail_creater_layout_title_slectType_spinner)).setSelection(2);
        editor.firstEdit.setText("招吉他手");
        assertEquals(R.mipmap.send_icon_normal, shadowOf(publish.getDrawable()).getCreatedFromResId());
        publish.performClick();
        assertEquals("请您填写完内容再提交", ShadowToast.getTextOfLatestToast());
        // 有标题没有内容
        editor.firstEdit.setText("");
        ((EditText) editext.findViewById(R.id.post_detail_creater_layout_title)).setText("招聘");
        ShadowToast.reset();
        publish.performClick();
        assertEquals("请您填写完内容再提交", ShadowToast.getTextOfLatestToast());
        // 空评论
        ImageTextEditext comment = start(ImageTextEditext.class, new Intent().putExtra("title", "评论").putExtra("mommentsId", "1"));
        ShadowToast.reset();
        comment.findViewById(R.id.image_text_editext_publish).performClick();
        assertEquals("请您填写完内容再提交", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertFalse(editext.isFinishing() || comment.isFinishing());
        assertEquals("乐队招募贝斯手", api(UrlConfig.momentsListItemInfo("5002", "1"))
                .getJSONArray("moment_heads").getJSONObject(0).getString("moments_title"));
    }

    @Test
    public void commentAMomentShowsUnderIt() {
        MomentDetailActivity detail = start(MomentDetailActivity.class, new Intent().putExtra(MomentDetailActivity.MOMENT_ID, 7));
        waitFor("the comments", () -> ((ListView) detail.findViewById(R.id.list_common)).getCount() > 0);
        detail.findViewById(R.id.rl_post_comment).performClick();
        ImageTextEditext editext = next(detail, ImageTextEditext.class);
        ((SortRichEditor) editext.findViewById(R.id.sortrichEditor)).firstEdit.setText("我写了一版歌词");
        editext.findViewById(R.id.image_text_editext_publish).performClick();
        waitFor("the comment", editext::isFinishing);
        returnResult(detail, editext);
        waitFor("the comment under the moment", () -> screenText(detail).contains("我写了一版歌词"));
    }

    @Test
    public void commentAMusic() throws Exception {
        // 播放页的评论按钮: title 评论, musicId
        ImageTextEditext editext = start(ImageTextEditext.class, new Intent().putExtra("title", "评论").putExtra("musicId", 2));
        ((SortRichEditor) editext.findViewById(R.id.sortrichEditor)).firstEdit.setText("晚风很温柔");
        editext.findViewById(R.id.image_text_editext_publish).performClick();
        waitFor("the comment", editext::isFinishing);
        JSONArray comments = api(UrlConfig.music_playListInfo("1", "0", "2")).getJSONArray("moments_comment");
        assertEquals("晚风很温柔", comments.getJSONObject(0).getJSONArray("resource_info").getJSONObject(0).getString("resource_info_content"));
    }

    @Test
    public void pickTheKindOfPostFromTheMineTab() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent().putExtra(MainActivity.TAB_CODE, "mine"));
        main.findViewById(R.id.mine_post).performClick();
        SelectPostMomment select = next(main, SelectPostMomment.class);
        select.findViewById(R.id.select_post_work_chance).performClick();
        ImageTextEditext editext = next(select, ImageTextEditext.class);
        assertTrue(select.isFinishing());
        assertEquals("工作机会", text(editext, R.id.post_detail_creater_layout_title_slectType));
        ((EditText) editext.findViewById(R.id.post_detail_creater_layout_title)).setText("找鼓手");
        ((SortRichEditor) editext.findViewById(R.id.sortrichEditor)).firstEdit.setText("周末排练");
        editext.findViewById(R.id.image_text_editext_publish).performClick();
        waitFor("the post", editext::isFinishing);
        assertEquals("找鼓手", api(UrlConfig.momentsListItemInfo("5002", "1"))
                .getJSONArray("moment_heads").getJSONObject(0).getString("moments_title"));
    }

    /** 像用户输入一样, 光标停在末尾 */
    private static void type(EditText edit, String text) {
        edit.setText(text);
        edit.setSelection(text.length());
    }

    private static ListView dealList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MomentListCommonFragment && "5000".equals(((MomentListCommonFragment) f).momentType)) {
                return (ListView) f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no list");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String musicName(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.select_edittext_musiclist_item_title)).getText().toString();
    }

    /** 被启动的界面结束后, 把它的结果交回启动它的界面 */
    private static void returnResult(Activity from, Activity to) {
        assertTrue(to.isFinishing());
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** 手机相册(媒体库)里的图片 */
    private static void mediaStoreHolds(File photo) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{photo.getAbsolutePath()});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    private static JSONObject api(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
