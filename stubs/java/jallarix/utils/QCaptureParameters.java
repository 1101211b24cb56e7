/*
 * Stand-in for the native video engine's Java API (jallarix.utils.QCaptureParameters): capture
 * settings handed to the camera engine. Its callers only pass it on, so it holds nothing.
 */
package jallarix.utils;

public class QCaptureParameters {
}
