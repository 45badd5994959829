/*
 * Fixed table from language code to its LanguageItem, built once when the class loads.
 */
package cc.seltavik.com.chefchili.data;

import cc.seltavik.com.chefchili.dto.LanguageItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The languages the app knows, keyed by the codes of R.array.language_list. The path part is the
 * language module's key; "english" is the built-in language.
 */
public class LanguageRegistry {

    public static final Map<String, LanguageItem> languageMap;

    static {
        Map<String, LanguageItem> map = new HashMap<>();
        map.put("en", new LanguageItem("English", "en", "english", "flag_en", 0));
        map.put("de", new LanguageItem("Deutsch", "de", "german", "flag_de", 0));
        map.put("fr", new LanguageItem("Français", "fr", "french", "flag_fr", 0));
        // Wrapped as unmodifiable, so a put from outside throws UnsupportedOperationException
        // instead of changing the shared table.
        languageMap = Collections.unmodifiableMap(map);
    }
}
