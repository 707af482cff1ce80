/*
 * Shows a grid of recommended musicians for the user whose id arrives in the launch extras, and
 * lets them page to another batch or leave for the home tab. The first batch is requested with a
 * time cursor of 0 once the adapter is attached. Each later batch uses the creation time of the
 * last musician in the current list as the cursor. The musicians field is shared between the
 * network callback, which replaces it, and the click handler, which reads it to build the next
 * cursor.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.HotMusiciansAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.SearchHotMusiciansBean;
import cn.com.ralrelix.findmusician.bean.SearchResultMusicians;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.CheckUtil;

import java.util.List;

public class FillMessageHotActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String USER_ID = "user_id";
    private GridView gird;
    private TextView headRight;
    private ImageView done;
    private TextView tv_change_next;
    private HotMusiciansAdapter hotMusiciansAdapter;
    private List<SearchResultMusicians> musicians;
    private int userId;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Reads the literal key, which matches USER_ID; if the key is absent, Bundle.getInt yields
        // 0.
        userId = extras.getInt("user_id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_fill_message_hot;
    }

    @Override
    protected void initViews() {
        headRight = (TextView) findViewById(R.id.tv_head_right);
        tv_change_next = (TextView) findViewById(R.id.tv_change_next);
        done = (ImageView) findViewById(R.id.iv_done);
        gird = (GridView) findViewById(R.id.gird);
    }

    @Override
    protected void setOnListener() {
        headRight.setOnClickListener(this);
        done.setOnClickListener(this);
        tv_change_next.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // The adapter is built with userId, so userId must already hold the value from the extras
        // before this runs.
        hotMusiciansAdapter = new HotMusiciansAdapter(this, userId);
        gird.setAdapter(hotMusiciansAdapter);
        getRecommendMusician(0, userId);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_head_right:
                // The header action and the done icon do the same thing: open MainActivity on the
                // home tab, report result code 400 to the caller and close this screen.
                Intent intent = new Intent(FillMessageHotActivity.this, MainActivity.class);
                intent.putExtra("tab_code", "home");
                startActivity(intent);
                setResult(400, new Intent());
                finish();
                break;
            case R.id.iv_done:
                Intent intent1 = new Intent(FillMessageHotActivity.this, MainActivity.class);
                intent1.putExtra("tab_code", "home");
                startActivity(intent1);
                setResult(400, new Intent());
                finish();
                break;
            case R.id.tv_change_next:
                // musicians is null until the first response arrives and may be empty after one;
                // in either case tapping does nothing.
                if (CheckUtil.isNotNullList(musicians)) {
                    int size = musicians.size();
                    // The last item's creation time is the paging cursor; if it is 1500, the next
                    // request passes tm=1500.
                    long tm = musicians.get(size - 1).getMusician_creative_time();
                    getRecommendMusician(tm, userId);
                }
                break;
        }
    }

    private void getRecommendMusician(long tm, int userId) {
        String searchHotMusicianUrl = UrlConfig.searchHotMusician(tm, String.valueOf(userId));
        DataCoordinator.newInstance().searchHotMusician(this, searchHotMusicianUrl, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                SearchHotMusiciansBean searchHotMusiciansBean = (SearchHotMusiciansBean)result;
                // The field is overwritten even when the new list is empty, which turns the
                // next-batch tap into a no-op, while the grid only refreshes for a non-empty list
                // and keeps the previous batch on screen.
                musicians = searchHotMusiciansBean.getMusicians();
                if (CheckUtil.isNotNullList(musicians)) {
                    hotMusiciansAdapter.update(musicians,true);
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


}
