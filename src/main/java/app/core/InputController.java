/*
 * Builds the preview from its argument bundle. It shows either a downsampled image or the file's
 * last path segment, and wires the caption field and send button to submit. submit reads the same
 * arguments again, passes the file and the trimmed caption to ConsumerState.sendFile, and pops the
 * fragment.
 */
package app.core;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdedex.messaging.background.filesharing.FileSharingType;

import org.banksa.bank.R;

import java.io.InputStream;

/**
 * The caption preview ("CaptionPreviewFragment"): the chosen file (an image's preview or a
 * document's name) with a caption field; send or the keyboard's send action sends the file with
 * the caption and closes the preview.
 */
public final class InputController extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreateView and submit.
     */
    private static final String ARG_BRAND_ID = "brand_id";
    private static final String ARG_FILE_URI = "file_uri";
    private static final String ARG_IMAGE_SIZE = "image_size";
    private static final String ARG_DELETE_AFTER_SEND = "delete_after_send";
    /** The longest side the preview is decoded at. */
    private static final int PREVIEW_SIZE = 1024;

    /**
     * Set only in onCreateView, so submit must not run before the view exists.
     */
    private EditText captionInput;

    /**
     * The arguments go in the bundle so they survive the fragment being recreated.
     */
    public static InputController newInstance(String brandId, String fileUri, int imageSize, boolean deleteAfterSend) {
        InputController fragment = new InputController();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_BRAND_ID, brandId);
        arguments.putString(ARG_FILE_URI, fileUri);
        arguments.putInt(ARG_IMAGE_SIZE, imageSize);
        arguments.putBoolean(ARG_DELETE_AFTER_SEND, deleteAfterSend);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lpmessaging_ui_caption_preview, container, false);
        Bundle arguments = requireArguments();
        Uri uri = Uri.parse(arguments.getString(ARG_FILE_URI));
        ImageView image = view.findViewById(R.id.lpui_caption_preview_image);
        TextView fileName = view.findViewById(R.id.lpui_caption_preview_file_name);
        if (FileSharingHelper.getFileType(uri.toString(), requireContext()).getCommonFileType() == FileSharingType.CommonFileType.IMAGE) {
            // Decoded at a fraction of its size, so a large photo fits in memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An image size of 3000 gives 3000 / 1024 = 2, so the image is decoded at half width
            // and height; any size under 2048 gives 1, which means full size.
            options.inSampleSize = Math.max(1, arguments.getInt(ARG_IMAGE_SIZE) / PREVIEW_SIZE);
            // If the image cannot be read, the failure is only logged and the preview stays empty
            // while the caption can still be sent.
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                image.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
            } catch (Exception e) {
                Logger4.warn("CaptionPreviewFragment", "onCreateView: cannot read the image " + uri, e);
            }
            fileName.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.GONE);
            // A non-image shows just the last segment of its URI as its name.
            fileName.setText(uri.getLastPathSegment());
        }
        captionInput = view.findViewById(R.id.lpui_caption_input);
        captionInput.setOnEditorActionListener(new EditorDoneListener(this));
        view.findViewById(R.id.lpui_caption_send).setOnClickListener(new AccessibilityClickListener(this));
        return view;
    }

    /** The send button. */
    final void handleClick() {
        submit();
    }

    /** Sends the file with the caption, then closes the preview. */
    final void submit() {
        Bundle arguments = requireArguments();
        String brandId = arguments.getString(ARG_BRAND_ID);
        String path = arguments.getString(ARG_FILE_URI);
        FileSharingType fileSharingType = FileSharingHelper.getFileType(path, requireContext());
        ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        // When the messaging layer is missing or not initialized, nothing is sent, yet the preview
        // still closes below.
        if (consumerState != null && ConsumerState.isInitialized()) {
            // The caption is trimmed, so a caption of only spaces is sent as an empty string.
            consumerState.sendFile(fileSharingType, brandId, brandId, path, captionInput.getText().toString().trim(),
                    arguments.getBoolean(ARG_DELETE_AFTER_SEND));
        }
        getParentFragmentManager().popBackStack();
    }
}
