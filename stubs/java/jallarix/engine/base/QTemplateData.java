/*
 * Stand-in for the native video engine's Java API (jallarix.engine.base.QTemplateData): template
 * data the camera engine reports. Its callers only pass it on.
 */
package jallarix.engine.base;

public class QTemplateData {
}
