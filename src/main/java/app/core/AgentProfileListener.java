/*
 * Receives the dialog record looked up after an agent profile download. When that dialog is
 * assigned to the requested agent, it hands the profile to the consumer state, flagging whether
 * the dialog is open, and then optionally redraws the dialog's messages.
 */
package app.core;

import android.text.TextUtils;

import com.evdedex.api.response.types.DialogState;

public final class AgentProfileListener implements AsyncTask2.Callback<Dialog2> {
		private AgentProfileRequest request;
		private AgentProfile details;

		@Override
		public void onResult(Dialog2 dialogRecord) {
			// A null record or a different assigned agent skips the profile update, but the redraw
			// below still runs when updateUi is set.
			if (dialogRecord != null && TextUtils.equals(dialogRecord.assignedAgentId, request.agentId)) {
				Logger4.d(AgentProfileRequest.class.getSimpleName(), "onResult: Calling agent details callback", null);
				request.account.updateAgentDetails(details, dialogRecord.state == DialogState.OPEN);
			}
			Logger4.d(AgentProfileRequest.class.getSimpleName(), "got agent details (" + request.agentId + ") related to dialog ID: "
					+ request.dialogId, null);

			if (request.updateUi) {
				Logger4.d(AgentProfileRequest.class.getSimpleName(), "Updating ui with agent details! ", null);
				request.account.messages.redrawMessages(request.dialogId);
			}
		}

		public AgentProfileListener(AgentProfileRequest request, AgentProfile details) {
			this.request = request;
			this.details = details;
		}
	}
