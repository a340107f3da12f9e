/*
 * Loads one server-defined form, builds its inputs at run time and submits what the user entered.
 * onCreateView reads the form name and starts ucitajFormu. Its reply goes through prikaziFormu,
 * which asks napraviPolje for each sorted field and keeps the result in unosi. posaljiFormu later
 * reads only unosi and category, so nothing can be sent before a form has arrived. naslov doubles
 * as a liveness flag: it is cleared in onDestroyView, and every server callback returns early when
 * it is null.
 */
package me.syviria.android.app.fragments.tehnickiPregled;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.R;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.FormController;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.dodajOglas.CategoryResponse;
import me.syviria.android.app.server.model.dodajOglas.DodajOglasResponse;
import me.syviria.android.app.server.model.dodajOglas.Field;
import me.syviria.android.app.server.model.dodajOglas.SpecificationsAddAd;
import me.syviria.android.app.server.model.prodavnice.FilterRequestSeo;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;

import okhttp3.RequestBody;

/**
 * Vehicle registration / technical inspection screen (drawer rows tehnickiPregled and
 * tehnickiPregledL, OglasiFragment's fab_izracunaj_registraciju, links registracija-vozila and
 * forma/{id}). It computes nothing itself: it loads a form from /form/getFormBySeo (the form named
 * by the link, else "registracija-vozila"), shows one input per form field (a list of options for
 * a specification with options, a text box otherwise) and sends the filled form to /form/add; the
 * server's answer is shown under the title.
 */
public class TehnickiPregledFragment extends Fragment {

    public static final String TAG = TehnickiPregledFragment.class.getSimpleName();
    /**
     * Argument key written by newInstance(String) and read in onCreateView.
     */
    private static final String FORMA = "forma";
    /**
     * The form opened without a link naming one; the same name as the registracija-vozila link.
     */
    private static final String DEFAULT_FORMA = "registracija-vozila";

    /**
     * Also checked by every server callback; null means the view was destroyed and no widget may
     * be touched.
     */
    private TextView naslov;
    private TextView poruka;
    private ProgressBar loader;
    private LinearLayout polja;
    private Button posalji;

    /**
     * Resolved in onCreateView; sent as seo (and as id when numeric) to load the form, and again
     * as "form" on submit.
     */
    private String forma;
    /**
     * Null until a form arrives, and posaljiFormu does nothing while it is null.
     */
    private Category category;
    /**
     * One entry per shown input in sorted field order; cleared and rebuilt on every prikaziFormu
     * so a reload does not duplicate inputs.
     */
    private final List<Polje> unosi = new ArrayList<>();

