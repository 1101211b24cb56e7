/*
 * Exception pairing a message with an optional session id and path list.
 */
package com.dordeno.base.tools.errors

class SessionPathException(val sessionId: String?, message: String?, val paths: ArrayList<String>?) : Exception(message)
