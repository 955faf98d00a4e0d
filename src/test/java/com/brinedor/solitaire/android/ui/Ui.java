package com.brinedor.solitaire.android.ui;

import android.view.View;
import android.widget.ListView;

import com.brinedor.solitaire.TestSupport;
import com.brinedor.solitaire.android.AppStart;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;

import org.cocos2dx.cpp.AppActivity;

import java.util.List;
import java.util.Map;

/** Drives the screens as a user and the engine do. */
final class Ui {
    static AppActivity launcher;

    static AppActivity start() throws Exception {
        launcher = (AppActivity) AppStart.start().launcher;
        return launcher;
    }

    static void tap(int id) throws Exception {
        TestSupport.tap(launcher.findViewById(id));
    }

    /** The card ids of the theme change queued since from, as "face,back,table"; null if none. */
    static String sentTheme(int from) throws Exception {
        String ids = null;
        List<Runnable> queue = launcher.getGLQueue();
        for (Runnable r : queue.subList(from, queue.size())) {
            Map<String, Object> v = TestSupport.captured(r);
            if (v.containsKey("cardFaceID")) {
                ids = v.get("cardFaceID") + "," + v.get("cardBackID") + "," + v.get("cardTableID");
            }
        }
        return ids;
    }

    /** The theme screen's row for a theme, as its list would show it. */
    static View row(int themeId) {
        ListView list = (ListView) launcher.findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((GameTheme) list.getAdapter().getItem(i)).getThemeId() == themeId) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }
}
