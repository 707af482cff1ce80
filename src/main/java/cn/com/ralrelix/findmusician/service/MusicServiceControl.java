/*
 * Static helpers that turn playback commands into broadcast Intents on
 * MusicService.MUSIC_SERVICE_CONTROL_ACTION, sent through the caller's Context. Each method builds
 * a fresh Intent, sets that action, adds MusicService's extra keys and values, and broadcasts it.
 * No state is kept here, except that musicInit also writes the track position into the shared
 * GlobalDataModel singleton.
 */
package cn.com.ralrelix.findmusician.service;

import android.content.Context;
import android.content.Intent;

import cn.com.ralrelix.findmusician.global.GlobalDataModel;

public class MusicServiceControl{

    /**
     * The position is stored in GlobalDataModel before the broadcast, so the shared position is
     * already updated when the Intent goes out. Unlike the other helpers, it also tags the Intent
     * with MUSIC_SERVICE_PLAY_CONTROL_TYPE set to CONTROL_TYPE, and isPlay picks MUSIC_PLAY or
     * MUSIC_PAUSE.
     */
    public static void musicInit(Context context,int position,boolean isPlay){
        GlobalDataModel.newInstance().setMusicPosition(position);
        Intent intent = new Intent();
        intent.setAction(MusicService.MUSIC_SERVICE_CONTROL_ACTION);
        intent.putExtra(MusicService.MUSIC_SERVICE_PLAY_CONTROL_TYPE, MusicService.CONTROL_TYPE);
        if (isPlay){
            intent.putExtra(MusicService.MUSIC_SERVICE_PLAY_TYPE, MusicService.MUSIC_PLAY);
        }else intent.putExtra(MusicService.MUSIC_SERVICE_PLAY_TYPE, MusicService.MUSIC_PAUSE);
        context.sendBroadcast(intent);
    }

    /**
     * 音乐播放
     */
    public static void musicPlay(Context context){
        Intent intent = new Intent();
        intent.setAction(MusicService.MUSIC_SERVICE_CONTROL_ACTION);
        intent.putExtra(MusicService.MUSIC_SERVICE_PLAY_TYPE, MusicService.MUSIC_PLAY);
        context.sendBroadcast(intent);
    }

    /**
     * 音乐暂停
     */
    public static void musicPause(Context context){
        Intent intent = new Intent();
        intent.setAction(MusicService.MUSIC_SERVICE_CONTROL_ACTION);
        intent.putExtra(MusicService.MUSIC_SERVICE_PLAY_TYPE,MusicService.MUSIC_PAUSE);
        context.sendBroadcast(intent);
    }

    /**
     * 音乐停止
     */
    public static void musicStop(Context context){
        Intent intent = new Intent();
        intent.setAction(MusicService.MUSIC_SERVICE_CONTROL_ACTION);
        intent.putExtra(MusicService.MUSIC_SERVICE_PLAY_TYPE,MusicService.MUSIC_STOP);
        context.sendBroadcast(intent);
    }

    /**
     * 音乐上一首
     */
    public static void musicPre(Context context){
        Intent intent = new Intent();
        intent.setAction(MusicService.MUSIC_SERVICE_CONTROL_ACTION);
        intent.putExtra(MusicService.MUSIC_SERVICE_PLAY_TYPE, MusicService.MUSIC_PRE);
        context.sendBroadcast(intent);
    }

    /**
     * 音乐下一首
     */
    public static void musicNext(Context context){
        Intent intent = new Intent();
        intent.setAction(MusicService.MUSIC_SERVICE_CONTROL_ACTION);
        intent.putExtra(MusicService.MUSIC_SERVICE_PLAY_TYPE, MusicService.MUSIC_NEXT);
        context.sendBroadcast(intent);
    }

    /**
     * 音乐下一首
     */
    public static void musicNext2(Context context){
        Intent intent = new Intent();
        intent.setAction(MusicService.MUSIC_SERVICE_CONTROL_ACTION);
        intent.putExtra(MusicService.MUSIC_SERVICE_PLAY_TYPE, MusicService.MUSIC_NEXT);
        intent.putExtra(MusicService.MUSIC_SERVICE_PLAY_TYPE_TYPE,MusicService.MUSIC_NEXT);
        context.sendBroadcast(intent);
    }

    /**
     * 音乐拖拽进度条
     */
    public static void setMusicProgress(Context context,int seekPosition){
        Intent intent = new Intent();
        intent.setAction(MusicService.MUSIC_SERVICE_CONTROL_ACTION);
        intent.putExtra(MusicService.MUSIC_SERVICE_SEEK_BAR_POSITION,seekPosition);
        context.sendBroadcast(intent);
    }
}
