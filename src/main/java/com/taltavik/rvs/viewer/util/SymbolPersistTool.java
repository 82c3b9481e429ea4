package com.taltavik.rvs.viewer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the symbol the native layer hands out (Viewer, EN_CBBS_NTY_TYPE_SYMBOL) across runs, so that
 * the next login can give it back. Stored in the app's preferences; databasePath names the store
 * when given.
 */
public class SymbolPersistTool {
    private static final String KEY = "avs_symbol";
    private static SharedPreferences prefs;

    public static void init(Context context, String databasePath) {
        String name = "rvs_symbol";
        if (databasePath != null && !databasePath.isEmpty()) name = name + "_" + Integer.toHexString(databasePath.hashCode());
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void saveAvsSymbol(String symbol) {
        if (prefs != null) prefs.edit().putString(KEY, symbol).apply();
    }

    /** "" before init or before any symbol was saved. */
    public static String getAvsSymbol() {
        return prefs == null ? "" : prefs.getString(KEY, "");
    }
}
