package com.zaltatra.booknie.myapp798.model.remote;

/**
 * An entry of the grid in the Mine tab.
 */
public class TabMineModel {
    private String name;
    private int resourceId;

    public TabMineModel(String name, int resourceId) {
        this.name = name;
        this.resourceId = resourceId;
    }

    public String getName() {
        return name;
    }

    public int getResourceId() {
        return resourceId;
    }
}
