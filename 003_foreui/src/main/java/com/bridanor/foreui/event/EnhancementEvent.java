package com.bridanor.foreui.event;

/**
 * The enhancement preview needs refreshing.
 */
public class EnhancementEvent extends AppEvent {
}
