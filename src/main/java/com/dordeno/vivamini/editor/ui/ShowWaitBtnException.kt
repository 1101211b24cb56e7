/*
 * An exception with no message or members, told apart only by its type.
 */
package com.dordeno.vivamini.editor.ui

class ShowWaitBtnException: Exception() {
}
