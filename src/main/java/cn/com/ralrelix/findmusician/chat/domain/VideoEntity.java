package cn.com.ralrelix.findmusician.chat.domain;

public class VideoEntity {
    public int ID;// 视频的id
    public String title;// 视频的标题
    public int size;// 视频文件的文件大小
    public String filePath;// 视频文件的绝对路径，是视频文件存储的路径+文件名称
    public int duration;// 播放此视频的时间
}
