/*
 * Handles the specification list response for one category (child) and one specification id. It
 * adds the category as a chip on the fragment, then looks for the specification with that id. If
 * found, its options replace the fragment's list as selectable values and the back button is
 * shown. Otherwise it opens the ads list for the category.
 */
package me.syviria.android.app.fragments.grupe;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.create.SelectViewAdapter;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.SpecificationResponse;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.pretraga.SpecificationRequest;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;

/**
 * fragment, child and specificationId must be set before the response arrives; fragment and child
 * are dereferenced without checks.
 */
class SpecificationCallback implements CallbackInterfaceResponse
{
    GrupeFragment fragment;
    Child child;
    int specificationId;

    @Override
    public void getResponseObject(Object object)
    {
        // The chip is added before the search, so it appears whether or not the specification is
        // found.
        fragment.addAlreadySelected(child);

        SpecificationResponse response = (SpecificationResponse) object;

        for (Specification specification : response.getSpecifications())
        {
            // Only the first specification with a matching id is used, because the method returns
            // inside this branch.
            if (specification.getId() == specificationId)
            {
                // Tapping an option opens the ads list filtered by this category and one
                // specification. The option's toString() is used as the value, so that text is
                // what the filter receives.
                SelectViewAdapter adapter = new SelectViewAdapter(SelectView.toObjectItemArray(specification.getOptions()), fragment.getActivity(), true, (item, i) ->
                {
                    SacuvanaPretraga sacuvanaPretraga = new SacuvanaPretraga();
                    DinamickiFilterRequest dinamickiFilterRequest = new DinamickiFilterRequest();

                    dinamickiFilterRequest.setCategory(child.getId());

                    List<SpecificationRequest> spec = new ArrayList<>(1);
                    SpecificationRequest sr = new SpecificationRequest();
                    sr.setId(specification.getId());
                    sr.setValue(item.item.toString());
                    spec.add(sr);
                    dinamickiFilterRequest.setSpecifications(spec);

                    sacuvanaPretraga.setDinamickiFilterRequest(dinamickiFilterRequest);
                    FragmentSetter.getInstance(fragment.getActivity()).setOglasiFragment(-1, null, null, -1, sacuvanaPretraga);
                });

                fragment.groupsView.setAdapter(adapter);

                fragment.nazad_btn.setOnClickListener(view ->
                {
                    fragment.onBackPressed();
                });
                fragment.nazad_btn_layout.setVisibility(View.VISIBLE);
                // Without this return, the fallback below would also run and replace the options
                // screen with the ads list.
                return;
            }
        }
        // This runs when no specification matches, including when the response list is empty, so
        // the user still reaches the ads for the category.
        FragmentSetter.getInstance(fragment.getActivity()).setOglasiFragment(child.getId(), child.getTitle(), child.getSeo(), -1, null);
    }

    @Override
    public void onError()
    {
    }
}
