package de.evlabex.paymentsdk.helpers;

import android.animation.LayoutTransition;

/**
 * Layout transitions of the card form. Each call gives a new instance, since a transition
 * belongs to one layout.
 */
public final class AnimationHelper {
    private static final long DURATION = 200;

    private AnimationHelper() {
    }

    public static LayoutTransition getLayoutTransition() {
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(DURATION);
        return transition;
    }

    /**
     * Views appear at half speed and only once the others have moved aside.
     */
    public static LayoutTransition getLayoutTransitionWithSlowerAppearing() {
        LayoutTransition transition = getLayoutTransition();
        transition.setDuration(LayoutTransition.APPEARING, DURATION * 2);
        transition.setStartDelay(LayoutTransition.APPEARING, DURATION);
        return transition;
    }
}
