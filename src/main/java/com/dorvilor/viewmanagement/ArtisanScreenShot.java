package com.dorvilor.viewmanagement;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorvilor.analytics.AnalyticsUtils;
import com.dorvilor.error.ArtisanException;
import com.dorvilor.services.IArtisanService;
import com.dorvilor.state.ArtisanState;
import com.dorvilor.utils.ArtisanDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A JPEG of an activity's content, sent to the reflector host with the view hierarchy while the
 * screen is edited, or to S3.
 */
public class ArtisanScreenShot {

	public enum UploadType {
		S3, REFLECTOR
	}

	private final IArtisanService service;
	private final Activity activity;
	private final String hierarchyJson;
	private final String fileName;
	private final UploadType uploadType;

	public ArtisanScreenShot(IArtisanService service, Activity activity, String hierarchyJson, String fileName,
			UploadType uploadType) {
		this.service = service;
		this.activity = activity;
		this.hierarchyJson = hierarchyJson;
		this.fileName = fileName;
		this.uploadType = uploadType;
	}

	/**
	 * Draws the content view into the file and uploads it, on the service's executor, off the
	 * caller's thread. Captures run there one at a time, so a capture never overwrites or deletes
	 * the file of another that is still being sent.
	 */
	public void captureAndUpload() {
		service.getExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				File file;
				try {
					file = capture();
				} catch (ArtisanException e) {
					ArtisanDebug.e("problem capturing " + fileName, e);
					return;
				}
				ArtisanState state = service.getState();
				ArtisanUpload upload;
				if (uploadType == UploadType.REFLECTOR) {
					upload = ArtisanUpload.reflectorUpload(file, service.getConfiguration().getReflectorHostPort(), hierarchyJson,
							state.getCanvasSocketId(), AnalyticsUtils.getScreenName(activity));
				} else {
					String bucket = state.getAwsBucketURL();
					upload = ArtisanUpload.s3Upload(file, bucket != null ? bucket : service.getConfiguration().getStaticContentHostPort(),
							fileName);
				}
				if (!upload.runTransfer()) {
					ArtisanDebug.e("upload of " + fileName + " failed");
				}
			}
		});
	}

	/**
	 * Draws on the activity's UI thread, as views may only be drawn there, and waits for it.
	 */
	private File capture() {
		FutureTask<File> drawing = new FutureTask<File>(new Callable<File>() {
			@Override
			public File call() throws IOException {
				View content = activity.findViewById(android.R.id.content);
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, content.getWidth()), Math.max(1, content.getHeight()),
						Bitmap.Config.ARGB_8888);
				content.draw(new Canvas(bitmap));
				File file = new File(activity.getCacheDir(), fileName);
				OutputStream out = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				} finally {
					out.close();
					bitmap.recycle();
				}
				return file;
			}
		});
		activity.runOnUiThread(drawing);
		try {
			return drawing.get();
		} catch (InterruptedException e) {
			throw new ArtisanException("interrupted while drawing screenshot " + fileName, e);
		} catch (ExecutionException e) {
			throw new ArtisanException("problem writing screenshot " + fileName, e.getCause());
		}
	}
}
