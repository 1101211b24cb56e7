/*
 * Exception that carries an optional error type and reason.
 */
package com.dordeno.vivamini.editor.ui

class RandomException(val errorType: String? = null, val errorReason: String? = null) : Exception()
