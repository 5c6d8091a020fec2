package com.dorvilor.services;

import android.app.Activity;
import android.content.Context;

import com.dorvilor.configuration.ArtisanConfiguration;
import com.dorvilor.fileutils.FileManager;
import com.dorvilor.network.MessageManager;
import com.dorvilor.state.ArtisanState;
import com.dorvilor.utils.guava.Optional;

import java.util.concurrent.ExecutorService;

/**
 * The parts of the running SDK, as its managers and commands reach them.
 */
public interface IArtisanService {

	Context getContext();

	FileManager getFileManager();

	ArtisanConfiguration getConfiguration();

	ArtisanState getState();

	/**
	 * The activity that was resumed last, absent before any was.
	 */
	Optional<Activity> getLastConnectedClient();

	ExecutorService getExecutorService();

	MessageManager getMessageManager();
}
