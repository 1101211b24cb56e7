package com.dordeno.vivamini.editor.ui

/**
 * 自定义的超时异常
 */
class DownTemplateTimeOutException : Exception()
