/*
 * Resolves the login screen's button, code field, user row, user name and help link from a root
 * view into the activity's fields, then releases them in unbind. The one-argument constructor
 * searches under the window's decor view. The two-argument one searches any root the caller
 * passes. The fields are filled by the time either constructor returns.
 */
package me.syviria.android.app.activity.registracija;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds the BusinessUserLoginActivity view fields to activity_business_user_login, and clears
 * them again in unbind. Each lookup throws if the id is missing or the view has another type.
 */
public class BusinessUserLoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. After unbind its null value is what marks the
     * binding as cleared.
     */
    private BusinessUserLoginActivity target;

    @UiThread
    public BusinessUserLoginActivity_ViewBinding(BusinessUserLoginActivity target) {
        // Searches the decor view, so the layout must already be set with setContentView, or every
        // required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BusinessUserLoginActivity_ViewBinding(BusinessUserLoginActivity target, View source) {
        this.target = target;

        // The field btnPrijaviSe is bound to the id btnPrijaviteSe. The quoted text is only the
        // field name reported if the lookup fails.
        target.btnPrijaviSe = Utils.findRequiredViewAsType(source, R.id.btnPrijaviteSe, "field 'btnPrijaviSe'", Button.class);
        target.etUnesiSifru = Utils.findRequiredViewAsType(source, R.id.etUnesiSifru, "field 'etUnesiSifru'", EditText.class);
        target.korisnik_layout = Utils.findRequiredViewAsType(source, R.id.korisnik_layout, "field 'korisnik_layout'", LinearLayout.class);
        target.korisnik = Utils.findRequiredViewAsType(source, R.id.korisnik, "field 'korisnik'", TextView.class);
        target.problem_sa_prijavom = Utils.findRequiredViewAsType(source, R.id.problem_sa_prijavom, "field 'problem_sa_prijavom'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BusinessUserLoginActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnPrijaviSe = null;
        target.etUnesiSifru = null;
        target.korisnik_layout = null;
        target.korisnik = null;
        target.problem_sa_prijavom = null;
    }
}
