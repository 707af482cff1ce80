/*
 * Picks the next or previous track from a static list by play mode, with the current index held in
 * the GlobalDataModel singleton. setMusicsInfoList must supply the list first. selectType and
 * backSelectType dispatch to private helpers that read the index, write the new one back and
 * return that entry, which is also kept in musicsInfo.
 */
package cn.com.ralrelix.findmusician.service;

import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;

import java.util.List;

public class PlayType {

    public static List<MusicsInfo> musicsInfoList;
    public static MusicsInfo musicsInfo;
    public static void setMusicsInfoList(List<MusicsInfo> lists){
        musicsInfoList = lists;
    }
    public static final int SORT_ORDER = 1234; //顺序播放
    public static final int RANDOM_ORDER = 4123; //随机播放
    public static final int RECYLE_ORDER = 12341; //单曲循环
    /**
     * 下一首播放模式选择
     */
    public static MusicsInfo selectType(int type,String single){

        switch (type){
            case SORT_ORDER:
                musicsInfo = sortOrder();
                break;

            case RANDOM_ORDER:
                musicsInfo = randomOrder();
                break;

            case RECYLE_ORDER:
                // The current track repeats only when single equals the string form of
                // MusicService.MUSIC_NEXT; any other value advances sequentially, and a null
                // single throws here.
                if(single.equals(String.valueOf(MusicService.MUSIC_NEXT))){
                    musicsInfo = singleOrder();
                }else  musicsInfo = sortOrder();
                break;
        }
        return musicsInfo;
    }
    /**
     * 前一首播放模式选择
     */
    public static MusicsInfo backSelectType(int type){

        switch (type){
            case SORT_ORDER:
                musicsInfo = backSortOrder();
                break;

            case RANDOM_ORDER:
                musicsInfo = randomOrder();
                break;

            case RECYLE_ORDER:
                musicsInfo = backSortOrder();
                break;
        }
        return musicsInfo;
    }

    /**
     * 顺序播放
     */
    private static MusicsInfo sortOrder(){

        int mPosition =  GlobalDataModel.newInstance().getMusicPosition();
        // Wraps to the start after the last track: with 5 tracks, index 3 becomes 4, while index 4
        // fails 5 > 5 and resets to 0.
        if (musicsInfoList.size() > mPosition+1){
            GlobalDataModel.newInstance().setMusicPosition(mPosition + 1);
            return musicsInfoList.get(GlobalDataModel.newInstance().getMusicPosition());
        }else{
            GlobalDataModel.newInstance().setMusicPosition(0);
            return musicsInfoList.get(0);
        }
    }

    /**
     * 逆序播放
     */
    private static MusicsInfo backSortOrder(){

        int mPosition =  GlobalDataModel.newInstance().getMusicPosition();
        // There is no backward wrap: index 0 stays at 0 and returns the first track.
        if (mPosition > 0){
            GlobalDataModel.newInstance().setMusicPosition(mPosition - 1);
            return musicsInfoList.get(GlobalDataModel.newInstance().getMusicPosition());
        }else{
            GlobalDataModel.newInstance().setMusicPosition(0);
            return musicsInfoList.get(0);
        }
    }

    /**
     * 随机播放
     */
    private static MusicsInfo randomOrder(){

        int position;
        do {
            position = (int) (Math.random() * musicsInfoList.size());
        }while (position == GlobalDataModel.newInstance().getMusicPosition() && musicsInfoList.size() > 1);
        GlobalDataModel.newInstance().setMusicPosition(position);
        return musicsInfoList.get(position);
    }

    /**
     * 单曲
     */
    private static MusicsInfo singleOrder() {

        return musicsInfoList.get(GlobalDataModel.newInstance().getMusicPosition());
    }
}
