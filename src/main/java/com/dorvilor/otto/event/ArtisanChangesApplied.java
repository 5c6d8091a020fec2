package com.dorvilor.otto.event;

/**
 * Posted when the changes of the draft being edited have been applied to the screen.
 */
public class ArtisanChangesApplied {
}
