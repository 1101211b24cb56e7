/*
 * Stand-in for the native video engine's Java API (jallarix.engine.base.IQFontFinder): the font
 * lookup adapter handed to the engine. Its callers only pass it on.
 */
package jallarix.engine.base;

public interface IQFontFinder {
}
