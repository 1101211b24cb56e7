/*
 * Signals a generic make failure, such as a nonzero response code or an unexpected job status.
 */
package com.dordeno.vivamini.editor.ui

class MakeVideoException : Exception()
