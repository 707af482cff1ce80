/*
 * Holds one download as an xUtils DB row in table "download": URL, label, save path, progress,
 * state, and the resume and rename switches. Only fields with a @Column annotation are mapped, and
 * every field here has one, so a new field added without the annotation would not be saved.
 */
package cn.com.ralrelix.findmusician.utils.qiniu.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 下载记录，保存在数据库中
 */
@Table(name = "download")
public class DownloadInfo {

    /**
     * Primary key. With no setter here, only code that writes the field directly, such as the
     * xUtils mapper filling annotated fields, can give it a value; until then it is 0.
     */
    @Column(name = "id", isId = true)
    private long id;

    /**
     * A record whose state was never set reads as STOPPED.
     */
    @Column(name = "state")
    private DownloadState state = DownloadState.STOPPED;

    //下载地址
    @Column(name = "url")
    private String url;

    //名字
    @Column(name = "label")
    private String label;

    //保存路径
    @Column(name = "fileSavePath")
    private String fileSavePath;

    //进度 0-100
    @Column(name = "progress")
    private int progress;

    //断点续传
    @Column(name = "autoResume")
    private boolean autoResume;

    //按服务器给的文件名重命名
    @Column(name = "autoRename")
    private boolean autoRename;

    public long getId() {
        return id;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The value is stored as given; callers keep it in the 0 to 100 range, because the setter does
     * not clamp it.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
