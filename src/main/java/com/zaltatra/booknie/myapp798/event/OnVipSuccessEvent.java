/*
 * Empty class; any instance holds no data beyond its type.
 */
package com.zaltatra.booknie.myapp798.event;

public class OnVipSuccessEvent {
}
