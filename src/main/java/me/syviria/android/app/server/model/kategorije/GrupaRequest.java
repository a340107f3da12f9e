package me.syviria.android.app.server.model.kategorije;

/**
 * Body of /category/listByGroup. Gson writes it as {"group": id}.
 */
public class GrupaRequest {

    int group;

    public GrupaRequest(int group) {
        this.group = group;
    }
}
