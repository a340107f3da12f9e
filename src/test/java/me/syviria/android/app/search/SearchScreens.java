package me.syviria.android.app.search;

import static me.syviria.android.app.AppTestSupport.findText;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.pretraga.PretragaPoKategorijiFragment;
import me.syviria.android.app.fragments.sviOglasi.OglasiFragment;

/** Steps through the real screens shared by the search tests. */
final class SearchScreens {

	private SearchScreens() {
	}

	/** The main screen as the app opens it (signed in or not), with its first replies in. */
	static MainActivity openMain() {
		AppTestSupport.startServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.settle(1500);
		return main;
	}

	static View content(MainActivity main) {
		return main.findViewById(R.id.main_fragment_container);
	}

	static Fragment current(MainActivity main) {
		return main.getFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	/** Taps a drawer entry and waits until the screen of that class is shown. */
	static void drawer(MainActivity main, int entryId, Class<? extends Fragment> screen) {
		main.findViewById(entryId).performClick();
		AppTestSupport.waitFor(() -> screen.isInstance(current(main)), 10000);
		AppTestSupport.settle(800);
	}

	/** Opens the category search form from the drawer and taps its category field: the picker. */
	static Dialog openCategoryPicker(MainActivity main) {
		drawer(main, R.id.pretraga, PretragaPoKategorijiFragment.class);
		content(main).findViewById(R.id.kategorija_spinner).findViewById(R.id.spinner).performClick();
		AppTestSupport.settle(300);
		Dialog picker = latestDialog();
		waitForText(decor(picker), "SVE KATEGORIJE");
		return picker;
	}

	/** Picks the category in the picker and waits until its form is built; returns the form. */
	static View chooseCategory(MainActivity main, Dialog picker, String category) {
		tap(decor(picker), category);
		View form = content(main);
		waitForText(form, category);
		// the sort field is the last one the form adds, 1.5 s after the filters arrive
		waitForText(form, "Sortiraj");
		return form;
	}

	static View categoryForm(MainActivity main, String category) {
		return chooseCategory(main, openCategoryPicker(main), category);
	}

	/** Opens a select field of the form and taps these rows in its list dialog. */
	static Dialog select(View form, String label, String... rows) {
		((View) field(form, label, R.id.spinner)).performClick();
		AppTestSupport.settle(300);
		Dialog d = latestDialog();
		for (String row : rows) {
			tap(decor(d), row);
		}
		return d;
	}

	/** Taps Pretraži and waits for the ads list showing this text. */
	static View search(MainActivity main, String expected) {
		content(main).findViewById(R.id.pretrazi_btn).performClick();
		return resultsWith(main, expected);
	}

	static View resultsWith(MainActivity main, String expected) {
		AppTestSupport.waitFor(() -> current(main) instanceof OglasiFragment, 10000);
		View list = content(main);
		waitForText(list, expected);
		AppTestSupport.settle(500);
		return list;
	}

	/** Taps the text's nearest clickable view (the text itself or the row holding it). */
	static void tap(View root, String text) {
		waitForText(root, text);
		View v = findText(root, text);
		assertNotNull("no \"" + text + "\" in " + AppTestSupport.visibleTexts(root), v);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		AppTestSupport.settle(300);
	}

	/** The list row (a RecyclerView child) showing this text. */
	static View row(View root, String text) {
		waitForText(root, text);
		View v = findText(root, text);
		while (!(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The view with this id in the form row labelled so (label and field share a parent). */
	@SuppressWarnings("unchecked")
	static <T extends View> T field(View root, String label, int id) {
		View l = findText(root, label);
		assertNotNull("no field \"" + label + "\" in " + AppTestSupport.visibleTexts(root), l);
		return (T) ((View) l.getParent()).findViewById(id);
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	static View decor(Dialog d) {
		return d.getWindow().getDecorView();
	}

	static List<String> texts(View root) {
		return AppTestSupport.visibleTexts(root);
	}

	/** Waits for the text, letting the clock run so that frames (list rows) are laid out. */
	static void waitForText(View root, String text) {
		long end = System.currentTimeMillis() + 10000;
		while (findText(root, text) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no \"" + text + "\" in " + texts(root));
			}
			advance(50);
		}
	}

	/** Runs the main looper's clock forward (the form finishes its build after 1.5 s). */
	static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		AppTestSupport.settle(50);
	}
}
