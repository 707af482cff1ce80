/*
 * Describes one downloaded track as a row of the xUtils database table "mydownloadmusic": playback
 * state, credits, media URLs and play or share counts. Each field annotated with Column maps to
 * the column named in its annotation, so renaming a Java field leaves the stored column unchanged.
 * The one field without the annotation, the modified time, is held only in memory.
 */
package cn.com.ralrelix.findmusician.bean;

import java.math.BigInteger;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table name is what the xUtils database layer uses to create and query this entity, so
 * changing it points the code at a different table and leaves old rows behind.
 */
@Table(name = "mydownloadmusic")
public class MyDownLoadMusic {
	/**
	 * isId marks this long as the table's primary key, which separates this row from music_id, the
	 * track's own id.
	 */
	@Column(name = "id", isId = true)
	private long id;

	// 是否正在播放
	@Column(name = "is_playing")
	private boolean is_playing;

	// 更新时间(BigInteger 不能作数据库的列, 不存)
	private BigInteger music_modified_time;

	// ********音乐基本信息***************

	// 歌曲名
	@Column(name = "music_name")
	private String music_name;

	// 歌曲风格
	@Column(name = "music_style")
	private String music_style;

	// 编曲名字
	@Column(name = "music_arrangement_name")
	private String music_arrangement_name;

	// 录音工程师名字
	@Column(name = "music_sound_engineer")
	private String music_sound_engineer;

	// 混音工程师名字
	@Column(name = "music_mixing_engineer")
	private String music_mixing_engineer;

	// 演奏者名字
	@Column(name = "music_player")
	private String music_player;

	// 是否喜欢歌曲
	@Column(name = "is_like")
	private boolean is_like;

	// 音乐id
	@Column(name = "music_id")
	private int music_id;

	// 乐手名字
	@Column(name = "musician_name")
	private String musician_name;

	// 乐手id
	@Column(name = "musician_id")
	private int musician_id;

	// 音乐url
	@Column(name = "music_url")
	private String music_url;

	// 音乐图片
	@Column(name = "music_img")
	private String music_img;

	// 音乐缩略图
	@Column(name = "music_thumbnail_img")
	private String music_thumbnail_img;

	// 歌词
	@Column(name = "music_lrc_url")
	private String music_lrc_url;

	// 音乐时长
	@Column(name = "music_duration")
	private int music_duration;

	// 歌曲介绍
	@Column(name = "music_description")
	private String music_description;

	// 创建时间
	@Column(name = "music_creative_time")
	private String music_creative_time;

	// 喜欢个数
	@Column(name = "music_like_count")
	private int music_like_count;

	// 评论个数
	@Column(name = "music_comment_count")
	private int music_comment_count;

	// 播放个数
	@Column(name = "music_play_count")
	private int music_play_count;

	// 分享个数
	@Column(name = "music_share_count")
	private int music_share_count;

	// 收藏个数
	@Column(name = "music_favorite_count")
	private int music_favorite_count;

	// 歌手姓名
	@Column(name = "music_singer_name")
	private String music_singer_name;
	/**
	 * Stores the singer's id alongside the singer name above.
	 */
	@Column(name = "music_singer_id")
	private int music_singer_id;

	// 词作者姓名
	@Column(name = "music_songwriter_name")
	private String music_songwriter_name;
	/**
	 * Holds the songwriter's id; the column name in the annotation is what stored rows use.
	 */
	@Column(name = "music_songwrite_id")
	private int music_songwrite_id;

	// 曲作者姓名
	@Column(name = "music_composer_name")
	private String music_composer_name;
	/**
	 * Holds the composer's id, paired with the composer name above.
	 */
	@Column(name = "music_composer_id")
	private int music_composer_id;

}
