package cn.com.ralrelix.findmusician.bean;

import java.math.BigInteger;

import org.xutils.db.annotation.Table;

@Table(name = "mydownloadmusic")
public class MyDownLoadMusic {
	// 是否正在播放
	private boolean is_playing;

	// 更新时间
	private BigInteger music_modified_time;

	// ********音乐基本信息***************

	// 歌曲名
	private String music_name;

	// 歌曲风格
	private String music_style;

	// 编曲名字
	private String music_arrangement_name;

	// 录音工程师名字
	private String music_sound_engineer;

	// 混音工程师名字
	private String music_mixing_engineer;

	// 演奏者名字
	private String music_player;

	// 是否喜欢歌曲
	private boolean is_like;

	// 音乐id
	private int music_id;

	// 乐手名字
	private String musician_name;

	// 乐手id
	private int musician_id;

	// 音乐url
	private String music_url;

	// 音乐图片
	private String music_img;

	// 音乐缩略图
	private String music_thumbnail_img;

	// 歌词
	private String music_lrc_url;

	// 音乐时长
	private int music_duration;

	// 歌曲介绍
	private String music_description;

	// 创建时间
	private String music_creative_time;

	// 喜欢个数
	private int music_like_count;

	// 评论个数
	private int music_comment_count;

	// 播放个数
	private int music_play_count;

	// 分享个数
	private int music_share_count;

	// 收藏个数
	private int music_favorite_count;

	// 歌手姓名
	private String music_singer_name;
	private int music_singer_id;

	// 词作者姓名
	private String music_songwriter_name;
	private int music_songwrite_id;

	// 曲作者姓名
	private String music_composer_name;
	private int music_composer_id;

}
