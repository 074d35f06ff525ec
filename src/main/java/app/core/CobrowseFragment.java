/*
 * Hosts a co-browse page in a WebView and bridges it to the device. The page's capture requests
 * become Android runtime permission requests. When CobrowseActivity hosts the fragment, a
 * picture-in-picture receiver routes the window's actions to the PipActionListener methods here.
 * The url, dialog id and brand id come from the arguments that newInstance sets, so the fragment
 * must be built through that method or requireArguments fails. Closing either finishes the hosting
 * activity or pops the inline back-stack entry.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.banksa.bank.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The co-browse / video call page in a WebView, inline in the conversation or inside
 * CobrowseActivity (also named PermissionRequest3 by its callers). The page's microphone and
 * camera requests are answered after asking the consumer for RECORD_AUDIO and CAMERA
 * (PermissionResultHandler). In CobrowseActivity the picture-in-picture actions come here.
 */
public final class CobrowseFragment extends Fragment implements PipActionListener {
    /** The brand id; the permission dialog flags are stored under it. */
    public String tag;
    public String dialogId;
    private String url;
    /** The page's pending capture request, answered once the permissions are. */
    public PermissionRequest webPermissionRequest;
    private boolean micOn = true;
    private WebView webView;
    private BroadcastReceiver pipReceiver;
    /**
     * Registered as a field initializer so the launcher exists before the fragment reaches
     * CREATED, which the Activity Result API requires; the results go to PermissionResultHandler
     * with this fragment.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new PermissionResultHandler(this));

    public static CobrowseFragment newInstance(String url, String dialogId, String brandId) {
        CobrowseFragment fragment = new CobrowseFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("dialogId", dialogId);
        args.putString("brandId", brandId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        this.url = args.getString("url");
        this.dialogId = args.getString("dialogId");
        this.tag = args.getString("brandId");
        // The receiver is registered only when CobrowseActivity hosts the fragment, and onDestroy
        // unregisters it.
        if (getActivity() instanceof CobrowseActivity) {
            pipReceiver = PipHelper.registerPipReceiver(requireContext(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = (WebView) inflater.inflate(R.layout.lpmessaging_ui_fragment_cobrowse, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Lets the page start audio and video playback without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                requestCapture(request);
            }
        });
        // Loads the url read from the arguments in onCreate, which runs before onCreateView.
        webView.loadUrl(url);
        return webView;
    }

    /** Asks the consumer for the Android permissions behind the page's capture request. */
    void requestCapture(PermissionRequest request) {
        // Each new request replaces the stored one.
        webPermissionRequest = request;
        List<String> permissions = new ArrayList<>();
        // Resources other than audio and video capture add no permission, so a request for only
        // other resources launches an empty array.
        for (String resource : request.getResources()) {
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                permissions.add(Manifest.permission.CAMERA);
            }
        }
        permissionLauncher.launch(permissions.toArray(new String[0]));
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // The window's actions stand in for the page's buttons while in picture-in-picture.
        if (webView != null) {
            CobrowseWebUtils.setCobrowseButtonsVisible(webView, !isInPictureInPictureMode);
        }
    }

    /** Closes the co-browse screen: pops the inline fragment, or finishes CobrowseActivity. */
    public boolean close() {
        Activity activity = getActivity();
        if (activity instanceof CobrowseActivity) {
            // finishAndRemoveTask ends the activity and also drops its task from the recents list.
            activity.finishAndRemoveTask();
            return true;
        }
        // Pops the back-stack entry named CobrowseFragment and every entry above it, so the inline
        // fragment must have been added under that name.
        getParentFragmentManager().popBackStack("CobrowseFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return true;
    }

    @Override
    public void onEndCall(String dialogId) {
        close();
    }

    @Override
    public void onMuteMic() {
        // micOn starts true, so the first press sets it to false and mutes the microphone; the
        // next press unmutes it.
        micOn = !micOn;
        ((AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(!micOn);
        Activity activity = getActivity();
        if (activity instanceof CobrowseActivity) {
            // The picture-in-picture params are rebuilt with the new micOn value, and only when
            // CobrowseActivity hosts the fragment.
            activity.setPictureInPictureParams(((CobrowseActivity) activity).buildPictureInPictureParams(dialogId, micOn));
        }
    }

    @Override
    public void onFlipCamera() {
        Logger4.debug("CobrowseFragment", "flip camera", null);
    }

    @Override
    public void onMuteVideo() {
        Logger4.debug("CobrowseFragment", "mute video", null);
    }

    @Override
    public void onDestroy() {
        if (pipReceiver != null) {
            // Unregisters the receiver that onCreate registered and clears the field.
            requireContext().unregisterReceiver(pipReceiver);
            pipReceiver = null;
        }
        super.onDestroy();
    }
}
