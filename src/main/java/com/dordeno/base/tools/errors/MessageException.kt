/*
 * Exception carrying only a message string, passed unchanged to Exception.
 */
package com.dordeno.base.tools.errors

class MessageException(message: String) : Exception(message)
