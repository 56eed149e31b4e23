package com.lanlano.books.saxatsavita;

import android.content.Context;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.AttributeSet;

/**
 * Start and end values go under one key so they can be compared per view.
 */
public class ChangeTextTransition extends Transition
{
    /** Custom property to store the background of the view. */
    private static final String PROPNAME_BACKGROUND = "com.lanlano.books.saxatsavita:ChangeTextTransition:background";

	// The form TransitionInflater calls for <transition class="..."/> in a transition resource.
	public ChangeTextTransition(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
  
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
