package com.callevex.tvseries;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.PathUtils;
import com.callevex.tvseries.activity.LauncherActivity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.VideoConfigEntity;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.spider.ModuleSpider;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The splash screen loads what the app needs, then opens home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StartTest {
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void splashLoadsSourcesConfigAdAndModuleThenOpensHome() throws Exception {
        app = new AppDriver();
        // Up to 20 s: the splash loads sources, config, the ad and the module jar before home.
        app.launch().waitFor(MainActivity.class, 20000);

        IApplication application = IApplication.getInstance();
        // video sources: the free ones to choose from, the paid ones as channels, the first free one current
        assertEquals("iku", application.getCurrentSource());
        assertArrayEquals(new String[]{"爱酷影视", "远程片库", "AHSP 影视", "AKYS 影视", "ATE 影视", "BIDI 影视", "BPYS 影视", "CZZY 影视",
                "FREEOK 影视", "LKYS 影视", "RBYS 影视", "SUBB 影视", "WWYS 影视", "YYYS 影视", "ZJSP 影视"}, names(application.getVideoConfigs()));
        assertArrayEquals(new String[]{"在线之家"}, names(application.getHistoryConfigs()));
        // source definitions, system config (its app link shows the download button) and the splash ad for the next start
        assertNotNull(application.findSourceDefine("vodapi"));
        assertNotNull(application.getSystemConfig());
        assertTrue(app.texts().contains("手机版本下载"));
        assertEquals("splash", AppPrefs.getAdImages().get(0).type);
        // the spider module: downloaded into files/module, its version kept, and a spider answers through it
        File jar = new File(PathUtils.getInternalAppFilesPath() + "/module/module.jar");
        // Byte for byte the jar the build names in the module.jar system property.
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("module.jar")).toPath()), Files.readAllBytes(jar.toPath()));
        assertEquals(1, AppPrefs.getSpiderVersion());
        // A method check through the downloaded module, on the source whose name starts with CZZY.
        assertTrue(ModuleSpider.getInstance(spiderSource("CZZY")).supportsMethod("list"));
    }

    @Test
    public void splashStaysWhenTheSourceDefinitionsFail() throws Exception {
        // a definition the stand-in cannot read makes /itv/video/source/define answer with an error
        app = new AppDriver(data -> data.getAsJsonArray("defines").get(0).getAsJsonObject().add("sourceType", JsonParser.parseString("[1,2]")));
        app.launch().waitFor(8000);

        // After 8 s the splash must neither open home nor finish.
        assertTrue(app.activity() instanceof LauncherActivity);
        assertFalse(app.activity().isFinishing());
    }

    @Test
    public void splashStaysWithoutAFreeSource() throws Exception {
        // Every source marked pay leaves none free, which the splash reports by toast.
        app = new AppDriver(data -> data.getAsJsonArray("sources").forEach(source -> source.getAsJsonObject().addProperty("showStatus", "pay")));
        app.launch().waitFor(5000);

        assertTrue(app.activity() instanceof LauncherActivity);
        assertEquals("网络请求故障，请重启APP！！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSpiderFileUnlikeItsMd5IsNotKept() throws Exception {
        // The test expects this file to fail the md5 given and be removed.
        app = new AppDriver(data -> data.getAsJsonObject("module").addProperty("trdSpider", "{base}/img/trd.png;md5;0123456789abcdef"));
        // One more second for the module files to finish after home opens.
        app.launch().waitFor(MainActivity.class, 20000).waitFor(1000);

        assertFalse(new File(PathUtils.getInternalAppFilesPath() + "/module/trd.png").exists());
    }

    private static String[] names(List<VideoConfigEntity> configs) {
        String[] names = new String[configs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = configs.get(i).getName();
        }
        return names;
    }

    /** The key of the spider source whose module class is cls. */
    private static String spiderSource(String cls) {
        for (SourceDefine define : IApplication.getInstance().sourceDefines) {
            if (define.getName().startsWith(cls)) {
                return define.getSource();
            }
        }
        throw new AssertionError("no source for " + cls);
    }
}
