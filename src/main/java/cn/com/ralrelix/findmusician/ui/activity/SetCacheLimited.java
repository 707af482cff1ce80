/*
 * Shows five cache-size choices, each a row with a checkbox, and keeps exactly one checked as a
 * single-choice group. The choice is saved through SPUtils as a code from 1 to 5 under
 * CACHE_LIMITED. On start, initEvents reads that code back and checks the matching box. If nothing
 * is stored, it checks the 600 MB box without saving anything. setOnListener routes every row and
 * checkbox tap to onClick, which updates the boxes and the stored code together.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.utils.SPUtils;

public class SetCacheLimited extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Preference key for the saved size code; the codes written in onClick and read in initEvents
     * must stay the same.
     */
    public static final String CACHE_LIMITED = "cache_limited";
    private ImageView back;
    private TextView title;

    /**
     * The boxes are not in a RadioGroup, so keeping only one checked is done by hand in onClick.
     */
    private CheckBox checkbox2, checkbox4, checkbox6, checkbox8, checkbox1g;
    /**
     * Clickable rows wrapping each checkbox, so a tap anywhere on a row picks that size.
     */
    private LinearLayout ll2, ll4, ll6, ll8, ll1g;

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_set_cache_limited;
    }

    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.tv_center);
        back = (ImageView) findViewById(R.id.iv_head_left);
        checkbox2 = (CheckBox) findViewById(R.id.cache_cb_200m);
        checkbox4 = (CheckBox) findViewById(R.id.cache_cb_400m);
        checkbox6 = (CheckBox) findViewById(R.id.cache_cb_600m);
        checkbox8 = (CheckBox) findViewById(R.id.cache_cb_800m);
        checkbox1g = (CheckBox) findViewById(R.id.cache_cb_1g);

        ll2 = (LinearLayout) findViewById(R.id.cache_ll_200m);
        ll4 = (LinearLayout) findViewById(R.id.cache_ll_400m);
        ll6 = (LinearLayout) findViewById(R.id.cache_ll_600m);
        ll8 = (LinearLayout) findViewById(R.id.cache_ll_800m);
        ll1g = (LinearLayout) findViewById(R.id.cache_ll_1g);
    }

    @Override
    protected void setOnListener() {
        // The header's left image acts as the back button and just closes the activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll2.setOnClickListener(this);
        ll4.setOnClickListener(this);
        ll6.setOnClickListener(this);
        ll8.setOnClickListener(this);
        ll1g.setOnClickListener(this);

        // A tapped CheckBox toggles itself before this listener runs; onClick then sets it to
        // true, so tapping the already checked box cannot leave all five unchecked.
        checkbox2.setOnClickListener(this);
        checkbox4.setOnClickListener(this);
        checkbox6.setOnClickListener(this);
        checkbox8.setOnClickListener(this);
        checkbox1g.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle bundle) {
        int currentCache;

        // A missing or empty value falls back to checking the 600 MB box; nothing is written until
        // the user taps a choice.
        if (SPUtils.get(this, CACHE_LIMITED, 0) == null || SPUtils.get(this, CACHE_LIMITED, 0).equals("")) {
            checkbox6.setChecked(true);
        } else {
            currentCache = -1;
            // The stored code is matched as a string and turned into an index from 0 to 4. For
            // example, a stored 4 becomes "4", then index 3, which checks the 800 MB box. Any
            // other string leaves the index at -1, no case below matches, and no box is checked.
            switch (SPUtils.get(this, CACHE_LIMITED, 0).toString()) {
                case "1":
                    currentCache = 0;
                    break;
                case "2":
                    currentCache = 1;
                    break;
                case "3":
                    currentCache = 2;
                    break;
                case "4":
                    currentCache = 3;
                    break;
                case "5":
                    currentCache = 4;
                    break;
            }
            switch (currentCache) {
                case 0:
                    checkbox2.setChecked(true);
                    break;
                case 1:
                    checkbox4.setChecked(true);
                    break;
                case 2:
                    checkbox6.setChecked(true);
                    break;
                case 3:
                    checkbox8.setChecked(true);
                    break;
                case 4:
                    checkbox1g.setChecked(true);
                    break;
            }
        }

        title.setText("设置缓存上限");
    }

    @Override
    public void onClick(View v) {
        // A row and its checkbox share one branch. Each branch checks its own box, clears the
        // other four and saves its code; for example, the 1g row saves 5.
        switch (v.getId()) {
            case R.id.cache_cb_200m:
            case R.id.cache_ll_200m:
                checkbox2.setChecked(true);
                checkbox4.setChecked(false);
                checkbox6.setChecked(false);
                checkbox8.setChecked(false);
                checkbox1g.setChecked(false);
                // Codes run from 1 for 200 MB to 5 for 1 GB. Adding a size means adding a matching
                // case both here and in both switches in initEvents.
                SPUtils.put(this, CACHE_LIMITED, 1);
                break;
            case R.id.cache_cb_400m:
            case R.id.cache_ll_400m:
                checkbox2.setChecked(false);
                checkbox4.setChecked(true);
                checkbox6.setChecked(false);
                checkbox8.setChecked(false);
                checkbox1g.setChecked(false);
                SPUtils.put(this, CACHE_LIMITED, 2);
                break;
            case R.id.cache_cb_600m:
            case R.id.cache_ll_600m:
                checkbox2.setChecked(false);
                checkbox4.setChecked(false);
                checkbox6.setChecked(true);
                checkbox8.setChecked(false);
                checkbox1g.setChecked(false);
                SPUtils.put(this, CACHE_LIMITED, 3);
                break;
            case R.id.cache_cb_800m:
            case R.id.cache_ll_800m:
                checkbox2.setChecked(false);
                checkbox4.setChecked(false);
                checkbox6.setChecked(false);
                checkbox8.setChecked(true);
                checkbox1g.setChecked(false);
                SPUtils.put(this, CACHE_LIMITED, 4);
                break;
            case R.id.cache_cb_1g:
            case R.id.cache_ll_1g:
                checkbox2.setChecked(false);
                checkbox4.setChecked(false);
                checkbox6.setChecked(false);
                checkbox8.setChecked(false);
                checkbox1g.setChecked(true);
                SPUtils.put(this, CACHE_LIMITED, 5);
                break;
        }
    }
}
