/*
 * Signals that a make job took too long.
 */
package com.dordeno.vivamini.editor.ui

class MakeVideoTimeoutException : Exception()
