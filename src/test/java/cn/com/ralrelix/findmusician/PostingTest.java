/*
 * Robolectric tests that drive the posting screens against the ApiServer: a moment with text, a
 * photo and music; comments on a moment and on a music; choosing the post type; and posts that are
 * refused or fail. Each test starts activities, clicks their views and passes a child activity's
 * result back to its parent through returnResult. It waits on asynchronous work with waitFor, then
 * checks screen text, toasts, or server JSON fetched with api. The phone's media library is faked
 * by mediaStoreHolds, which must run before a picker queries it.
 */
package cn.com.ralrelix.findmusician;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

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
        // Item index 1 is the second entry of the type popup, which the next line expects to read
        // as second-hand trading.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(1);
        assertEquals("二手交易", text(editext, R.id.post_detail_creater_layout_title_slectType));
        ((EditText) editext.findViewById(R.id.post_detail_creater_layout_title)).setText("出一把尤克里里");
        SortRichEditor editor = (SortRichEditor) editext.findViewById(R.id.sortrichEditor);
        type(editor.firstEdit, "九成新，送琴包。");
        // 相册选一张图
        File photo = new File(editext.getFilesDir(), "uke.png");
        // Copies a PNG from the test resources into the app's files directory, so the fake media
        // store can return a real file path.
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/media/wide.png")) {
            Files.copy(in, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The fake media library holds just this file, which is why the picker grid is expected to
        // reach exactly one cell.
        mediaStoreHolds(photo);
        // Permissions are granted before the picker opens, so it reads the media library instead
        // of asking for access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        editext.findViewById(R.id.image_text_editext_image_select).performClick();
        PhotoPickerActivity picker = next(editext, PhotoPickerActivity.class);
        GridView grid = (GridView) picker.findViewById(R.id.views_photo_picker_grid);
        waitFor("the photos", () -> grid.getCount() == 1);
        grid.performItemClick(null, 0, 0);
        picker.findViewById(R.id.views_photo_picker_done).performClick();
        // The picker's result reaches the editor only through this call, after which the editor
        // should hold one image.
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
        // The editor now holds one image plus one music, so this count is 1 + 1 = 2.
        assertEquals(2, editor.getImageMusicCount());
        // 发布: 图片上传后提交
        editext.findViewById(R.id.image_text_editext_publish).performClick();
        // The editor finishing is taken as the sign that the upload and submission both completed.
        waitFor("the post", editext::isFinishing);
        // 在二手交易列表的最前, 点开看内容
        MainActivity again = start(MainActivity.class, new Intent().putExtra(MainActivity.TAB_CODE, MainActivity.TAB_MOMENTS));
        // A fresh MainActivity is used so the moment lists load again and include the new post.
        ListView deal = dealList(again);
        waitFor("the list", () -> deal.getCount() > 0);
        View item = deal.getAdapter().getView(0, null, deal);
        assertEquals("出一把尤克里里", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        item.performClick();
        MomentDetailActivity detail = next(again, MomentDetailActivity.class);
        ListView content = (ListView) detail.findViewById(R.id.list_ex);
        // The post was built from text, one photo and one music, so the detail list is expected to
        // reach 3 rows.
        waitFor("the new moment", () -> content.getCount() == 3);
        String shown = screenText(detail);
        assertTrue(shown, shown.contains("九成新，送琴包。") && shown.contains(musicName(musicList)));
        // The moment id is read back from the detail intent, defaulting to 0, and turned into a
        // String for UrlConfig.
        String id = detail.getIntent().getIntExtra(MomentDetailActivity.MOMENT_ID, 0) + "";
        // Resource index 1 of the server's copy is expected to be the picture (type 1). Reading a
        // non-empty body from its original URL proves the file itself was uploaded.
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
        // With no type chosen, the toast is an image toast. Its view is an ImageView, so the check
        // compares the drawable's resource id rather than text.
        assertEquals(R.mipmap.no_select_moment_type_, shadowOf(((ImageView) ShadowToast.getLatestToast().getView()).getDrawable()).getCreatedFromResId());
        // 有类型有内容, 没有标题: 发送键不亮, 不能发
        ((Spinner) editext.findViewById(R.id.post_detail_creater_layout_title_slectType_spinner)).setSelection(2);
        editor.firstEdit.setText("招吉他手");
        // With no title the send icon stays on its normal drawable, yet a click must still give
        // the refusal toast.
        assertEquals(R.mipmap.send_icon_normal, shadowOf(publish.getDrawable()).getCreatedFromResId());
        publish.performClick();
        assertEquals("请您填写完内容再提交", ShadowToast.getTextOfLatestToast());
        // 有标题没有内容
        editor.firstEdit.setText("");
        ((EditText) editext.findViewById(R.id.post_detail_creater_layout_title)).setText("招聘");
        // Clearing the toasts first means the next assertion sees a new toast, not the earlier one
        // with the same text.
        ShadowToast.reset();
        publish.performClick();
        assertEquals("请您填写完内容再提交", ShadowToast.getTextOfLatestToast());
        // 空评论
        ImageTextEditext comment = start(ImageTextEditext.class, new Intent().putExtra("title", "评论").putExtra("mommentsId", "1"));
        ShadowToast.reset();
        comment.findViewById(R.id.image_text_editext_publish).performClick();
        assertEquals("请您填写完内容再提交", ShadowToast.getTextOfLatestToast());
        // Gives any asynchronous work time to finish before checking that neither screen closed.
        Thread.sleep(300);
        assertFalse(editext.isFinishing() || comment.isFinishing());
        // The first title of this list must still be the one it had before, so none of the refused
        // posts reached the server.
        assertEquals("乐队招募贝斯手", api(UrlConfig.momentsListItemInfo("5002", "1"))
                .getJSONArray("moment_heads").getJSONObject(0).getString("moments_title"));
    }

    @Test
    public void commentAMomentShowsUnderIt() {
        MomentDetailActivity detail = start(MomentDetailActivity.class, new Intent().putExtra(MomentDetailActivity.MOMENT_ID, 7));
        // Waits for the existing comments to load before opening the comment editor.
        waitFor("the comments", () -> ((ListView) detail.findViewById(R.id.list_common)).getCount() > 0);
        detail.findViewById(R.id.rl_post_comment).performClick();
        ImageTextEditext editext = next(detail, ImageTextEditext.class);
        ((SortRichEditor) editext.findViewById(R.id.sortrichEditor)).firstEdit.setText("我写了一版歌词");
        editext.findViewById(R.id.image_text_editext_publish).performClick();
        waitFor("the comment", editext::isFinishing);
        // Handing the editor's result back lets the detail screen show the new comment.
        returnResult(detail, editext);
        waitFor("the comment under the moment", () -> screenText(detail).contains("我写了一版歌词"));
        // 长按新评论投诉: 投诉的是这条(评论者 1)
        ListView comments = (ListView) detail.findViewById(R.id.list_common);
        // The listener is called directly for position 0, the first child, where the new comment
        // is expected to appear.
        comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.complaint_first).performClick();
        // Waits until the server has received a complaint request before reading it.
        waitFor("the complaint", () -> ApiServer.lastReceived("complaint") != null);
        // The reported owner must be user 1, who is logged in during setUp and wrote the new
        // comment.
        assertEquals(1, ApiServer.lastReceived("complaint").getIntValue("is_reported_content_owner_id"));
    }

    @Test
    public void commentAMusic() throws Exception {
        // 播放页的评论按钮: title 评论, musicId
        ImageTextEditext editext = start(ImageTextEditext.class, new Intent().putExtra("title", "评论").putExtra("musicId", 2));
        ((SortRichEditor) editext.findViewById(R.id.sortrichEditor)).firstEdit.setText("晚风很温柔");
        // The music id is passed as an int extra, while moment ids in the other tests are passed
        // as Strings.
        editext.findViewById(R.id.image_text_editext_publish).performClick();
        waitFor("the comment", editext::isFinishing);
        // The newest comment is expected first, with its text as the first resource of that
        // comment.
        JSONArray comments = api(UrlConfig.musicCommentsInfo("1", "0", "2")).getJSONArray("moments_comment");
        assertEquals("晚风很温柔", comments.getJSONObject(0).getJSONArray("resource_info").getJSONObject(0).getString("resource_info_content"));
    }

    @Test
    public void pickTheKindOfPostFromTheMineTab() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent().putExtra(MainActivity.TAB_CODE, "mine"));
        main.findViewById(R.id.mine_post).performClick();
        SelectPostMomment select = next(main, SelectPostMomment.class);
        select.findViewById(R.id.select_post_work_chance).performClick();
        ImageTextEditext editext = next(select, ImageTextEditext.class);
        // The type chooser closes itself once the editor has started, and the editor's type label
        // is already set.
        assertTrue(select.isFinishing());
        assertEquals("工作机会", text(editext, R.id.post_detail_creater_layout_title_slectType));
        ((EditText) editext.findViewById(R.id.post_detail_creater_layout_title)).setText("找鼓手");
        ((SortRichEditor) editext.findViewById(R.id.sortrichEditor)).firstEdit.setText("周末排练");
        editext.findViewById(R.id.image_text_editext_publish).performClick();
        waitFor("the post", editext::isFinishing);
        // The new post must head the same list that anEmptyPostIsRefused expects to be unchanged.
        assertEquals("找鼓手", api(UrlConfig.momentsListItemInfo("5002", "1"))
                .getJSONArray("moment_heads").getJSONObject(0).getString("moments_title"));
    }

    @Test
    public void aFailedPostCanBeSentAgain() throws Exception {
        // 评论时发帖人删了这条动态: 服务器拒绝, 发布键还能点
        ImageTextEditext refused = start(ImageTextEditext.class, new Intent().putExtra("title", "评论").putExtra("mommentsId", "12"));
        ((SortRichEditor) refused.findViewById(R.id.sortrichEditor)).firstEdit.setText("我可以来帮忙");
        // Moment 12 is deleted on the server before the comment is sent, so the server refuses the
        // comment.
        api(UrlConfig.deleteMomentUrl("12", "2"));
        refused.findViewById(R.id.image_text_editext_publish).performClick();
        waitFor("the refusal", () -> "评论的内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the publish button must stay clickable, so the user can send again.
        assertTrue(refused.findViewById(R.id.image_text_editext_publish).isClickable());
        // 相册选一张相机拍的大图(按屏宽缩小显示)和一张打不开的图: 不发布, 提示失败
        ImageTextEditext editext = start(ImageTextEditext.class, new Intent().putExtra("title", "评论").putExtra("mommentsId", "1"));
        SortRichEditor editor = (SortRichEditor) editext.findViewById(R.id.sortrichEditor);
        type(editor.firstEdit, "实物照片");
        File shot = new File(editext.getFilesDir(), "IMG_2017.png"), broken = new File(editext.getFilesDir(), "broken.jpg");
        // A 2000×1500 image is wider than the Robolectric screen, which is why the shown bitmap is
        // expected to be narrower than 2000.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_BYTE_BINARY), "png", shot);
        // Writes text bytes under a .jpg name so that decoding this file fails.
        Files.write(broken.toPath(), "not a photo".getBytes(StandardCharsets.UTF_8));
        ShadowBitmapFactory.setAllowInvalidImageData(false);//与手机一样, 打不开的图解码为 null
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editext.findViewById(R.id.image_text_editext_image_select).performClick();
        // Skips the picker and feeds the editor a result whose photo_paths array holds the large
        // image and the broken file.
        shadowOf(editext).receiveResult(shadowOf(editext).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("photo_paths", new String[]{shot.getPath(), broken.getPath()}));
        // Walks the editor's layout as child 0, then child 1, then child 0 to reach the ImageView
        // of the first inserted image. This path depends on how SortRichEditor nests its views.
        ImageView shown = (ImageView) ((ViewGroup) ((ViewGroup) editor.getChildAt(0)).getChildAt(1)).getChildAt(0);
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() < 2000);
        editext.findViewById(R.id.image_text_editext_publish).performClick();
        // Because one photo cannot be decoded, publishing fails with the network-failure toast.
        waitFor("the failure", () -> "发送失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editext.isFinishing());
        assertTrue(editext.findViewById(R.id.image_text_editext_publish).isClickable());
        // The comment text must not appear among moment 1's comments on the server.
        assertFalse(api(UrlConfig.momentsCommentsInfo("0", "1")).toJSONString().contains("实物照片"));
    }

    @Test
    public void theMusicOnThePhoneListsOnlyWithTheStorageRight() throws Exception {
        // The same intent is reused for all three starts, so only permissions and the fake media
        // library differ between them.
        Intent phone = new Intent(RuntimeEnvironment.getApplication(), SelectEditTextMusicList.class).putExtra("key", "Home");
        // The file need not exist, because the fake provider only returns its path.
        mediaStoreHolds(new File(RuntimeEnvironment.getApplication().getFilesDir(), "晚风.mp3"));
        // 没有存储权限: 先申请, 用户拒绝就不读媒体库
        SelectEditTextMusicList denied = start(SelectEditTextMusicList.class, phone);
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        // The first permission requested must be storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The denial is delivered by hand, and afterwards the music list must stay empty.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, ((ListView) denied.findViewById(R.id.select_edittext_music_listview)).getCount());
        // 已有权限: 直接列出手机里的音乐
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectEditTextMusicList granted = start(SelectEditTextMusicList.class, phone);
        // With the right already granted, the list shows exactly the one file in the fake library.
        assertEquals(1, ((ListView) granted.findViewById(R.id.select_edittext_music_listview)).getCount());
        // 手机里没有音乐: 空列表
        mediaStoreHolds();
        SelectEditTextMusicList none = start(SelectEditTextMusicList.class, phone);
        assertEquals(0, ((ListView) none.findViewById(R.id.select_edittext_music_listview)).getCount());
    }

    /** 像用户输入一样, 光标停在末尾 */
    private static void type(EditText edit, String text) {
        // The caret is placed after the last character, as after typing. For "abc" the selection
        // is 3.
        edit.setText(text);
        edit.setSelection(text.length());
    }

    private static ListView dealList(MainActivity main) {
        // The moments tab is found by its fragment tag. Its child fragments hold one list per
        // moment type.
        Fragment moments = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_MOMENTS);
        for (Fragment f : moments.getChildFragmentManager().getFragments()) {
            // Comparing against the literal first means a fragment with a null momentType is
            // skipped instead of throwing.
            if (f instanceof MomentListCommonFragment && "5000".equals(((MomentListCommonFragment) f).momentType)) {
                return (ListView) f.getView().findViewById(R.id.list);
            }
        }
        // Fails the test when no fragment with momentType "5000" is present.
        throw new AssertionError("no list");
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String musicName(ListView list) {
        // Builds row 0 anew from the adapter and reads its title, the same row that was clicked
        // when picking music.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.select_edittext_musiclist_item_title)).getText().toString();
    }

    /** 被启动的界面结束后, 把它的结果交回启动它的界面 */
    private static void returnResult(Activity from, Activity to) {
        // The child must already be finishing, or there is no final result to hand back.
        assertTrue(to.isFinishing());
        // Robolectric does not deliver results between activities by itself. The child's starting
        // intent, result code and result data are passed to the parent's receiveResult.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** 手机媒体库里的图片或音乐 */
    private static void mediaStoreHolds(File... files) {
        // Every query on the MediaStore authority, whatever its URI, projection or selection, gets
        // a cursor with one DATA column and one row per file path. Both image and music queries
        // are answered from it. Passing no files gives an empty cursor.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (File file : files) {
                    cursor.addRow(new Object[]{file.getAbsolutePath()});
                }
                return cursor;
            }
            // Only query is needed. The other operations do nothing and return null or 0.
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /**
     * Reads the whole response body as UTF-8 and parses it with fastjson. Any I/O error propagates
     * and fails the calling test.
     */
    private static JSONObject api(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
