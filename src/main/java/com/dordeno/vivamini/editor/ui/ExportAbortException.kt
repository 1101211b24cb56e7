/*
 * Exception with no message or cause, told apart by its type alone.
 */
package com.dordeno.vivamini.editor.ui

class ExportAbortException : Exception()
