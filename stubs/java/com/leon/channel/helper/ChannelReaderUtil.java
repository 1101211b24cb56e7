/*
 * Stand-in for VasDolly (com.leon.channel.helper), whose served version has another package: reads
 * the channel that VasDolly wrote into the installed APK, from the APK Signing Block (ID
 * 0x881155ff, signature scheme v2) or else from the ZIP comment (v1: channel, its length, then
 * "ltlovezh"). An APK without a channel, or no readable APK, gives null.
 */
package com.leon.channel.helper;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ChannelReaderUtil {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final byte[] SIGNING_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] V1_MAGIC = "ltlovezh".getBytes(StandardCharsets.US_ASCII);

    private ChannelReaderUtil() {
    }

    /**
     * Reads the APK again on every call, unlike VasDolly, which keeps the first result in a static
     * cache and returns that later.
     */
    public static String getChannel(Context context) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (apkPath == null || !new File(apkPath).isFile()) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            long eocdOffset = findEndOfCentralDirectory(apk);
            if (eocdOffset < 0) {
                return null;
            }
            String channel = readV2Channel(apk, eocdOffset);
            return channel != null ? channel : readV1Channel(apk, eocdOffset);
        } catch (IOException e) {
            return null;
        }
    }

    private static long findEndOfCentralDirectory(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        if (length < EOCD_MIN_SIZE) {
            return -1;
        }
        long lowest = Math.max(0, length - EOCD_MIN_SIZE - 0xFFFF);
        for (long offset = length - EOCD_MIN_SIZE; offset >= lowest; offset--) {
            apk.seek(offset);
            if (Integer.reverseBytes(apk.readInt()) == EOCD_SIGNATURE) {
                return offset;
            }
        }
        return -1;
    }

    private static String readV2Channel(RandomAccessFile apk, long eocdOffset) throws IOException {
        ByteBuffer eocd = read(apk, eocdOffset, EOCD_MIN_SIZE);
        long centralDirOffset = eocd.getInt(16) & 0xFFFFFFFFL;
        if (centralDirOffset < 24) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
        for (int i = 0; i < SIGNING_BLOCK_MAGIC.length; i++) {
            if (footer.get(8 + i) != SIGNING_BLOCK_MAGIC[i]) {
                return null;
            }
        }
        long blockSize = footer.getLong(0);
        long blockStart = centralDirOffset - blockSize - 8;
        if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
            return null;
        }
        ByteBuffer pairs = read(apk, blockStart + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long pairLength = pairs.getLong();
            if (pairLength < 4 || pairLength > pairs.remaining()) {
                return null;
            }
            int id = pairs.getInt();
            int valueLength = (int) (pairLength - 4);
            if (id == CHANNEL_BLOCK_ID) {
                byte[] value = new byte[valueLength];
                pairs.get(value);
                return new String(value, StandardCharsets.UTF_8);
            }
            pairs.position(pairs.position() + valueLength);
        }
        return null;
    }

    private static String readV1Channel(RandomAccessFile apk, long eocdOffset) throws IOException {
        ByteBuffer eocd = read(apk, eocdOffset, EOCD_MIN_SIZE);
        int commentLength = eocd.getShort(20) & 0xFFFF;
        if (commentLength < V1_MAGIC.length + 2) {
            return null;
        }
        ByteBuffer comment = read(apk, eocdOffset + EOCD_MIN_SIZE, commentLength);
        int magicStart = commentLength - V1_MAGIC.length;
        for (int i = 0; i < V1_MAGIC.length; i++) {
            if (comment.get(magicStart + i) != V1_MAGIC[i]) {
                return null;
            }
        }
        int channelLength = comment.getShort(magicStart - 2) & 0xFFFF;
        int channelStart = magicStart - 2 - channelLength;
        if (channelStart < 0) {
            return null;
        }
        byte[] channel = new byte[channelLength];
        comment.position(channelStart);
        comment.get(channel);
        return new String(channel, StandardCharsets.UTF_8);
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
