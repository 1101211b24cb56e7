/*
 * Marks a failed examine step for a make job, raised when polling sees status -3.
 */
package com.dordeno.vivamini.editor.ui

class MakeVideoExamineFailException : Exception()
