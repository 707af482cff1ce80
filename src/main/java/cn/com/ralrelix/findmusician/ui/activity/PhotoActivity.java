/*
 * Full-screen image viewer: the caller supplies an array of image URLs and a starting index. A
 * ViewPager builds one ImageView per page, xUtils loads each image into it, and a text indicator
 * shows the position as current/total. Any tap on an image closes the viewer, and onDestroy clears
 * MomentDetailActivity's static preventDoubleClick flag so the images there respond to taps again.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 查看动态中的图片: 左右滑动切换(显示 当前/总数), 点击图片关闭; 关闭后动态里的图片可以再次点击
 * 参数: imgUrls(String[] 图片地址), index(int 先显示第几张)
 */
public class PhotoActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private TextView indicator;
    private String[] imgUrls;
    private int index;
    private ImageOptions imageOptions;

    @Override
    protected void getBundleExtras(Bundle extras) {
        imgUrls = extras.getStringArray("imgUrls");
        // getInt returns 0 when the extra is absent, so the viewer then opens on the first image.
        index = extras.getInt("index");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.views_photo_activity;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.views_photo_pager);
        indicator = (TextView) findViewById(R.id.views_photo_indicator);
        // Failed downloads fall back to the default drawable, and FIT_CENTER keeps the whole image
        // visible without cropping.
        imageOptions = new ImageOptions.Builder()
                //下载失败时显示的图片
                .setFailureDrawableId(R.mipmap.ic_default)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();
    }

    @Override
    protected void setOnListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // Each page's key object is its own ImageView. That is why isViewFromObject compares by
        // identity and destroyItem can cast the key back to a View.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoActivity.this);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Loading is asynchronous, so the image appears in the already attached view when
                // the download finishes.
                x.image().bind(imageView, imgUrls[position], imageOptions);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // With smoothScroll false the pager jumps straight to the start page. showIndicator is
        // called directly so the text is also set when index is 0 and no page change occurs.
        viewPager.setCurrentItem(index, false);
        showIndicator(index);
    }

    /**
     * 显示 当前/总数
     */
    private void showIndicator(int position) {
        // position is zero-based, so the third of five images shows 3/5.
        indicator.setText((position + 1) + "/" + imgUrls.length);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MomentDetailActivity.preventDoubleClick = false;
    }
}
