package com.evdedex.infra.messaging_ui.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.banksa.bank.R;

/**
 * The attachment menu under the input field: photo picker, camera and documents. A choice goes to
 * the listener, which hides the menu (a()).
 */
public final class AttachmentMenu extends LinearLayout {

    /** What a choice opens: d() the photo picker, b() the camera, c() the document picker. */
    public interface d {
        void d();

        void b();

        void c();
    }

    private d listener;

    public AttachmentMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lpmessaging_ui_attachment_menu, this, true);
        findViewById(R.id.lpui_attachment_gallery).setOnClickListener(v -> {
            if (listener != null) {
                listener.d();
            }
        });
        findViewById(R.id.lpui_attachment_camera).setOnClickListener(v -> {
            if (listener != null) {
                listener.b();
            }
        });
        findViewById(R.id.lpui_attachment_document).setOnClickListener(v -> {
            if (listener != null) {
                listener.c();
            }
        });
    }

    public void setListener(d listener) {
        this.listener = listener;
    }

    /** Hides the menu. */
    public void a() {
        setVisibility(View.GONE);
    }
}
