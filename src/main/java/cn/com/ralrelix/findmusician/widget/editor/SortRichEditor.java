/*
 * Keeps an ordered vertical list of blocks in a scroll view. EditTexts alternate with image and
 * music blocks, which are FrameLayouts tagged with a Block. Inserting splits the last focused
 * EditText at its cursor and adds the block plus a new EditText after it, so every media block
 * sits between two EditTexts; removing a block merges those two back and firstEdit stays child 0.
 * Every edit tells a CallBackCount context whether there is something to post. Publishing runs on
 * a worker thread: it reads the blocks on the main thread, uploads images one at a time, then
 * fills postResource or postCommentResource.
 */
package cn.com.ralrelix.findmusician.widget.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.com.ralrelix.findmusician.bean.EditextMusicListMusic;
import cn.com.ralrelix.findmusician.bean.MomentsResource;
import cn.com.ralrelix.findmusician.bean.PostEditextResourceBean;
import cn.com.ralrelix.findmusician.interf.CallBackCount;
import cn.com.ralrelix.findmusician.utils.UpLoadDownLoad;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 图文混排编辑器(发帖、评论)
 * 内容是按顺序排列的块: 文字(EditText)、图片、音乐; 第一段文字 firstEdit 始终在最前。
 * 在光标处插入图片/音乐会把当前文字拆成前后两段; 块右上角的叉删掉块(前后两段文字合成一段)。
 * 发布时 pushImage()/pushCommentImage() 依次上传图片, 完成后按顺序把内容填入
 * postResource(发帖) / postCommentResource(评论)。
 */
public class SortRichEditor extends ScrollView {

    // 资源类型, 与动态详情的显示一致: 1图片 2音乐 3文字
    private static final int TYPE_PIC = 1;
    private static final int TYPE_MUSIC = 2;
    private static final int TYPE_TXT = 3;

    // 所有块的容器
    private LinearLayout containerLayout;
    // 第一段文字(正文简介)
    public EditText firstEdit;
    // 最近获得焦点的输入框, 插入图片/音乐的位置
    private EditText lastFocusEdit;

    // 发帖时提交的内容
    public List<PostEditextResourceBean> postResource = new CopyOnWriteArrayList<PostEditextResourceBean>();
    // 评论时提交的内容
    public List<MomentsResource> postCommentResource = new CopyOnWriteArrayList<MomentsResource>();

    /**
     * Carries work from the publishing thread to the UI thread: reading the views and starting
     * each upload.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // 上次发布时有图片没能上传(解码、上传失败或超时), 调用方据此不发布
    public volatile boolean pushFailed;

    /**
     * One focus listener and one watcher are shared by every EditText this editor creates.
     */
    private OnFocusChangeListener focusListener;
    private TextWatcher textWatcher;

    public SortRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the block container to at least the scroll view's height.
        setFillViewport(true);

