/*
 * Collects a new user's avatar, sex and nickname, posts them as JSON, then moves on to
 * FillMessageHotActivity. The avatar path runs from a popup choice to the camera or gallery, then
 * through the system crop activity, which writes to a fixed external file. The cropped bitmap is
 * uploaded, and the URL that comes back is stored in headImgUrl. onActivityResult routes the three
 * request codes plus request 0, and both skipping and a successful submit forward user_id, set
 * result 400 and finish.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.UserMessageBean;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.utils.UpLoadDownLoad;
import cn.com.ralrelix.findmusician.widget.ChangeHeadImgPopupWindow;
import cn.com.ralrelix.findmusician.widget.CircleImageView;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 完善资料的界面
 */
public class FillMessageActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CheckBox male;//男
    private CheckBox female;//女
    private TextView tv_head_right;//跳过
    private EditText et_nick_name;//昵称
    private ImageView iv_done;//完成
    private CircleImageView civ_head_img; // 头像
    private RelativeLayout rl_root;//根布局
    /**
     * Read from the launching extras, forwarded to the next screen and sent as the musician id.
     */
    private int user_id;
    public static final String USER_ID = "user_id";
    private int sex = 0;//0表示不填写性别，1：男，2：女
    private ChangeHeadImgPopupWindow headImgPopwindow;//头像选取框
    /*
     * 裁剪后的照片存储位置
     */
    private Uri uritempFile;
    /**
     * Kept in a field so the upload callback can show the same bitmap once a URL arrives.
     */
    private Bitmap head;// 头像Bitmap
    /**
     * Stays null until an upload returns a URL; the done button refuses to submit until it is
     * non-empty.
     */
    private String headImgUrl;//头像地址的字符串
    private static String path = "/sdcard/myHead/";// sd路径
    private UserMessageBean userInfo;
    public static final int REQUEST_HEAD_PHOTOS = 1;
    public static final int REQUEST_HEAD_CAMERA = 2;
    /**
     * Also used as the request code for the camera permission request, which comes back through
     * onRequestPermissionsResult rather than onActivityResult.
     */
    public static final int REQUEST_HEAD_CUT = 3;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getInt yields 0 when the key is absent.
        user_id = extras.getInt(USER_ID);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_fill_message;
    }

    @Override
    protected void initViews() {
        tv_head_right = (TextView) findViewById(R.id.tv_head_right);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        male = (CheckBox) findViewById(R.id.cb_male);
        female = (CheckBox) findViewById(R.id.cb_female);
        et_nick_name = (EditText) findViewById(R.id.et_nick_name);
        civ_head_img = (CircleImageView) findViewById(R.id.civ_head_img);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
    }

    @Override
    protected void setOnListener() {
        tv_head_right.setOnClickListener(this);
        iv_done.setOnClickListener(this);
        male.setOnClickListener(this);
        female.setOnClickListener(this);
        civ_head_img.setOnClickListener(this);

    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_right: //跳过的操作
                Bundle bundle = new Bundle();
                bundle.putInt(USER_ID, user_id);
                // Request code 0 is handled in onActivityResult, which finishes this screen too
                // when the child returns 400.
                readyGoForResult(FillMessageHotActivity.class, 0, bundle);
                // The same 400 value is checked by the case 0 branch, so a caller using this
                // pattern also closes.
                setResult(400, new Intent());
                finish();
                break;
            case R.id.civ_head_img: //头像
                showHeadImgDialog();
                break;
            case R.id.cb_female: //点击女
                // The two boxes act as an exclusive pair: tapping male sets sex 1 and unchecks
                // female; tapping male again unchecks it and resets sex to 0.
                if (female.isChecked()) {
                    male.setChecked(false);
                    sex = 2;
                } else {
                    sex = 0;
                }
                break;
            case R.id.cb_male: //点击男
                if (male.isChecked()) {
                    female.setChecked(false);
                    sex = 1;
                } else {
                    sex = 0;
                }
                break;
            case R.id.iv_done:
                // Checks run in order avatar, sex, nickname, and only the first missing item is
                // reported.
                if (!CheckUtil.isNotNullString(headImgUrl)) {
                    ToastUtils.show(this, "请上传头像");
                } else if (sex == 0) {
                    ToastUtils.show(this, "请选择性别");
                } else if (!CheckUtil.isNotNullString(et_nick_name.getText().toString())) {
                    ToastUtils.show(this, "请填写昵称");
                } else {
                    userInfo = new UserMessageBean();
                    userInfo.setMusician_id(user_id);
                    userInfo.setMusician_avatar_img_url(headImgUrl);
                    userInfo.setMusician_sex(sex);
                    userInfo.setMusician_name(et_nick_name.getText().toString());
                    // Location, signature and brief are sent as empty strings.
                    userInfo.setMusician_location("");
                    userInfo.setMusician_signature("");
                    userInfo.setMusician_brief("");
                    String jsonString = JSON.toJSONString(userInfo);
                    Log.i("selectButtonChangeType", "fillMessageJsonString======" + jsonString);
                    DataCoordinator.newInstance().fillUserMessage(this, jsonString, new CallBackListener() {
                        @Override
                        public void onSuccess(Object result) {
                            // Only a parsed result of 200 moves on; any other code is just logged
                            // and the user stays here.
                            CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                            int resultCode = commonPostResultBean.getResult();
                            if (resultCode == 200) {
                                Bundle bundle = new Bundle();
                                bundle.putInt(USER_ID, user_id);
                                readyGoForResult(FillMessageHotActivity.class, 0
                                        , bundle);
                                setResult(400, new Intent());
                                finish();
                            } else {
                                Log.e("selectButtonChangeType", "完善资料失败" + resultCode);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                }

                break;
        }
    }

    /**
     * 改变用户头像的
     */
    private void showHeadImgDialog() {
        //创建ChangeHeadImgPopupWindow并设置监听器
        headImgPopwindow = new ChangeHeadImgPopupWindow(mContext, itemsOnClick);
        //显示窗口
        headImgPopwindow.showAtLocation(this.rl_root, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Every button press, including unknown ids, falls through to the dismiss at the end.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_takephoto: //选择拍照的
                    // Without CAMERA permission it only asks; the capture is started later from
                    // onRequestPermissionsResult once permission is granted.
                    if (ContextCompat.checkSelfPermission(FillMessageActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(FillMessageActivity.this,
                                new String[]{Manifest.permission.CAMERA}, REQUEST_HEAD_CUT);
                    } else {
                        // 调用系统的拍照功能
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定调用相机拍照后照片的存储路径
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                        // The camera writes to head.jpg in the external storage root, the same
                        // path the REQUEST_HEAD_CAMERA branch rebuilds.
                        startActivityForResult(intent, REQUEST_HEAD_CAMERA);
                    }
                    break;
                case R.id.btn_photos: //选择照片的
                    // The picked image's URI comes back in the result intent's data.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, REQUEST_HEAD_PHOTOS);
                    break;
                default:
                    break;
            }
            headImgPopwindow.dismiss();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_HEAD_PHOTOS: // 调用Gallery返回的
                if (resultCode == RESULT_OK) {
                    // The gallery URI goes straight to the crop step.
                    Uri uri = data.getData();
                    cropPhoto(uri);
                }
                break;
            case REQUEST_HEAD_CAMERA: // 调用相机拍照
                if (resultCode == RESULT_OK) {
                    // Rebuilds the file the camera was told to write to, rather than reading the
                    // result intent.
                    File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    cropPhoto(Uri.fromFile(temp));
                }
                break;
            //去裁剪照片界面的回调
            case REQUEST_HEAD_CUT: // 取得裁剪后的图片
                // This branch does not check resultCode; it proceeds whenever an intent is
                // returned.
                if (data != null) {
                    // Reads from uritempFile, because cropPhoto asks for return-data false, so the
                    // image is not in the intent.
                    try (InputStream in = getContentResolver().openInputStream(uritempFile)) {
                        // decodeStream returns null for data it cannot decode, which also skips
                        // the upload below.
                        head = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        //裁剪的图片没有了：不上传之前的头像
                        head = null;
                        ToastUtils.show(this, "上传失败！");
                        e.printStackTrace();
                    }
                    if (head != null) {
                        /**
                         * 上传服务器代码
                         */
                        byte[] bytes = Bitmap2Bytes(head);//字节数组
                        // The file name is made unique per upload with the current time in
                        // milliseconds.
                        UpLoadDownLoad.getInstance(FillMessageActivity.this).upLoadHeadview(bytes, "Android_Post" + System.currentTimeMillis() + ".jpg", 20,
                                new UpLoadDownLoad.Callback() {

                                    @Override
                                    public void geturl(String url) {
                                        // The preview and headImgUrl change only after a URL is
                                        // returned, so an upload that never calls back leaves both
                                        // as they were.
                                        civ_head_img.setImageBitmap(head);
                                        headImgUrl = url;
                                    }
                                });

                    }

                }
                break;
            // Result of the FillMessageHotActivity launched with request code 0.
            case 0:
                if (resultCode == 400) {
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        // Builds an intent for the system crop activity; its result comes back as
        // REQUEST_HEAD_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // Crop box ratio is 100 to 99, while the output size below is 500 by 500.
        intent.putExtra("aspectX", 100);
        intent.putExtra("aspectY", 99);

        // outputX outputY 是裁剪图片宽高
        int OUT_PUT_SIZE = 500;
        intent.putExtra("outputX", OUT_PUT_SIZE);
        intent.putExtra("outputY", OUT_PUT_SIZE);

        // uritempFile为Uri类变量，实例化uritempFile
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // With return-data false the cropped image is only written to uritempFile, not returned in
        // the intent.
        intent.putExtra("return-data", false);

        startActivityForResult(intent, REQUEST_HEAD_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param mBitmap
     */
    private void setPicToView(Bitmap mBitmap) {
        // Returns without writing when external storage is not mounted.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream b = null;
        File file = new File(path);
        file.mkdirs();// 创建文件夹
        // Writes to head.jpg under path, replacing any earlier file, as JPEG at quality 100.
        String fileName = path + "head.jpg";// 图片名字
        try {
            b = new FileOutputStream(fileName);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                // 关闭流
                b.flush();
                b.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Bitmap转为byte[]
     *
     * @param bm
     * @return
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored here.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request code used when asking for CAMERA permission; on grant it starts
            // the same capture the popup would have.
            case REQUEST_HEAD_CUT:
                // 请求被中断时 grantResults 为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 调用系统的拍照功能
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定调用相机拍照后照片的存储路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                    startActivityForResult(intent, REQUEST_HEAD_CAMERA);
                }
                break;
        }

    }
}
