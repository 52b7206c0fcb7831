/*
 * Converts JSON text into trees of HashMap and ArrayList, turns such trees back into JSON text,
 * and pretty-prints JSON. format(String) parses with fromJson(String), then renders the map
 * through the recursive private format overloads. fromHashMap goes the other way through
 * getJSONObject and getJSONArray. The public methods catch every Throwable, print it and return ""
 * or an empty map, so callers never receive an exception. All methods are instance methods, so an
 * instance is needed even though it holds no state.
 */
package com.fr.utiles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @summary json格式化：将字符串转换成特定格式的json字符串，将json字符串转化成相应的数据类型(List,Map)
 */
public class JsonUtils {

	@SuppressWarnings("unchecked")
	private String format(String whiteSpace, ArrayList<Object> array) {
		StringBuffer sb = new StringBuffer();
		sb.append("[\n");
		String newSpace = whiteSpace + "\t";
		int i = 0;
		// Each nested level adds one tab, and the ",\n" separator comes before every element
		// except the first.
		for (Object o : array) {
			if (i > 0) {
				sb.append(",\n");
			}
			sb.append(newSpace);
			if (o instanceof HashMap) {
				sb.append(format(newSpace, (HashMap<String, Object>) o));
			} else if (o instanceof ArrayList) {
				sb.append(format(newSpace, (ArrayList<Object>) o));
			} else if (o instanceof String) {
				sb.append(JSONObject.quote((String) o));
			} else {
				// Non-string leaves such as numbers, booleans and JSONObject.NULL are appended
				// through their toString.
				sb.append(o);
			}

			i++;
		}
		sb.append('\n').append(whiteSpace).append(']');
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private String format(String whiteSpace, HashMap<String, Object> map) {
		StringBuffer sb = new StringBuffer();
		sb.append("{\n");
		String newSpace = whiteSpace + "\t";
		int i = 0;
		// Key order follows HashMap iteration, not the input. For {"a":[1,"x"]} the output lines
		// are {, \t"a":[, \t\t1, \t\t"x", \t], }.
		for (Map.Entry<String, Object> e : map.entrySet()) {
			if (i > 0) {
				sb.append(",\n");
			}
			sb.append(newSpace).append(JSONObject.quote(e.getKey())).append(":");
			Object v = e.getValue();
			if (v instanceof HashMap) {
				sb.append(format(newSpace, (HashMap<String, Object>) v));
			} else if (v instanceof ArrayList) {
				sb.append(format(newSpace, (ArrayList<Object>) v));
			} else if (v instanceof String) {
				sb.append(JSONObject.quote((String) v));
			} else {
				sb.append(v);
			}
			i++;
		}
		sb.append('\n').append(whiteSpace).append('}');
		return sb.toString();
	}

	private ArrayList<Object> fromJson(JSONArray arr) {
		ArrayList<Object> array = new ArrayList<Object>();
		int i, size = arr.length();
		for (i = 0; i < size; i++) {
			// opt returns JSONObject.NULL for null elements, and the list keeps them as they are,
			// unlike the object case below.
			Object o = arr.opt(i);
			if (o instanceof JSONObject) {
				o = fromJson((JSONObject) o);
			} else if (o instanceof JSONArray) {
				o = fromJson((JSONArray) o);
			}
			array.add(o);
		}
		return array;
	}

	private HashMap<String, Object> fromJson(JSONObject json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		@SuppressWarnings("rawtypes")
		Iterator it = json.keys();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object value = json.opt(key);
			// Null values are dropped, so a key that holds null is absent from the resulting map.
			if (JSONObject.NULL.equals(value)) {
				value = null;
			}

			if (value != null) {
				if (value instanceof JSONObject) {
					value = fromJson((JSONObject) value);
				} else if (value instanceof JSONArray) {
					value = fromJson((JSONArray) value);
				}
				map.put(key, value);
			}
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	private JSONArray getJSONArray(ArrayList<Object> array) throws JSONException {
		JSONArray json = new JSONArray();
		for (Object o : array) {
			if (o instanceof HashMap) {
				o = getJSONObject((HashMap<String, Object>) o);
			} else if (o instanceof ArrayList) {
				o = getJSONArray((ArrayList<Object>) o);
			}

			// Leaves other than HashMap and ArrayList are handed to org.json unchanged.
			json.put(o);
		}
		return json;
	}

	@SuppressWarnings("unchecked")
	private JSONObject getJSONObject(HashMap<String, Object> map) throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			Object v = e.getValue();
			if (v instanceof HashMap) {
				v = getJSONObject((HashMap<String, Object>) v);
			} else if (v instanceof ArrayList) {
				v = getJSONArray((ArrayList<Object>) v);
			}

			// org.json removes the key when v is null, so null map entries do not appear in the
			// output.
			json.put(e.getKey(), v);
		}
		return json;
	}

	/**
	 * @summary 将json格式的字符串输出为格式化的json字符串
	 * @param jsonString
	 *            json字符串
	 * @return 格式化后的json字符串
	 */
	public String format(String jsonString) {
		try {
			HashMap<String, Object> map = fromJson(jsonString);
			return format("", map);
		} catch (Throwable tr) {
			tr.printStackTrace();
			return "";
		}
	}

	/**
	 * @summary 将HashMap对象转换成json字符串
	 * @param map
	 *            hashmap对象
	 * @return json字符串
	 */
	public String fromHashMap(HashMap<String, Object> map) {
		try {
			JSONObject json = getJSONObject(map);
			return json.toString();
		} catch (Throwable tr) {
			tr.printStackTrace();
			return "";
		}
	}

	/**
	 * @summary 将json字符串转化成相应的数据类型,例如map,List等
	 * @param jsonString
	 *            json字符串
	 * @return 转化后的json数据类型的key_value
	 */
	public HashMap<String, Object> fromJson(String jsonString) {
		HashMap<String, Object> map = null;
		try {
			// A top-level array is wrapped as the value of key "fakelist", so callers find the
			// list under that key in the returned map.
			if (jsonString.startsWith("[") && jsonString.endsWith("]")) {
				String newJson = "{" + "\"fakelist\":" + jsonString + "}";
				map = fromJson(new JSONObject(newJson));
			} else {
				map = fromJson(new JSONObject(jsonString));
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
			// Any failure, including a null jsonString, yields an empty map rather than null.
			map = new HashMap<String, Object>();
		}
		return map;
	}
}
