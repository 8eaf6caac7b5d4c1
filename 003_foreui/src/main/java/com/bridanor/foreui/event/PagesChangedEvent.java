package com.bridanor.foreui.event;

/**
 * Pages, folders or layers were added, removed or reordered.
 */
public class PagesChangedEvent extends AppEvent {
}
