/*
 * Screen for creating an agent, or for editing one when an agent is passed in the arguments.
 * onCreateView binds the views, reads the optional agent and wires the buttons. The gallery button
 * opens a single-image picker; the result arrives in onActivityResult, where the image is stored
 * in newImage and previewed. The submit button sends the form fields, user id, token, optional
 * image and, when editing, the agent id as a multipart request through AgentsController. A
 * progress dialog stays up until an error, or until 1.5 seconds after success, when it closes
 * together with a back navigation.
 */
package me.syviria.android.app.fragments.agents;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerMode;
import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.R;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.AgentsController;
import me.syviria.android.app.server.model.agents.Agent;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AgentCreateFragment extends Fragment {
    public static final String TAG = AgentCreateFragment.class.getSimpleName();

    @BindView(R.id.nazad)
    TextView nazad;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.addImage)
    Button addImage;
    @BindView(R.id.addAgent)
    Button addAgent;

    private ProgressBarManager progressBarManager;
    /**
     * Null means create mode; it is set once in onCreateView from the agent argument.
     */
    private Agent agent;
    /**
     * Stays null until an image is picked; after that it becomes the multipart image part on
     * submit.
     */
    private File newImage;

    /**
     * Passing null still stores the key, but onCreateView then reads null back, so the fragment
     * falls into create mode.
     */
    public static AgentCreateFragment newInstance(Agent agent) {
        AgentCreateFragment myFragment = new AgentCreateFragment();

        Bundle args = new Bundle();
        args.putSerializable("agent", agent);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Single mode with a limit of 1, camera shown and video excluded. The picker is started from
     * the activity with request code 12865, so the result reaches the activity first and gets here
     * only if the activity passes it on.
     */
    private void openGallery() {
        try {
            Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
            ImagePickerConfig config = new ImagePickerConfig();
            config.setMode(ImagePickerMode.SINGLE);
            config.setFolderTitle("Slike");
            config.setImageTitle("Klikni da selektuješ");
            config.setArrowColor(Color.BLACK);
            config.setIncludeVideo(false);
            config.setLimit(1);
            config.setShowCamera(true);
            intent.putExtra(ImagePickerConfig.class.getSimpleName(), config);
            getActivity().startActivityForResult(intent, 12865);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    public void addUpdateUser() {

        // The array always has one slot; with no new image, that slot stays null and is passed to
        // the controller as it is.
        MultipartBody.Part[] imageBody = new MultipartBody.Part[1];

        if (newImage != null) {
            RequestBody fBody = RequestBody.create(newImage, MediaType.parse("image/*"));
            imageBody[0] = MultipartBody.Part.createFormData("image", newImage.getName(), fBody);
        }

        Map<String, RequestBody> params = new HashMap<>();

        // getUserData() is used without a null check, so submitting requires StorageManager to
        // hold user data.
        params.put("userId", Utils.toRequestBody(StorageManager.getInstance().getUserData().getId()));
        params.put("token", Utils.toRequestBody(StorageManager.getInstance().getToken()));
        params.put("name", Utils.toRequestBody(name.getText().toString()));
        params.put("email", Utils.toRequestBody(email.getText().toString()));
        params.put("phone", Utils.toRequestBody(phone.getText().toString()));

        CallbackInterfaceResponse<Agent> dataCallback = new CallbackInterfaceResponse<Agent>() {
            @Override
            public void getResponseObject(Agent agent) {
                // On success the code waits 1500 ms on a Timer thread, then cancels the timer and
                // posts to the main looper, because the dialog and the navigation must run on the
                // UI thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        new Handler(Looper.getMainLooper()).post(() -> {
                            progressBarManager.dismissProgressDialog();
                            Activity activity = getActivity();
                            // The fragment may have been detached by then, so back is pressed only
                            // while it still has an activity.
                            if (activity != null) activity.onBackPressed();
                        });
                    }
                }, 1500);
            }

            @Override
            public void onError() {
                // On error only the dialog closes, and the form stays filled for another attempt.
                progressBarManager.dismissProgressDialog();
            }
        };

        // This flag decides both whether the agent parameter is added and which call the
        // controller makes.
        boolean isUpdate = agent != null;

        if (isUpdate) {
            params.put("agent", Utils.toRequestBody(agent.getId()));
        }

        progressBarManager.displayProgressDialogMessage("Šalju se podaci");
        AgentsController.addUpdateAgent(params, imageBody, isUpdate, dataCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            System.out.println("onActivityResult: " + requestCode + ", resultCode: " + resultCode);
            System.out.println("data: " + data);

            // Only the picker's request code with RESULT_OK and non-null data is handled, and only
            // the first selected image is used.
            if (requestCode == 12865) {
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        List<Image> images = data.getParcelableArrayListExtra("selectedImages");

                        if (images != null && images.size() != 0) {
                            Image image = images.get(0);
                            if (image != null) {
                                // newImage is assigned before the existence check, so a missing
                                // file is still sent on submit; it is just not previewed.
                                newImage = new File(image.getPath());
                                if (newImage.exists()) {
                                    this.image.setImageBitmap(BitmapFactory.decodeFile(newImage.getAbsolutePath()));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }

        // super runs on every path, including after a caught exception has been logged.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agent_create, container, false);
        try {
            // Binding must come before setLayout, which uses the bound views. Any exception here
            // is logged, and the inflated view is still returned, possibly without listeners.
            ButterKnife.bind(this, view);
            progressBarManager = new ProgressBarManager(getActivity());

            if (this.getArguments() != null && this.getArguments().containsKey("agent"))
                agent = (Agent) this.getArguments().getSerializable("agent");

            setLayout();
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
        return view;
    }

    /**
     * In edit mode the form is prefilled, the agent image is loaded with the default avatar
     * drawable passed for both fallback arguments, and the submit button gets a different label.
     */
    public void setLayout() {
        nazad.setOnClickListener(v -> getActivity().onBackPressed());

        addImage.setOnClickListener(v -> openGallery());

        if (agent != null) {
            name.setText(agent.getName());
            email.setText(agent.getEmail());
            phone.setText(agent.getPhone());

            Utils.loadImage(getActivity(), agent.getImage(), image, R.drawable.ic_pol_musko_selected, R.drawable.ic_pol_musko_selected);

            addAgent.setText("Izmijeni agenta");
        }

        addAgent.setOnClickListener(v -> addUpdateUser());

    }
}
