/*
 * Shows the musician's introduction text. initViews finds the text view and initEvents fills it
 * from the "introduce" argument. The fragment has no listeners and makes no network calls.
 */
package cn.com.ralrelix.findmusician.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragment;

/**
 * 音乐人主页：音乐人简介
 */
public class MusicianMusicianInfoFragment extends BaseFragment {

    private TextView introduce;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_musician_info);
    }

    @Override
    protected void initViews() {
        introduce = (TextView) findViewById(R.id.musician_info_introduce);
    }

    @Override
    protected void setOnListener() {

    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        //简介由 MusicianActivity 通过参数 introduce 传入
        introduce.setText(getArguments().getString("introduce"));
    }
}
