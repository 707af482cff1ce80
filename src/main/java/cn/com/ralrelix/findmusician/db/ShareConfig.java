/*
 * Persists the user's profile, a platform marker, music counts, push message lists and arbitrary
 * keyed values in the private SharedPreferences file config. Each setter writes one key and
 * commits synchronously, storing an empty string for a value that CheckUtil.isNotNullString
 * rejects, and each getter defaults to empty. Only the user id is transformed: it is
 * Base64-encoded on write and decoded on read. The static preferences handle is shared by all
 * instances and rebound by each construction, so an instance must exist before any method other
 * than clear is used.
 */
package cn.com.ralrelix.findmusician.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.ralrelix.findmusician.bean.JpushMessageBean;
import cn.com.ralrelix.findmusician.bean.JpushMessageLocalBean;
import cn.com.ralrelix.findmusician.utils.BASE64;
import cn.com.ralrelix.findmusician.utils.CheckUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ShareConfig {

	private final String DB_NAME = "config";
	/**
	 * Static, so values written through one instance are visible through any other; it is assigned
	 * only in the constructor.
	 */
	private static SharedPreferences preferences;
	private static Context context;
	
	private static final String U_ID = "U_ID";
	private static final String U_NAME = "U_NAME";
	private static final String U_PHONE = "U_PHONE";
	private static final String U_HEAD_URL = "U_HEAD_URL";
    private static final String U_PLATFORM = "U_PLATFORM";
	public static final String U_MESSAGE_COMMENT = "U_MESSAGE_COMMENT";
	public static final String U_MESSAGE_NOTIFY = "U_MESSAGE_NOTIFY";
	public static final String U_MUSIC_PUBLISH = "U_MUSIC_PUBLISH";
	public static final String U_MUSIC_FAVORITE = "U_MUSIC_FAVORITE";
	public static final String U_MUSIC_DOWNLOAD = "U_MUSIC_DOWNLOAD";


	public ShareConfig(Context context) {
		ShareConfig.context = context;
		preferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 清空所有数据
	 */
	public void clear() {
		// This is null only if no instance was ever built, and then clear does nothing; otherwise
		// clear removes every key, including the message lists and the encoded id.
		if (null != preferences) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
		}
	}

	public void setU_ID(String u_ID) {
		SharedPreferences.Editor shareData = preferences.edit();
		if (CheckUtil.isNotNullString(u_ID)) {
			try {
				// The id's bytes, in the platform default charset, are Base64-encoded; if encoding
				// throws, the exception is swallowed, the old value stays and commit still runs.
				shareData.putString(U_ID, new String(BASE64.encode((u_ID.getBytes()))));
			} catch (Exception e) {
			}
		} else {
			shareData.putString(U_ID, "");
		}
		shareData.commit();
	}

	public String getU_ID() {
		String result = preferences.getString(U_ID, "");
		if (CheckUtil.isNotNullString(result)) {
			try {
				// Reverses the encoding done by setU_ID; a stored value that fails to decode
				// yields an empty string rather than an exception.
				result = new String(BASE64.decode(result));
			}catch (Exception e){
				result = "";
			}
		}
		return result;
	}

	public void setU_Name(String u_NAME) {
		SharedPreferences.Editor shareData = preferences.edit();
		if (CheckUtil.isNotNullString(u_NAME)) {
			try {
				shareData.putString(U_NAME, u_NAME);
			} catch (Exception e) {
			}
		} else {
			shareData.putString(U_NAME, "");
		}
		shareData.commit();
	}

	public String getU_NAME() {
		String result = preferences.getString(U_NAME, "");
		// Only a value rejected by CheckUtil.isNotNullString is normalised to empty; every plain
		// string getter below follows the same pattern.
		if (!CheckUtil.isNotNullString(result)) {
			result = "";
		}
		return result;
	}

	public void setU_Phone(String u_PHONE) {
		SharedPreferences.Editor shareData = preferences.edit();
		if (CheckUtil.isNotNullString(u_PHONE)) {
			try {
				shareData.putString(U_PHONE, u_PHONE);
			} catch (Exception e) {
			}
		} else {
			shareData.putString(U_PHONE, "");
		}
		shareData.commit();
	}

	public String getU_Phone() {
		String result = preferences.getString(U_PHONE, "");
		if (!CheckUtil.isNotNullString(result)) {
			result = "";
		}
		return result;
	}

	public void setU_HEAD_URL(String u_HEAD_URL) {
		SharedPreferences.Editor shareData = preferences.edit();
		if (CheckUtil.isNotNullString(u_HEAD_URL)) {
			try {
				shareData.putString(U_HEAD_URL, u_HEAD_URL);
			} catch (Exception e) {
			}
		} else {
			shareData.putString(U_HEAD_URL, "");
		}
		shareData.commit();
	}

	public String getU_HEAD_URL() {
		String result = preferences.getString(U_HEAD_URL, "");
		if (!CheckUtil.isNotNullString(result)) {
			result = "";
		}
		return result;
	}

	/**
	 * Returns the stored platform marker as a string rather than a boolean, empty when setThird
	 * was never called or was given a rejected value.
	 */
	public String isThird() {
		String result = preferences.getString(U_PLATFORM, "");
		if (result.equals("")) {
			result = "";
		}
		return result;
	}
    public void setThird(String str) {
        SharedPreferences.Editor shareData = preferences.edit();
        if (CheckUtil.isNotNullString(str)) {
            shareData.putString(U_PLATFORM, str);
        } else {
            shareData.putString(U_PLATFORM, "");
        }
        shareData.commit();
    }

	public void addMessageList(String pushStr,String flag){
		SharedPreferences.Editor shareData = preferences.edit();
		JpushMessageLocalBean jpushMessageLocalBean = new JpushMessageLocalBean();
		// Loads the current list for this flag first, so the new message is appended rather than
		// replacing earlier ones.
		List<JpushMessageBean> messageBeanList = getMessageList(flag);

		// An empty or rejected payload leaves the stored list untouched, and the commit below then
		// writes nothing new.
		if(CheckUtil.isNotNullString(pushStr)){
			JpushMessageBean jpushMessageBean = JSON.parseObject(pushStr,JpushMessageBean.class);
			messageBeanList.add(jpushMessageBean);

			jpushMessageLocalBean.setMessageBeanList(messageBeanList);
			String retStr = JSON.toJSONString(jpushMessageLocalBean);
			// The whole list is re-serialised inside a JpushMessageLocalBean and stored under the
			// flag string itself, so each flag keeps an independent list; two calls with flag
			// U_MESSAGE_NOTIFY leave a two-element list under that key.
			shareData.putString(flag, retStr);
		}
		shareData.commit();

	}
	public List<JpushMessageBean> getMessageList(String flag){
		// Starts with a fresh mutable list, so a missing or empty stored value still gives
		// addMessageList something to append to.
		List<JpushMessageBean> messageBeanList = new ArrayList<>();
		String s = preferences.getString(flag, "");
		if(CheckUtil.isNotNullString(s)){
			JpushMessageLocalBean jpushMessageLocalBean = JSON.parseObject(s, JpushMessageLocalBean.class);
			messageBeanList = jpushMessageLocalBean.getMessageBeanList();
		}

		return messageBeanList;
	}

	public void clearMessageList(String flag){
		SharedPreferences.Editor shareData = preferences.edit();
		if (CheckUtil.isNotNull(shareData)) {
			// Writing an empty string rather than removing the key is enough, because
			// getMessageList treats an empty value as no list.
			shareData.putString(flag, "");
		}
		shareData.commit();
	}

	/**
	 * 设置音乐之音乐、歌单发布数
	 */
	public void setMusicPublish(String str) {
		// Counts are kept as strings exactly as given; nothing here parses or checks them as
		// numbers.
		SharedPreferences.Editor shareData = preferences.edit();
		if (CheckUtil.isNotNullString(str)) {
			try {
				shareData.putString(U_MUSIC_PUBLISH, str);
			} catch (Exception e) {
			}
		} else {
			shareData.putString(U_MUSIC_PUBLISH, "");
		}
		shareData.commit();
	}
	public String getMusicPublish() {
		String result = preferences.getString(U_MUSIC_PUBLISH, "");
		if (!CheckUtil.isNotNullString(result)) {
			result = "";
		}
		return result;
	}
	/**
	 * 设置音乐之音乐、歌单收藏数
	 */
	public void setMusicFavorite(String str) {
		SharedPreferences.Editor shareData = preferences.edit();
		if (CheckUtil.isNotNullString(str)) {
			try {
				shareData.putString(U_MUSIC_FAVORITE, str);
			} catch (Exception e) {
			}
		} else {
			shareData.putString(U_MUSIC_FAVORITE, "");
		}
		shareData.commit();
	}

	public String getMusicFavorite() {
		String result = preferences.getString(U_MUSIC_FAVORITE, "");
		if (!CheckUtil.isNotNullString(result)) {
			result = "";
		}
		return result;
	}

	/**
	 * 设置音乐之音乐、歌单下载数
	 */
	public void setMusicDownload(String str) {
		SharedPreferences.Editor shareData = preferences.edit();
		if (CheckUtil.isNotNullString(str)) {
			try {
				shareData.putString(U_MUSIC_DOWNLOAD, str);
			} catch (Exception e) {
			}
		} else {
			shareData.putString(U_MUSIC_DOWNLOAD, "");
		}
		shareData.commit();
	}

	public String getMusicDownload() {
		String result = preferences.getString(U_MUSIC_DOWNLOAD, "");
		if (!CheckUtil.isNotNullString(result)) {
			result = "";
		}
		return result;
	}

	/**
	 * The key is used directly in the same config file as the fixed keys and the message lists, so
	 * it must not collide with them.
	 */
	public void setPrivateConvosationHeadview(String key,String str) {
		SharedPreferences.Editor shareData = preferences.edit();
		if (CheckUtil.isNotNullString(str)) {
			try {
				shareData.putString(key, str);
			} catch (Exception e) {
			}
		} else {
			shareData.putString(key, "");
		}
		shareData.commit();
	}

	public String getPrivateConvosationHeadview(String key) {
		String result = preferences.getString(key, "");
		if (!CheckUtil.isNotNullString(result)) {
			result = "";
		}
		return result;
	}
}
