package cn.com.ralrelix.findmusician.widget.editor;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.com.ralrelix.findmusician.bean.EditextMusicListMusic;
import cn.com.ralrelix.findmusician.bean.MomentsResource;
import cn.com.ralrelix.findmusician.bean.PostEditextResourceBean;
import cn.com.ralrelix.findmusician.interf.CallBackCount;
import cn.com.ralrelix.findmusician.utils.UpLoadDownLoad;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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
 * 在光标处插入图片/音乐会把当前文字拆成前后两段; 块右上角的叉或在块后文字开头按删除键可删掉块;
 * 长按图片/音乐块可拖动排序。
 * 发布时 pushImage()/pushCommentImage() 依次上传图片, 完成后按顺序把内容填入
 * postResource(发帖) / postCommentResource(评论)。
 */
public class SortRichEditor extends ScrollView {

    private static final String TAG = "SortRichEditor";

    // 资源类型, 与动态详情的显示一致: 1图片 2音乐 3文字
    private static final int TYPE_PIC = 1;
    private static final int TYPE_MUSIC = 2;
    private static final int TYPE_TXT = 3;

    // 上传动态图片时的图片类型(tp)
    private static final int UPLOAD_IMAGE_TYPE = 10;
    // 单张图片上传的最长等待时间
    private static final long UPLOAD_TIMEOUT_SECONDS = 60;
    // 上传前把图片缩到最长边不超过这个值
    private static final int UPLOAD_MAX_SIDE = 1280;
    private static final int UPLOAD_QUALITY = 85;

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

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // 拖动排序
    private View draggingView;
    private float dragLastY;
    private float lastTouchY;

    private OnKeyListener keyListener;
    private OnFocusChangeListener focusListener;
    private TextWatcher textWatcher;
    private OnLongClickListener dragStartListener;

    public SortRichEditor(Context context) {
        super(context);
        init();
    }

