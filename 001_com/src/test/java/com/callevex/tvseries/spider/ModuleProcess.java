package com.callevex.tvseries.spider;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
import com.bralevio.trd.receiver.IReceiver;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.SourceDefine;
import com.lib.net.JsonCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * The spider module as a new app process finds it after the splash: module.jar in files/module/ (the build makes it
 * at System.getProperty("module.jar")), and none of the per-process singletons an earlier test in this JVM made
 * (utilcode's Utils, which keeps the first application it saw and gives ModuleLoader its context and files dir;
 * ModuleLoader's loaders, which start the module's Init once; the spiders ModuleSpider made with an earlier
 * stand-in's address; the module's IReceiver, registered with an earlier application).
 */
public final class ModuleProcess {
    private ModuleProcess() {
    }

    public static void start() throws Exception {
        // Comes before PathUtils, so the files path belongs to this test's application.
        Utils.init(RuntimeEnvironment.getApplication());
        File dir = new File(PathUtils.getInternalAppFilesPath(), "module");
        dir.mkdirs();
        // The build must set the module.jar property, or new File gets null and throws.
        // REPLACE_EXISTING overwrites a copy an earlier test left.
        Files.copy(new File(System.getProperty("module.jar")).toPath(), new File(dir, "module.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // These field names must match the private static fields, or getDeclaredField throws.
        field(ModuleLoader.class, "instance").set(null, null);
        ((Map<?, ?>) field(ModuleSpider.class, "instances").get(null)).clear();
        field(IReceiver.class, "instance").set(null, null);
    }

    /** The source defines loaded from the backend (AppConfig.baseUrl) into the app, as LauncherActivity does. */
    public static void loadDefines() throws InterruptedException {
        // Null means not loaded yet; the loop below waits until the callback sets it.
        IApplication.getInstance().sourceDefines = null;
        ServerApi.getSourceDefines(new JsonCallback<SourceDefine>(RuntimeEnvironment.getApplication(), SourceDefine.class) {
            @Override
            public void onSuccessList(List<SourceDefine> list, boolean maxPage) {
                IApplication.getInstance().sourceDefines = list;
            }
        });
        // Waits at most 500 × 10 ms, about five seconds, idling the main looper so the callback
        // can run. On a timeout it returns quietly, with sourceDefines still null.
        for (int i = 0; i < 500 && IApplication.getInstance().sourceDefines == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * setAccessible lets these private static fields be read and set.
     */
    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
