/*
 * Looks up four ids (title, lista, loading, toolbar) under a root view and stores them in the
 * profile-type activity's fields. The one-argument constructor uses the window's decor view as
 * that root. unbind clears the target reference first and then each field, so it can run only
 * once.
 */
package me.syviria.android.app.activity.registracija;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.syviria.android.app.R;

/**
 * Binds the IzaberiteVrstuProfilaActivity view fields to activity_izaberite_vrstu_profila, and
 * clears them again in unbind. Each lookup throws if the id is missing or the view has another
 * type.
 */
public class IzaberiteVrstuProfilaActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind.
     */
    private IzaberiteVrstuProfilaActivity target;

    @UiThread
    public IzaberiteVrstuProfilaActivity_ViewBinding(IzaberiteVrstuProfilaActivity target) {
        // The decor view is searched for the ids, so setContentView must have run before this.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IzaberiteVrstuProfilaActivity_ViewBinding(IzaberiteVrstuProfilaActivity target, View source) {
        this.target = target;

        // tvNaslov is bound to id title and listaTipovaProfila to id lista. The quoted text is the
        // field name used in the error if a lookup fails.
        target.tvNaslov = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvNaslov'", TextView.class);
        target.listaTipovaProfila = Utils.findRequiredViewAsType(source, R.id.lista, "field 'listaTipovaProfila'", RecyclerView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        IzaberiteVrstuProfilaActivity target = this.target;
        // Guards against a second unbind, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNaslov = null;
        target.listaTipovaProfila = null;
        target.loading = null;
        target.toolbar = null;
    }
}
