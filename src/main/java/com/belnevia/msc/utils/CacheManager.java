/*
 * Saves and reads cached objects as files through AppUtils. Each file is named with the cache_
 * prefix followed by an enum name, a board id or a user id. clear then deletes every file with
 * that prefix in the private object directory.
 */
package com.belnevia.msc.utils;

import java.io.File;

import android.content.Context;

import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.openapi.board.TBoard;

/** Last server answers kept on disk, shown before a refresh completes; cleared on logout. */
public class CacheManager {

    private static final String PREFIX = "cache_";

    /**
     * Each constant's name becomes part of a file name. Renaming a constant leaves the file saved
     * under the old name unread.
     */
    public enum Cache {
        BOARD_BEST, BOARD_HTML, HOME_MENU, JOB_AREA, JOB_LIST, JOB_MENU, LIFE_MENU, MAIN_SIGN_IN, MENU_SHORTCUT,
        MY_PT_STATS, PR_CATEGORIES, PT_CATEGORIES, PT_TOTAL_STAT, REAL_USER
    }

    public <T> T read(Context context, Cache cache, Class<T> cls) {
        return AppUtils.readObjectFromFile(context, PREFIX + cache.name(), cls);
    }

    public void save(Context context, Cache cache, Object value) {
        AppUtils.saveObjectToFile(context, value, PREFIX + cache.name());
    }

    public TBoard readBoard(Context context, long boardId) {
        return AppUtils.readObjectFromFile(context, PREFIX + "board_" + boardId, TBoard.class);
    }

    public void saveBoard(Context context, TBoard board) {
        // board.getId() names the file, so readBoard must be given the same id to find it.
        AppUtils.saveObjectToFile(context, board, PREFIX + "board_" + board.getId());
    }

    /**
     * String concatenation turns a null userId into cache_menu_null, so all null ids share one
     * file.
     */
    public <T> T readPublicAccountMenu(Context context, Long userId, Class<T> cls) {
        return AppUtils.readObjectFromFile(context, PREFIX + "menu_" + userId, cls);
    }

    public void savePublicAccountMenu(Context context, Long userId, Object menu) {
        AppUtils.saveObjectToFile(context, menu, PREFIX + "menu_" + userId);
    }

    /** Removes every cached answer. */
    public void clear(Context context) {
        // listFiles returns null when the directory cannot be listed, which is why the null check
        // follows.
        File[] files = context.getDir(AppUtils.OBJECT_DIR, Context.MODE_PRIVATE).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only names with the prefix are deleted; other files in that directory remain.
                if (file.getName().startsWith(PREFIX)) {
                    file.delete();
                }
            }
        }
    }
}
