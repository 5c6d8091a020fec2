/*
 * Reroutes calls to the TrackEvent_GB tracking methods into matching TrackEvent_ICS methods using
 * AspectJ around advice. Each advice reads the intercepted call's arguments, casts them to the
 * expected Android types and passes them on. No advice calls pjp.proceed(), so the TrackEvent_GB
 * method body itself never runs.
 */
package com.dorvilor.aspectj;

import com.dorvilor.trackevent.TrackEvent_GB;
import com.dorvilor.trackevent.TrackEvent_ICS;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/*
 * ICS
 * Event Listener Callbacks
 */
@Aspect
public class EventHandler_ICS {
	
	/**
	 * Expects at least two arguments, a View then a String. A shorter or differently typed
	 * argument list fails on the index or the cast.
	 */
	@Around("call(* TrackEvent_GB.onARViewClicked(..))")
	public void aroundViewClicked(final ProceedingJoinPoint pjp) {
		android.view.View view = (android.view.View) pjp.getArgs()[0];
		TrackEvent_ICS.onARViewClickedForICS(view, (String) pjp.getArgs()[1]);
	}
	
	@Around("call(* TrackEvent_GB.onARViewLongClicked(..))")
	public void aroundViewLongClicked(final ProceedingJoinPoint pjp) {
		android.view.View view = (android.view.View) pjp.getArgs()[0];
		TrackEvent_ICS.onARViewLongClickedForICS(view, (String) pjp.getArgs()[1]);

	}
	
	@Around("call(* TrackEvent_GB.onARItemClicked(..))")
	public void aroundItemClicked(final ProceedingJoinPoint pjp) {
		Object[] args = pjp.getArgs();
		// An item click is passed on only when exactly four arguments arrive: position (Integer),
		// id (Long), View and String. Any other count drops the event silently, because the
		// original call is skipped either way.
		if (args != null && args.length == 4) {
			TrackEvent_ICS.onARItemClickedForICS((Integer) args[0], (Long) args[1], (android.view.View) args[2], (String) args[3]);
		}
	}
	
	@Around("call(* TrackEvent_GB.onARItemLongClicked(..))")
	public void aroundItemLongClicked(final ProceedingJoinPoint pjp) {
		Object[] args = pjp.getArgs();
		if (args != null && args.length == 4) {
			TrackEvent_ICS.onARItemLongClickedForICS((Integer) args[0], (Long) args[1], (android.view.View) args[2], (String) args[3]);
		}
	}
	
	@Around("call(* TrackEvent_GB.onARItemSelected(..))")
	public void aroundItemSelected(final ProceedingJoinPoint pjp) {
		Object[] args = pjp.getArgs();
		// Selection carries three arguments with no trailing String.
		if (args != null && args.length == 3) {
			TrackEvent_ICS.onARItemSelectedForICS((Integer) args[0], (Long) args[1], (android.view.View) args[2]);
		}
	}
	
	@Around("call(* TrackEvent_GB.onARCheckedChangedCompoundButton(..))")
	public void aroundCheckedChangedCompoundButton(final ProceedingJoinPoint pjp) {
		Object[] args = pjp.getArgs();
		if (args != null && args.length == 1) {
			TrackEvent_ICS.onARCheckedChangedCompoundButtonForICS((android.widget.CompoundButton) args[0]);
		}
	}
	
	/*
	 * ICS
	 * DRAWER CALLBACKS
	 */
	@Around("call(* TrackEvent_GB.onARDrawerOpened(..))")
	public void aroundDrawerOpened(final ProceedingJoinPoint pjp) {
		// Drawer events forward the single drawer View. Any other argument count is ignored.
		Object[] args = pjp.getArgs();
		if (args != null && args.length == 1) {
			TrackEvent_ICS.onARDrawerOpenedForICS((android.view.View) args[0]);
		}
	}
	@Around("call(* TrackEvent_GB.onARDrawerClosed(..))")
	public void aroundDrawerClosed(final ProceedingJoinPoint pjp) {
		Object[] args = pjp.getArgs();
		if (args != null && args.length == 1) {
			TrackEvent_ICS.onARDrawerClosedForICS((android.view.View) args[0]);
		}
	}
}
