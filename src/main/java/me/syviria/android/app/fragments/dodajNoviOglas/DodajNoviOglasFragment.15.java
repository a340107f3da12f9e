package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Fragment;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnit;
import me.syviria.android.app.fragments.dodajNoviOglas.listaSlika.SlikaResponse;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.SpinnerDodajOglasGenerator;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.AccommodationUnitController;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.list.MediaSlike;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.agents.Agent;
import me.syviria.android.app.server.model.dodajOglas.CategoryResponse;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View,DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {

	/**
	 * Static, so it is shared by every instance and outlives this fragment.
	 */
	public static CategoryResponse categoryResponseLocal;

	/**
	 * Static. A non-null value switches setLayout into edit mode.
	 */
	private static Ad adForEditLocal;

	private LayoutInflater layoutInflater;

	@BindView(R.id.nazad)
	TextView nazad;

	@BindView(R.id.ponisti)
	TextView ponisti;

	@BindView(R.id.loader_bar)
	ProgressBar loader_bar;

	@BindView(R.id.kratka_forma)
	LinearLayout kratka_forma;

	@BindView(R.id.duga_forma)
	LinearLayout duga_forma;

    @BindView(R.id.drugiKorakLL)
	LinearLayout drugiKorakLL;

	@BindView(R.id.filteri_container_linear)
	LinearLayout filteri_container_linear;


	@BindView(R.id.posalji_oglas_btn)
	Button posalji_oglas_btn;

	@BindView(R.id.posalji_oglas_btn_loggedIn)
	Button posalji_oglas_btn_loggedIn;

	@BindView(R.id.edit_oglas_btn)
	Button edit_oglas_btn;

    @BindView(R.id.edituj_slike)
    Button edituj_slike;

	Agent agent;

	ListingAdapter listingAdapter;

	Map<String, String> requestParams;

	@BindView(R.id.novi_user_linear)
	LinearLayout novi_user_linear;

	@BindView(R.id.user_telefon)
	EditText user_telefon;

    @BindView(R.id.call_numer)
	TextView call_numer;

	@BindView(R.id.user_lokacija)
	PopupTextView user_lokacija;

    @BindView(R.id.user_drzava)
	PopupTextView user_drzava;

	@BindView(R.id.user_grad)
    PopupTextView user_grad;

    @BindView(R.id.promeniBroj)
    TextView promeniBroj;

    @BindView(R.id.posaljiPonovo)
    Button posaljiPonovo;

    List<AccommodationUnit> accommodationUnits;

    List<City> cities;

    List<Drzava> countries;

    long codeTimestamp;

    @BindView(R.id.user_kod)
    EditText user_kod;

    Drzava country;

	@Override
	public void setLayout() {

	    showImages();

	    nazad.setOnClickListener(view -> onNazadClick(view));

		// Edit mode hides both submit buttons and the second step and shows only the edit button.
		if(adForEditLocal!=null)
		{
			posalji_oglas_btn.setVisibility(View.GONE);
			posalji_oglas_btn_loggedIn.setVisibility(View.GONE);
			drugiKorakLL.setVisibility(View.GONE);
			edit_oglas_btn.setVisibility(View.VISIBLE);

		}

		kratka_forma.setOnClickListener(view -> onKratkaFormaClick(view));

		duga_forma.setOnClickListener(view -> onDugaFormaClick(view));

		ponisti.setOnClickListener(view -> onPonistiClick(view));

		posalji_oglas_btn.setOnClickListener(view -> onPosaljiOglasClick(view));

		posalji_oglas_btn_loggedIn.setOnClickListener(view -> onPosaljiOglasLoggedInClick(view));

		edit_oglas_btn.setOnClickListener(view -> onEditOglasClick(view));

        edituj_slike.setOnClickListener(view -> onEditujSlikeClick(view));



		// A guest gets the new-user section (phone, country, city, code) instead of the logged-in
		// submit button.
		if(!StorageManager.getInstance().isUserLoggedIn())
		{
			posalji_oglas_btn_loggedIn.setVisibility(View.GONE);
			novi_user_linear.setVisibility(View.VISIBLE);

			user_telefon.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {

					// the phone number is entered without the leading zero
					if(editable.toString().startsWith("0"))
					{
					    user_telefon.setText(null);
                    }
				}
			});

			user_lokacija.setCloseOnSelect(true);
            user_lokacija.setOnItemSelectedListener((v, item, position) -> {

                onLokacijaSelected(v,item,position);

            });

            user_grad.setCloseOnSelect(true);
            user_grad.setOnItemSelectedListener((v, item, position) -> {

                onGradSelected(v,item,position);
            });

            RegistracijaApiCallController.getInstance().ucitajListDrzavaApiCall(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object object) {

                    DrzavaResponse drzavaResponse = (DrzavaResponse)object;

                    countries = drzavaResponse.getCountries();

                    LinkedList<ObjectItem> items = new LinkedList<>();

                    try {

                        for(Drzava parsedCity : countries)
                        {
                            ObjectItem objectItem = null;

                            if(parsedCity.getParent()!=null)
                            {
                                ((ObjectItem)items.get(Integer.parseInt(parsedCity.getParent())-1)).isParent=true;
                                ((ObjectItem)items.get(Integer.parseInt(parsedCity.getParent())-1)).isClickable=false;

                                // The parent entry becomes a header that cannot be picked. The
                                // child keeps a link to the parent's item.
                                objectItem = new ObjectItem(parsedCity,((ObjectItem)items.get(Integer.parseInt(parsedCity.getParent())-1)).item);
                            }
                            else
                            {
                                objectItem = new ObjectItem(parsedCity);
                            }


                            items.add(objectItem);
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }


                    // Position 0 means no country is chosen, and the selection listener relies on
                    // this.
                    items.add(0,new ObjectItem("Izaberi"));

                    user_drzava.setItems(items);
                    user_drzava.setCloseOnSelect(true);
                    user_drzava.setOnItemSelectedListener((PopupTextView popupTextView, ObjectItem item, int position) -> {

                        try
                        {
                            final int pos = position;
                            // Going back to the placeholder clears the country, resets the dial
                            // prefix to "+" and empties the city and location lists.
                            if (pos == 0) {

                                country = null;
                                call_numer.setText("+");

                                user_grad.setItems(null);
                                user_lokacija.setItems(null);

                            } else {
                                country = (Drzava) item.item;


                                call_numer.setText("+" + country.getDialCode());

                                // The country id must parse as an int. Otherwise the exception is
                                // swallowed below and no cities are loaded.
                                RegistracijaApiCallController.getInstance().ucitajGradoveSaRegionimaApiCall(Integer.parseInt(country.getId()), new CallbackInterfaceResponse() {

                                    @Override
                                    public void getResponseObject(Object object) {

                                        GradoviSaRegionimaResponse gradoviSaRegionimaResponse = (GradoviSaRegionimaResponse)object;

                                        cities = new ArrayList<>();

                                        LinkedList<ObjectItem> items = new LinkedList<>();

                                        // Index 0 is the "Izaberi" placeholder. After it come
                                        // region headers that cannot be picked, each followed by
                                        // its cities.
                                        items.add(new ObjectItem<String>("Izaberi"));

                                        for(Region region : gradoviSaRegionimaResponse.getRegions())
                                        {

                                            ObjectItem<Region> regionObjectItem = new ObjectItem(region,true);
                                            regionObjectItem.isClickable=false;

                                            items.add(regionObjectItem);

                                            for(City city : region.getCities())
                                            {
                                                items.add(new ObjectItem(city,region));
                                            }

                                        }

                                        user_grad.setItems(items);

                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });
                            }
                        }
                        catch (Exception e)
                        {

                        }

                    });
                }

                @Override
                public void onError() {
                }
            });

            user_kod.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (s==null)
                        return;

                    // A request starts only when the code is exactly 6 characters long. Each time
                    // the text reaches that length, a new task is started and replaces the stored
                    // reference without cancelling the earlier one.
                    if(s.toString().length()!=6)
                        return;

                    sendRequest = new DodajNoviOglasFragment.SendRequest();
                    sendRequest.execute();
                }
            });

            promeniBroj.setOnClickListener(view -> onPromeniBrojClick(view));

            posaljiPonovo.setOnClickListener(view -> onPosaljiPonovoClick(view));
		}

	}


    private SendRequest sendRequest;

    boolean isLoading;

    /**
     * Runs proveriSpakujPodatke off the main thread and always reports "success", whatever the
     * outcome.
     */
    class SendRequest extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... v) {
            proveriSpakujPodatke();
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            result.equalsIgnoreCase("success");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }


    @BindView(R.id.timeRemaining)
    TextView timeRemaining;

    /**
     * Ticks arrive either as seconds or as a ready-made text. onFinish marks the end of the
     * countdown.
     */
    interface TimerFunctions {
        void onTick(int secondRemaining);

        void onTick(String wordRepresentation);

        void onFinish();
    }

    private interface VoidFunction {
        void run();
    }


    public void showCurrentTime(String wordRepresentation) {
        // The caller supplies the remaining-time text, which is shown after this prefix.
        timeRemaining.setText("SAČEKAJTE " + wordRepresentation);
    }

	@Override
	public void showProgressBar() {
        loader_bar.setVisibility(View.VISIBLE);
	}

	@Override
	public void ucitajFiltereZaDodavanjeOglasaSuccess(CategoryResponse categoryResponse) {

	    // A null response leaves the current form untouched.
	    if(categoryResponse==null)
	        return;

		categoryResponseLocal = categoryResponse;

		// Old filter views are removed first so that rebuilding does not duplicate them.
		filteri_container_linear.removeAllViews();
		filteri_container_linear.invalidate();

		kreirajFormuDinamicki(categoryResponse);
	}

	@Override
	public void ucitajFiltereZaDodavanjeOglasaFailure() {

	}

	@Override
	public void ucitajListuProduktaPoBrenduSuccess(Object object, String keyOverride,int compatibilityIntSpinnerNumber) {
        SpinnerDodajOglasGenerator.getInstance(layoutInflater, filteri_container_linear).ucitajCompatibilityMultiselectIzResponsa(object,keyOverride,compatibilityIntSpinnerNumber);
	}

	@Override
	public void ucitajListuZaSpinnereSuccess(Object object, TextViewModel model) {
	    if(object==null)
	        return;

	    try {

            // With no model, or with the compatibility category, the response fills the
            // compatibility multiselect with no key override and -1 as the spinner number.
            if (model == null) {
                SpinnerDodajOglasGenerator.getInstance(layoutInflater, filteri_container_linear).ucitajCompatibilityMultiselectIzResponsa(object, null, -1);
            } else {

                if (model.getSpinnerName().equalsIgnoreCase(SpinnerDodajOglasGenerator.KATEGORIJA_COMPAT)) {
                    SpinnerDodajOglasGenerator.getInstance(layoutInflater, filteri_container_linear).ucitajCompatibilityMultiselectIzResponsa(object, null, -1);
                } else {
                    // Ordinary spinners need the activity, so they are skipped while the fragment
                    // is detached.
                    if (getActivity() != null) {
                        SpinnerDodajOglasGenerator.getInstance(layoutInflater, filteri_container_linear).popuniSpinnerIzApiResponsa(object, model, getActivity());
                    }
                }

            }
        }
        catch (Exception e)
        {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }


	}

	/**
	 * Static, so images set through updateImages stay across fragment instances.
	 */
	private static LinkedList<MediaSlike> slike;

	public void updateImages(LinkedList<MediaSlike> slike)
    {
        // The list is stored before redrawing because showImages works from this static field.
        DodajNoviOglasFragment.slike = slike;
        showImages();
    }

    /**
     * Uploads one unit's image and writes the returned value back into that unit. The version
     * captured at creation lets stale results be discarded.
     */
    class UploadImage extends AsyncTask<Void,Void,String> {

        AccommodationUnit unit;

        int position,version;

        Call call;

        boolean isCancelled = false;

        public UploadImage(AccommodationUnit unit,int version,int position)
        {
            this.unit = unit;
            this.position = position;
            this.version = version;
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                MultipartBody.Part[] body = new MultipartBody.Part[1];

                File destination = new File(unit.getImage());
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), destination);
                body[0] = MultipartBody.Part.createFormData("images", destination.getName(), requestBody);

                try {
                    call = AccommodationUnitController.addImage(body);

                    // Whenever the flag is set, null is returned and onPostExecute ignores it.
                    if (isCancelled)
                        return null;

                    Response<SlikaResponse> response = call.execute();

                    if (isCancelled)
                        return null;

                    SlikaResponse slikaResponse = response.body();

                    if (isCancelled)
                        return null;

                    // Only the first returned entry is used. A null body or an empty list throws,
                    // is logged, and makes the task return null.
                    return slikaResponse.slike.get(0);


                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                }
            }
            catch (Exception e)
            {
                LogUtil.printExceptions(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(s==null || isCancelled)
                return;

            // The result is applied only if the slot still exists and both the list entry and this
            // task's unit still carry the starting version. Raising the version afterwards makes
            // any older upload for the same slot fail this check.
            if(accommodationUnits.size()>position&&(accommodationUnits.get(position).getVersion()==version&&version==unit.getVersion()))
            {
                AccommodationUnit accommodationUnit = accommodationUnits.get(position);
                accommodationUnit.setImage(s);
                accommodationUnit.setVersion(version+1);
                accommodationUnits.set(position,accommodationUnit);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isCancelled = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
