/*
 * Looks up display strings for a key in AppState's fallback or current language tables. Entries
 * are matched on defaultName, ignoring case, and the first multiLanguage name is returned.
 * getTranslation also reshapes its result with capitalizeWord.
 */
package app.dev.watermark.util;

import app.dev.watermark.state.AppState;

public class LanguageUtil {
    public static String getTranslation(String key) {
        // check null case
        if (AppState.fallbackLanguage == null || AppState.fallbackLanguage.data == null || AppState.fallbackLanguage.data.size() == 0) {
            return capitalizeWord(key);
        }

        for (int i = 0; i < AppState.fallbackLanguage.data.size(); i++) {
            if (AppState.fallbackLanguage.data.get(i).defaultName.equalsIgnoreCase(key)) {
                if (AppState.fallbackLanguage.data.get(i).multiLanguage.size() == 0) {
                    // The first matching entry decides: if its multiLanguage list is empty, the
                    // search stops and the capitalized key is returned, even when a later entry
                    // also matches.
                    break;
                }
                else {
                    return capitalizeWord(AppState.fallbackLanguage.data.get(i).multiLanguage.get(0).name);
                }
            }
        }
        return capitalizeWord(key);
    }

    public static String getDefaultTranslation(String key) {
        if (AppState.currentLanguage == null || AppState.currentLanguage.data == null || AppState.currentLanguage.data.size() == 0) {
            // Unlike getTranslation, both the key and any match are returned unchanged, without
            // capitalization.
            return key;
        }

        for (int i = 0; i < AppState.currentLanguage.data.size(); i++) {
            if (AppState.currentLanguage.data.get(i).defaultName.equalsIgnoreCase(key)) {
                if (AppState.currentLanguage.data.get(i).multiLanguage.size() == 0) {
                    break;
                }
                else {
                    return AppState.currentLanguage.data.get(i).multiLanguage.get(0).name;
                }
            }
        }
        return key;
    }

    // Viết hoa chữ cái đầu tiên
    public static String capitalizeWord(String str){
        // Example: "hELLO wORLD" becomes "Hello world". The input must be non-empty, since
        // substring(0, 1) throws on an empty string.
        String temp = str.substring(0, 1);
        String temp2 = str.substring(1);
        return temp.toUpperCase() + temp2.toLowerCase();
    }
}
