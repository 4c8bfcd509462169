package de.melteza.mobilesecurity.activities.browser;

import android.graphics.drawable.Drawable;

import java.util.Date;

/**
 * One stored URL of the kids browser lists. Type 4 is the whitelist, type 8 the blacklist. A new
 * bean has id 0, which matches no row, so saving it adds a row instead of replacing one.
 */
public class UrlBean {

    private int id;
    private Date date;
    private String url;
    private String title;
    private Drawable icon;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
