/*
 * Stand-in for the native video engine's Java API (jallarix.engine.clip.QUserData): a plain holder
 * of caller bytes.
 */
package jallarix.engine.clip;

public class QUserData {
    public int dataLen;
    public byte[] data;
}
