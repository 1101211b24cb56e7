/*
 * Defines an Exception subclass that carries no message, cause or extra state.
 */
package com.dordeno.vivamini.editor.ui

class MakeImageTimeoutException : Exception()
