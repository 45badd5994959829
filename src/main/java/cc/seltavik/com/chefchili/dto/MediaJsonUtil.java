/*
 * Moves a photo or video entry between three shapes: JSON text on a Review, a map, and a list of
 * maps for Firestore. parseMediaList splits the joined text and hands each piece to toMap, which
 * fills in the five default keys. As a result, every map that leaves this class has url,
 * mediaTimestamp, appLang, upVote and downVote. toJson goes the other way for one map, and no
 * state is kept between calls.
 */
package cc.seltavik.com.chefchili.dto;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts the photo and video entries of a user_list document. Each entry is a map with url,
 * mediaTimestamp, appLang, upVote and downVote. A Review carries one entry as JSON text
 * (getUserPhoto, getUserVideo); several entries are joined into one text with "#@@#", and
 * Firestore stores them as a list of maps (user_photo, user_video).
 */
public class MediaJsonUtil {

    /**
     * One entry's JSON text as a map. Keys the text lacks are added with "" (url, mediaTimestamp,
     * appLang) or 0 (upVote, downVote); null or unreadable text gives such an empty entry.
     */
    public static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new HashMap<>();
        if (json != null && !json.trim().isEmpty()) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // JSON null values are skipped, so the defaults below replace them too; for
                    // example, {"upVote":null} yields upVote 0.
                    if (!object.isNull(key)) {
                        map.put(key, object.get(key));
                    }
                }
            } catch (JSONException e) {
                // The JSONObject constructor fails before any key is copied, so a parse error
                // leaves the map empty and the result is the all-default entry.
                e.printStackTrace();
            }
        }
        // Defaults are applied after parsing, so any value present in the text wins.
        putIfMissing(map, "url", "");
        putIfMissing(map, "mediaTimestamp", "");
        putIfMissing(map, "appLang", "");
        putIfMissing(map, "upVote", 0);
        putIfMissing(map, "downVote", 0);
        return map;
    }

    /**
     * One entry as JSON text. A video entry always carries appLang ("" when unknown); a photo entry
     * is written with the keys it has.
     */
    public static String toJson(Map<String, Object> valueMap, boolean isPhoto) {
        // Copying the map keeps the caller's map unchanged when appLang is added.
        Map<String, Object> entry = new HashMap<>(valueMap);
        if (!isPhoto) {
            putIfMissing(entry, "appLang", "");
        }
        return new JSONObject(entry).toString();
    }

    /**
     * Entries joined with "#@@#" as the list of maps Firestore stores. Null gives an empty list.
     */
    public static ArrayList<Map<String, Object>> parseMediaList(String joinedEntries) {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        if (joinedEntries != null) {
            // split drops trailing empty pieces but keeps leading and middle ones; for example,
            // "#@@#a" gives "" and "a", and the blank check below skips the "".
            for (String json : joinedEntries.split("#@@#")) {
                if (!json.trim().isEmpty()) {
                    list.add(toMap(json));
                }
            }
        }
        return list;
    }

    private static void putIfMissing(Map<String, Object> map, String key, Object value) {
        // A key stored with a null value counts as missing and is overwritten.
        if (map.get(key) == null) {
            map.put(key, value);
        }
    }
}
