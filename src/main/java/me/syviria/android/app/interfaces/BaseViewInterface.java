package me.syviria.android.app.interfaces;

/**
 * Methods every presenter's View offers.
 */
public interface BaseViewInterface {

    void setLayout();

    void showProgressBar();

    void hideProgressBar();
}
