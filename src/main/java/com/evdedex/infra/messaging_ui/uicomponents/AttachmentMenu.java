package com.evdedex.infra.messaging_ui.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.banksa.bank.R;

/**
 * The attachment menu under the input field: photo picker, camera and documents. A choice goes to
 * the listener, which hides the menu (hide()).
 */
public final class AttachmentMenu extends LinearLayout {

    /** What a choice opens: onGalleryClicked() the photo picker, onCameraClicked() the camera, onDocumentClicked() the document picker. */
    public interface d {
        void onGalleryClicked();

        void onCameraClicked();

        void onDocumentClicked();
    }

    private d listener;

    public AttachmentMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lpmessaging_ui_attachment_menu, this, true);
        findViewById(R.id.lpui_attachment_gallery).setOnClickListener(v -> {
            if (listener != null) {
                listener.onGalleryClicked();
            }
        });
        findViewById(R.id.lpui_attachment_camera).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCameraClicked();
            }
        });
        findViewById(R.id.lpui_attachment_document).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDocumentClicked();
            }
        });
    }

    public void setListener(d listener) {
        this.listener = listener;
    }

    /** Hides the menu. */
    public void hide() {
        setVisibility(View.GONE);
    }
}
