/*
 * Shows the details of one bought item passed in the arguments: its code, the buyer's name, place,
 * street and phones, and one inflated row per ad. Tapping a row whose ad has a seo value loads the
 * ad's details through OglasiController and opens the preview fragment on top of this one. The
 * isOpening flag blocks repeated taps while a load is pending. It is cleared when the response
 * arrives, or by a timer task after 5 seconds. openTimer is created in onCreateView and cancelled
 * in onDestroy, and setOpening needs it to be live.
 */
package me.syviria.android.app.fragments.boughtItems;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.OglasiController;
import me.syviria.android.app.server.model.OglasResponse.OglasDetaljiPregledResponse;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.favoriti.DodajUFavoriteOglasRequest;
import me.syviria.android.app.server.model.boughtItems.BoughtItem;
import me.syviria.android.app.util.LogUtil;

public class BoughtItemFragment extends Fragment {

    public static final String TAG = BoughtItemFragment.class.getSimpleName();


    @BindView(R.id.nazad)
    TextView nazad;
    @BindView(R.id.code)
    TextView code;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.street)
    TextView street;
    @BindView(R.id.phones)
    TextView phones;
    @BindView(R.id.ads)
    LinearLayout ads;

    /**
     * Read back from the "item" argument in onCreateView, and every field shown in setLayout comes
     * from it.
     */
    private BoughtItem item;

    private LayoutInflater layoutInflater;

    private Timer openTimer;


    /**
     * The item is stored as a Serializable under "item", the key onCreateView reads.
     */
    public static BoughtItemFragment newInstance(BoughtItem item) {

        BoughtItemFragment fragment = new BoughtItemFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Treats both null and the literal text "null" as empty. For example, name "A" with surname
     * null gives "A " in setLayout.
     */
    public String chechNull(String text) {
        if (text == null || text.equals("null")) {
            return "";
        }
        return text;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bought_item, container, false);

        try {
            ButterKnife.bind(this, view);// bind butterknife

            item = (BoughtItem) getArguments().getSerializable("item");

            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // onCreateView can run again on the same instance, so the old timer is cancelled. A
            // cancelled Timer cannot schedule again, which is why a new one is created.
            if (openTimer != null)
                openTimer.cancel();

            openTimer = new Timer();

            // Clears any pending-open state left from an earlier view.
            isOpening = false;

            setLayout();

            return view;
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (openTimer != null)
            openTimer.cancel();

    }

    /**
     * Puts a line break before each phone and then drops the first character. For example, ["111",
     * "222"] becomes "\n111\n222" and then "111\n222". An empty list stays "".
     */
    public String phones() {

        String phones = "";

        for (String phone : item.getUser().getPhones()) {
            phones = phones + "\n" + phone;

        }

        // drop the leading line break, if there is one
        return phones.isEmpty() ? phones : phones.substring(1);
    }

    public void setLayout() {

        nazad.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });

        code.setText(item.getCode());

        name.setText(chechNull(item.getUser().getName()) + " " + chechNull(item.getUser().getSurname()));

        // Shown as the country name, a comma, then the city.
        city.setText(item.getCountry().getName() + ", " + item.getCity());

        location.setText(item.getLocation().getName());

        street.setText(item.getStreet());

        phones.setText(phones());

        for (Ad ad : item.getAds()) {

            View view = layoutInflater.inflate(R.layout.fragment_bought_item_ad, null);


            // This local shadows the code field and refers to the row's own TextView.
            TextView code = (TextView) view.findViewById(R.id.adCode);
            code.setText(ad.getCode());

            TextView title = (TextView) view.findViewById(R.id.adTitle);
            title.setText(ad.getTitle());

            TextView amount = (TextView) view.findViewById(R.id.amount);
            amount.setText(String.valueOf(ad.getAmount()));

            view.setOnClickListener(v -> {

                // Taps are ignored when the ad has no seo or when another open is still pending.
                if (ad.getSeo() != null && !isOpening) {

                    setOpening();

                    DodajUFavoriteOglasRequest oglasRequest = new DodajUFavoriteOglasRequest();
                    oglasRequest.setSeo(ad.getSeo());

                    OglasiController.getInstance().ucitajDetaljeOglasa(oglasRequest, new CallbackInterfaceResponse() {
                        @Override
                        public void getResponseObject(Object object) {
                            FragmentSetter.getInstance(getActivity()).addPregledOglasaFragment(BoughtItemFragment.this, (OglasDetaljiPregledResponse) object);
                            // Only the success path clears the flag. After an error it stays set
                            // until the timer task clears it after 5 seconds.
                            isOpening = false;
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

            });

            ads.addView(view);
        }

    }

    /**
     * volatile because the Timer thread writes it while click handlers on the UI thread read it.
     */
    private volatile boolean isOpening = false;

    /**
     * The most recently scheduled reset task. Only this task may clear isOpening.
     */
    private TimerTask openTask;

    /**
     * Sets isOpening and schedules a task that clears it 5000 ms later. Both fields are written
     * under the fragment's lock, which the task also takes.
     */
    public void setOpening() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                synchronized (BoughtItemFragment.this) {
                    // An older task does nothing if a newer tap replaced it. For example, tap at 0
                    // s schedules A, the response clears the flag at 1 s, and a tap at 2 s
                    // schedules B. A fires at 5 s, sees B, and leaves the flag set. B clears it at
                    // 7 s.
                    if (openTask == this)
                        isOpening = false;
                }
            }
        };
        synchronized (this) {
            isOpening = true;
            openTask = task;
        }
        openTimer.schedule(task, 5000);
    }
}
