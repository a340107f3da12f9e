/*
 * Looked up by ButterKnife.bind in the SMS ad row's ViewHolder: it fills the row's three text
 * fields from the inflated row view, and unbind clears them.
 */
package me.syviria.android.app.fragments.smsOglasi;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds one SMS ad row (item_sms_oglas).
 */
public class SmsOglasiFragmentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; a second unbind throws.
   */
  private SmsOglasiFragmentListAdapter.ViewHolder target;

  /**
   * Runs once per created ViewHolder, not per bind. A missing id or a non-TextView view throws
   * with the field name.
   */
  @UiThread
  public SmsOglasiFragmentListAdapter$ViewHolder_ViewBinding(SmsOglasiFragmentListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.sms_tekst = Utils.findRequiredViewAsType(source, R.id.sms_tekst, "field 'sms_tekst'", TextView.class);
    target.sms_telefon = Utils.findRequiredViewAsType(source, R.id.sms_telefon, "field 'sms_telefon'", TextView.class);
    target.sms_datum = Utils.findRequiredViewAsType(source, R.id.sms_datum, "field 'sms_datum'", TextView.class);
  }

  /**
   * Overriding subclasses must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    SmsOglasiFragmentListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sms_tekst = null;
    target.sms_telefon = null;
    target.sms_datum = null;
  }
}
