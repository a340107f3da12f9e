package me.syviria.android.app.server.model.kategorije;

/**
 * Reply of /specification/listByCategory. It has the same shape as SpecificationResponse
 * ({"specifications": [...]}), limited to one category.
 */
public class CategorySpecificationResponse extends SpecificationResponse {
}
