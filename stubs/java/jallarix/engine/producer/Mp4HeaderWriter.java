/*
 * Part of the stand-in for the native video engine's Java API (jallarix.engine.*): writes the MP4
 * the producer outputs. Nothing is rendered, so the file holds only its header: one video track
 * of the asked frame size, duration and frame rate (ftyp, moov: mvhd, trak: tkhd, mdia: mdhd,
 * hdlr, minf: vmhd, dinf, stbl) and no samples. The picture files laid over the frames are listed,
 * one a line, in moov/udta/ovly.
 */
package jallarix.engine.producer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class Mp4HeaderWriter {
    private static final int MEDIA_TIMESCALE = 90000;
    private static final int[] UNITY_MATRIX = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};

    private Mp4HeaderWriter() {
    }

    static byte[] build(int width, int height, int durationMs, int fps, List<String> overlays) throws IOException {
        int frameDelta = MEDIA_TIMESCALE / fps;
        long frames = Math.max(1L, (long) durationMs * fps / 1000);

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(box("ftyp", join(ascii("isom"), ints(0x200), ascii("isom"), ascii("iso2"),
                ascii("avc1"), ascii("mp41"))));

        byte[] mvhd = fullBox("mvhd", 0, 0, join(ints(0, 0, 1000, durationMs, 0x10000),
                shorts(0x0100, 0), ints(0, 0), ints(UNITY_MATRIX), ints(0, 0, 0, 0, 0, 0), ints(2)));
        byte[] tkhd = fullBox("tkhd", 0, 3, join(ints(0, 0, 1, 0, durationMs, 0, 0),
                shorts(0, 0, 0, 0), ints(UNITY_MATRIX), ints(width << 16, height << 16)));
        byte[] mdhd = fullBox("mdhd", 0, 0, join(ints(0, 0, MEDIA_TIMESCALE, (int) (frames * frameDelta)),
                shorts(0x55c4, 0)));
        byte[] hdlr = fullBox("hdlr", 0, 0, join(ints(0), ascii("vide"), ints(0, 0, 0),
                "VideoHandler\0".getBytes(StandardCharsets.US_ASCII)));
        byte[] vmhd = fullBox("vmhd", 0, 1, shorts(0, 0, 0, 0));
        byte[] dinf = box("dinf", fullBox("dref", 0, 0, join(ints(1), fullBox("url ", 0, 1, new byte[0]))));
        byte[] stbl = box("stbl", join(
                fullBox("stsd", 0, 0, ints(0)),
                fullBox("stts", 0, 0, ints(1, (int) frames, frameDelta)),
                fullBox("stsc", 0, 0, ints(0)),
                fullBox("stsz", 0, 0, ints(0, 0)),
                fullBox("stco", 0, 0, ints(0))));
        byte[] mdia = box("mdia", join(mdhd, hdlr, box("minf", join(vmhd, dinf, stbl))));
        byte[] udta = overlays.isEmpty() ? new byte[0]
                : box("udta", box("ovly", String.join("\n", overlays).getBytes(StandardCharsets.UTF_8)));
        file.write(box("moov", join(mvhd, box("trak", join(tkhd, mdia)), udta)));
        return file.toByteArray();
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(8 + body.length);
        data.write(ascii(type));
        data.write(body);
        return out.toByteArray();
    }

    private static byte[] fullBox(String type, int version, int flags, byte[] body) throws IOException {
        return box(type, join(ints((version << 24) | flags), body));
    }

    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        for (int value : values) {
            data.writeInt(value);
        }
        return out.toByteArray();
    }

    private static byte[] shorts(int... values) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        for (int value : values) {
            data.writeShort(value);
        }
        return out.toByteArray();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] join(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }
}
