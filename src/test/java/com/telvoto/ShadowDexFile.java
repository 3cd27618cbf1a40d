/*
 * DexFile shadow whose constructor and close do nothing. entries() gathers route class names from
 * every class-path root that holds the routes directory, whether that root is a jar or a folder.
 */
package com.telvoto;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;

/**
 * Robolectric has no dex: ARouter lists its route tables from the app's DexFile, so this lists the classes under
 * com.alibaba.android.arouter.routes from the class path instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        Vector<String> names = new Vector<>();
        // getResources returns every class-path root that carries the routes directory, so routes
        // spread over several jars or build folders are all listed.
        for (URL url : Collections.list(getClass().getClassLoader().getResources(ROUTES))) {
            if (url.getProtocol().equals("jar")) {
                // For a jar, every entry of the whole jar is walked, and add keeps only those
                // under the routes prefix.
                for (JarEntry e : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
                    add(names, e.getName());
                }
            } else {
                String[] files = new File(url.toURI()).list();
                if (files != null) for (String f : files) add(names, ROUTES + "/" + f);
            }
        }
        return names.elements();
    }

    private static void add(Vector<String> names, String path) {
        if (path.startsWith(ROUTES + "/") && path.endsWith(".class")) {
            // Drops the 6-character ".class" and turns slashes into dots, so routes/Foo.class
            // under the prefix becomes com.alibaba.android.arouter.routes.Foo.
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }

    @Implementation
    protected void close() {
    }
}