        // Only gaining focus updates lastFocusEdit, so it keeps the last field used even after
        // focus leaves the editor.
        focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = (EditText) v;
                }
            }
        };
        // afterTextChanged reports on every edit, including the setText calls made while inserting
        // and removing blocks.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyContentChanged();
            }
        };
        containerLayout = new LinearLayout(getContext());
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setPadding(dp(10), dp(6), dp(10), dp(6));
        addView(containerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        firstEdit = createEditText("请输入内容");
        containerLayout.addView(firstEdit, editParams());
        // Blocks go after firstEdit until another field takes focus.
        lastFocusEdit = firstEdit;
    }

    /*************** 插入 ***************/

    /**
     * 在光标处插入多张图片
     */
    public void addImageArray(String[] imagePaths) {
        // Images keep their order because each insertBlock moves lastFocusEdit to the new field
        // below the block just added.
        for (String path : imagePaths) {
            addImage(path);
        }
    }

    /**
     * 在光标处插入一张本地图片
     */
    public void addImage(String imagePath) {
        Block block = new Block(TYPE_PIC);
        block.path = imagePath;

        FrameLayout blockLayout = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        // 宽度铺满, 高度按图片比例
        imageView.setAdjustViewBounds(true);
        // 按编辑器宽度缩小解码, 相机原图不整张放进内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size. The loop then doubles inSampleSize while halving
        // again would still leave the width at or above the target. For example, 4000 px wide with
        // a 1080 px target gives 4000/2=2000≥1080 so 2, then 4000/4=1000<1080 so it stops: decoded
        // at 2000 px.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = 1;
        // Before layout getWidth() is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // This bitmap is only the on-screen preview; uploadImage decodes the file again at full
        // size.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath, options));
        blockLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        insertBlock(blockLayout, block);
    }

    /**
     * 在光标处插入选中的音乐, views 与 musics 一一对应
     */
    public void addMusicLayoutList(List<View> views, List<EditextMusicListMusic> musics) {
        // views and musics are read by the same index, so musics needs at least as many entries as
        // views.
        for (int i = 0; i < views.size(); i++) {
            View musicView = views.get(i);
            Block block = new Block(TYPE_MUSIC);
            block.music = musics.get(i);

            FrameLayout blockLayout = new FrameLayout(getContext());
            blockLayout.addView(musicView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            insertBlock(blockLayout, block);
        }
    }

    /**
     * 把块插到当前光标处: 光标前的文字留在原输入框, 光标后的文字放到块后面的输入框
     */
    private void insertBlock(final FrameLayout blockLayout, Block block) {
        // The Block tag is how buildContentList and countBlocks recognize the block's type and
        // data.
        blockLayout.setTag(block);
        // 右上角删除
        ImageView delete = new ImageView(getContext());
        delete.setImageResource(android.R.drawable.ic_delete);
        FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.TOP | Gravity.RIGHT);
        deleteParams.setMargins(0, dp(4), dp(4), 0);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBlock(blockLayout);
            }
        });
        blockLayout.addView(delete, deleteParams);

        EditText edit = lastFocusEdit;
        int index = containerLayout.indexOfChild(edit);
        String text = edit.getText().toString();
        // getSelectionStart can be -1 when there is no selection, and out-of-range values put the
        // block after all the text. For example, "abcdef" with the cursor at 2 leaves "ab" here,
        // then the block, then "cdef" in the new field.
        int cursor = edit.getSelectionStart();
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        String before = text.substring(0, cursor);
        String after = text.substring(cursor);

        // Block at index+1 and the new field at index+2 keep the text-block-text alternation that
        // removeBlock depends on.
        containerLayout.addView(blockLayout, index + 1, editParams());
        EditText next = createEditText("");
        next.setText(after);
        containerLayout.addView(next, index + 2, editParams());
        edit.setText(before);
        // Typing and the next insert continue at the start of the text that followed the cursor.
        next.requestFocus();
        next.setSelection(0);
        lastFocusEdit = next;
        notifyContentChanged();
    }

    /*************** 删除 ***************/

    /**
     * 删除图片/音乐块, 前后两段文字(块总在两段文字之间)合成一段, 光标停在接缝处
     */
    private void removeBlock(View blockLayout) {
        int index = containerLayout.indexOfChild(blockLayout);
        containerLayout.removeView(blockLayout);
        // This depends on the alternation: once the block is gone, index-1 is the field above it
        // and index now holds the field below. For example, "ab" [image] "cd" becomes one field
        // "abcd" with the cursor after "b".
        EditText before = (EditText) containerLayout.getChildAt(index - 1);
        EditText after = (EditText) containerLayout.getChildAt(index);
        String beforeText = before.getText().toString();
        containerLayout.removeView(after);
        before.setText(beforeText + after.getText());
        before.requestFocus();
        before.setSelection(beforeText.length());
        lastFocusEdit = before;
        notifyContentChanged();
    }

    /*************** 统计 ***************/

    /**
     * 所有文字都为空
     */
    public boolean isContentEmpty() {
        // Only text is checked; notifyContentChanged adds images and music separately.
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View child = containerLayout.getChildAt(i);
            if (child instanceof EditText && ((EditText) child).getText().toString().trim().length() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 图片数
     */
    public int getImageCount() {
        return countBlocks(TYPE_PIC);
    }

    /**
     * 图片和音乐数
     */
    public int getImageMusicCount() {
        return countBlocks(TYPE_PIC) + countBlocks(TYPE_MUSIC);
    }

    /**
     * 第一段文字之后有内容的块数(图片、音乐、非空的文字)
     */
    public int getContainerCount() {
        int count = 0;
        // Starts at 1 to skip firstEdit, which is always child 0.
        for (int i = 1; i < containerLayout.getChildCount(); i++) {
            View child = containerLayout.getChildAt(i);
            if (child instanceof EditText) {
                if (((EditText) child).getText().toString().trim().length() > 0) {
                    count++;
                }
            } else {
                count++;
            }
        }
        return count;
    }

    private int countBlocks(int type) {
        int count = 0;
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            Object tag = containerLayout.getChildAt(i).getTag();
            if (tag instanceof Block && ((Block) tag).type == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * 按顺序取出内容: 非空文字、图片、音乐(需在主线程)
     */
    private List<Block> buildContentList() {
        List<Block> list = new ArrayList<Block>();
        // Must run on the UI thread because it reads views. Blank fields are skipped, and media
        // blocks are returned as their own tag objects.
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View child = containerLayout.getChildAt(i);
            if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString();
                if (text.trim().length() > 0) {
                    Block block = new Block(TYPE_TXT);
                    block.text = text;
                    list.add(block);
                }
            } else {
                list.add((Block) child.getTag());
            }
        }
        return list;
    }

    /*************** 发布 ***************/

    /**
     * 发帖: 上传图片, 完成后 postResource 按顺序填好内容
     */
    public void pushImage() {
        push(false);
    }

    /**
     * 评论: 上传图片, 完成后 postCommentResource 按顺序填好内容
     */
    public void pushCommentImage() {
        push(true);
    }

    private void push(final boolean comment) {
        // Old results are cleared before the worker starts. Each list is filled with a single
        // addAll, and because it is a CopyOnWriteArrayList a reader sees either the empty list or
        // the complete result.
        pushFailed = false;
        if (comment) {
            postCommentResource.clear();
        } else {
            postResource.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Views are read on the UI thread while this worker waits for them.
                List<Block> blocks = getContentOnMainThread();
                List<MomentsResource> resources = new ArrayList<MomentsResource>();
                // The image index goes into the upload key, so images uploaded in the same
                // millisecond get different names.
                int imageIndex = 0;
                for (Block block : blocks) {
                    MomentsResource resource = null;
                    if (block.type == TYPE_TXT) {
                        resource = textResource(block.text);
                    } else if (block.type == TYPE_MUSIC) {
                        resource = musicResource(block.music);
                    } else if (block.type == TYPE_PIC) {
                        resource = uploadImage(block.path, imageIndex++);
                    }
                    if (resource != null) {
                        resources.add(resource);
                    } else {
                        // A failed image is left out and flagged; the text and music around it are
                        // kept.
                        pushFailed = true;
                    }
                }
                if (resources.isEmpty()) {
                    // 全部上传失败: 至少给一段文字, 发布流程才能结束
                    resources.add(textResource(""));
                }
                if (comment) {
                    postCommentResource.addAll(resources);
                } else {
                    // Posts are built as MomentsResource first, then copied into
                    // PostEditextResourceBean.
                    List<PostEditextResourceBean> posts = new ArrayList<PostEditextResourceBean>();
                    for (MomentsResource resource : resources) {
                        posts.add(toPostResource(resource));
                    }
                    postResource.addAll(posts);
                }
            }
        }).start();
    }

    private List<Block> getContentOnMainThread() {
        FutureTask<List<Block>> task = new FutureTask<List<Block>>(new Callable<List<Block>>() {
            @Override
            public List<Block> call() {
                return buildContentList();
            }
        });
        // Must not be called on the main thread: the posted task could never run while get()
        // blocks that thread. Any exception yields an empty list, and push then publishes one
        // empty text.
        mainHandler.post(task);
        try {
            return task.get();
        } catch (Exception e) {
            return new ArrayList<Block>();
        }
    }

    /**
     * 压缩并上传一张图片(在子线程等待结果, 最多一分钟), 失败返回null
     */
    private MomentsResource uploadImage(String path, int index) {
        // Decoded at full size, unlike the preview in addImage. An unreadable file returns null
        // and counts as a failed image.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Re-encoded as JPEG at quality 85 whatever the source format; the width and height sent
        // are those of the decoded bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        final byte[] data = out.toByteArray();

        final String key = "Android_Post" + System.currentTimeMillis() + "_" + index + ".jpg";
        final String[] url = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        // The upload is started on the main thread, and its callback releases the latch with the
        // URL.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UpLoadDownLoad.getInstance(getContext()).upLoadImageview(data, key, 10,
                        new UpLoadDownLoad.Callback() {
                            @Override
                            public void geturl(String imageUrl) {
                                url[0] = imageUrl;
                                latch.countDown();
                            }
                        });
            }
        });
        try {
            // Waits up to 60 seconds. If the time runs out or the callback gives null, url[0]
            // stays null and the image counts as failed.
            latch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return null;
        }
        if (url[0] == null) {
            return null;
        }
        MomentsResource resource = new MomentsResource();
        // Every URL field gets the one uploaded URL and every size field the decoded size.
        resource.setResource_info_type(TYPE_PIC);
        resource.setResource_info_content("");
        resource.setResource_info_url(url[0]);
        resource.setResource_info_original_url(url[0]);
        resource.setResource_info_normal_url(url[0]);
        resource.setResource_info_thumbnails_url(url[0]);
        resource.setResource_info_original_url_width(width);
        resource.setResource_info_original_url_height(height);
        resource.setResource_info_normal_url_width(width);
        resource.setResource_info_normal_url_height(height);
        resource.setResource_info_url_width(width);
        resource.setResource_info_url_height(height);
        return resource;
    }

    private MomentsResource textResource(String text) {
        MomentsResource resource = new MomentsResource();
        resource.setResource_info_type(TYPE_TXT);
        resource.setResource_info_content(text);
        return resource;
    }

    private MomentsResource musicResource(EditextMusicListMusic music) {
        MomentsResource resource = new MomentsResource();
        resource.setResource_info_type(TYPE_MUSIC);
        resource.setResource_info_id(music.getMusic_id());
        resource.setResource_info_content(music.getMusic_name());
        resource.setResource_info_music_name(music.getMusic_name());
        resource.setResource_info_musician_name(music.getMusician_name());
        resource.setResource_info_owner(music.getMusician_name());
        resource.setResource_info_url(music.getMusic_url());
        String thumbnail = music.getMusic_thumbnail_img();
        // Music with a null or empty thumbnail uses its main image instead.
        if (thumbnail == null || thumbnail.length() == 0) {
            thumbnail = music.getMusic_img();
        }
        resource.setResource_info_thumbnails_url(thumbnail);
        resource.setResource_info_normal_url(music.getMusic_img());
        resource.setResource_info_original_url(music.getMusic_img());
        return resource;
    }

    private PostEditextResourceBean toPostResource(MomentsResource resource) {
        PostEditextResourceBean bean = new PostEditextResourceBean();
        bean.setResource_info_id(resource.getResource_info_id());
        bean.setResource_info_type(resource.getResource_info_type());
        bean.setResource_info_content(resource.getResource_info_content());
        bean.setResource_info_music_name(resource.getResource_info_music_name());
        bean.setResource_info_owner(resource.getResource_info_owner());
        bean.setResource_info_url(resource.getResource_info_url());
        bean.setResource_info_original_url(resource.getResource_info_original_url());
        bean.setResource_info_normal_url(resource.getResource_info_normal_url());
        bean.setResource_info_thumbnails_url(resource.getResource_info_thumbnails_url());
        bean.setResource_info_original_url_width(resource.getResource_info_original_url_width());
        bean.setResource_info_original_url_height(resource.getResource_info_original_url_height());
        bean.setResource_info_normal_url_width(resource.getResource_info_normal_url_width());
        bean.setResource_info_normal_url_height(resource.getResource_info_normal_url_height());
        return bean;
    }

    /*************** 工具 ***************/

    /**
     * 内容变化时告诉界面(实现了 CallBackCount 的 Activity)是否有可发布的内容
     */
    private void notifyContentChanged() {
        // There is content to post when any field has non-blank text or there is at least one
        // image or music block. A context that is not a CallBackCount is not told.
        if (getContext() instanceof CallBackCount) {
            ((CallBackCount) getContext()).getcount(!isContentEmpty() || getImageMusicCount() > 0);
        }
    }

    /**
     * Every field gets the shared listener and watcher, so focus tracking and change reports also
     * work for fields added later.
     */
    private EditText createEditText(String hint) {
        EditText edit = new EditText(getContext());
        edit.setBackgroundColor(Color.TRANSPARENT);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        edit.setHint(hint);
        edit.setOnFocusChangeListener(focusListener);
        edit.addTextChangedListener(textWatcher);
        return edit;
    }

    private LinearLayout.LayoutParams editParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(float value) {
        // Converts dp to pixels for this display and truncates; dp(10) at density 3 is 30.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 一个内容块
     */
    private static class Block {
        /**
         * One of TYPE_PIC, TYPE_MUSIC or TYPE_TXT; it decides which of path, music or text is set.
         */
        int type;
        // 文字
        String text;
        // 图片的本地路径
        String path;
        // 音乐
        EditextMusicListMusic music;

        Block(int type) {
            this.type = type;
        }
    }
}