    public static TehnickiPregledFragment newInstance() {
        TehnickiPregledFragment fragment = new TehnickiPregledFragment();
        // An empty Bundle keeps getArguments non-null; onCreateView then falls back to
        // DEFAULT_FORMA.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * forma is the form named by a forma/{id} link: its seo, or its numeric id.
     */
    public static TehnickiPregledFragment newInstance(String forma) {
        TehnickiPregledFragment fragment = new TehnickiPregledFragment();
        Bundle args = new Bundle();
        args.putString(FORMA, forma);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tehnicki_pregled, container, false);
        // Any setup exception is logged and the inflated view is still returned, possibly without
        // its listeners.
        try {
            naslov = view.findViewById(R.id.tehnicki_naslov);
            poruka = view.findViewById(R.id.tehnicki_poruka);
            loader = view.findViewById(R.id.tehnicki_loader);
            polja = view.findViewById(R.id.tehnicki_polja);
            posalji = view.findViewById(R.id.tehnicki_posalji);

            view.findViewById(R.id.tehnicki_nazad).setOnClickListener(v -> getActivity().onBackPressed());
            posalji.setOnClickListener(v -> posaljiFormu());

            // Missing arguments, a missing key or an empty string all open DEFAULT_FORMA.
            forma = getArguments() != null ? getArguments().getString(FORMA) : null;
            if (forma == null || forma.isEmpty()) forma = DEFAULT_FORMA;
            ucitajFormu();
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing naslov makes the pending load or submit callbacks return early instead of
        // touching views of the destroyed layout.
        naslov = null;
        super.onDestroyView();
    }

    private void ucitajFormu() {
        FilterRequestSeo request = new FilterRequestSeo();
        request.setSeo(forma);
        try {
            // "12" sets seo "12" and id 12; "registracija-vozila" throws here, so only seo is
            // sent.
            request.setId(Integer.parseInt(forma));
        } catch (NumberFormatException ignored) {
            // a seo, not an id
        }
        if (StorageManager.getInstance().isUserLoggedIn()) {
            request.setToken(StorageManager.getInstance().getToken());
        }
        FormController.getFormBySeo(request, new CallbackInterfaceResponse<CategoryResponse>() {
            @Override
            public void getResponseObject(CategoryResponse response) {
                // Hide the loader before building the form so the inputs take its place.
                if (naslov == null) return;
                loader.setVisibility(View.GONE);
                prikaziFormu(response.getCategory());
            }

            @Override
            public void onError() {
                if (naslov == null) return;
                loader.setVisibility(View.GONE);
                prikaziPoruku(getString(R.string.tehnicki_nema_forme));
            }
        });
    }

    private void prikaziFormu(Category category) {
        this.category = category;
        // An empty or missing title keeps the layout's default heading.
        if (category.getTitle() != null && !category.getTitle().isEmpty()) {
            naslov.setText(category.getTitle());
        }
        polja.removeAllViews();
        unosi.clear();
        // Sorted on a copy, using Field's natural ordering, so the response model's own list keeps
        // its order.
        List<Field> fields = category.getFields() != null ? new ArrayList<>(category.getFields()) : new ArrayList<>();
        Collections.sort(fields);
        for (Field field : fields) {
            Polje polje = napraviPolje(field);
            if (polje != null) unosi.add(polje);
        }
        // With no usable field the message is shown and the send button is not made visible.
        if (unosi.isEmpty()) {
            prikaziPoruku(getString(R.string.tehnicki_nema_forme));
            return;
        }
        posalji.setVisibility(View.VISIBLE);
    }

    /**
     * One label and one input for a field: a spinner of the specification's options, or a text box
     * (numeric for a numeric specification). A field with neither a specification nor a type is
     * left out.
     */
    private Polje napraviPolje(Field field) {
        Specification specification = field.getSpecification();
        String labela;
        if (specification != null) {
            labela = specification.getTitle();
        } else if (field.getType() != null) {
            // Without a specification the label is the group when non-empty, else the type; a
            // field with type "email" and group "" is labelled "email".
            labela = field.getGroup() != null && !field.getGroup().isEmpty() ? field.getGroup() : field.getType();
        } else {
            return null;
        }
        // A specification without a title yields an empty label instead of the text "null".
        if (labela == null) labela = "";

        TextView label = new TextView(getActivity());
        // Required fields get a trailing " *"; the same flag makes posaljiFormu refuse an empty
        // value.
        label.setText(field.isRequired() ? labela + " *" : labela);
        // 10dp above each label separates it from the previous input; 4dp below keeps it close to
        // its own.
        label.setPadding(0, Utils.dpToPx(10), 0, Utils.dpToPx(4));
        polja.addView(label);

        View input;
        // A spinner is used only when the specification has at least one option; otherwise even a
        // specification becomes a text box.
        if (specification != null && specification.getOptions() != null && !specification.getOptions().isEmpty()) {
            List<String> opcije = new ArrayList<>();
            // The prompt sits at position 0, which Polje.vrijednost treats as no choice.
            opcije.add(getString(R.string.izaberi));
            opcije.addAll(specification.getOptions());
            Spinner spinner = new Spinner(getActivity());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, opcije);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            input = spinner;
        } else {
            EditText editText = new EditText(getActivity());
            if (specification != null && specification.getPlaceholder() != null) {
                editText.setHint(specification.getPlaceholder());
            }
            // The specification's type wins over the field's; "number" and "range" allow decimals,
            // "phone" opens the phone keypad, and any other type keeps plain text input.
            String tip = specification != null ? specification.getType() : field.getType();
            if ("number".equalsIgnoreCase(tip) || "range".equalsIgnoreCase(tip)) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if ("phone".equalsIgnoreCase(tip)) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            input = editText;
        }
        polja.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Polje(field, input);
    }

