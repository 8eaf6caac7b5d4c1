package com.bridanor.foreui.event;

/**
 * Elements or attachments of the plot were added or removed.
 */
public class ResourcesChangedEvent extends AppEvent {
}
