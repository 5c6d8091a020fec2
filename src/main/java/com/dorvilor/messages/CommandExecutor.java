package com.dorvilor.messages;

import com.dorvilor.services.IArtisanService;

/**
 * Runs one server command. ArtisanMessageManager finds the class by the command's name.
 */
public interface CommandExecutor {

	void setService(IArtisanService service);

	void execute(ArtisanMessage message);
}
