package app.core;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import org.banksa.bank.R;

/**
 * Dialog built from the native dialog layout with an editable message field.
 */
public final class NativeDialog extends DialogBuilder {

	public EditText editableMessage;

	public NativeDialog(final Context context, final DialogHost dialogHost) {
		super(context, dialogHost);
	}

	@Override
	public final DialogBuilder build() {
		// When this check fails nothing is built: dialog keeps its previous value, editableMessage
		// stays unset, and the builder is still returned.
		if (NetworkState.isAvailable(context)) {
			// Inflate the dialog view
			View dialogView = View.inflate(this.context,
					R.layout.view_native_dialog, null);
			AppCompatImageView dialogIcon = dialogView
					.findViewById(R.id.dialog_icon);
			TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
			TextView dialogMessage = dialogView.findViewById(R.id.dialog_msg);
			Button dialogBtnPositive = dialogView
					.findViewById(R.id.dialog_btn_positive);
			Button dialogBtnNegative = dialogView
					.findViewById(R.id.dialog_btn_negative);
			dialogView.findViewById(R.id.dialog_btn_neutral);
			editableMessage = dialogView
					.findViewById(R.id.editable_message_editext);
			// Setup the dialog builder with the inflated view
			final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			// The inflated view replaces any layout resource, and spacing is left off so the
			// custom view fills the dialog frame.
			builder.setView(dialogView);

			// Create a baseDialog using the builder
			this.dialog = builder.create();

			// Non cancellable dialogs should always have a button press
			this.dialog.setCancelable(false);

			// If Title is included, apply title
			if (this.title != null && !this.title.isEmpty()) {
				dialogTitle.setVisibility(View.VISIBLE);
				dialogTitle.setText(this.title);
			}

			// If Message is included, apply message
			if (this.message != null && !this.message.isEmpty()) {
				dialogMessage.setVisibility(View.VISIBLE);

				// Set message text
				dialogMessage.setText(this.message);

				// If desc is included, apply desc for accessibility
				if (this.contentDescription != null && !this.contentDescription.isEmpty()) {
					dialogMessage.setContentDescription(this.contentDescription);
				}
			}

			// If positive button title is included, apply title
			if (this.positiveButtonText != null && !this.positiveButtonText.isEmpty()) {
				// An empty or null text falls back to the default OK label, so the positive button
				// always has a label.
				dialogBtnPositive.setText(this.positiveButtonText);
			} else {
				// Otherwise, use default
				dialogBtnPositive.setText(R.string.ok_dialog_btn);
			}

			// Set positive button press!
			ActivityTracker.setOnClickListener(dialogBtnPositive, new ClickHandler() {
				@Override
				public final void onClick(View view) {
					// Ensure the dialog context is still available
					if (NetworkState.isAvailable(context)) {
						// Ensure a button listener is configured
						if (listener != null) {
							// This runs before the text is read, so the listener receives the
							// field's content after formatting.
							BalanceFormatter.format(context, editableMessage);
							listener.onPositive(editableMessage == null ? null : editableMessage.getText().toString());
						}
					}

					// Dismiss dialog
					dialog.dismiss();
				}
			});

			// If dialog negative title is included, apply title
			if (this.negativeButtonText != null && !this.negativeButtonText.isEmpty()) {
				// The negative button is only shown and wired when its text is non-empty.
				dialogBtnNegative.setVisibility(View.VISIBLE);

				dialogBtnNegative.setText(this.negativeButtonText);

				ActivityTracker.setOnClickListener(dialogBtnNegative, new ClickHandler() {
					@Override
					public final void onClick(View view) {
						// Ensure the dialog context is still available
						if (NetworkState.isAvailable(context)) {
							// Ensure a button listener is configured
							if (listener != null) {
								listener.onNegative();
							}
						}

						// Dismiss dialog
						dialog.dismiss();
					}
				});
			}

			editableMessage.setText(this.messageText);
			editableMessage.setVisibility(View.VISIBLE);
		}

		// Return the builder instance for fluency
		return this;
	}

	private String messageText;
}
