package me.syviria.android.app.postad;

import static me.syviria.android.app.AppTestSupport.findText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.model.Image;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.activity.registracija.BusinessUserLoginActivity;
import me.syviria.android.app.activity.registracija.VerifikacijaNalogaActivity;
import me.syviria.android.app.fragments.dodajNoviOglas.DodajNoviOglasFragment;
import me.syviria.android.app.fragments.dodajNoviOglas.listaSlika.ListaSlikaFragment;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.views.PopupTextView;

/**
 * Steps through the add-ad screens as a user does: the drawer's "Dodaj oglas", the category list,
 * the image list (the picker's result delivered to the activity as Android would) and the form's
 * rows, found by their labels.
 */
final class AdFormScreens {

	/** The main screen opened last; closed after each test so its form clears its static fields. */
	private static ActivityController<MainActivity> opened;

	private AdFormScreens() {
	}

	/** Destroys the main screen opened last, as leaving the app does. */
	static void closeMain() {
		if (opened != null) {
			opened.pause().stop().destroy();
			opened = null;
			AppTestSupport.settle(100);
		}
	}

	private static MainActivity startMain() {
		opened = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = opened.get();
		AppTestSupport.settle(1500);
		return main;
	}

	/** Not signed in, on the main screen. */
	static MainActivity openMainAsGuest() {
		AppTestSupport.startServer();
		return startMain();
	}

	/** Signed in by SMS as the seed user with this local number, on the main screen. */
	static MainActivity openMain(String localPhone) {
		AppTestSupport.startServer();
		AppTestSupport.signIn(localPhone);
		return startMain();
	}

	/**
	 * A business seed user: the SMS log-in screen hands the number on to the password screen,
	 * where the password is typed.
	 */
	static MainActivity openMainWithPassword(String localPhone, String password) {
		AppTestSupport.startServer();
		VerifikacijaNalogaActivity sms = Robolectric.buildActivity(VerifikacijaNalogaActivity.class).setup().get();
		AppTestSupport.settle(300);
		((EditText) sms.findViewById(R.id.etBrojTelefona)).setText(localPhone);
		sms.findViewById(R.id.btnPosaljiKod).performClick();
		AppTestSupport.waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null, 10000);
		Intent next = shadowOf(sms).getNextStartedActivity();
		BusinessUserLoginActivity login = Robolectric.buildActivity(BusinessUserLoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.etUnesiSifru)).setText(password);
		login.findViewById(R.id.btnPrijaviteSe).performClick();
		AppTestSupport.waitFor(() -> StorageManager.getInstance().isUserLoggedIn(), 10000);
		return startMain();
	}

	static Fragment top(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	static List<String> texts(Activity activity) {
		return AppTestSupport.visibleTexts(top(activity).getView());
	}

	/**
	 * Drawer "Dodaj oglas" → group → category (null for a group of one) → images picked → "Nastavi na formu oglasa"; returns
	 * the form's view once its fields are built.
	 */
	static View openAddForm(MainActivity main, String group, String category, int images) throws IOException {
		main.findViewById(R.id.dodaj_oglas).performClick();
		AppTestSupport.waitFor(() -> findText(top(main).getView(), group) != null, 10000);
		clickText(top(main).getView(), group);
		if (category != null) {
			// a group of one category opens that category at once
			clickText(top(main).getView(), category);
		}
		AppTestSupport.waitFor(() -> top(main) instanceof ListaSlikaFragment, 5000);
		if (images > 0) {
			pickImages(main, images);
		}
		top(main).getView().findViewById(R.id.lista_slika_nastavi).performClick();
		AppTestSupport.waitFor(() -> top(main) instanceof DodajNoviOglasFragment && findText(top(main).getView(), "Opis oglasa") != null, 10000);
		AppTestSupport.settle(500);
		return top(main).getView();
	}

	/** "Dodaj slike" opens the picker; its result (real files) comes back through the activity. */
	static void pickImages(MainActivity main, int count) throws IOException {
		top(main).getView().findViewById(R.id.lista_slika_dodaj).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).getNextStartedActivity();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		ArrayList<Image> images = new ArrayList<>();
		for (int i = 1; i <= count; i++) {
			File file = File.createTempFile("slika", ".jpg", dir);
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, (byte) i, (byte) 0xFF, (byte) 0xD9});
			}
			images.add(new Image(i, file.getName(), file.getAbsolutePath()));
		}
		Intent data = new Intent();
		data.putParcelableArrayListExtra("selectedImages", images);
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, data);
		AppTestSupport.settle(300);
	}

	/**
	 * The row of a list that shows this text, scrolled into view as a user scrolls (only the rows
	 * on screen are laid out); null while there is none.
	 */
	static View listRow(RecyclerView list, String text) {
		if (list == null || list.getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			shadowOf(Looper.getMainLooper()).idle();
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
			if (h != null && findText(h.itemView, text) != null) {
				return h.itemView;
			}
		}
		return null;
	}

	/** Clicks the shown text, or the nearest enclosing view that listens for clicks. */
	static void clickText(View root, String text) {
		View v = findText(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + AppTestSupport.visibleTexts(root));
		}
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		AppTestSupport.settle(300);
	}

	/** The form row (label and its input) whose label reads label. */
	static View row(View form, String label) {
		View l = findText(form, label);
		if (l == null) {
			throw new AssertionError("no field \"" + label + "\" in " + AppTestSupport.visibleTexts(form));
		}
		return (View) l.getParent();
	}

	static PopupTextView spinner(View form, String label) {
		return row(form, label).findViewById(R.id.spinner);
	}

	static EditText input(View form, String label) {
		return row(form, label).findViewById(R.id.value);
	}

	/**
	 * Opens the row's selector and taps the option in its dialog (after the group headers given
	 * before it, which open their group).
	 */
	static void pick(View form, String label, String... path) {
		pick(spinner(form, label), path);
	}

	static void pick(PopupTextView selector, String... path) {
		selector.performClick();
		AppTestSupport.settle(200);
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (String option : path) {
			clickText(dialog.getWindow().getDecorView(), option);
		}
	}

	static void type(View form, String label, String text) {
		input(form, label).setText(text);
	}

	/** The API server's copy of the ad with this title, or null. */
	static JsonObject serverAd(String title) {
		for (JsonElement e : AppTestSupport.startServer().getState().list("ads")) {
			JsonObject ad = e.getAsJsonObject();
			if (ad.has("title") && title.equals(ad.get("title").getAsString())) {
				return ad;
			}
		}
		return null;
	}

	static int serverAdCount() {
		return AppTestSupport.startServer().getState().list("ads").size();
	}
}
