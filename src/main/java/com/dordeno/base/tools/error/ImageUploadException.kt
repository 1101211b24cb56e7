/*
 * An error that carries a session id, image URLs and optional text.
 */
package com.dordeno.base.tools.error

class ImageUploadException(val sessionId: String?, message: String?, val imgUrls: ArrayList<String>?, val text: String? = null) : Exception(message)