    public SortRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SortRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFillViewport(true);

        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    EditText edit = (EditText) v;
                    if (edit.getSelectionStart() == 0 && edit.getSelectionEnd() == 0) {
                        return onBackspaceAtStart(edit);
                    }
                }
                return false;
            }
        };
        focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = (EditText) v;
                }
            }
        };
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
        dragStartListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startDrag(v);
                return true;
            }
        };

        containerLayout = new LinearLayout(getContext());
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setPadding(dp(10), dp(6), dp(10), dp(6));
        // 点击空白处, 最后一段文字获得焦点
        containerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit = getLastEditText();
                edit.requestFocus();
                edit.setSelection(edit.getText().length());
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edit, 0);
                }
            }
        });
        addView(containerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        firstEdit = createEditText("请输入内容");
        containerLayout.addView(firstEdit, editParams());
        lastFocusEdit = firstEdit;
    }

    /*************** 插入 ***************/

    /**
     * 在光标处插入多张图片
     */
    public void addImageArray(String[] imagePaths) {
        if (imagePaths == null) {
            return;
        }
        for (String path : imagePaths) {
            addImage(path);
        }
    }

    /**
     * 在光标处插入一张本地图片
     */
    public void addImage(String imagePath) {
        if (imagePath == null || imagePath.length() == 0) {
            return;
        }
        Bitmap bitmap = decodeSampledBitmap(imagePath, getContentWidth());
        if (bitmap == null) {
            Toast.makeText(getContext(), "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Block block = new Block(TYPE_PIC);
        block.path = imagePath;

        FrameLayout blockLayout = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        int width = getContentWidth();
        int height = width * bitmap.getHeight() / bitmap.getWidth();
        blockLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        insertBlock(blockLayout, block);
    }

    /**
     * 在光标处插入选中的音乐, views 与 musics 一一对应
     */
    public void addMusicLayoutList(List<View> views, List<EditextMusicListMusic> musics) {
        if (views == null || musics == null) {
            return;
        }
        for (int i = 0; i < views.size() && i < musics.size(); i++) {
            View musicView = views.get(i);
            if (musicView.getParent() != null) {
                ((ViewGroup) musicView.getParent()).removeView(musicView);
            }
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
        blockLayout.setTag(block);
        blockLayout.setOnLongClickListener(dragStartListener);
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
        if (edit == null || containerLayout.indexOfChild(edit) < 0) {
            edit = getLastEditText();
        }
        int index = containerLayout.indexOfChild(edit);
        String text = edit.getText().toString();
        int cursor = edit.getSelectionStart();
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        String before = text.substring(0, cursor);
        String after = text.substring(cursor);

        LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        blockParams.setMargins(0, dp(5), 0, dp(5));
        containerLayout.addView(blockLayout, index + 1, blockParams);

        EditText next;
        View nextView = containerLayout.getChildAt(index + 2);
        if (nextView instanceof EditText) {
            next = (EditText) nextView;
            next.setText(after + next.getText().toString());
        } else {
            next = createEditText("");
            next.setText(after);
            containerLayout.addView(next, index + 2, editParams());
        }
        if (after.length() > 0) {
            edit.setText(before);
        }
        next.requestFocus();
        next.setSelection(0);
        lastFocusEdit = next;
        notifyContentChanged();
    }

    /*************** 删除 ***************/

    /**
     * 删除图片/音乐块, 前后两段文字合成一段
     */
    private void removeBlock(View blockLayout) {
        int index = containerLayout.indexOfChild(blockLayout);
        if (index < 0) {
            return;
        }
        containerLayout.removeView(blockLayout);
        View before = containerLayout.getChildAt(index - 1);
        View after = containerLayout.getChildAt(index);
        if (before instanceof EditText && after instanceof EditText) {
            mergeEdits((EditText) before, (EditText) after, "");
        } else if (before instanceof EditText) {
            EditText edit = (EditText) before;
            edit.requestFocus();
            edit.setSelection(edit.getText().length());
            lastFocusEdit = edit;
        }
        ensureTrailingEdit();
        notifyContentChanged();
    }

    /**
     * 在一段文字的开头按删除键: 删掉前面的块, 或与前一段文字合并
     */
    private boolean onBackspaceAtStart(EditText edit) {
        int index = containerLayout.indexOfChild(edit);
        if (index <= 0) {
            return false;
        }
        View prev = containerLayout.getChildAt(index - 1);
        if (prev instanceof EditText) {
            mergeEdits((EditText) prev, edit, "");
            notifyContentChanged();
        } else {
            removeBlock(prev);
        }
        return true;
    }

    /**
     * 把 after 的文字接到 before 后面, 去掉 after, 光标停在接缝处
     */
    private void mergeEdits(EditText before, EditText after, String separator) {
        String beforeText = before.getText().toString();
        String afterText = after.getText().toString();
        String joint = beforeText.length() > 0 && afterText.length() > 0 ? separator : "";
        containerLayout.removeView(after);
        before.setText(beforeText + joint + afterText);
        before.requestFocus();
        before.setSelection(beforeText.length() + joint.length());
        lastFocusEdit = before;
    }

    /**
     * 相邻的两段文字合并, 最后保证有一段文字可以继续输入
     */
    private void normalize() {
        for (int i = containerLayout.getChildCount() - 1; i > 0; i--) {
            View current = containerLayout.getChildAt(i);
            View prev = containerLayout.getChildAt(i - 1);
            if (current instanceof EditText && prev instanceof EditText) {
                mergeEdits((EditText) prev, (EditText) current, "\n");
            }
        }
        ensureTrailingEdit();
    }

    private void ensureTrailingEdit() {
        View last = containerLayout.getChildAt(containerLayout.getChildCount() - 1);
        if (!(last instanceof EditText)) {
            containerLayout.addView(createEditText(""), editParams());
        }
    }

    /*************** 拖动排序 ***************/

    private void startDrag(View blockLayout) {
        draggingView = blockLayout;
        dragLastY = lastTouchY;
        blockLayout.setAlpha(0.6f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastTouchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (draggingView != null) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (draggingView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                draggingView.setTranslationY(draggingView.getTranslationY() + y - dragLastY);
                dragLastY = y;
                autoScroll(y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishDrag();
                break;
        }
        return true;
    }

    /**
     * 拖到上下边缘时滚动, 块跟着手指
     */
    private void autoScroll(float y) {
        int edge = dp(40);
        int step = 0;
        if (y < edge) {
            step = -dp(10);
        } else if (y > getHeight() - edge) {
            step = dp(10);
        }
        if (step != 0) {
            int oldScrollY = getScrollY();
            scrollBy(0, step);
            draggingView.setTranslationY(draggingView.getTranslationY() + getScrollY() - oldScrollY);
        }
    }

    /**
     * 松手: 按块中心所在的位置放到新的顺序上, 第一段文字始终在最前
     */
    private void finishDrag() {
        View block = draggingView;
        draggingView = null;
        float centerY = block.getTop() + block.getTranslationY() + block.getHeight() / 2f;
        block.setTranslationY(0);
        block.setAlpha(1f);
        containerLayout.removeView(block);
        int target = containerLayout.getChildCount();
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View child = containerLayout.getChildAt(i);
            if (centerY < child.getTop() + child.getHeight() / 2f) {
                target = i;
                break;
            }
        }
        target = Math.max(1, target);
        containerLayout.addView(block, target);
        normalize();
        notifyContentChanged();
    }

    /*************** 统计 ***************/

    /**
     * 所有文字都为空
     */
    public boolean isContentEmpty() {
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
        for (int i = 1; i < containerLayout.getChildCount(); i++) {
            View child = containerLayout.getChildAt(i);
            if (child instanceof EditText) {
                if (((EditText) child).getText().toString().trim().length() > 0) {
                    count++;
                }
            } else if (child.getTag() instanceof Block) {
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
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View child = containerLayout.getChildAt(i);
            if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString();
                if (text.trim().length() > 0) {
                    Block block = new Block(TYPE_TXT);
                    block.text = text;
                    list.add(block);
                }
            } else if (child.getTag() instanceof Block) {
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
        if (comment) {
            postCommentResource.clear();
        } else {
            postResource.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Block> blocks = getContentOnMainThread();
                List<MomentsResource> resources = new ArrayList<MomentsResource>();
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
                    }
                }
                if (resources.isEmpty()) {
                    // 全部上传失败: 至少给一段文字, 发布流程才能结束
                    Log.w(TAG, "no resource uploaded");
                    resources.add(textResource(""));
                }
                if (comment) {
                    postCommentResource.addAll(resources);
                } else {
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
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return buildContentList();
        }
        FutureTask<List<Block>> task = new FutureTask<List<Block>>(new Callable<List<Block>>() {
            @Override
            public List<Block> call() {
                return buildContentList();
            }
        });
        mainHandler.post(task);
        try {
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<Block>();
        }
    }

    /**
     * 压缩并上传一张图片(在子线程等待结果), 失败返回null
     */
    private MomentsResource uploadImage(String path, int index) {
        Bitmap bitmap = decodeSampledBitmap(path, UPLOAD_MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        int maxSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSide > UPLOAD_MAX_SIDE) {
            float scale = UPLOAD_MAX_SIDE / (float) maxSide;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out);
        final byte[] data = out.toByteArray();

        final String key = "Android_Post" + System.currentTimeMillis() + "_" + index + ".jpg";
        final String[] url = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UpLoadDownLoad.getInstance(getContext()).upLoadImageview(data, key, UPLOAD_IMAGE_TYPE,
                        new UpLoadDownLoad.Callback() {
                            @Override
                            public void geturl(String imageUrl) {
                                if (latch.getCount() > 0) {
                                    url[0] = imageUrl;
                                    latch.countDown();
                                }
                            }
                        });
            }
        });
        try {
            latch.await(UPLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (url[0] == null || url[0].length() == 0) {
            Log.w(TAG, "upload failed: " + path);
            return null;
        }
        MomentsResource resource = new MomentsResource();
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
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof CallBackCount)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof CallBackCount && firstEdit != null) {
            ((CallBackCount) context).getcount(!isContentEmpty() || getImageMusicCount() > 0);
        }
    }

    private EditText createEditText(String hint) {
        EditText edit = new EditText(getContext());
        edit.setBackgroundColor(Color.TRANSPARENT);
        edit.setGravity(Gravity.TOP | Gravity.LEFT);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        edit.setTextColor(0xFF333333);
        edit.setHintTextColor(0xFF999999);
        edit.setHint(hint);
        edit.setPadding(dp(4), dp(6), dp(4), dp(6));
        edit.setOnKeyListener(keyListener);
        edit.setOnFocusChangeListener(focusListener);
        edit.addTextChangedListener(textWatcher);
        return edit;
    }

    private LinearLayout.LayoutParams editParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private EditText getLastEditText() {
        for (int i = containerLayout.getChildCount() - 1; i >= 0; i--) {
            View child = containerLayout.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return firstEdit;
    }

    private int getContentWidth() {
        int width = containerLayout.getWidth() - containerLayout.getPaddingLeft() - containerLayout.getPaddingRight();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels - dp(20);
        }
        return Math.max(width, 1);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 按需缩小读取图片, 读出的图片最长边不小于 reqSide(原图更小时除外)
     */
    private static Bitmap decodeSampledBitmap(String path, int reqSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int maxSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (maxSide / (sampleSize * 2) >= reqSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            return decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "decode failed: " + path);
            return null;
        }
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 一个内容块
     */
    private static class Block {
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
