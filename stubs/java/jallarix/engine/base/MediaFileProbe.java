/*
 * Part of the stand-in for the native video engine's Java API (jallarix.engine.*): the engine's
 * media reader. It gives a file's displayed frame size, duration and frame rate as a QVideoInfo.
 * Values come from android.media.MediaMetadataRetriever; what it leaves out is read from the
 * file's own MP4 boxes (moov: mvhd, trak/tkhd, mdhd, stts). Pictures are measured with
 * BitmapFactory.
 */
package jallarix.engine.base;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MediaFileProbe {
    private static final String[] IMAGE_EXTENSIONS = {
            "jpg", "jpeg", "png", "webp", "bmp", "gif", "heic", "heif"};

    private MediaFileProbe() {
    }

    public static boolean isImageFile(String path) {
        String ext = extension(path);
        for (String image : IMAGE_EXTENSIONS) {
            if (image.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGifFile(String path) {
        return "gif".equals(extension(path));
    }

    /** Null when the file is missing or unreadable, or yields neither a frame size nor a duration. */
    public static QVideoInfo probe(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return null;
        }
        if (isImageFile(path)) {
            return probeImage(path);
        }
        int[] values = probeWithRetriever(path); // width, height, duration, fps
        if (values[0] <= 0 || values[1] <= 0 || values[2] <= 0 || values[3] <= 0) {
            int[] boxes = probeMp4(file);
            for (int i = 0; i < values.length; i++) {
                if (values[i] <= 0) {
                    values[i] = boxes[i];
                }
            }
        }
        if ((values[0] <= 0 || values[1] <= 0) && values[2] <= 0) {
            return null;
        }
        QVideoInfo info = new QVideoInfo();
        info.set(QVideoInfo.WIDTH, values[0]);
        info.set(QVideoInfo.HEIGHT, values[1]);
        info.set(QVideoInfo.DURATION, values[2]);
        info.set(QVideoInfo.FRAME_RATE, values[3]);
        return info;
    }

    private static QVideoInfo probeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        QVideoInfo info = new QVideoInfo();
        info.set(QVideoInfo.WIDTH, options.outWidth);
        info.set(QVideoInfo.HEIGHT, options.outHeight);
        return info;
    }

    private static int[] probeWithRetriever(String path) {
        int[] values = new int[4];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            boolean quarterTurn = rotation % 180 != 0;
            values[0] = quarterTurn ? height : width;
            values[1] = quarterTurn ? width : height;
            values[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int frames = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
            if (frames > 0 && values[2] > 0) {
                values[3] = Math.round(frames * 1000f / values[2]);
            }
        } catch (RuntimeException e) {
            // unreadable for the retriever: the MP4 boxes are tried next
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
        return values;
    }

    private static int parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    // ---- MP4 boxes

    private static final class Track {
        int width;
        int height;
        int rotation;
        long timescale;
        long duration;
        long sampleCount;
    }

    private static final class Movie {
        long timescale;
        long duration;
        final List<Track> tracks = new ArrayList<>();
    }

    /** width, height, duration ms, fps; zeros for what the file does not hold. */
    private static int[] probeMp4(File file) {
        int[] values = new int[4];
        Movie movie = new Movie();
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            walk(raf, 0, raf.length(), movie);
        } catch (IOException | RuntimeException e) {
            return values;
        }
        if (movie.timescale > 0) {
            values[2] = (int) (movie.duration * 1000 / movie.timescale);
        }
        for (Track track : movie.tracks) {
            if (track.width <= 0 || track.height <= 0) {
                continue;
            }
            boolean quarterTurn = track.rotation % 180 != 0;
            values[0] = quarterTurn ? track.height : track.width;
            values[1] = quarterTurn ? track.width : track.height;
            if (track.timescale > 0 && track.duration > 0) {
                if (values[2] <= 0) {
                    values[2] = (int) (track.duration * 1000 / track.timescale);
                }
                values[3] = (int) Math.round(track.sampleCount * (double) track.timescale / track.duration);
            }
            break;
        }
        return values;
    }

    private static void walk(RandomAccessFile raf, long start, long end, Movie movie) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            raf.seek(pos);
            long size = raf.readInt() & 0xffffffffL;
            byte[] typeBytes = new byte[4];
            raf.readFully(typeBytes);
            String type = new String(typeBytes, "US-ASCII");
            long header = 8;
            if (size == 1) {
                size = raf.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header || pos + size > end) {
                return;
            }
            long body = pos + header;
            Track track = movie.tracks.isEmpty() ? null : movie.tracks.get(movie.tracks.size() - 1);
            switch (type) {
                case "moov":
                case "trak":
                case "mdia":
                case "minf":
                case "stbl":
                    walk(raf, body, pos + size, movie);
                    break;
                case "mvhd": {
                    raf.seek(body);
                    int version = raf.readInt() >>> 24;
                    raf.skipBytes(version == 1 ? 16 : 8);
                    movie.timescale = raf.readInt() & 0xffffffffL;
                    movie.duration = version == 1 ? raf.readLong() : raf.readInt() & 0xffffffffL;
                    break;
                }
                case "tkhd": {
                    raf.seek(body);
                    int version = raf.readInt() >>> 24;
                    raf.skipBytes(version == 1 ? 32 : 20);
                    raf.skipBytes(16);
                    int a = raf.readInt();
                    int b = raf.readInt();
                    raf.skipBytes(28);
                    Track added = new Track();
                    added.width = raf.readInt() >>> 16;
                    added.height = raf.readInt() >>> 16;
                    if (a == 0 && b == 0x10000) {
                        added.rotation = 90;
                    } else if (a == 0 && b == -0x10000) {
                        added.rotation = 270;
                    } else if (a == -0x10000) {
                        added.rotation = 180;
                    }
                    movie.tracks.add(added);
                    break;
                }
                case "mdhd":
                    if (track != null) {
                        raf.seek(body);
                        int version = raf.readInt() >>> 24;
                        raf.skipBytes(version == 1 ? 16 : 8);
                        track.timescale = raf.readInt() & 0xffffffffL;
                        track.duration = version == 1 ? raf.readLong() : raf.readInt() & 0xffffffffL;
                    }
                    break;
                case "stts":
                    if (track != null) {
                        raf.seek(body + 4);
                        long entries = raf.readInt() & 0xffffffffL;
                        long count = 0;
                        for (long i = 0; i < entries && body + 8 + i * 8 + 8 <= pos + size; i++) {
                            count += raf.readInt() & 0xffffffffL;
                            raf.skipBytes(4);
                        }
                        track.sampleCount = count;
                    }
                    break;
                default:
                    break;
            }
            pos += size;
        }
    }
}
