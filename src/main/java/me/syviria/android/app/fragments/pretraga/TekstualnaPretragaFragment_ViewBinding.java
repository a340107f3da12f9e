/*
 * Fills the view fields of a TekstualnaPretragaFragment from an inflated view tree and clears them
 * again. The constructor looks up eight ids inside source and assigns each cast view straight into
 * the fragment's field. unbind sets the same eight fields back to null and works only once per
 * binding object.
 */
package me.syviria.android.app.fragments.pretraga;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds the views of fragment_tekstualna_pretraga.
 */
public class TekstualnaPretragaFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which uses null here to detect a repeated
   * call.
   */
  private TekstualnaPretragaFragment target;

  @UiThread
  public TekstualnaPretragaFragment_ViewBinding(TekstualnaPretragaFragment target, View source) {

    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing from source or the
    // view is not the given class, and the quoted field name goes into the message. A layout
    // change therefore fails at bind time, not later at first use.
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'searchEditText'", EditText.class);
    target.pretraziButton = Utils.findRequiredViewAsType(source, R.id.pretraziButton, "field 'pretraziButton'", Button.class);
    target.sacuvajButton = Utils.findRequiredViewAsType(source, R.id.sacuvajButton, "field 'sacuvajButton'", Button.class);
    target.btn_trazi = Utils.findRequiredViewAsType(source, R.id.btn_trazi, "field 'btn_trazi'", Button.class);
    target.clearSearch = Utils.findRequiredViewAsType(source, R.id.clearSearch, "field 'clearSearch'", ImageView.class);
    target.history = Utils.findRequiredViewAsType(source, R.id.history, "field 'history'", RecyclerView.class);
    target.filter_pretraga = Utils.findRequiredViewAsType(source, R.id.filter_pretraga, "field 'filter_pretraga'", LinearLayout.class);
    target.tvNazad = Utils.findRequiredViewAsType(source, R.id.tvNazad, "field 'tvNazad'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TekstualnaPretragaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind throws at the check above instead of nulling
    // the fields again.
    this.target = null;

    target.searchEditText = null;
    target.pretraziButton = null;
    target.sacuvajButton = null;
    target.btn_trazi = null;
    target.clearSearch = null;
    target.history = null;
    target.filter_pretraga = null;
    target.tvNazad = null;
  }
}
