/*
 * Hooks Android UI callbacks through AspectJ advice. Before any ActionBar.TabListener
 * implementation runs onTabSelected, onTabUnselected or onTabReselected, the tab and transaction
 * are passed on to TrackEvent_HC. Before a Fragment subclass runs onResume, its screen name is
 * stored in the shared ActivityFragmentNameHolder singleton, and before any onPause that name is
 * set back to null. One instance is built in the static initializer and handed out by aspectOf.
 */
package com.dorvilor.aspectj;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.dorvilor.activities.ActivityFragmentNameHolder;
import com.dorvilor.analytics.AnalyticsUtils;
import com.dorvilor.trackevent.TrackEvent_HC;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.annotation.SuppressAjWarnings;

@Aspect
public class EventHandler_HC {

	private static Throwable ajc$initFailureCause;
	public static EventHandler_HC ajc$perSingletonInstance;
	
	 /**
	  * Matches only executions inside TabListener implementers and binds both arguments, so the
	  * advice sees the same tab and transaction the listener gets.
	  */
	 @Pointcut(value="(execution(* onTabReselected(android.app.ActionBar$Tab, android.app.FragmentTransaction)) && (args(tab, ft) && within(android.app.ActionBar$TabListener+)))", argNames="tab,ft")
	    void onARTabReselected(ActionBar.Tab tab, FragmentTransaction ft){}
	 
	    @SuppressAjWarnings
	    @Before(value="onARTabReselected(tab, ft)", argNames="tab,ft")
	    public void beforeTabReselected(ActionBar.Tab tab, FragmentTransaction ft){

	        TrackEvent_HC.onARTabReselected(tab, ft);
	    }


	    @Pointcut(value="(execution(* onTabSelected(android.app.ActionBar$Tab, android.app.FragmentTransaction)) && (args(tab, ft) && within(android.app.ActionBar$TabListener+)))", argNames="tab,ft")
	    void onARTabSelected(ActionBar.Tab tab, FragmentTransaction ft){}
	    
	    @SuppressAjWarnings
	    @Before(value="onARTabSelected(tab, ft)", argNames="tab,ft")
	    public void beforeTabSelected(ActionBar.Tab tab, FragmentTransaction ft){

	        TrackEvent_HC.onARTabSelected(tab, ft);
	    }

	    @Pointcut(value="(execution(* onTabUnselected(android.app.ActionBar$Tab, android.app.FragmentTransaction)) && (args(tab, ft) && within(android.app.ActionBar$TabListener+)))", argNames="tab,ft")
	    void onARTabUnselected(ActionBar.Tab tab, FragmentTransaction ft){}


	    @SuppressAjWarnings
	    @Before(value="onARTabUnselected(tab, ft)", argNames="tab,ft")
	    public void beforeTabUnselected(ActionBar.Tab tab, FragmentTransaction ft){

	        TrackEvent_HC.onARTabUnselected(tab, ft);
	    }

	    /**
	     * Matches onResume on Fragment or any subclass and binds the executing fragment as the
	     * target.
	     */
	    @Pointcut(value="(execution(* android.app.Fragment+.onResume(..)) && target(fragment))", argNames="fragment")
	    void onARFragmentOnResume(Fragment fragment){}
	    
	    @Before(value="onARFragmentOnResume(fragment)", argNames="fragment")
	    public void beforeFragmentOnResume(Fragment fragment){

	        String screenName = AnalyticsUtils.getScreenName(fragment);
	        ActivityFragmentNameHolder.getInstance().setCurrentFragmentName(screenName);
	    }

	    /**
	     * Binds nothing, so a pause of any fragment clears the stored name, even when a different
	     * fragment resumed after it.
	     */
	    @Pointcut(value="execution(* android.app.Fragment+.onPause(..))", argNames="")
	    void onARFragmentOnPause(){}
	    
	    @Before(value="onARFragmentOnPause()", argNames="")
	    public void beforeFragmentOnPause(){

	        ActivityFragmentNameHolder.getInstance().setCurrentFragmentName(null);
	    }

	    /**
	     * Throws NoAspectBoundException carrying the saved cause when the static initializer
	     * failed to build the instance.
	     */
	    public static EventHandler_HC aspectOf() {
	        if (ajc$perSingletonInstance == null) {
	            throw new NoAspectBoundException("com_dorvilor_aspectj_EventHandler_HC", ajc$initFailureCause);
	        }
	        return ajc$perSingletonInstance;
	    }

	    public static boolean hasAspect() {
	        if (ajc$perSingletonInstance != null){
	            return true;
	        }
	        return false;
	    }

	    private static void ajc$postClinit() {
	    	ajc$perSingletonInstance = new EventHandler_HC();
	    }

	    static {
	        // Catches every Throwable so class loading itself succeeds; the failure is kept for
	        // aspectOf to report, and hasAspect then returns false.
	        try {
	            ajc$postClinit();
	        } catch (Throwable th) {
	            ajc$initFailureCause = th;
	        }
	    }
}
