/*
 * Shows the available profile types as a two-column grid and opens PopuniProfilActivity with the
 * tapped type. onCreate builds the presenter, which reports back through the View methods
 * setLayout, showProgressBar, hideProgressBar and prikaziPodatkeNaEkranu. Each list it delivers
 * goes through podesiAdapterListu, which replaces the adapter. Back navigation first returns to
 * earlier lists held in selected before leaving the screen.
 */
package me.syviria.android.app.activity.registracija;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.server.model.UserType;
import me.syviria.android.app.server.model.UserTypeResponse;
import me.syviria.android.app.util.LogUtil;

public class IzaberiteVrstuProfilaActivity extends AppCompatActivity implements IzaberiteVrstuProfilaActivityPresenter.View {

    @BindView(R.id.title)
    TextView tvNaslov;
    @BindView(R.id.lista)
    RecyclerView listaTipovaProfila;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private IzaberiteVrstuProfilaActivityPresenter izaberiteVrstuProfilaPresenter;

    public static final String TAG = "IzaberiteVrstuProfilaActivity";
    /**
     * Earlier lists with the front first: back shows selected.get(0), then removes it.
     */
    private List<List<UserType>> selected = new ArrayList<>();

    /**
     * Null or empty data returns at once and keeps whatever adapter is already set. Otherwise a
     * new 2-column GridLayoutManager and a fresh adapter replace the previous ones.
     */
    private void podesiAdapterListu(List<UserType> data) {
        try {

            if (data == null || data.isEmpty()) {
                return;
            }

            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            listaTipovaProfila.setLayoutManager(layoutManager);

            IzaberiteVrstuProfilaAdapter adapter = new IzaberiteVrstuProfilaAdapter(data, this, new IzaberiteVrstuProfilaAdapter.onClickItemListener() {
                @Override
                public void onItemClick(UserType userType) {
                    Intent intent = new Intent(IzaberiteVrstuProfilaActivity.this, PopuniProfilActivity.class);
                    // Both extras use the key profil_korisnika, so the later call replaces the
                    // name and the extra ends up holding the UserType object.
                    intent.putExtra("profil_korisnika", userType.getName());
                    intent.putExtra("profil_korisnika", userType);
                    startActivity(intent);
                }
            });

            listaTipovaProfila.setAdapter(adapter);

        } catch (Exception e) {
            // Any failure while building the list is logged at level 2 instead of being thrown.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2,
                    TAG, "podesiAdapterListu", e);
        }
    }

    @Override
    public void hideProgressBar() {
        loading.setVisibility(android.view.View.GONE);
    }

    @Override
    public void neuspesnoDovlacenjePodatakaZaEkran() {

    }

    @Override
    public void onBackPressed() {
        // With nothing stored, back behaves as usual and closes the screen.
        if (selected.isEmpty()) {
            super.onBackPressed();
        } else {
            podesiAdapterListu(selected.get(0));
            selected.remove(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_izaberite_vrstu_profila);
        ButterKnife.bind(this);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/open_sans_bold.ttf");
        tvNaslov.setTypeface(typeface);

        // The presenter must exist before setujLayout and ucitajVrsteProfila run on it, in that
        // order.
        izaberiteVrstuProfilaPresenter = new IzaberiteVrstuProfilaActivityPresenter(this);

        izaberiteVrstuProfilaPresenter.setujLayout();

        izaberiteVrstuProfilaPresenter.ucitajVrsteProfila();

        // The toolbar becomes the action bar with its title cleared and ic_nazad as the up arrow.
        // Up goes through onBackPressed.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_nazad);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks up navigation as handled here.
        onBackPressed();
        return true;
    }

    @Override
    public void prikaziPodatkeNaEkranu(UserTypeResponse izaberiteVrstuProfilaActivityResponse) {
        podesiAdapterListu(izaberiteVrstuProfilaActivityResponse.getUserTypes());

    }

    @Override
    public void setLayout() {
        // Passing null makes podesiAdapterListu return at once, so the grid stays empty until data
        // arrives.
        podesiAdapterListu(null);
    }

    @Override
    public void showProgressBar() {
        loading.setVisibility(android.view.View.VISIBLE);
    }
}
