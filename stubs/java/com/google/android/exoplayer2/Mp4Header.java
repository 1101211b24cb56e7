/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), internal part of SimpleExoPlayer:
 * reads the length, frame size and rotation of an MP4/3GP/MOV file from its 'moov' header (mvhd
 * and the first tkhd with a picture size). Used where MediaMetadataRetriever gives nothing, such
 * as on a JVM host. The EasyPhotos stand-in's VideoUtils reads files through it too.
 */
package com.google.android.exoplayer2;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class Mp4Header {

    private static final int MOOV = 0x6d6f6f76;
    private static final int TRAK = 0x7472616b;
    private static final int MVHD = 0x6d766864;
    private static final int TKHD = 0x746b6864;

    public long durationMs = -1;
    public int width;
    public int height;
    public int rotation;

    public static Mp4Header read(InputStream stream) throws IOException {
        Mp4Header header = new Mp4Header();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(stream))) {
            header.readBoxes(in, Long.MAX_VALUE);
        }
        return header;
    }

    /** Reads the boxes within limit bytes; returns true once the moov box has been read. */
    private boolean readBoxes(DataInputStream in, long limit) throws IOException {
        long consumed = 0;
        while (limit - consumed >= 8) {
            long size;
            int type;
            try {
                size = in.readInt() & 0xffffffffL;
                type = in.readInt();
            } catch (EOFException end) {
                return false;
            }
            long headerSize = 8;
            if (size == 1) {
                size = in.readLong();
                headerSize = 16;
            } else if (size == 0) {
                size = limit == Long.MAX_VALUE ? Long.MAX_VALUE : limit - consumed;
            }
            if (size < headerSize) {
                throw new IOException("not an MP4 file");
            }
            long body = size - headerSize;
            if (type == MOOV) {
                readBoxes(in, body);
                return true;
            } else if (type == TRAK) {
                readBoxes(in, body);
            } else if (type == MVHD) {
                readMovieHeader(in, body);
            } else if (type == TKHD) {
                readTrackHeader(in, body);
            } else if (size == Long.MAX_VALUE) {
                return false;
            } else {
                skip(in, body);
            }
            consumed += size;
        }
        skip(in, limit - consumed);
        return false;
    }

    private void readMovieHeader(DataInputStream in, long body) throws IOException {
        int version = in.readInt() >>> 24;
        long timescale;
        long duration;
        long read;
        if (version == 1) {
            skip(in, 16);
            timescale = in.readInt() & 0xffffffffL;
            duration = in.readLong();
            read = 32;
        } else {
            skip(in, 8);
            timescale = in.readInt() & 0xffffffffL;
            duration = in.readInt() & 0xffffffffL;
            read = 20;
            if (duration == 0xffffffffL) {
                duration = -1;
            }
        }
        if (timescale > 0 && duration >= 0) {
            durationMs = duration * 1000 / timescale;
        }
        skip(in, body - read);
    }

    private void readTrackHeader(DataInputStream in, long body) throws IOException {
        int version = in.readInt() >>> 24;
        long read = 4;
        int times = version == 1 ? 32 : 20;
        skip(in, times + 16);
        read += times + 16;
        int[] matrix = new int[9];
        for (int i = 0; i < 9; i++) {
            matrix[i] = in.readInt();
        }
        int trackWidth = in.readInt() >>> 16;
        int trackHeight = in.readInt() >>> 16;
        read += 36 + 8;
        if (width == 0 && trackWidth > 0 && trackHeight > 0) {
            width = trackWidth;
            height = trackHeight;
            rotation = rotationOf(matrix[0], matrix[1], matrix[3], matrix[4]);
        }
        skip(in, body - read);
    }

    private static int rotationOf(int a, int b, int c, int d) {
        int one = 0x10000;
        if (a == 0 && b == one && c == -one && d == 0) {
            return 90;
        }
        if (a == 0 && b == -one && c == one && d == 0) {
            return 270;
        }
        if (a == -one && d == -one) {
            return 180;
        }
        return 0;
    }

    private static void skip(DataInputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
