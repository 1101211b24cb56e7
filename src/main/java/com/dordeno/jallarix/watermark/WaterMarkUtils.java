/*
 * Packs six watermark fields into one comma-joined string and reads them back. WaterMarkInfo holds
 * the fields and writes them with encode in a fixed order. parse splits a string back into those
 * same positions. merge builds a fresh record that keeps the original owner's raw ids but replaces
 * the generated ids. Because encode and parse share one field order, a string from encode can be
 * read back by parse.
 */
package com.dordeno.jallarix.watermark;

public class WaterMarkUtils {
    public static class WaterMarkInfo {
        private String version;
        public String rawUserProductId;
        public String rawUserId;
        public String genUserProductId;
        public String genUserId;
        public String trackInfo;

        /**
         * Defaults give a new record version "1", a generated product id of "0" and empty strings
         * elsewhere, so no field starts out null.
         */
        public WaterMarkInfo() {
            version = "1";
            rawUserProductId = "";
            rawUserId = "";
            genUserProductId = "0";
            genUserId = "";
            trackInfo = "";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            WaterMarkInfo that = (WaterMarkInfo) o;

            // Compares every field. hashCode mixes the same six fields in the same order, so equal
            // records hash alike.
            if (!version.equals(that.version)) return false;
            if (!rawUserProductId.equals(that.rawUserProductId))
                return false;
            if (!rawUserId.equals(that.rawUserId)) return false;
            if (!genUserProductId.equals(that.genUserProductId))
                return false;
            if (!genUserId.equals(that.genUserId)) return false;
            return trackInfo.equals(that.trackInfo);

        }

        @Override
        public int hashCode() {
            int result = version.hashCode();
            result = 31 * result + rawUserProductId.hashCode();
            result = 31 * result + rawUserId.hashCode();
            result = 31 * result + genUserProductId.hashCode();
            result = 31 * result + genUserId.hashCode();
            result = 31 * result + trackInfo.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "WaterMarkInfo{" +
                    "version='" + version + '\'' +
                    ", rawUserProductId='" + rawUserProductId + '\'' +
                    ", rawUserId='" + rawUserId + '\'' +
                    ", genUserProductId='" + genUserProductId + '\'' +
                    ", genUserId='" + genUserId + '\'' +
                    ", trackInfo='" + trackInfo + '\'' +
                    '}';
        }

        /**
         * This order must match the indexes read in parse: version, raw product id, raw user id,
         * generated product id, generated user id, track info.
         */
        public String encode() {
            StringBuilder sb = new StringBuilder();
            sb.append(version);
            sb.append(",").append(rawUserProductId);
            sb.append(",").append(rawUserId);
            sb.append(",").append(genUserProductId);
            sb.append(",").append(genUserId);
            sb.append(",").append(trackInfo);
            return sb.toString();
        }
    }

    /**
     * Parse the waterMark info from string
     */
    public static WaterMarkInfo parse(String waterMark) {
        // String.split drops trailing empty strings. So "1,p,u,0,g," yields five parts and keeps
        // trackInfo at "", while "1,p,u,0,," yields only four and returns null.
        String[] info = waterMark.split(",");
        // At least five parts are required; the sixth, track info, is optional.
        if (info.length > 4) {
            WaterMarkInfo waterMarkInfo = new WaterMarkInfo();
            waterMarkInfo.version = info[0];
            waterMarkInfo.rawUserProductId = info[1];
            waterMarkInfo.rawUserId = info[2];
            waterMarkInfo.genUserProductId = info[3];
            waterMarkInfo.genUserId = info[4];
            if (info.length > 5) {
                waterMarkInfo.trackInfo = info[5];
            }
            return waterMarkInfo;
        }
        return null;
    }

    /**
     * Merge source waterMark info with the given product and user ids
     *
     * @param sourceMarkInfo 原始水印
     */
    public static String merge(WaterMarkInfo sourceMarkInfo, String newProductId, String newUserId) {
        // Version and track info come from the constructor defaults, not from the source record.
        // Example: merge(null, "p", "u") encodes to "1,p,u,p,u," because the new ids fill both the
        // raw and the generated slots.
        WaterMarkInfo markInfo = new WaterMarkInfo();
        if (sourceMarkInfo != null) {
            markInfo.rawUserProductId = sourceMarkInfo.rawUserProductId;
            markInfo.rawUserId = sourceMarkInfo.rawUserId;
        } else {
            markInfo.rawUserProductId = newProductId;
            markInfo.rawUserId = newUserId;
        }

        markInfo.genUserProductId = newProductId;
        markInfo.genUserId = newUserId;

        return markInfo.encode();
    }
}
