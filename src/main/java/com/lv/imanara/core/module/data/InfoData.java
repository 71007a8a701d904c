package com.lv.imanara.core.module.data;

/**
 * One news item: its title, its creation date as shown in the list, and the page it links to.
 */
public class InfoData {
    private String title;
    private String created;
    private String link_url;

    public InfoData(String title, String created, String link_url) {
        this.title = title;
        this.created = created;
        this.link_url = link_url;
    }

    public String getTitle() {
        return title;
    }

    public String getCreated() {
        return created;
    }

    public String getLink_url() {
        return link_url;
    }

    /**
     * The text handed to the share sheet: the title, then the link on its own line.
     */
    public String toShareString() {
        return title + "\n" + link_url;
    }
}
