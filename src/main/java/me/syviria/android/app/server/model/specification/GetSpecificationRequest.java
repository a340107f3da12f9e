package me.syviria.android.app.server.model.specification;

/**
 * Body of /specification/get. Gson writes it as {"id": specificationId}.
 */
public class GetSpecificationRequest {

    int id;

    public GetSpecificationRequest(int id) {
        this.id = id;
    }
}
