/*
 * Loads a module file from the app's files/module directory into a DexClassLoader, keeps one
 * loader per file name, and on first load calls the module's static init with the application
 * context. Later calls for the same file name return the cached loader without running init again.
 * The singleton and the synchronized loadModule stop two threads from creating two loaders for one
 * file.
 */
package com.callevex.tvseries.spider;

import android.content.Context;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * 加载 SpiderUpdater 下载到 files/module/ 的模块（每个文件一个共享的 ClassLoader，父加载器为应用的），
 * 首次加载后调用模块的 com.bralevio.trd.Init.init(context) 启动模块
 */
public class ModuleLoader {
    private static ModuleLoader instance;
    private final Map<String, DexClassLoader> loaders = new HashMap<>();

    public static synchronized ModuleLoader getInstance() {
        if (instance == null) {
            instance = new ModuleLoader();
        }
        return instance;
    }

    public synchronized DexClassLoader loadModule(String sourceKey, String fileName, String a3, String a4) throws Exception {
        DexClassLoader loader = loaders.get(fileName);
        if (loader != null) {
            return loader;
        }
        File file = new File(PathUtils.getInternalAppFilesPath() + "/module/", fileName);
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        // Recent Android versions refuse to load dynamic code from a writable file, so it is made
        // read-only first.
        file.setReadOnly();
        Context context = Utils.getApp();
        loader = new DexClassLoader(file.getPath(), context.getCodeCacheDir().getPath(), null, context.getClassLoader());
        // The loader is cached before init runs, so if init throws, the exception propagates but a
        // later call returns the cached loader and never calls init.
        loaders.put(fileName, loader);
        loader.loadClass("com.bralevio.trd.Init").getMethod("init", Context.class).invoke(null, context);
        return loader;
    }
}
