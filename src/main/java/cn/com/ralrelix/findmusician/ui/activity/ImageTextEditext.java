/*
 * Screen for writing either a new tagged post or a comment, mixing a title, rich text, images
 * (picked or shot) and music entries inside a SortRichEditor. Bundle extras decide the mode: a
 * title of "评论" hides the tag spinner and sends a comment, and anything else becomes "发帖".
 * Pressing publish checks the inputs and shows a non-cancelable progress dialog. A background
 * thread then asks the editor to upload its media and polls until the editor's resource list is
 * filled; that list is wrapped in a bean, serialised with Gson and sent through DataCoordinator.
 * Results from the photo picker, the camera and the music list add new blocks to the editor, and
 * the publish icon changes look through the CallBackCount callback.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.EditextMusicListMusic;
import cn.com.ralrelix.findmusician.bean.MomentCommentDetailBeanPost;
import cn.com.ralrelix.findmusician.bean.PostEditextBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.interf.CallBackCount;
import cn.com.ralrelix.findmusician.utils.GetPermission;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.widget.MySpinner;
import cn.com.ralrelix.findmusician.widget.editor.SortRichEditor;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageTextEditext extends BaseFragmentActivity implements View.OnClickListener, CallBackCount {
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the photo picker (1),
     * camera (101) and music list (14) results apart only by these values, so they must stay
     * distinct.
     */
    public static int MUSIC_LIST_LAYOUT = 14;
    public static int IMAGE_LIST_LAYOUT = 1;
    public static int CAMERA_LIST_LAYOUT = 101;
    private EditText title;
    private SortRichEditor editor;
    private ImageView music, publish, image, camera, input;
    private TextView center_title, cancel, showSpinner;
    private RelativeLayout spinner_rl;
    private MySpinner spinner;
    private View mview;
    private PostEditextBean postEditextBean;
    private Dialog dialog;
    private ShareConfig shareConfig;
    private ProgressDialog progressDialog;
    private ImageOptions imageOptions;
    private BigInteger bigInteger;
    private CallBackCount callBackCount;
    private File mCurrentPhotoFile;
    /**
     * Camera shots are written into this directory; openCamera creates it before each shot.
     */
    private File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    //发评论传参数使用
    private String centerTitle, mommentsId = "";
    /**
     * category_id holds the tag code 5000, 5001 or 5002, or 0 when none has been chosen;
     * countclickCount lets the spinner listener skip its first callback.
     */
    private int category_id, musicId = 0, countclickCount = 0;//countclickCount:判断spinnerclick的点击次数
    private Gson gson;
    /**
     * Rebuilt by each publish method before being handed to publishHttp.
     */
    private RequestParams requestParams = null;

    @Override
    protected void getBundleExtras(Bundle extras) {
        //正常发帖中，传递过来的Title为：“发帖”，如果是由回复按钮，则传递过来的Title为：“评论”
        centerTitle = extras.getString("title");
        // Missing keys yield null for the strings and 0 for the ints, so musicId and category_id
        // fall back to 0 and mommentsId may be null.
        mommentsId = extras.getString("mommentsId");
        musicId = extras.getInt("musicId");
        category_id = extras.getInt("categoryId");
    }

    @Override
    protected int getContentViewLayoutID() {
        mview = View.inflate(this, R.layout.activity_image_text_editext, null);
        return R.layout.activity_image_text_editext;
    }

    @Override
    protected void initViews() {
        // These are used later by the publish and result paths, which assume initViews has already
        // run.
        gson = new Gson();
        shareConfig = new ShareConfig(this);
        imageOptions = new ImageOptions.Builder()
                //下载失败时显示的图片
                .setFailureDrawableId(R.mipmap.test_image)
                //ImageView参数
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        // Set to the activity itself, so the title watcher reports content state through the
        // interface this class implements.
        callBackCount = this;
        progressDialog = new ProgressDialog(this);
        center_title = (TextView) findViewById(R.id.image_text_editext_title);
        title = (EditText) findViewById(R.id.post_detail_creater_layout_title);
        publish = (ImageView) findViewById(R.id.image_text_editext_publish);
        cancel = (TextView) findViewById(R.id.image_text_editext_cancel);
        image = (ImageView) findViewById(R.id.image_text_editext_image_select);
        spinner_rl = (RelativeLayout) findViewById(R.id.post_detail_creater_layout_title_ll);
        showSpinner = (TextView) findViewById(R.id.post_detail_creater_layout_title_slectType);
        input = (ImageView) findViewById(R.id.image_text_editext_input);
        spinner = (MySpinner) findViewById(R.id.post_detail_creater_layout_title_slectType_spinner);

        editor = (SortRichEditor) findViewById(R.id.sortrichEditor);
        music = (ImageView) findViewById(R.id.image_text_editext_music);
        camera = (ImageView) findViewById(R.id.image_text_editext_camera);
    }

    @Override
    protected void setOnListener() {
        // The title starts unfocused; initEvents requests focus again only in post mode.
        title.clearFocus();
        title.setOnClickListener(this);
        publish.setOnClickListener(this);
        cancel.setOnClickListener(this);
        image.setOnClickListener(this);
        camera.setOnClickListener(this);
        input.setOnClickListener(this);
        music.setOnClickListener(this);
        //当showSpinner被点击时，弹出spinner选择类型
        showSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is the visible trigger, and the spinner itself is opened
                // programmatically.
                spinner.performClick();
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first callback is skipped: a Spinner reports its initial position once its
                // adapter is set, and acting on it would replace a category passed in through the
                // extras with position 0's code.
                if (countclickCount >= 1) {
                    // Positions follow the select_momentsType array: 0 gives 5001, 1 gives 5000, 2
                    // gives 5002; any other position leaves category_id unchanged.
                    if ((i) == 0) {
                        category_id = 5001;
                        showSpinner.setText("邀歌求词");
                    } else if ((i) == 1) {
                        category_id = 5000;
                        showSpinner.setText("二手交易");
                    } else if ((i) == 2) {
                        category_id = 5002;
                        showSpinner.setText("工作机会");
                    }

                }
                // Counted on every callback, including the skipped first one.
                countclickCount++;
                Log.i("showSpinner:=", "==aa" + countclickCount + showSpinner.getText());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // Any title other than "评论", including a missing one, is normalised to "发帖", so the later
        // equals calls on centerTitle never see null.
        if (centerTitle != null && centerTitle.equals("评论")) {
            spinner_rl.setVisibility(View.GONE);
            center_title.setText(centerTitle + "");
        } else {
            centerTitle = "发帖";
            //使title获得焦点
            title.setFocusable(true);
            title.requestFocus();
        }

        String[] mItems = getResources().getStringArray(R.array.select_momentsType);
        // Maps a preset code back to its spinner label: 5001 gives index 0, 5000 gives 1, and any
        // other non-zero code gives 2, e.g. category_id 5002 shows mItems[2].
        if (category_id != 0) {//SelectPostMomment已选好类型
            showSpinner.setText(mItems[category_id == 5001 ? 0 : category_id == 5000 ? 1 : 2]);
        }
        // 建立数据源
        //建立Adapter并且绑定数据源
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.select_moment_type_item2, mItems);

