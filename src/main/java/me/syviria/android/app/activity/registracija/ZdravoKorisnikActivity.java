package me.syviria.android.app.activity.registracija;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Named by BusinessUserLoginActivity, whose log tag is this class's simple name; nothing in the
 * app starts it. Signing in by phone goes through VerifikacijaNalogaActivity, which also opens
 * BusinessUserLoginActivity for numbers that sign in with a password.
 */
public class ZdravoKorisnikActivity extends AppCompatActivity {

    public static final String TAG = ZdravoKorisnikActivity.class.getSimpleName();
}
