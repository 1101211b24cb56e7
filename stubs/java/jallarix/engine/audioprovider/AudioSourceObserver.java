/*
 * Stand-in for the native video engine's Java API (jallarix.engine.audioprovider): receives the
 * audio packets a camera engine captures.
 */
package jallarix.engine.audioprovider;

public interface AudioSourceObserver {
    void onSourcePacket(byte[] packet);
}
