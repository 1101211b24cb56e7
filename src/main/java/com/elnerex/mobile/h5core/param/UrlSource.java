/*
 * Pairs a url with a SharedPrefsStorage built from it, returned through H5Window.getStorage.
 */
package com.elnerex.mobile.h5core.param;

import com.elnerex.mobile.h5api.api.H5Storage;
import com.elnerex.mobile.h5api.api.H5Window;
import com.elnerex.mobile.h5core.storage.SharedPrefsStorage;

/**
 * Holds a url and the storage created for it.
 */
public class UrlSource implements H5Window{

	private String url;

	private H5Storage provider;

	public UrlSource(String url) {
		setUrl(url);
	}

	@Override
	public H5Storage getStorage() {
		return provider;
	}

	public void setUrl(String l) {
		// Each call replaces the storage with a new one for the new url; the constructor also
		// comes through here, so provider is set from the start.
		this.url = l;
		provider = new SharedPrefsStorage(url);
	}
}
