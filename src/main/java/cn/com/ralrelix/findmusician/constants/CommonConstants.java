/*
 * Holds app-wide string constants: the API base address, tab keys, storage paths and an action
 * name. The storage paths are built once at class load from SDCardUtil.getSDCardPath(), so every
 * folder below shares the same root.
 */
package cn.com.ralrelix.findmusician.constants;

import cn.com.ralrelix.findmusician.utils.SDCardUtil;

public class CommonConstants {
    //URL
    public static final String URL = "http://api.server.example/fxmusician/music/api/v1.0/";

    //tab index
    public static final String TAB_HOME = "home";
    public static final String TAB_MOMENTS = "moments";
    public static final String TAB_BUSINESS = "business";
    public static final String TAB_MINE = "mine";

    //SDcard file
    public static final String FILE_NAME = SDCardUtil.getSDCardPath() + "FxMusician/";
    /**
     * Each subfolder is FILE_NAME plus a name ending in a slash; for example,
     * MUSIC_CACHE_FILE_NAME is FILE_NAME followed by music/.
     */
    public static final String IMG_FILE_NAME = FILE_NAME + "img/";
    public static final String MUSIC_FILE_NAME = FILE_NAME + "DownLoadMusic/";
    public static final String MUSIC_CACHE_FILE_NAME =  FILE_NAME + "music/";
    public static final String MUSICLRC_CACHE_FILE_NAME =  FILE_NAME + "musicLrc/";

    //ACTION
    public static final String MOMENTS_MUSIC_TYPE_ACTION = "moments_music_type_action";
}
