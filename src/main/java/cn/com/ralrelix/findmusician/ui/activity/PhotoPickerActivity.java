/*
 * Lets the user pick several photos from the device media store and returns their file paths. Once
 * the read permission is granted, loadPhotos queries the paths newest first on a worker thread and
 * hands them to PhotoGridAdapter on the UI thread. Each grid tap toggles a path in selectedPaths,
 * which the adapter reads to draw the check marks. Done returns the selection in tap order as a
 * String array with RESULT_OK and refuses an empty selection; cancel finishes without setting a
 * result.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机相册(媒体库)选图片
 * 返回: RESULT_OK, photo_paths(String[] 选中图片的本地路径, 按选择顺序)
 */
public class PhotoPickerActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView cancel, done;
    private GridView grid;
    private PhotoGridAdapter adapter;
    // 选中的图片路径
    private List<String> selectedPaths = new ArrayList<String>();

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.views_photo_picker;
    }

    @Override
    protected void initViews() {
        cancel = (TextView) findViewById(R.id.views_photo_picker_cancel);
        done = (TextView) findViewById(R.id.views_photo_picker_done);
        grid = (GridView) findViewById(R.id.views_photo_picker_grid);
    }

    @Override
    protected void setOnListener() {
        cancel.setOnClickListener(this);
        done.setOnClickListener(this);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.getItem(position);
                // remove returns false when the path was not selected, so one call both deselects
                // and detects when the path must be added.
                if (!selectedPaths.remove(path)) {
                    selectedPaths.add(path);
                }
                // Redrawing the grid is what refreshes the check boxes, since getView derives each
                // box from selectedPaths.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        adapter = new PhotoGridAdapter(this);
        grid.setAdapter(adapter);
        //读相册需要的权限: Android 13 起为 READ_MEDIA_IMAGES
        String permission = Build.VERSION.SDK_INT >= 33 ? android.Manifest.permission.READ_MEDIA_IMAGES
                : android.Manifest.permission.READ_EXTERNAL_STORAGE;
        // Photos load here only if the permission is already granted; otherwise loading waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.views_photo_picker_cancel:
                finish();
                break;
            case R.id.views_photo_picker_done:
                // Pressing done with nothing selected only shows a toast and keeps the picker
                // open.
                if (selectedPaths.size() == 0) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent data = new Intent();
                data.putExtra("photo_paths", selectedPaths.toArray(new String[selectedPaths.size()]));
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission was requested, so grantResults[0] is its outcome. If it is denied,
        // the grid simply stays empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    /**
     * 子线程查询媒体库中的图片(新的在前), 回到主线程显示
     */
    private void loadPhotos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The media query runs off the main thread, and the adapter is touched only inside
                // runOnUiThread.
                final List<String> paths = queryPhotoPaths();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.update(paths, true);
                    }
                });
            }
        }).start();
    }

    private List<String> queryPhotoPaths() {
        List<String> paths = new ArrayList<String>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /**
     * 图片格子: 正方形缩略图 + 选中标记
     */
    private class PhotoGridAdapter extends BaseLvAdapter<String> {

        private DisplayImageOptions options;

        public PhotoGridAdapter(Context context) {
            super(context);
            // EXACTLY scales decoded images to the target view size, and considerExifParams
            // applies the rotation stored in a photo's EXIF data.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_default)
                    .showImageOnFail(R.mipmap.ic_default)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.views_photo_picker_item, parent, false);
                holder.img = (ImageView) convertView.findViewById(R.id.views_photo_picker_item_img);
                holder.check = (CheckBox) convertView.findViewById(R.id.views_photo_picker_item_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 正方形
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, grid.getColumnWidth()));

            String path = mDataSource.get(position);
            holder.check.setChecked(selectedPaths.contains(path));
            ImageLoader.getInstance().displayImage("file://" + path, holder.img, options);
            return convertView;
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        class ViewHolder {
            ImageView img;
            CheckBox check;
        }
    }
}
