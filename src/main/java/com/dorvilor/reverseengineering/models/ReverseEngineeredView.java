package com.dorvilor.reverseengineering.models;

import android.view.View;
import android.view.ViewGroup;

import com.dorvilor.reverseengineering.exception.ReverseEngineeringException;
import com.dorvilor.utils.guava.Optional;
import com.dorvilor.viewmanagement.ArtisanViewManager;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A view tree as the server sees it: each view, root first and parents before their children,
 * with its class, id, frame in the window, and the values of the properties that its metadata
 * lists. It is written to JSON as an array of those views.
 */
public class ReverseEngineeredView {
	private final List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();

	public ReverseEngineeredView(View root, HashMap<String, ViewMetaData> metadata) {
		add(root, metadata);
	}

	private void add(View view, HashMap<String, ViewMetaData> metadata) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		Map<String, Object> frame = new LinkedHashMap<String, Object>();
		frame.put("x", location[0]);
		frame.put("y", location[1]);
		frame.put("width", view.getWidth());
		frame.put("height", view.getHeight());

		Map<String, Object> properties = new LinkedHashMap<String, Object>();
		// The class's own metadata, else android.view.View's, as ArtisanCanvasManager finds it.
		String className = view.getClass().getCanonicalName();
		ViewMetaData viewMetaData = metadata.containsKey(className) ? metadata.get(className) : metadata.get("android.view.View");
		if (viewMetaData != null) {
			for (PropertyMetaData property : viewMetaData.getProperties()) {
				try {
					Optional<Object> value = ArtisanViewManager.getValueForProperty(property, view);
					if (value.isPresent()) {
						Object plain = value.get();
						boolean written = plain instanceof Number || plain instanceof Boolean || plain instanceof String;
						properties.put(property.getName(), written ? plain : plain.toString());
					}
				} catch (ReverseEngineeringException e) {
					// an unreadable property is left out
				}
			}
		}

		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("class", view.getClass().getName());
		entry.put("id", view.getId());
		entry.put("frame", frame);
		entry.put("properties", properties);
		views.add(entry);

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				add(group.getChildAt(i), metadata);
			}
		}
	}

	@JsonValue
	public List<Map<String, Object>> getViews() {
		return views;
	}
}
