/*
 * A marker exception with no message, known by its type alone.
 */
package com.dordeno.base.tools.error

class UploadException : Exception()
