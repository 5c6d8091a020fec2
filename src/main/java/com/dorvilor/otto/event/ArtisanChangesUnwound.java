package com.dorvilor.otto.event;

/**
 * Posted when applied changes have been taken back off the screen.
 */
public class ArtisanChangesUnwound {
}
