/*
 * Tests how PluginLoader downloads, verifies and loads plug-in apks into VirtualApk's
 * PluginManager. Two builds of the login plug-in that differ only in version code are made with
 * aapt before the tests. SdkServer serves the newer build, and the older one is written into the
 * app's plug-in directory as the installed copy. load starts asyncLoadPlugins and polls the
 * loader's loading flag. The tests then check the loader's result, the bytes on disk and whether
 * the package was loaded.
 */
package com.valmelor.fx.gamesdk.internal.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.didi.virtualapk.PluginManager;
import com.valmelor.fx.gamesdk.proguard.common.VersionInfo;
import com.valmelor.fx.gamesdk.util.EncryptUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import stubs.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {
    private static final String LOGIN_PACKAGE = "com.valmelor.fx.gamesdk.plugin.login";
    private static byte[] loginV1;
    private static byte[] loginV2;

    /** A plug-in apk holding only its manifest, made with aapt. */
    private static byte[] pluginApk(String packageName, int versionCode) throws Exception {
        File dir = Files.createTempDirectory("plugin").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\" android:versionCode=\"" + versionCode + "\"/>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "plugin.apk");
        // aapt must be on the PATH and the framework resources must be at this path; a non-zero
        // exit fails the test.
        Process aapt = new ProcessBuilder("aapt", "package", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertTrue(aapt.waitFor() == 0);
        return Files.readAllBytes(apk.toPath());
    }

    @BeforeClass
    public static void serveThePlugins() throws Exception {
        SdkServer.start(18641);
        loginV1 = pluginApk(LOGIN_PACKAGE, 1);
        loginV2 = pluginApk(LOGIN_PACKAGE, 2);
        // Only the version 2 apk is served; the tests write version 1 to disk themselves.
        SdkServer.files.put("/plugins/login.apk", loginV2);
    }

    private static File pluginFile(String name) {
        // Installed plug-ins live in the private app directory plugins-1.4.2, one file per plug-in
        // name.
        return new File(RuntimeEnvironment.getApplication().getDir("plugins-1.4.2", Context.MODE_PRIVATE), name + ".apk");
    }

    private static List<VersionInfo.Plugin> newLogin(String md5) {
        // Describes login version 2, newer than the installed version 1, at the stub server's URL
        // with the given md5.
        return Collections.singletonList(new VersionInfo.Plugin(2, "login", "http://api.sdkhost.example:18641/plugins/login.apk", md5));
    }

    /** Loads and waits until the loader reports, returning whether it loaded. */
    private static boolean load(PluginLoader loader, List<VersionInfo.Plugin> plugins) throws Exception {
        // First waits up to 50 × 2 ms for loading to turn true, so a loader that has not started
        // yet is not taken as finished. Then it waits up to 500 × 10 ms, about 5 s, for loading to
        // turn false. The result is read even if either wait runs out.
        loader.asyncLoadPlugins(plugins);
        for (int i = 0; i < 50 && !loader.getLoading(); i++) {
            Thread.sleep(2);
        }
        for (int i = 0; i < 500 && loader.getLoading(); i++) {
            Thread.sleep(10);
        }
        return loader.getLoadSuccess();
    }

    @Test
    public void aNewerPluginReplacesTheOldOnlyWhenItsMd5Matches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File login = pluginFile("login");
        Files.write(login.toPath(), loginV1);

        // With a wrong digest the load fails, the installed version 1 is left untouched, no
        // login.downloading file remains and the package is not loaded.
        assertFalse(load(new PluginLoader(app), newLogin("00000000000000000000000000000000")));
        assertArrayEquals(loginV1, Files.readAllBytes(login.toPath()));
        assertFalse(new File(login.getParentFile(), "login.downloading").exists());
        assertNull(PluginManager.getInstance(app).getLoadedPlugin(LOGIN_PACKAGE));

        // The lowercase hex md5 of version 2 matches, so version 2 replaces the file and the
        // package is loaded.
        assertTrue(load(new PluginLoader(app), newLogin(EncryptUtils.encryptMD5ToString(loginV2).toLowerCase())));
        assertArrayEquals(loginV2, Files.readAllBytes(login.toPath()));
        assertNotNull(PluginManager.getInstance(app).getLoadedPlugin(LOGIN_PACKAGE));
    }

    @Test
    public void aPluginThatIsNeitherLocalNorInTheAssetsFailsTheLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(pluginFile("pay").exists());
        // With no download URL and no local file the whole load fails; the plug-in is not skipped.
        List<VersionInfo.Plugin> pay = Collections.singletonList(new VersionInfo.Plugin(1, "pay", "", null));
        assertFalse(load(new PluginLoader(app), pay));
    }
}
