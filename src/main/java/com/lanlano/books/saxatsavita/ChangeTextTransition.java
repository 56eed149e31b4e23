package com.lanlano.books.saxatsavita;

import android.transition.Transition;
import android.transition.TransitionValues;

/**
 * Start and end values go under one key so they can be compared per view.
 */
public class ChangeTextTransition extends Transition
{
    /** Custom property to store the background of the view. */
    private static final String PROPNAME_BACKGROUND = "com.lanlano.books.saxatsavita:ChangeTextTransition:background";
  
	@Override
	public void captureStartValues(TransitionValues transitionValues) {
		// Capture the background property of the current view
		transitionValues.values.put(PROPNAME_BACKGROUND, transitionValues.view.getBackground());
	}

	@Override
	public void captureEndValues(TransitionValues transitionValues) {
		// Capture the background property of the current view
		transitionValues.values.put(PROPNAME_BACKGROUND, transitionValues.view.getBackground());
	}
}
