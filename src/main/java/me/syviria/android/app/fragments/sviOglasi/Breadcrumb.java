/*
 * A mutable holder for one breadcrumb entry with a type string, an id and a title. It has no logic
 * beyond getters and setters, and the id is an Integer, so it may be null.
 */
package me.syviria.android.app.fragments.sviOglasi;

public class Breadcrumb {

    String type;
    Integer id;
    String title;

    public Breadcrumb(String type, Integer id, String title) {
        this.type = type;
        this.id = id;
        this.title = title;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
