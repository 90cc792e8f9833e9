/*
 * Replaces DexFile under Robolectric. The constructor ignores its file name and close does
 * nothing, so every instance lists the same names. entries gathers them from each class-path root
 * that holds the route package: it lists directories one level deep and scans jars for every entry
 * below it. The TreeSet sorts the names and drops any found in several roots.
 */
package com.allalix.yuejuan.testing;

import dalvik.system.DexFile;
import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no dex files, so ARouter's ClassUtils finds no route classes. This shadow makes
 * every DexFile list the classes of com.alibaba.android.arouter.routes found on the class path.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected void __constructor__(String fileName) {}

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources(ROUTES);
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if ("file".equals(url.getProtocol())) {
                // listFiles gives null for something it cannot list, which is treated here as an
                // empty folder.
                File[] files = new File(url.toURI()).listFiles();
                for (File f : files == null ? new File[0] : files) add(names, ROUTES + "/" + f.getName());
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                jar.stream().forEach(e -> { if (e.getName().startsWith(ROUTES + "/")) add(names, e.getName()); });
            }
        }
        return Collections.enumeration(names);
    }

    private static void add(TreeSet<String> names, String path) {
        // Keeps only .class paths and cuts those 6 characters, so
        // com/alibaba/android/arouter/routes/A.class becomes com.alibaba.android.arouter.routes.A.
        if (path.endsWith(".class")) names.add(path.substring(0, path.length() - 6).replace('/', '.'));
    }

    @Implementation
    protected void close() {}
}
