/*
 * Holds a fan page entry's link, target and enabled flag; each setter returns the same instance so
 * calls can be chained.
 */
package com.dradevel.zerotwo.wallpaper.config.fanpage;

public class Fanpage {

    private String link;
    private String target;
    private boolean enable;

    /**
     * Leaves the strings null and enable false until the chained setters fill them.
     */
    public Fanpage(){}

    public Fanpage(String link, String target, boolean enable) {
        this.link = link;
        this.target = target;
        this.enable = enable;
    }

    public String getLink() {
        return link;
    }

    public Fanpage setLink(String link) {
        this.link = link;
        return this;
    }

    public String getTarget() {
        return target;
    }

    public Fanpage setTarget(String target) {
        this.target = target;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public Fanpage setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }
}
