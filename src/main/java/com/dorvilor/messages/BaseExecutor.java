package com.dorvilor.messages;

import com.dorvilor.services.IArtisanService;

/**
 * Keeps the service that a command runs against.
 */
public abstract class BaseExecutor implements CommandExecutor {
	private IArtisanService service;

	@Override
	public void setService(IArtisanService service) {
		this.service = service;
	}

	public IArtisanService getService() {
		return service;
	}
}
