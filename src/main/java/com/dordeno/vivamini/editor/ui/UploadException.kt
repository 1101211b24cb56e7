/*
 * Declares UploadException, an Exception subclass with no message or fields.
 */
package com.dordeno.vivamini.editor.ui

class UploadException : Exception() {
}
