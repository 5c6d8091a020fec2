package com.dorvilor.viewmanagement;

import android.app.Activity;
import android.view.View;

import com.dorvilor.reverseengineering.models.ReverseEngineeredView;
import com.dorvilor.reverseengineering.models.ViewMetaData;

import java.io.IOException;

/**
 * Shows the app's screens to the server while it edits them: screenshots, view hierarchies and
 * drafts.
 */
public interface CanvasManager {

	String getCurrentlyEditingDraftId();

	void setCurrentlyEditingDraftId(String currentlyEditingDraftId);

	void populateMetadataHierarchy();

	void uploadScreenShotWaitForAwsUrl();

	void uploadScreenShot();

	void sendScreenDefinitionUpdate();

	void uploadDraft(String draftid);

	ReverseEngineeredView reverseEngineerViews(Activity activity) throws IOException;

	void turnOffSleep();

	void turnOnSleep();

	ViewMetaData getViewMetadataForView(View view);
}
