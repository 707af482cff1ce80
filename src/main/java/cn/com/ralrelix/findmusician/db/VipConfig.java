/*
 * Stores membership state in its own private SharedPreferences file, vip_config, separate from
 * ShareConfig's file: a Base64-encoded user id, a VIP flag, a VIP type and price strings. Setters
 * write one key and commit synchronously, substituting an empty string for values that
 * CheckUtil.isNotNullString rejects, and getters default to empty or false. As in ShareConfig, the
 * static preferences handle is shared by all instances and set only by the constructor.
 */
package cn.com.ralrelix.findmusician.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.ralrelix.findmusician.utils.BASE64;
import cn.com.ralrelix.findmusician.utils.CheckUtil;

public class VipConfig {

	private final String DB_NAME = "vip_config";
	private static SharedPreferences preferences;
	private static Context context;
	
	private static final String U_ID = "U_ID";

	public static final String VIP_MUSICIAN = "vip_musician";
	public static final String VIP_PY = "vip_py";
	public static final String VIP_PRICE_10 = "vip_price_10";
	public static final String VIP_PRICE_15 = "vip_price_15";
	public static final String VIP_PRICE_10_PY = "vip_price_10_py";
	public static final String VIP_PRICE_15_PY = "vip_price_15_py";
	/**
	 * VIP_10 equals VIP_PY_10 and VIP_15 equals VIP_PY_15, so the string stored by setVipType is
	 * the same for either family.
	 */
	public static final String VIP_10 = "10";
	public static final String VIP_15 = "15";
	public static final String VIP_PY_10 = "10";
	public static final String VIP_PY_15 = "15";
	private static final String IS_VIP = "is_vip";
	private static final String VIP_TYPE = "vip_type";
	


	public VipConfig(Context context) {
		VipConfig.context = context;
		preferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 清空所有数据
	 */
	public void clear() {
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
				// Encoded the same way as ShareConfig's id but kept in this separate file, so the
				// two ids are set independently.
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
				result = new String(BASE64.decode(result));
			}catch (Exception e){
				result = "";
			}
		}
		return result;
	}

	public void setIsVip(boolean isVip) {
		SharedPreferences.Editor shareData = preferences.edit();
		shareData.putBoolean(IS_VIP, isVip);
		shareData.commit();
	}

	public boolean getIsVip() {
		// Defaults to false when setIsVip has never been called or after clear.
		return preferences.getBoolean(IS_VIP, false);
	}

	public void setVipType(String str) {
		SharedPreferences.Editor shareData = preferences.edit();
		if (CheckUtil.isNotNullString(str)) {
			shareData.putString(VIP_TYPE, str);
		} else {
			shareData.putString(VIP_TYPE, "");
		}
		shareData.commit();
	}

	public String getVipType() {
		String result = "";
		String vip_type = preferences.getString(VIP_TYPE, "");
		if (CheckUtil.isNotNullString(vip_type)) {
			result = vip_type;
		}
		return result;
	}

	public void setVipPrice(String price_type,String str) {
		SharedPreferences.Editor shareData = preferences.edit();
		if (CheckUtil.isNotNullString(str)) {
			// price_type is the raw preference key, such as one of the VIP_PRICE_ constants;
			// prices are stored as given, without parsing.
			shareData.putString(price_type, str);
		} else {
			shareData.putString(price_type, "");
		}
		shareData.commit();
	}

	public String getVipPrice(String price_type) {
		String result = "";
		String vip_price = preferences.getString(price_type, "");
		if (CheckUtil.isNotNullString(vip_price)) {
			result = vip_price;
		}
		return result;
	}
}
