/*
 * An empty class; an instance says nothing beyond its own type.
 */
package com.solvario.pfeed.event;

public class FeedInfoLoadedEvent {
}
