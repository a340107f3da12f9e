/*
 * Shows the agents list in a RecyclerView, filled from AgentsController.getAgents. onCreateView
 * binds the views and creates the progress manager, then setLayout builds the adapter, wires the
 * buttons and starts the first refresh. Tapping a row opens the agent screen for that agent, while
 * both add buttons open it with null. Removing an agent asks for confirmation, shows a progress
 * message, calls removeAgent and then reloads the list whatever the result. The adapter and
 * progressBarManager must exist before refresh runs, because its callbacks use both.
 */
package me.syviria.android.app.fragments.agents;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.server.apiCallControllers.AgentsController;
import me.syviria.android.app.server.model.agents.Agent;
import me.syviria.android.app.util.LogUtil;

public class AgentsListFragment extends Fragment {

    public static final String TAG = AgentsListFragment.class.getSimpleName();

    @BindView(R.id.nazad)
    TextView nazad;
    @BindView(R.id.add)
    TextView add;
    @BindView(R.id.add_agent)
    TextView addAgent;
    @BindView(R.id.agents_list)
    RecyclerView agentsList;

    private ProgressBarManager progressBarManager;


    private AgentsAdapter adapter;

    /**
     * The arguments Bundle is left empty, because this screen needs no input.
     */
    public static AgentsListFragment newInstance() {
        AgentsListFragment fragment = new AgentsListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agents, container, false);

        // A failure during binding or setup is only logged, and the same view is still returned,
        // possibly without its listeners or adapter.
        try {
            ButterKnife.bind(this, view);// bind butterknife

            // Created before setLayout, because setLayout ends with refresh, whose callbacks
            // dismiss this dialog.
            progressBarManager = new ProgressBarManager(getActivity());


            setLayout();

            return view;
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
        return view;
    }

    /**
     * Loads the agents from the server and replaces the adapter's items. The progress dialog is
     * dismissed on success and on error, so the "deleting" message from a removal closes either
     * way. The list keeps its old items when the call fails.
     */
    public void refresh() {

        AgentsController.getAgents(new CallbackInterfaceResponse<List<Agent>>() {

            @Override
            public void getResponseObject(List<Agent> agents) {

                adapter.setItems(agents);
                progressBarManager.dismissProgressDialog();
            }

            @Override
            public void onError() {
                progressBarManager.dismissProgressDialog();
            }
        });

    }

    public void setLayout() {

        // The adapter starts with an empty list, so the RecyclerView has something to draw before
        // the first response arrives.
        adapter = new AgentsAdapter(new ArrayList<>(), getActivity(), new AgentsAdapter.Listener() {
            @Override
            public void onClick(Agent agent) {
                FragmentSetter.getInstance(getActivity()).setAgentFragment(agent);
            }

            @Override
            public void remove(Agent agent) {

                PopupManager.confirmPopup(
                        getActivity(),
                        "Da li želite da izbrišete agenta?",
                        "",
                        "Da",
                        "Ne",
                        new PopupManager.ConfirmClick() {
                            @Override
                            public void onConfirm() {

                                progressBarManager.displayProgressDialogMessage("Agent se briše...");

                                // The list is refreshed on both success and error, so it shows the
                                // server's state either way and the progress dialog is closed.
                                AgentsController.removeAgent(agent.getId(), new CallbackInterfaceResponse() {
                                    @Override
                                    public void getResponseObject(Object object) {

                                        refresh();
                                    }

                                    @Override
                                    public void onError() {
                                        refresh();
                                    }
                                });
                            }

                            @Override
                            public void onDeny() {

                            }

                        }
                );

            }
        });

        agentsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        agentsList.setAdapter(adapter);

        nazad.setOnClickListener(view -> {
            getActivity().onBackPressed();
        });

        add.setOnClickListener(view -> {
            // Passing null opens the agent screen without an existing agent, unlike a row tap,
            // which passes the selected agent.
            FragmentSetter.getInstance(getActivity()).setAgentFragment(null);
        });

        addAgent.setOnClickListener(view -> {
            FragmentSetter.getInstance(getActivity()).setAgentFragment(null);
        });

        // Called last, so the adapter is already attached when the response arrives.
        refresh();
    }
}
