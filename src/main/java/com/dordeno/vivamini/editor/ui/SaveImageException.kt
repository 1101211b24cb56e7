/*
 * Declares a plain exception type carrying no message, cause or data.
 */
package com.dordeno.vivamini.editor.ui

class SaveImageException() : Exception() {
}
