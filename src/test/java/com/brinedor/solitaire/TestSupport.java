package com.brinedor.solitaire;

import com.brinedor.solitaire.datastore.DBHelper;
import com.brinedor.solitaire.datastore.GameRecordManager;

import java.lang.reflect.Field;

/** Robolectric gives each test a new application; the app's singletons must not outlive it. */
public final class TestSupport {
    private static final Class<?>[] SINGLETONS = {DBHelper.class, GameRecordManager.class};

    public static void resetSingletons() {
        try {
            for (Class<?> c : SINGLETONS) {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
