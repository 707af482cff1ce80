/*
 * Wraps org.json parsing, reading and writing so that callers never handle JSONException. Parse
 * failures and missing or mistyped keys are printed and replaced by a fallback value. Getters
 * return null for objects and arrays, "" for strings, and 0 or false for numbers and booleans. The
 * put methods do nothing when the target is null. A small map-to-JSON string builder is also
 * included.
 */
package cn.com.ralrelix.findmusician.utils;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonUtil 类
 * <p>
 * json对象处理工具类
 * </p>
 */

public class JsonUtil {
	// 将字符串解析成Json
	public static JSONObject newJsonObject(String json) {
		JSONObject jsonobj = null;
		try {
			if (json != null) {
				jsonobj = new JSONObject(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobj;
	}

	// 字符串转JSOArray
	public static JSONArray newJsonArr(String jsonarr) {
		JSONArray jsonarry;
		// A null input yields an empty array rather than null, and so does malformed text, so
		// callers can iterate without a null check; newJsonObject instead returns null in both
		// cases.
		if (jsonarr == null) {
			jsonarry = new JSONArray();
			return jsonarry;
		} else {
			try {
				jsonarry = new JSONArray(jsonarr);
			} catch (JSONException e) {
				e.printStackTrace();
				jsonarry = new JSONArray();
			}
			return jsonarry;
		}
	}

	// put boolean数据到Json
	public static void putBoolean(JSONObject obj, String name, boolean value) {
		try {
			if (obj != null) {
				obj.put(name, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// put string数据到Json
	public static void putString(JSONObject obj, String name, String value) {
		try {
			if (obj != null) {
				obj.put(name, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// put int数据到Json
	public static void putInt(JSONObject obj, String name, int value) {
		try {
			if (obj != null) {
				obj.put(name, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取Json中的JsonArray数组
	public static JSONArray getJsonArray(JSONObject obj, String name) {
		JSONArray val = null;
		try {
			if (obj != null)
				val = obj.getJSONArray(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}

	// 从JSOArray中取JsonObject
	public static JSONObject getJsonObject(JSONArray obj, int postion) {
		JSONObject val = null;
		try {
			if (obj != null)
				val = obj.getJSONObject(postion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}

	// 从JSONObject中取JsonObject
	public static JSONObject getJsonObject(JSONObject obj, String name) {
		JSONObject val = null;
		try {
			if (obj != null)
				val = obj.getJSONObject(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}

	// 取出String
	public static String getString(JSONObject obj, String name) {
		// If getString throws for a missing key, val keeps its initial empty string, so an absent
		// key and a null object both give "".
		String val = "";
		try {
			if (obj == null)
				val = "";
			else
				val = obj.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}

	// 取出int
	public static int getInt(JSONObject obj, String name) {
		int val = 0;
		try {
			if (obj != null)
				val = obj.getInt(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}

	// 取出boolean
	public static boolean getBoolean(JSONObject obj, String name) {
		boolean val = false;
		try {
			if (obj != null)
				val = obj.getBoolean(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}

	// 取出long
	public static long getLong(JSONObject obj, String name) {
		long val = 0;
		try {
			if (obj != null)
				val = obj.getLong(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}

	// 取出JSONArr的对象
	public static JSONObject getJsonObjectFromJsonArr(JSONArray arr, int index) {
		try {
			// Bounds are checked before get, and a non-object element causes a ClassCastException
			// caught below, so all of these cases return null.
			return (arr != null && index >= 0 && index < arr.length()) ? (JSONObject) arr
					.get(index) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String simpleMapToJsonStr(Map<String, String> map) {
		// A null or empty map gives the four-character text null, not an empty object.
		if (null == map || map.isEmpty()) {
			return "null";
		}
		String jsonStr = "{";
		Set<?> keySet = map.keySet();
		for (Object key : keySet) {
			jsonStr += "\"" + key + "\":\"" + map.get(key) + "\",";
		}
        // Cuts the closing quote and comma of the last pair, and the return then appends a closing
        // quote and brace: a=b builds {"a":"b", which becomes {"a":"b and then {"a":"b"}.
        jsonStr = jsonStr.substring(0, jsonStr.length()-2);

		return jsonStr += "\"}";
	}
}
