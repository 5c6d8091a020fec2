package com.dorvilor.viewmanagement;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.dorvilor.reverseengineering.exception.ReverseEngineeringException;
import com.dorvilor.reverseengineering.models.PropertyMetaData;
import com.dorvilor.utils.guava.Optional;

public class ArtisanViewManager {
	
	/**
	 * Values must be boxed Float. A Double or null throws here, and setValueForChangeOnView
	 * catches and ignores that.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setValueForChangeOnViewPostHoneyComb(String propertyName, Object value, View view) {
		if ("scaleX".equals(propertyName)) {
            view.setScaleX((Float) value);
        } else if ("scaleY".equals(propertyName)) {
            view.setScaleY((Float) value);
        } else if ("translationX".equals(propertyName)) {
        	view.setTranslationX((Float)value);
        } else if ("translationY".equals(propertyName)) {
            view.setTranslationY((Float)value);
        } 
	}
	
	/**
	 * <pre>
	 * Changes a value on a given view by:
	 * 
	 * 1. Converting the view being passed in to the appropriate view type (TextView)
	 * 2. Casting the value to the type the property expects (i.e. Drawable, Integer etc)
	 * 3. Calling the correct setter
	 * 
	 * Values that cannot be applied to the view are ignored.
	 * </pre>
	 * 
	 * @param propertyName String 
	 * 					Name of the property that is being changed
	 * @param value Object 
	 * 					Value to replace existing property value with
	 * @param view 	View 
	 * 					Specified view instance in which the property value is to be changed
	 * 
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setValueForChangeOnView(String propertyName, Object value, View view) throws ReverseEngineeringException {
		
		try {
           
			//If we're on a HoneyComb device or above check the post-HoneyComb properties
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Runs before the checks below. The property names do not overlap, so at most one
				// setter applies.
				setValueForChangeOnViewPostHoneyComb(propertyName, value, view);
			}
			
			if ("visibility".equals(propertyName)) {
				// Needs an Integer, such as View.VISIBLE or View.GONE.
				view.setVisibility((Integer) value);	
			} else if ("text".equals(propertyName)) { 
		     
				TextView textView = (TextView) view;
				textView.setText((CharSequence) value);
		        
			} else if ("background".equals(propertyName)) {
				
				// View.setBackground exists only from API 16 (JELLY_BEAN), so older devices need
				// the deprecated setter.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackgroundDrawable((Drawable) value);
				} else {
					view.setBackground((Drawable) value);
				}
				
			} else if ("textColors".equals(propertyName)) {
				
				TextView textView = (TextView) view;
		        textView.setTextColor((ColorStateList) value);
		        
			} else if ("textSize".equals(propertyName)) {
		     
				TextView textView = (TextView) view;
		        // This setter takes scaled pixels, matching the sp value getValueForProperty
		        // reports, so a value that was read can be written back unchanged.
		        textView.setTextSize((Float) value);
		         
			} else if ("typeface".equals(propertyName)) {
		     
				TextView textView = (TextView) view;
				textView.setTypeface((Typeface) value);
			
			}
		} catch (Exception e) {
			// view or value type does not match the property; ignored
		}
	}
	
	
    /**
     * Converts pixels to scaled pixels by dividing by the
     * display's scaled density.
     */
    public static float pixelsToScaledPixels(Context ctx, float pixels) {
        // Example: 48 px at scaledDensity 1.5 gives 32 sp.
        final float scale = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (pixels / scale);
    }
    
    /**
     * Get the current value of the property for the given view for versions of Android greater
     * than Build.VERSION_CODES.HONEYCOMB
     * 
     * @param PropertyMetaData propertyData
     * 					host of the property data parsed from ViewProperties Json file
     * @param View view
     * 					The view to extract the value of the property
     * @return Optional
     * 					The value of the property, absent if unknown or not readable
     */
    public static Optional<Object> getValueForPropertyPostHoneyComb(PropertyMetaData propertyData, View view) throws ReverseEngineeringException {
    	
    	String propertyName = propertyData.getName();
        Object propertyValue = null;
        
        try {
        	if ("scaleX".equals(propertyName)) {
                propertyValue = view.getScaleX();
            } else if ("scaleY".equals(propertyName)) {
                propertyValue = view.getScaleY();
            } else if ("translationX".equals(propertyName)) {
            	propertyValue = view.getTranslationX();
            } else if ("translationY".equals(propertyName)) {
                propertyValue = view.getTranslationY();
            } 
        	// Absent for any other name, so getValueForProperty falls through to its general
        	// checks.
        	return Optional.fromNullable(propertyValue);
        } catch (Exception e) {
        	return Optional.absent();
        }
    }
    
    /**
     * Get the value of the property for the given view.
     * 
     * @param PropertyMetaData propertyData
     * 			host of the property data parsed from ViewProperties Json file
     * @param View view
     * 			The view to extract the value of the property
     * @return Optional
     * 			The value of the property, absent if unknown or not readable
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Optional<Object> getValueForProperty(PropertyMetaData propertyData, View view) throws ReverseEngineeringException {
    	
    	//If we're on a HoneyComb device or above check the post-HoneyComb properties
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Optional<Object> propertyValue = getValueForPropertyPostHoneyComb(propertyData, view);
			if (propertyValue.isPresent()) {
				return propertyValue;
			}
		}
		
    	try {
    		String propertyName = propertyData.getName();
			Object propertyValue = null;
    		if ("visibility".equals(propertyName)) {
    			propertyValue = view.getVisibility();	
		    } else if ("text".equals(propertyName)) { 
		    	TextView textView = (TextView) view;
		        propertyValue = textView.getText();
		    } else if ("background".equals(propertyName)) {
		    	propertyValue = view.getBackground();
		    } else if ("textColors".equals(propertyName)) {
		    	TextView textView = (TextView) view;
		        propertyValue = textView.getTextColors();
		    } else if ("textSize".equals(propertyName)) {
		    	TextView textView = (TextView) view;
		        // getTextSize returns pixels; they are converted to sp to match what
		        // setTextSize(float) expects.
		        propertyValue = pixelsToScaledPixels(view.getContext(), textView.getTextSize());
		    } else if ("typeface".equals(propertyName)) {
		    	TextView textView = (TextView) view;
		        propertyValue = textView.getTypeface();
		    }
    		// Absent for a name not listed here, or when a getter returns null, such as a view
    		// with no background.
    		return Optional.fromNullable(propertyValue);
    	} catch (Exception e) {
    		// Reached when a text property is read from a view that is not a TextView.
    		return Optional.absent();
        }
    }
}
