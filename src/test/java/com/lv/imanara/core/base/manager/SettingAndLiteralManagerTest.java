/*
 * Runs the first-start sequence: the bundled files are copied into local storage, then the setting
 * and literal managers are loaded from there. The tests then read settings and literals by key.
 * The last one replaces the literal file in local storage and loads it again to show the newer
 * version takes effect.
 */
package com.lv.imanara.core.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lv.imanara.core.base.device.LocalStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * The setting and literal files, copied from the assets into local storage and loaded as at the
 * first start (MAApplication#init), then a newer literal file loaded from local storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingAndLiteralManagerTest {

    private Context context;

    @Before
    public void firstStart() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Copying must come first, since the managers are initialised right after from the copied
        // files.
        LocalStorage.copyFromAssets(context);
        ModuleSettingManager.getInstance().init(context);
        LiteralManager.getInstance().init(context);
    }

    @Test
    public void settingsByKey() {
        ModuleSettingManager settings = ModuleSettingManager.getInstance();
        // The endpoints are expected to be local addresses on 127.0.0.1.
        assertEquals("http://127.0.0.1:18081", ModuleSettingManager.APP_SERVER_API_ENDPOINT);
        assertEquals("http://127.0.0.1:18082", ModuleSettingManager.ZIP_CODE_API_URL);
        assertTrue(settings.getOpening().getBoolean("show_terms"));
        assertEquals("B02", settings.getTabBarItemDataList().get(0).getBaseWindowId());
        // An unknown module gives null, unlike an unknown literal below, which gives an empty
        // string.
        assertNull(settings.getModuleSetting("no_such_module"));
    }

    @Test
    public void literalsByKeyAndNewerFile() throws Exception {
        LiteralManager literals = LiteralManager.getInstance();
        assertEquals("OK", literals.getStr("button_ok"));
        // A missing literal key gives "" rather than null.
        assertEquals("", literals.getStr("no_such_key"));

        // Writes a newer literal file under the manager's own file name; calling `init` again
        // loads it, so "button_ok" turns from "OK" into "はい" and the version reads "L02".
        LocalStorage.writeBinaryFile(context,
                "{\"version\":\"L02\",\"literals\":{\"button_ok\":\"はい\"}}".getBytes(StandardCharsets.UTF_8),
                LiteralManager.FILE_NAME);
        literals.init(context);
        assertEquals("はい", literals.getStr("button_ok"));
        assertEquals("L02", literals.getLiteralFileVersion());
    }
}
