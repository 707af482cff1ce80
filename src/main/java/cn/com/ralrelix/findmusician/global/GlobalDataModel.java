/*
 * Holds app-wide state in one lazily created instance shared through newInstance(): the loaded
 * track list, the current track and its position, the play mode, login status, a moment type, a
 * private message count and a list of purchased ids. Most setters call notifyAllMyObservers() so
 * registered observers can re-read the state; setPlayType and the buy-list methods do not notify.
 * Track changes go through nextSong or preSong, which hand the list to PlayType and store the
 * track it picks as the current one.
 */
package cn.com.ralrelix.findmusician.global;

import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.global.observer.MySubject;
import cn.com.ralrelix.findmusician.service.PlayType;
import cn.com.ralrelix.findmusician.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class GlobalDataModel extends MySubject {
    private static GlobalDataModel instance = null;
    public int momentMusicType;
    public int privateMessageCount;
    private GlobalDataModel() {

    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the first check from each building an
     * instance.
     */
    public static GlobalDataModel newInstance() {
        if (instance == null) {
            synchronized (GlobalDataModel.class) {
                if (instance == null) {
                    instance = new GlobalDataModel();
                }
            }
        }
        return instance;
    }
    private List<String> buyList = new ArrayList<>();

    public void buyListAdd(String mId){
        buyList.add(mId);
    }

    /**
     * Returns the live list, so changes made through it show up here without any observer
     * notification.
     */
    public List<String> getBuyList() {
        return buyList;
    }

    public void setBuyList(List<String> buyList) {
        this.buyList = buyList;
    }
    private MusicsInfo musicsInfo;
    public MusicsInfo getMusicsInfo() {
        return musicsInfo;
    }

    public void setMusicsInfo(MusicsInfo musicsInfo) {
        this.musicsInfo = musicsInfo;
        notifyAllMyObservers();
    }

    private int playType = PlayType.SORT_ORDER;
    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    private int musicPosition = 0;

    public int getMusicPosition() {
        return musicPosition;
    }

    /**
     * The track list must already be set and musicPosition must be within its bounds, or List.get
     * throws; observers are notified twice, once inside setMusicsInfo and once more here.
     */
    public void setMusicPosition(int musicPosition) {
        this.musicPosition = musicPosition;
        musicsInfo = GlobalDataModel.newInstance().getMusicsInfoList().get(musicPosition);
        setMusicsInfo(musicsInfo);
        notifyAllMyObservers();
    }
    private List<MusicsInfo> musicsInfoList;

    public List<MusicsInfo> getMusicsInfoList() {
        return musicsInfoList;
    }

    public void setMusicsInfoList(List<MusicsInfo> musicsInfoList) {
        this.musicsInfoList = musicsInfoList;
        notifyAllMyObservers();
    }
    /**
     * Returns with nothing changed when CheckUtil rejects the list; otherwise PlayType receives
     * the current list before selecting, and the track it returns for the current play mode
     * becomes current and is announced to observers.
     */
    public void nextSong(String single) {
        if (!CheckUtil.isNotNullList(musicsInfoList)) {
            return;
        }
        PlayType.setMusicsInfoList(musicsInfoList);
        musicsInfo = PlayType.selectType(GlobalDataModel
                .newInstance().getPlayType(), single);
        setMusicsInfo(musicsInfo);

    }

    public void preSong() {

        if (!CheckUtil.isNotNullList(musicsInfoList)) {
            return;
        }
        PlayType.setMusicsInfoList(musicsInfoList);
        musicsInfo = PlayType.backSelectType(GlobalDataModel
                .newInstance().getPlayType());
        setMusicsInfo(musicsInfo);

    }

    public boolean isLogin = false;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
        notifyAllMyObservers();
    }

    public int getMomentMusicType() {
        return momentMusicType;
    }

    public void setMomentMusicType(int momentMusicType) {
        this.momentMusicType = momentMusicType;
        notifyAllMyObservers();
    }

    public int getPrivateMessageCount() {
        return privateMessageCount;
    }

    public void setPrivateMessageCount(int privateMessageCount) {
        this.privateMessageCount = privateMessageCount;
        notifyAllMyObservers();
    }
}
