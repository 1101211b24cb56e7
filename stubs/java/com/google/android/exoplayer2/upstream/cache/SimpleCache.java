/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a folder of downloaded media, one file per address, kept under the evictor's limit.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SimpleCache {

    private static final String SUFFIX = ".exo";
    private static final FileFilter ENTRIES = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isFile() && file.getName().endsWith(SUFFIX);
        }
    };

    private final File cacheDir;
    private final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
    }

    /** Total bytes held. */
    public synchronized long getCacheSpace() {
        long total = 0;
        File[] entries = cacheDir.listFiles(ENTRIES);
        if (entries != null) {
            for (File entry : entries) {
                total += entry.length();
            }
        }
        return total;
    }

    /** The cached copy for key, marked as just used, or null. */
    synchronized File get(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    /** Copies the stream into the cache under key and returns the cached file. */
    synchronized File put(String key, InputStream in) throws IOException {
        cacheDir.mkdirs();
        File part = File.createTempFile("download", ".part", cacheDir);
        try (InputStream source = in; OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = source.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        File file = fileFor(key);
        file.delete();
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("cannot store " + file);
        }
        File[] entries = cacheDir.listFiles(ENTRIES);
        if (evictor != null && entries != null) {
            evictor.evict(entries, file);
        }
        return file;
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheDir, name + SUFFIX);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
