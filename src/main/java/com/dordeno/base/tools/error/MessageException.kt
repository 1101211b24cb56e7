/*
 * An exception whose only content is its non-null message.
 */
package com.dordeno.base.tools.error

class MessageException(message: String) : Exception(message)
