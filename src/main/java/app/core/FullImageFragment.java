/*
 * Shows one image full screen: newInstance stores the local file path in the arguments, and
 * onCreateView decodes that file into the layout's ImageView each time the view is built.
 */
package app.core;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.banksa.bank.R;

/**
 * Shows a received or sent image full screen, from its local copy.
 */
public final class FullImageFragment extends Fragment {
    public static final String TAG = "FullImageFragment";
    private static final String ARG_PATH = "image_path";

    /**
     * The path goes into the arguments rather than a field, so a fragment the system recreates
     * still finds it.
     */
    public static FullImageFragment newInstance(String localFilePath) {
        FullImageFragment fragment = new FullImageFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PATH, localFilePath);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lpmessaging_ui_full_image, container, false);
        ImageView image = view.findViewById(R.id.lpui_full_image);
        String path = requireArguments().getString(ARG_PATH);
        // decodeFile answers null for a missing or undecodable file, which leaves the image view
        // empty.
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        return view;
    }
}
