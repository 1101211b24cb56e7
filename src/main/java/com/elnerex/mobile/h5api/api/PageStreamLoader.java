/*
 * Single-method loader that returns an InputStream for a given URL.
 */
package com.elnerex.mobile.h5api.api;

import java.io.InputStream;

public interface PageStreamLoader
{
    InputStream openStream(String url);
}
