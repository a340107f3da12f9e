/*
 * Looks up each view of a FilterViewHolder in its row by resource id and stores it in the holder's
 * matching field, then clears those fields again on unbind. The constructor does every lookup at
 * once, so the holder is fully populated before renderFilter in ProdavniceFragmentListAdapter
 * reads any view. Unbind drops the references so the row's views are no longer held through the
 * holder. The calls must pair up: construct once, then unbind at most once, because a second
 * unbind throws.
 */
package me.syviria.android.app.fragments.prodavnice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;
import me.syviria.android.app.views.PopupTextView;

/**
 * Holds the holder only between construction and unbind; a null target marks the binding as
 * already released.
 */
public class ProdavniceFragmentListAdapter$FilterViewHolder_ViewBinding implements Unbinder {
  private ProdavniceFragmentListAdapter.FilterViewHolder target;

  /**
   * Each lookup is required: a layout that lacks one of these ids, or has it on a view of another
   * class, makes construction fail with an exception. The quoted field name is the text used in
   * that failure.
   */
  @UiThread
  public ProdavniceFragmentListAdapter$FilterViewHolder_ViewBinding(
      ProdavniceFragmentListAdapter.FilterViewHolder target, View source) {
    this.target = target;

    target.pretraga = Utils.findRequiredViewAsType(source, R.id.pretraga, "field 'pretraga'", LinearLayout.class);
    target.tekstualnaPretraga = Utils.findRequiredViewAsType(source, R.id.tekstualnaPretraga, "field 'tekstualnaPretraga'", LinearLayout.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", RelativeLayout.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'searchEditText'", EditText.class);
    target.clearSearch = Utils.findRequiredViewAsType(source, R.id.clearSearch, "field 'clearSearch'", ImageView.class);
    target.btn_trazi = Utils.findRequiredViewAsType(source, R.id.btn_trazi, "field 'btn_trazi'", Button.class);
    target.searchLL = Utils.findRequiredViewAsType(source, R.id.searchLL, "field 'searchLL'", LinearLayout.class);
    target.drzavaSpn = Utils.findRequiredViewAsType(source, R.id.drzavaSpn, "field 'drzavaSpn'", PopupTextView.class);
    target.gradSpn = Utils.findRequiredViewAsType(source, R.id.gradSpn, "field 'gradSpn'", PopupTextView.class);
    target.servisSpn = Utils.findRequiredViewAsType(source, R.id.servisSpn, "field 'servisSpn'", PopupTextView.class);
    target.tipServisaSpn = Utils.findRequiredViewAsType(source, R.id.tipServisaSpn, "field 'tipServisaSpn'", PopupTextView.class);
    target.categoryTxt = Utils.findRequiredViewAsType(source, R.id.categoryTxt, "field 'categoryTxt'", TextView.class);
    target.kategorijaSpn = Utils.findRequiredViewAsType(source, R.id.kategorijaSpn, "field 'kategorijaSpn'", PopupTextView.class);
    target.djelatnostiTxt = Utils.findRequiredViewAsType(source, R.id.djelatnostiTxt, "field 'djelatnostiTxt'", TextView.class);
    target.tipProdavniceSpn = Utils.findRequiredViewAsType(source, R.id.tipProdavniceSpn, "field 'tipProdavniceSpn'", PopupTextView.class);
    target.categoryUserLL = Utils.findRequiredViewAsType(source, R.id.categoryUserLL, "field 'categoryUserLL'", LinearLayout.class);
    target.servisLL = Utils.findRequiredViewAsType(source, R.id.servisLL, "field 'servisLL'", LinearLayout.class);
    target.posloviLL = Utils.findRequiredViewAsType(source, R.id.posloviLL, "field 'posloviLL'", LinearLayout.class);
    target.oblastZaposljenosti = Utils.findRequiredViewAsType(source, R.id.oblastZaposljenosti, "field 'oblastZaposljenosti'", PopupTextView.class);
  }

  /**
   * The target is swapped to null before its fields are cleared, so a repeated call finds null and
   * throws IllegalStateException instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProdavniceFragmentListAdapter.FilterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the annotated view fields are nulled here; the holder's searchWatcher is not touched.
    target.pretraga = null;
    target.tekstualnaPretraga = null;
    target.tv = null;
    target.searchEditText = null;
    target.clearSearch = null;
    target.btn_trazi = null;
    target.searchLL = null;
    target.drzavaSpn = null;
    target.gradSpn = null;
    target.servisSpn = null;
    target.tipServisaSpn = null;
    target.categoryTxt = null;
    target.kategorijaSpn = null;
    target.djelatnostiTxt = null;
    target.tipProdavniceSpn = null;
    target.categoryUserLL = null;
    target.servisLL = null;
    target.posloviLL = null;
    target.oblastZaposljenosti = null;
  }
}
