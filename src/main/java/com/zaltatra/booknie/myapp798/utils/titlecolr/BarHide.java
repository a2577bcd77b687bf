package com.zaltatra.booknie.myapp798.utils.titlecolr;

/**
 * Which system bar ImmersionBar.hideBar hides.
 */
public enum BarHide {
    FLAG_HIDE_NAVIGATION_BAR
}
