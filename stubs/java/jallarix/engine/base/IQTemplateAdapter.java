/*
 * Stand-in for the native video engine's Java API (jallarix.engine.base.IQTemplateAdapter): the
 * template lookup adapter handed to the engine. Its callers only pass it on.
 */
package jallarix.engine.base;

public interface IQTemplateAdapter {
}
