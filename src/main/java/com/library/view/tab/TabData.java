package com.library.view.tab;

/**
 * One tab of a ViewPagerIndicator: the title it shows.
 */
public class TabData {

    private final String name;

    public TabData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
