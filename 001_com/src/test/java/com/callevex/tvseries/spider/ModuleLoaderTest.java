/*
 * Robolectric test that resets the module's process state and loads module.jar through
 * ModuleLoader. It checks that the loader is reused, that a spider class loads from it and answers
 * hasMethod, and that starting the module recorded a load time.
 */
package com.callevex.tvseries.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import dalvik.system.DexClassLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The module jar that the build makes, loaded as the app loads it and started through its Init. */
@RunWith(RobolectricTestRunner.class)
public class ModuleLoaderTest {

    @Test
    public void loadsTheModuleOnceStartsItAndReachesItsSpiders() throws Exception {
        // Copies the jar into the files dir and clears the singletons, so the load below is a
        // first load.
        ModuleProcess.start();

        DexClassLoader loader = ModuleLoader.getInstance().loadModule("csp_ahsp", "module.jar", "", "");
        // A second request for module.jar, with a different first argument, returns the same
        // loader instead of loading again.
        assertSame(loader, ModuleLoader.getInstance().loadModule("", "module.jar", "", ""));

        // The spider is reached only by reflection, because its class exists only in the loaded
        // jar.
        Object spider = loader.loadClass("com.bralevio.trd.spider.AHSP").newInstance();
        assertTrue((Boolean) spider.getClass().getMethod("hasMethod", String.class).invoke(spider, "details"));
        // Starting the module stores a time under "time" in the load_time preferences. The default
        // 0 would mean nothing was written.
        long started = RuntimeEnvironment.getApplication().getSharedPreferences("load_time", Context.MODE_PRIVATE).getLong("time", 0);
        assertNotEquals(0, started);
    }
}
