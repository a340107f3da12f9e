/*
 * Handles the equipment list response for one chosen category (child) and one group name. It adds
 * the category as a chip on the fragment, then keeps only the equipment whose group matches. If
 * any match, they replace the fragment's list as selectable items and the back button is shown. If
 * none match, it opens the ads list for the category directly.
 */
package me.syviria.android.app.fragments.grupe;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.create.SelectViewAdapter;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.model.OglasResponse.Equipment;
import me.syviria.android.app.server.model.equipment.EquipmentResponse;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;

/**
 * fragment, child and group are read without null checks, so they must all be set before the
 * response arrives.
 */
class EquipmentCallback implements CallbackInterfaceResponse
{
    GrupeFragment fragment;
    Child child;
    String group;

    @Override
    public void getResponseObject(Object object)
    {
        // The chip is added before the response is inspected, so it appears on both the equipment
        // path and the fallback path.
        fragment.addAlreadySelected(child);

        EquipmentResponse response = (EquipmentResponse) object;

        List list = new ArrayList();

        // The match ignores case, so a group of "Safety" keeps items whose grupa is "SAFETY" or
        // "safety".
        for (Equipment equipment : response.getEquipment())
            if (equipment.getGrupa().equalsIgnoreCase(group))
                list.add(equipment);

        if (list.size() != 0)
        {
            // Tapping an item opens the ads list filtered by this category plus a single equipment
            // id, not by the group.
            SelectViewAdapter adapter = new SelectViewAdapter(SelectView.toObjectItemArray(list), fragment.getActivity(), true, (item, i) ->
            {
                Equipment equipment = (Equipment) item.item;
                SacuvanaPretraga sacuvanaPretraga = new SacuvanaPretraga();
                DinamickiFilterRequest dinamickiFilterRequest = new DinamickiFilterRequest();

                dinamickiFilterRequest.setCategory(child.getId());

                List<Integer> equip = new ArrayList<>(1);
                equip.add(equipment.getId());
                dinamickiFilterRequest.setEquipment(equip);

                sacuvanaPretraga.setDinamickiFilterRequest(dinamickiFilterRequest);
                FragmentSetter.getInstance(fragment.getActivity()).setOglasiFragment(-1, null, null, -1, sacuvanaPretraga);
            });

            fragment.groupsView.setAdapter(adapter);

            // Back goes through the fragment's onBackPressed, which only acts while the fragment
            // is visible.
            fragment.nazad_btn.setOnClickListener(view ->
            {
                fragment.onBackPressed();
            });
            fragment.nazad_btn_layout.setVisibility(View.VISIBLE);
        } else
            FragmentSetter.getInstance(fragment.getActivity()).setOglasiFragment(child.getId(), child.getTitle(), child.getSeo(), -1, null);
    }

    @Override
    public void onError()
    {
    }
}
