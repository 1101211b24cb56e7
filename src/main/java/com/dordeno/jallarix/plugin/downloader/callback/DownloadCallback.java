/*
 * Declares no methods, so any class can implement it without adding code.
 */
package com.dordeno.jallarix.plugin.downloader.callback;

public interface DownloadCallback {
}
