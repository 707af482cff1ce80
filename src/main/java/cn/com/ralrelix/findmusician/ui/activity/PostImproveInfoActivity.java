/*
 * Lets the user add details to a music post: it shows the music name passed in the launch extras,
 * fills two flow layouts with checkable tags (styles from name, moods from feeling), and lets the
 * user pick a background image. In each tag group at most one tag stays selected, and its index is
 * kept in selectedStyle or selectedFeeling, with -1 meaning none. Tapping the background image
 * opens PhotoPickerActivity under IMAGE_LIST_LAYOUT. On API 23 and up it first requests storage
 * permission under CAMERA_LIST_LAYOUT when that permission is missing. The picked path returns
 * through onActivityResult and is decoded at reduced size into musicBg, while the cancel icon asks
 * for confirmation before finishing.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.utils.ScreenUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.widget.XCFlowLayout;

public class PostImproveInfoActivity extends BaseFragmentActivity implements View.OnClickListener {


    private TextView selectMusicName;
    private ImageView musicBg;
    /**
     * Request code for the photo picker; onActivityResult acts only on results carrying this code.
     */
    private static int IMAGE_LIST_LAYOUT = 1;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult opens the picker
     * only when this code comes back granted.
     */
    private static int CAMERA_LIST_LAYOUT = 101;
    /**
     * Paths returned by the picker under "photo_paths"; only the first entry is decoded and shown.
     */
    private String[] photoPaths;
    private XCFlowLayout xcf_style, xcf_feeling;
    private ImageView cancel, addMusicLrc;
    /**
     * Labels of the style tags; a tag's index in this array is what selectedStyle stores.
     */
    private String[] name = {"流行", "电子", "摇滚", "爵士", "实验", "动漫", "金属", "拉丁", "儿童", "乡村",
            "雷鬼", "古典", "有声书", "新世纪", "唱作人", "布鲁斯", "民谣", "轻音乐", "舞台/银幕/娱乐", "节奏布鲁斯",
            "嘻哈(说唱)", "中国特色", "世界音乐"};
    private String[] feeling = {"甜蜜", "幸福", "伤感", "安静", "喜悦", "等待", "孤独", "感动", "励志",
            "思念", "怀恋", "激情", "忧郁", "治愈"};
    /**
     * Index into name of the selected style tag, or -1 when none is selected.
     */
    private int selectedStyle = -1;
    private int selectedFeeling = -1;
    /**
     * Stays empty unless getBundleExtras finds a "musicName" extra.
     */
    private String musicName = "";
    /**
     * Kept in a field because the dialog button listeners are built before builder.create()
     * returns, and they need the dialog to dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void getBundleExtras(Bundle extras) {
        musicName = extras.getString("musicName");
        Log.i("musicName::", extras.getString("musicName"));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_post_improve_info;
    }

    @Override
    protected void initViews() {
        //指定返回键
        cancel = (ImageView) findViewById(R.id.post_improve_info_cancel);
        selectMusicName = (TextView) findViewById(R.id.select_edittext_musiclistMusic_name);
        musicBg = (ImageView) findViewById(R.id.select_edittext_musiclistMusic_bg);
        addMusicLrc = (ImageView) findViewById(R.id.post_improve_info_music_addmusicLrc);
        xcf_feeling = (XCFlowLayout) findViewById(R.id.post_improve_info_music_feeling);
        xcf_style = (XCFlowLayout) findViewById(R.id.post_improve_info_music_style);
    }

    @Override
    protected void setOnListener() {
        cancel.setOnClickListener(this);
        musicBg.setOnClickListener(this);
        addMusicLrc.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // Needs musicName from getBundleExtras and the views looked up in initViews, so both must
        // already have run.
        selectMusicName.setText(musicName);
        initStyle();
        initFeeling();
    }

    /**
     * 初始化音乐风格标签
     */
    public void initStyle() {
        // 设置tagItem的属性
        ViewGroup.MarginLayoutParams ml = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // These margins are in pixels, and the one params object is passed to every addView in the
        // loop.
        ml.topMargin = 10;
        ml.bottomMargin = 10;
        ml.leftMargin = 10;
        ml.rightMargin = 10;
        for (int i = 0; i < name.length; i++) {
            View tagItme = getLayoutInflater().inflate(R.layout.post_music_style_item, null);
            final CheckBox textView = (CheckBox) tagItme.findViewById(R.id.post_music_style_txt);
            // Copied into a final local so each click listener keeps its own tag index.
            final int position = i;

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A CheckBox toggles itself before this listener runs, so isChecked already
                    // shows the new state. For example, with tag 3 selected, tapping tag 5 checks
                    // it and this branch unchecks it again and shows a toast. Tapping tag 3 a
                    // second time unchecks it and falls to the last branch.
                    if (selectedStyle != position && selectedStyle >= 0) {
                        ToastUtils.show(PostImproveInfoActivity.this, "最多只能选择一个");
                        textView.setChecked(false);
                    } else if (textView.isChecked()) {
                        textView.setTextColor(getResources().getColor(R.color.common_white));
                        selectedStyle = position;
                        textView.setChecked(true);
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.post_music_style_color));
                        selectedStyle = -1;
                        textView.setChecked(false);
                    }
                }
            });
            textView.setText(name[i]);
            // Removes the CheckBox's box drawable, so the background drawable and the text colour
            // are what show the tag's state.
            textView.setButtonDrawable(null);
            textView.setBackgroundResource(R.drawable.post_music_style);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColor(R.color.post_music_style_color));
            // The same horizontal padding is applied to every tag, with none at the top or bottom.
            textView.setPadding(ScreenUtils.px2Dip(this, 65),0,ScreenUtils.px2Dip(this, 65),0);
            xcf_style.addView(textView, ml);
        }
    }

    /**
     * 初始化音乐情绪标签
     */
    public void initFeeling() {
        // 设置tagItem的属性
        ViewGroup.MarginLayoutParams ml = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        ml.topMargin = 10;
        ml.bottomMargin = 10;
        ml.leftMargin = 10;
        ml.rightMargin = 10;
        for (int i = 0; i < feeling.length; i++) {
            View tagItme = getLayoutInflater().inflate(R.layout.post_music_style_item, null);
            final CheckBox textView = (CheckBox) tagItme.findViewById(R.id.post_music_style_txt);
            final int position = i;

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same one-selection rule as the style tags, tracked in selectedFeeling.
                    if (selectedFeeling != position && selectedFeeling >= 0) {
                        ToastUtils.show(PostImproveInfoActivity.this, "最多只能选择一个");
                        textView.setChecked(false);
                    } else if (textView.isChecked()) {
                        textView.setTextColor(getResources().getColor(R.color.common_white));
                        selectedFeeling = position;
                        textView.setChecked(true);
                        // Logs the label of the mood that was just selected.
                        Log.i("iii:::", feeling[position]);
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.post_music_style_color));
                        selectedFeeling = -1;
                        textView.setChecked(false);
                    }
                }
            });
            textView.setText(feeling[i]);
            textView.setTextColor(getResources().getColor(R.color.post_music_style_color));
            textView.setBackgroundResource(R.drawable.post_music_style);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(ScreenUtils.px2Dip(this, 65),0,ScreenUtils.px2Dip(this, 65),0);
            xcf_feeling.addView(textView, ml);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_improve_info_cancel:
                // The cancel icon shows a confirm dialog instead of leaving straight away.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("退出编辑");
                builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                        // finish() is called on a new thread after a 100 ms sleep, so this click
                        // handler returns as soon as the thread starts.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread post = new Thread();
                                    post.sleep(100);
                                    finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }
                });
                builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                // Touching outside does not close the dialog; only its two buttons dismiss it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case R.id.select_edittext_musiclistMusic_bg:
                // Looks up the write-storage permission state for the app's own package name.
                int permission = getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE","cn.com.ralrelix.findmusician");
                // Below API 23 the picker opens directly, without a runtime permission request.
                if(Build.VERSION.SDK_INT >= 23)
                {
                    if (permission == PackageManager.PERMISSION_GRANTED){
                        Intent intent = new Intent(this, PhotoPickerActivity.class);
                        startActivityForResult(intent, IMAGE_LIST_LAYOUT);
                    } else {
                        //未授权时申请，授权后在 onRequestPermissionsResult 打开选图
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, CAMERA_LIST_LAYOUT);
                    }
                }
                else
                {
                    Intent intent = new Intent(this, PhotoPickerActivity.class);
                    startActivityForResult(intent, IMAGE_LIST_LAYOUT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results for other request codes.
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_LIST_LAYOUT) {
            photoPaths = data.getStringArrayExtra("photo_paths");
            // 先读尺寸，按屏幕宽度取样解码，大图不整张读进内存
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call reads only the image size into outWidth.
            BitmapFactory.decodeFile(photoPaths[0], options);
            // Keeps the decoded width near the screen width. For a 3000 px wide photo on a 1080 px
            // screen, 3000 / 1080 = 2, so every second pixel is kept. An image narrower than the
            // screen gives 0, which max raises to 1, meaning full size.
            options.inSampleSize = Math.max(1, options.outWidth / getResources().getDisplayMetrics().widthPixels);
            options.inJustDecodeBounds = false;
            Bitmap b =  BitmapFactory.decodeFile(photoPaths[0], options);
            musicBg.setImageBitmap(b);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the picker only when this code's first permission came back granted; a denial does
        // nothing.
        if (requestCode == CAMERA_LIST_LAYOUT && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(this, PhotoPickerActivity.class), IMAGE_LIST_LAYOUT);
        }
    }
}
