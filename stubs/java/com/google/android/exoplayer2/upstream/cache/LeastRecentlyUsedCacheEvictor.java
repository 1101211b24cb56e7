/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): keeps a SimpleCache under a byte limit by deleting the least recently used entries.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public final class LeastRecentlyUsedCacheEvictor {

    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** Deletes the oldest-used entries until the total fits, never the one just added. */
    void evict(File[] entries, File justAdded) {
        long total = 0;
        for (File entry : entries) {
            total += entry.length();
        }
        Arrays.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File entry : entries) {
            if (total <= maxBytes) {
                break;
            }
            if (!entry.equals(justAdded)) {
                long length = entry.length();
                if (entry.delete()) {
                    total -= length;
                }
            }
        }
    }
}
