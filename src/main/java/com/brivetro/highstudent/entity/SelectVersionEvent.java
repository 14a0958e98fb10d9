package com.brivetro.highstudent.entity;

/**
 * EventBus event: the user picked an area, so the book versions of that area must be loaded.
 */
public class SelectVersionEvent {
    public String provinceId;
    public String cityId;
    public String zoneId;
}
