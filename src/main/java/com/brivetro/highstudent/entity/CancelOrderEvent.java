package com.brivetro.highstudent.entity;

/**
 * Posted through EventBus when an order has been cancelled, so that the order list reloads.
 */
public class CancelOrderEvent {
}
