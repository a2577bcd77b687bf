/*
 * Adapts a title and two icon ids to the FlycoTabLayout CustomTabEntity interface.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    private String title;
    private Integer selectedIcon;
    private Integer unSelectedIcon;

    public TabEntity(String title, Integer selectedIcon, Integer unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        // Auto-unboxes the Integer, so a null selectedIcon throws NullPointerException when the
        // tab layout asks for it; the same holds for unSelectedIcon below.
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