    /**
     * Sends the form to /form/add: "form" (the form's seo or id as opened), "category" (its id),
     * userId and token when logged in, the specification values as the JSON list
     * "specifications" ([{id, value}], as an ad sends them) and every other field under its type.
     */
    private void posaljiFormu() {
        // Returns before any check or toast while no form has loaded.
        if (category == null) return;
        Map<String, RequestBody> params = new HashMap<>();
        List<SpecificationsAddAd> specifikacije = new ArrayList<>();
        for (Polje polje : unosi) {
            String vrijednost = polje.vrijednost();
            // The first empty required field stops the whole send with a toast; empty optional
            // fields are simply left out.
            if (vrijednost == null || vrijednost.isEmpty()) {
                if (polje.field.isRequired()) {
                    ToastManager.showToast(getString(R.string.tehnicki_obavezno));
                    return;
                }
                continue;
            }
            if (polje.field.getSpecification() != null) {
                SpecificationsAddAd specification = new SpecificationsAddAd();
                specification.setId(polje.field.getSpecification().getId());
                specification.setValue(vrijednost);
                specifikacije.add(specification);
            } else {
                // Non-specification values are keyed by field type, so two such fields of the same
                // type leave only the later value in the map.
                params.put(polje.field.getType(), Utils.toRequestBody(vrijednost));
            }
        }
        // Sent exactly as the form was opened, so an id link sends the digits and a seo link sends
        // the seo.
        params.put("form", Utils.toRequestBody(forma));
        params.put("category", Utils.toRequestBody(category.getId()));
        // The key is omitted entirely when no specification was filled.
        if (!specifikacije.isEmpty()) {
            params.put("specifications", Utils.toRequestBody(specifikacije));
        }
        if (StorageManager.getInstance().isUserLoggedIn()) {
            params.put("userId", Utils.toRequestBody(StorageManager.getInstance().getUserData().getId()));
            params.put("token", Utils.toRequestBody(StorageManager.getInstance().getToken()));
        }

        // Disabling send until a callback re-enables it stops a second submission while one is
        // pending.
        posalji.setEnabled(false);
        loader.setVisibility(View.VISIBLE);
        FormController.addFormData(params, new CallbackInterfaceResponse<DodajOglasResponse>() {
            @Override
            public void getResponseObject(DodajOglasResponse response) {
                if (naslov == null) return;
                loader.setVisibility(View.GONE);
                posalji.setEnabled(true);
                // A non-empty error text from the server is shown as is; anything else counts as
                // success.
                if (response.getError() != null && !response.getError().isEmpty()) {
                    prikaziPoruku(response.getError());
                } else {
                    prikaziPoruku(getString(R.string.tehnicki_poslato));
                }
            }

            @Override
            public void onError() {
                if (naslov == null) return;
                loader.setVisibility(View.GONE);
                posalji.setEnabled(true);
                // A failed call re-enables send so the same values can be sent again.
                prikaziPoruku(getString(R.string.tehnicki_greska));
            }
        });
    }

    private void prikaziPoruku(String tekst) {
        // Shares one message line for load failures, validation results and server answers; it is
        // only ever made visible, and each call replaces the previous text.
        poruka.setText(tekst);
        poruka.setVisibility(View.VISIBLE);
    }

    /**
     * A form field and its input view.
     */
    private static class Polje {
        final Field field;
        final View input;

        Polje(Field field, View input) {
            this.field = field;
            this.input = input;
        }

        /**
         * The typed text, or the chosen option; null when nothing is chosen.
         */
        String vrijednost() {
            if (input instanceof Spinner) {
                Spinner spinner = (Spinner) input;
                // Position 0 is the prompt, so null; otherwise the chosen option's text.
                return spinner.getSelectedItemPosition() > 0 ? String.valueOf(spinner.getSelectedItem()) : null;
            }
            // Any non-spinner input is an EditText, as napraviPolje builds only those two;
            // trimming makes whitespace-only input count as empty.
            return ((EditText) input).getText().toString().trim();
        }
    }
}
