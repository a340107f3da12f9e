package me.syviria.android.app.server.model.agents;

import java.io.Serializable;

/**
 * An agent of a business user. Serializable, because it travels in fragment arguments and inside
 * an Ad. image is an image URL or path.
 */
public class Agent implements Serializable {
    int id;
    String name;
    String email;
    String phone;
    String image;

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
