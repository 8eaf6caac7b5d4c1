package com.bridanor.foreui.event;

/**
 * The selection or its properties need showing again.
 */
public class RefreshEvent extends AppEvent {
}
