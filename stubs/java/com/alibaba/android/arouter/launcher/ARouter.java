/*
 * Stand-in for ARouter. The real router finds its generated route tables by scanning the APK's dex
 * files, which a JVM host has none of; this one reads @Route from the app's compiled classes when
 * init runs: it looks through the class files beside the Application's class for the annotation and
 * loads only those classes.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static final byte[] ROUTE_DESCRIPTOR =
            ("L" + Route.class.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);

    private final Map<String, Class<?>> routes = new HashMap<>();
    private final Map<Class<?>, IProvider> providers = new HashMap<>();
    private Context context;

    /**
     * getInstance hands out the instance even before init runs, unlike ARouter, which throws until
     * it has been initialized.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    /** Builds the route table once per Application; later calls with the same one do nothing. */
    public static void init(Application application) {
        // The same lock as the lookups, which threads left over from an earlier Application may make.
        synchronized (INSTANCE) {
            // A later init with another Application clears and rebuilds the table in this stub,
            // unlike ARouter, which ignores every init after the first.
            if (INSTANCE.context == application) {
                return;
            }
            INSTANCE.context = application;
            INSTANCE.routes.clear();
            INSTANCE.providers.clear();
            INSTANCE.scan(application.getClass());
        }
    }

    /**
     * A null or empty path still gives a Postcard in this stub, unlike ARouter, which throws on
     * it.
     */
    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** The provider whose class implements service, or null. */
    public synchronized <T> T navigation(Class<? extends T> service) {
        for (Class<?> clazz : routes.values()) {
            if (service.isAssignableFrom(clazz)) {
                return service.cast(provider(clazz));
            }
        }
        return null;
    }

    public synchronized Object navigate(String path) {
        Class<?> clazz = routes.get(path);
        if (clazz == null) {
            return null;
        }
        if (Activity.class.isAssignableFrom(clazz)) {
            context.startActivity(new Intent(context, clazz).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return null;
        }
        return provider(clazz);
    }

    private IProvider provider(Class<?> clazz) {
        IProvider provider = providers.get(clazz);
        if (provider == null) {
            try {
                provider = (IProvider) clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create route " + clazz.getName(), e);
            }
            provider.init(context);
            providers.put(clazz, provider);
        }
        return provider;
    }

    private void scan(Class<?> anchor) {
        ClassLoader loader = anchor.getClassLoader();
        String self = anchor.getName().replace('.', '/') + ".class";
        URL url = loader.getResource(self);
        if (url == null) {
            return;
        }
        try {
            if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        if (entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                check(loader, entry.getName(), readAll(in));
                            }
                        }
                    }
                }
            } else {
                String file = new File(url.toURI()).getPath();
                File root = new File(file.substring(0, file.length() - self.length()));
                walk(loader, root, root);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the routes", e);
        }
    }

    private void walk(ClassLoader loader, File root, File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(loader, root, child);
            } else if (child.getName().endsWith(".class")) {
                String name = root.toURI().relativize(child.toURI()).getPath();
                check(loader, name, Files.readAllBytes(child.toPath()));
            }
        }
    }

    private void check(ClassLoader loader, String entryName, byte[] bytes) {
        if (!contains(bytes, ROUTE_DESCRIPTOR)) {
            return;
        }
        String className = entryName.substring(0, entryName.length() - ".class".length()).replace('/', '.');
        try {
            Class<?> clazz = Class.forName(className, false, loader);
            Route route = clazz.getAnnotation(Route.class);
            if (route != null) {
                routes.put(route.path(), clazz);
            }
        } catch (ClassNotFoundException | LinkageError e) {
            // A class that refers to the annotation without carrying it, or that cannot load: no route.
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean contains(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
