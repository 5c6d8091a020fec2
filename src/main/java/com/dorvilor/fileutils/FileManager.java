package com.dorvilor.fileutils;

import android.content.Context;

import com.dorvilor.error.ArtisanException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Reads and writes the SDK's files, which live in a folder of the app's files directory.
 * Failures to read or write are thrown as {@link ArtisanException}.
 */
public class FileManager {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private final Context context;

	public FileManager(Context context) {
		this.context = context;
	}

	/**
	 * The SDK's home folder, created when it is first asked for.
	 */
	public String getHomeDirectory() {
		File home = new File(context.getFilesDir(), "artisan");
		home.mkdirs();
		return home.getAbsolutePath();
	}

	public boolean fileExists(String path) {
		return new File(path).isFile();
	}

	public String readFile(String path) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
					content.write(buffer, 0, read);
				}
				return new String(content.toByteArray(), UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new ArtisanException("Error reading file " + path, e);
		}
	}

	/**
	 * Replaces the file's content with the text, and answers true once it is written.
	 */
	public boolean writeOnFile(String path, String text) {
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				out.write(text.getBytes(UTF_8));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			throw new ArtisanException("Error writing file " + path, e);
		}
	}
}
