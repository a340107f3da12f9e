package me.syviria.android.app.server.model.transfer;

/**
 * Body of /transfer/get: the payment result page address (".../trans-...") the web view was sent
 * to after paying.
 */
public class TransferRequest {
    private String url;

    public TransferRequest(String url) {
        this.url = url;
    }
}
