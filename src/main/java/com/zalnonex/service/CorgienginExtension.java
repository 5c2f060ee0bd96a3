package com.zalnonex.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The initializer that extension.xml names: the runtime calls it to create the context.
 */
public class CorgienginExtension implements FREExtension {
	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		return new CorgienginContext();
	}

	@Override
	public void dispose() {
	}
}