//设置下拉列表的风格
        adapter.setDropDownViewResource(R.layout.select_moment_type_item);

//将adapter 添加到spinner中
        spinner.setAdapter(adapter);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires as the length reaches exactly 30; the toast itself does not shorten the
                // text.
                if (s.length() == 30) {
                    ToastUtils.showMyToast(ImageTextEditext.this, "题目最多30个字", Gravity.TOP);
                }
                // Reports content as present only when both the title and the editor text are
                // non-empty; getcount then applies the mode-specific rule.
                if (s.length() > 0 && !editor.isContentEmpty()) {
                    callBackCount.getcount(true);
                } else {
                    callBackCount.getcount(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Single click handler for every view registered with this in setOnListener.
        switch (view.getId()) {
            // The screen closes at once only with no editor text, no image and an empty title;
            // otherwise cancelEdite asks for confirmation.
            case R.id.image_text_editext_cancel:
                //如果内容填写内容不为空，点击退出，弹出提示框
                if (editor.isContentEmpty() && editor.getImageCount() <= 0 && title.getText().length() <= 0) {
                    finish();
                } else {
                    cancelEdite();
                }
                break;
            case R.id.image_text_editext_publish:
                //当showSpinner的内容中包含某一类且为触发类型为“发帖”时，获取带有实体类的发帖接口
                if (!(showSpinner.getText()).equals("选择标签") && centerTitle.equals("发帖") && !title.getText().toString().equals("")) {
                    // Post path, reached only in post mode with a tag chosen and a non-empty
                    // title; the negated test rejects the case of no containers together with
                    // empty text.
                    if (!(editor.getContainerCount() > 0 || !editor.isContentEmpty())) {
                        ToastUtils.show(this, "请您填写完内容再提交");
                    } else {
                        pushMomment();
                    }
                } else {
                    //当触发类型为“评论”（即登录用户自己点击查看某个帖子的评论后点击回复按钮进来的），获取不带实体类的评论发帖接口
                    if (centerTitle.equals("评论")) {
                        // Comment mode needs no title or tag, only editor content, checked by the
                        // same rule as posts.
                        if (!(editor.getContainerCount() > 0 || !editor.isContentEmpty())) {
                            ToastUtils.show(this, "请您填写完内容再提交");
                        } else {
                            pushComment();
                        }
                    } else {
                        // Post mode ended up here because either no tag is chosen, which shows the
                        // dedicated image toast, or the title is empty, which shows the generic
                        // message.
                        if (showSpinner.getText().equals("选择标签")) {
                            //Toast配置自定义view
                            ToastUtils.showMyLayoutToast(this, R.mipmap.no_select_moment_type_);
                        } else {
                            ToastUtils.show(this, "请您填写完内容再提交");
                        }
                    }
                }
                break;
            case R.id.image_text_editext_image_select:
                // The picker opens only when the write permission check passes; otherwise this
                // click does nothing.
                if (GetPermission.getWritePermission(ImageTextEditext.this)) {
                    Intent intent = new Intent(this, PhotoPickerActivity.class);
                    startActivityForResult(intent, IMAGE_LIST_LAYOUT);
                }
                break;
            case R.id.image_text_editext_camera:
                openCamera();
                break;
            case R.id.image_text_editext_music:
                Bundle bundle = new Bundle();
                bundle.putString("key", "");
                Intent i = new Intent(this, SelectEditTextMusicList.class);
                // The bundle holding an empty "key" goes in as the startActivityForResult options
                // argument, not as intent extras.
                startActivityForResult(i, MUSIC_LIST_LAYOUT, bundle);

                break;
            case R.id.image_text_editext_input://键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard, showing it when hidden and hiding it when shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                break;
            case R.id.post_detail_creater_layout_title:
                //使title获得焦点
                title.setFocusable(true);
                break;
        }
    }

    /**
     * Confirmation before leaving with unsaved input; confirm finishes after a 150 ms pause on a
     * new thread, and cancel only closes the dialog.
     */
    public void cancelEdite() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退出编辑");
        //设置你的操作事项
        builder.setPositiveButton("确认", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new Thread();
                                    Thread.sleep(150);
                                    finish();

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Kept in the dialog field; touching outside does not dismiss it, so the user must pick a
        // button.
        dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

    }

    //点击发布后进度提示框
    public boolean createProgressDialog() {
//         按下返回键不取消对话框
        progressDialog.setMessage("正在提交");
        // The back key cannot dismiss it; in this class only pushFailed and the publishHttp
        // callbacks close it.
        progressDialog.setCancelable(false);
//         显示进度对话框
        progressDialog.show();
        // Always returns true, and the callers ignore the value.
        return true;
    }

    /**
     * 点击发布后发布帖子
     */

    public void pushMomment() {
        // Integer.valueOf throws NumberFormatException if the stored user id is not a decimal
        // integer.
        Log.i("iiiiiddddd=", "id::" + shareConfig.getU_ID() + "\t" + Integer.valueOf(shareConfig.getU_ID()));
        //弹出提示“正在提交”
        createProgressDialog();
        //发布按钮不能再点击
        publish.setClickable(false);
        //开启线程
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Starts the editor's upload of its media; the loop below then waits for the
                // resulting list.
                editor.pushImage();


                //延迟后再执行
                do {
                    // Polls every 200 ms until the editor has put at least one entry into
                    // postResource.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                } while (editor.postResource.size() == 0);

                // pushFailed is read after the wait. The failure runnable goes through
                // runOnUiThread because it touches views, while publishMomment runs on this worker
                // thread.
                if (editor.pushFailed) {
                    runOnUiThread(pushFailed);
                } else {
                    publishMomment();
                }


            }
        }).start();


    }

    /**
     * Same upload-then-poll sequence as pushMomment, but with the editor's comment upload,
     * postCommentResource and publishComent.
     */
    public void pushComment() {
        //弹出提示“正在提交”
        createProgressDialog();
        //发布按钮不能再点击
        publish.setClickable(false);
        //开启线程
        new Thread(new Runnable() {
            @Override
            public void run() {

                editor.pushCommentImage();


                // Same 200 ms polling, here waiting on postCommentResource.
                do {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (editor.postCommentResource.size() == 0);

                if (editor.pushFailed) {
                    runOnUiThread(pushFailed);
                } else {
                    publishComent();
                }


            }
        }).start();
    }

    //有图片没能上传: 不发布, 提示后发布按钮再次可点
    private Runnable pushFailed = new Runnable() {
        @Override
        public void run() {
            // Resets the screen after a failed upload so the user can retry: message shown,
            // progress dialog closed, publish clickable again.
            ToastUtils.show(ImageTextEditext.this, "发送失败，请检查网络");
            progressDialog.dismiss();
            publish.setClickable(true);
        }
    };

    /**
     * mCurrentPhotoFile is set before the permission check and read back in onActivityResult,
     * since the camera writes the image to that file instead of returning it.
     */
    private void openCamera() {
        try {
            // 指定照片存储位置
            PHOTO_DIR.mkdirs();// 创建照片的存储目录
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
            if (GetPermission.getCameraPermission(ImageTextEditext.this)) {
                final Intent intent = getTakePickIntent(mCurrentPhotoFile);
                startActivityForResult(intent, CAMERA_LIST_LAYOUT);
            }


        } catch (ActivityNotFoundException e) {
            // A device with no app able to take the capture intent ends here with only a log
            // entry.
            Log.i("异常：：", e.toString());
        }
    }

    /**
     * Capture intent that asks the camera app to save the full image to f through EXTRA_OUTPUT.
     */
    public Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * 用当前时间给取得的图片命名，防止重复覆盖
     */

    private String getPhotoFileName() {

        // Names have one-second resolution, so two shots in the same second get the same name; the
        // quoted IMG is literal, and underscores separate the date and time fields.
        Date date = new Date(System.currentTimeMillis());

        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy_MM_dd_HH_mm_ss");

        return dateFormat.format(date) + ".jpg";

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        countclickCount = 0;
    }

    /**
     * 直接拿到图片路径或所选音乐，添加至正文
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_LIST_LAYOUT) {
                // The picker returns an array of file paths under "photo_paths", added to the
                // editor in one call.
                String[] photoPaths = data.getStringArrayExtra("photo_paths");
                editor.addImageArray(photoPaths);
            } else if (requestCode == CAMERA_LIST_LAYOUT) {
                Log.i("!@#image", "" + mCurrentPhotoFile.getAbsolutePath());
                // The camera result carries no path, so the file chosen in openCamera is used.
                editor.addImage(mCurrentPhotoFile.getAbsolutePath());
            } else if (requestCode == MUSIC_LIST_LAYOUT) {

                List<View> list = new ArrayList<>();
                List<EditextMusicListMusic> postList = new ArrayList<>();
                // The music list arrives as a HashMap under "musiclist" inside a bundle stored as
                // "title"; rows are built in the map's iteration order, which HashMap does not tie
                // to selection order.
                Bundle bundleMusicList = data.getBundleExtra("title");
                HashMap musicDatalist = (HashMap) bundleMusicList.getSerializable("musiclist");
                Iterator iter = musicDatalist.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, EditextMusicListMusic> mapMusicDatalist = (Map.Entry) iter.next();

                    // Each entry gets its own row view; list and postList stay index-aligned, so
                    // the editor can pair each row with its music bean.
                    View musicListView = getLayoutInflater().inflate(R.layout.select_edtitext_musiclist_item2, null);
                    TextView song = (TextView) musicListView.findViewById(R.id.select_edittext_musiclist_item_song);
                    TextView creater = (TextView) musicListView.findViewById(R.id.select_edittext_musiclist_item_creater);
                    // The cover is loaded asynchronously by xUtils with imageOptions, which
                    // stretches the image to the view and shows test_image on failure.
                    ImageView head = (ImageView) musicListView.findViewById(R.id.select_edittext_musiclist_item_head);
                    //加载音乐文件的图片
                    x.image().bind(head, mapMusicDatalist.getValue().getMusic_img(),
                            imageOptions);
                    // Concatenating with "" turns a null name into the text null rather than
                    // throwing.
                    creater.setText("" + mapMusicDatalist.getValue().getMusician_name());
                    song.setText("" + mapMusicDatalist.getValue().getMusic_name());
                    postList.add(mapMusicDatalist.getValue());
                    list.add(musicListView);
                }

                editor.addMusicLayoutList(list, postList);
            }
        }

    }

    /**
     * Builds the post body on the worker thread started in pushMomment. An editor without images,
     * music or text shows a message, and an empty title returns without sending anything.
     */
    public void publishMomment() {
        if (editor.getImageMusicCount() == 0 && editor.isContentEmpty()) {
            ToastUtils.show(this, "请填写完整信息");
        } else {
            if (title.getText().length() > 0) {
                requestParams = new RequestParams(
                        UrlConfig.postComement());
                requestParams.setAsJsonContent(true);
                postEditextBean = new PostEditextBean();
                // A new post starts with id 0, no like or attention flags and zero counts.
                postEditextBean.setMoments_id(0);
                postEditextBean.setMoments_owner_id(Integer.valueOf(shareConfig.getU_ID()));
                postEditextBean.setIs_like(false);
                postEditextBean.setIs_attention(false);
                postEditextBean.setMoments_thumbnail_img_url("");
                postEditextBean.setMoments_owner_name(shareConfig.getU_NAME());
                postEditextBean.setMoments_owner_avatar_url(shareConfig.getU_HEAD_URL());
                // The brief is the text of the editor's first text block only.
                postEditextBean.setMoments_brief(editor.firstEdit.getText().toString());
                postEditextBean.setMoments_title(title.getText().toString());
                // Creation and modification times are the current epoch milliseconds, built as
                // BigInteger from their decimal string; the two clock reads are separate and may
                // differ by a millisecond.
                postEditextBean.setMoments_creative_time(new BigInteger(System.currentTimeMillis() + ""));
                postEditextBean.setMoments_modified_time(new BigInteger(System.currentTimeMillis() + ""));
                postEditextBean.setMoments_like_count(0);
                postEditextBean.setMoments_comment_count(0);
                // The category name defaults to "工作机会" and is replaced for 5000 and 5001, so 5002
                // or any other code keeps the default.
                postEditextBean.setCategory_name("工作机会");
                if (category_id == 5000) {
                    postEditextBean.setCategory_name("二手交易");
                } else if (category_id == 5001) {
                    postEditextBean.setCategory_name("邀歌求词");
                }

                postEditextBean.setCategory_id(category_id);//类型
                // The resource list filled by editor.pushImage becomes part of the post body.
                postEditextBean.setResource_info(editor.postResource);
                String json = gson.toJson(postEditextBean);
                requestParams.setBodyContent(json);
                publishHttp(requestParams);
            }

        }
    }

    /**
     * Builds the comment body; the centerTitle check means nothing is sent in post mode.
     */
    public void publishComent() {
        if (editor.getImageMusicCount() == 0 && editor.isContentEmpty()) {
            ToastUtils.show(this, "请填写完整信息");
        } else {
            if (!centerTitle.equals("发帖")) {
                MomentCommentDetailBeanPost mContentBean = new MomentCommentDetailBeanPost();
                // A non-empty mommentsId makes this a comment on a moment, sent to
                // UrlConfig.postMomement(); otherwise it is attached to musicId through
                // postMusicMomement(). Example: mommentsId "12" gives moments_id 12, while a null
                // or empty id with musicId 7 uses the music URL.
                if (!"".equals(mommentsId) && mommentsId != null) {
                    mContentBean.setMoments_id(Integer.valueOf(mommentsId));
                    requestParams = new RequestParams(
                            UrlConfig.postMomement());
                    requestParams.setAsJsonContent(true);
                } else {
                    mContentBean.setMusic_id(musicId);
                    requestParams = new RequestParams(
                            UrlConfig.postMusicMomement());
                    requestParams.setAsJsonContent(true);
                }

                mContentBean.setIs_like(false);
                mContentBean.setComment_owner_avatar_url(shareConfig.getU_HEAD_URL());
                mContentBean.setComment_owner_name(shareConfig.getU_NAME());
                // The creation time is kept in the bigInteger field as the current epoch
                // milliseconds.
                bigInteger = new BigInteger(System.currentTimeMillis() + "");
                mContentBean.setComment_creative_time(bigInteger);
                mContentBean.setComment_owner_id(Integer.valueOf(shareConfig.getU_ID()));
                mContentBean.setResource_info(editor.postCommentResource);


                String json = gson.toJson(mContentBean);
                requestParams.setBodyContent(json);
                publishHttp(requestParams);
            }
        }
    }

    public void publishHttp(RequestParams requestParams) {
        // Sends the prepared request through DataCoordinator; the callback parses the reply with
        // fastjson into CommonPostResultBean.
        DataCoordinator.newInstance().editextPost(this, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                Log.i("selectButtonChangeType", result.toString());
                CommonPostResultBean commonPostList = JSON.parseObject(result.toString(), CommonPostResultBean.class);

                // Result 200 closes the dialog, reports RESULT_OK to the caller and finishes. Any
                // other code shows the server message and makes publish clickable again, leaving
                // onFinished to close the dialog.
                if (commonPostList.getResult() == 200) {
                    progressDialog.dismiss();
                    ImageTextEditext.this.setResult(RESULT_OK);
                    if (!progressDialog.isShowing()) {
                        finish();
                    }
                } else {
                    ToastUtils.show(ImageTextEditext.this, commonPostList.getMessage());
                    //发布按钮再次可点
                    publish.setClickable(true);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On request failure the message is shown, the dialog closed and publish made
                // usable again.
                ToastUtils.show(ImageTextEditext.this, "发送失败，请检查网络");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                //发布按钮再次可点
                publish.setClickable(true);
                Log.i("!@#success", ex.toString() + "\t" + "发评论了");

            }

            @Override
            public void onFinished() {
                // Runs after either outcome, so the dialog is closed even on a non-200 result.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as the cancel button: leave at once with nothing entered,
        // otherwise confirm through a dialog built the same way as in cancelEdite.
        if (editor.isContentEmpty() && editor.getImageCount() <= 0 && title.getText().length() <= 0) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("退出编辑");
            //设置你的操作事项
            builder.setPositiveButton("确认", new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        new Thread();
                                        Thread.sleep(150);
                                        finish();

                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog = builder.create();

            dialog.setCanceledOnTouchOutside(false);

            dialog.show();
        }
    }

    @Override
    public void getcount(boolean is) {
        if (centerTitle.equals("发帖")) {
            if ((title.getText().length() > 0) && is) {
                publish.setImageResource(R.mipmap.send_icon_clickable);
            } else {
                publish.setImageResource(R.mipmap.send_icon_normal);
            }
        } else {
            if (is) {
                publish.setImageResource(R.mipmap.send_icon_clickable);
            } else {
                publish.setImageResource(R.mipmap.send_icon_normal);
            }
        }
    }
}
