package com.bridanor.foreui.event;

/**
 * Cached element wrappers are out of date.
 */
public class RefreshCommand extends AppEvent {
}
