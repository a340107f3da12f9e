/*
 * Looks up the ten views of the package screen by id and stores them in the fragment's fields when
 * the fragment binds its layout, and sets each of them back to null on unbind. The fragment's
 * reply callbacks test paket_limiti, paket_ponuda and the two empty texts for null, which is the
 * state unbind leaves them in.
 */
package me.syviria.android.app.fragments.mojPaket;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds the package screen (fragment_moj_paket): the package card, the limits list, the offers and
 * the call button.
 */
public class MojPaketFragment_ViewBinding implements Unbinder {
  private MojPaketFragment target;

  @UiThread
  public MojPaketFragment_ViewBinding(MojPaketFragment target, View source) {
    this.target = target;

    // A missing id or a view of another type makes binding throw; MojPaketFragment.onCreateView
    // catches that and only logs it.
    target.nazad = Utils.findRequiredViewAsType(source, R.id.nazad, "field 'nazad'", TextView.class);
    target.paket_naziv = Utils.findRequiredViewAsType(source, R.id.paket_naziv, "field 'paket_naziv'", TextView.class);
    target.paket_status = Utils.findRequiredViewAsType(source, R.id.paket_status, "field 'paket_status'", TextView.class);
    target.paket_aktiviran = Utils.findRequiredViewAsType(source, R.id.paket_aktiviran, "field 'paket_aktiviran'", TextView.class);
    target.paket_istice = Utils.findRequiredViewAsType(source, R.id.paket_istice, "field 'paket_istice'", TextView.class);
    target.paket_limiti = Utils.findRequiredViewAsType(source, R.id.paket_limiti, "field 'paket_limiti'", LinearLayout.class);
    target.paket_limiti_prazno = Utils.findRequiredViewAsType(source, R.id.paket_limiti_prazno, "field 'paket_limiti_prazno'", TextView.class);
    target.paket_ponuda = Utils.findRequiredViewAsType(source, R.id.paket_ponuda, "field 'paket_ponuda'", RecyclerView.class);
    target.paket_ponuda_prazno = Utils.findRequiredViewAsType(source, R.id.paket_ponuda_prazno, "field 'paket_ponuda_prazno'", TextView.class);
    target.paket_pozovi = Utils.findRequiredViewAsType(source, R.id.paket_pozovi, "field 'paket_pozovi'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MojPaketFragment target = this.target;
    // A second unbind finds the target already cleared and throws, so each binding may be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nazad = null;
    target.paket_naziv = null;
    target.paket_status = null;
    target.paket_aktiviran = null;
    target.paket_istice = null;
    target.paket_limiti = null;
    target.paket_limiti_prazno = null;
    target.paket_ponuda = null;
    target.paket_ponuda_prazno = null;
    target.paket_pozovi = null;
  }
}
