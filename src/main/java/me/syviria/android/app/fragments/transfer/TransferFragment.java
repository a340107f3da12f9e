package me.syviria.android.app.fragments.transfer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.TransferController;
import me.syviria.android.app.server.model.transfer.TransferRequest;
import me.syviria.android.app.server.model.transfer.TransferResponse;
import me.syviria.android.app.util.LogUtil;

/**
 * Result of an online card payment. WebViewFragment opens it (FragmentSetter.setTransferFragment)
 * with the address of the payment result page (".../trans-..."); the outcome for that address is
 * loaded from /transfer/get and shown: status "paid" reads as paid, any other status as not paid,
 * followed by the server's message.
 */
public class TransferFragment extends Fragment {
    public static final String TAG = TransferFragment.class.getSimpleName();
    private static final String URL = "url";

    private TextView status;
    private TextView poruka;
    private ProgressBar loader;

    public static TransferFragment newInstance(String url) {
        TransferFragment fragment = new TransferFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer, container, false);
        status = view.findViewById(R.id.transfer_status);
        poruka = view.findViewById(R.id.transfer_poruka);
        loader = view.findViewById(R.id.transfer_loader);

        view.findViewById(R.id.transfer_nazad).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.transfer_pocetna).setOnClickListener(v ->
                FragmentSetter.getInstance(getActivity()).setOglasiFragment(-1, null, null, -1, null));

        String url = getArguments() != null ? getArguments().getString(URL) : null;
        ucitajTransfer(url);
        return view;
    }

    private void ucitajTransfer(String url) {
        try {
            TransferController.getTransfer(new TransferRequest(url), new CallbackInterfaceResponse<TransferResponse>() {
                @Override
                public void getResponseObject(TransferResponse response) {
                    if (status == null) return;
                    loader.setVisibility(View.GONE);
                    status.setText("paid".equalsIgnoreCase(response.getStatus()) ? R.string.transfer_placeno : R.string.transfer_nije_placeno);
                    if (response.getMessage() != null && !response.getMessage().isEmpty()) {
                        poruka.setText(response.getMessage());
                        poruka.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError() {
                    if (status == null) return;
                    loader.setVisibility(View.GONE);
                    status.setText(R.string.transfer_greska);
                }
            });
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        status = null;
        poruka = null;
        loader = null;
    }
}
