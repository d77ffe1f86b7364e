package com.yantra.interop.japi;

// Stand-in for the host platform's API client factory: one local API for the whole process.

public class YIFClientFactory {

	private static final YIFClientFactory INSTANCE = new YIFClientFactory();

	private final YIFApi api = new YIFApi();

	public static YIFClientFactory getInstance() {
		return INSTANCE;
	}

	public YIFApi getApi() throws YIFClientCreationException {
		return api;
	}
}
