package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.evdedex.messaging.model.Form;

import org.banksa.bank.R;

/**
 * A secure form at the tokenizer host (its page's URL with a one-time token), in a web view over
 * the conversation. When the host's page
 * reports the form submitted (its "done" page), the form submission goes into the conversation and
 * the form closes.
 */
public class SecuredFormFragment extends Fragment {

    public static SecuredFormFragment newInstance(String formUrl) {
        Bundle arguments = new Bundle();
        arguments.putString("form_url", formUrl);
        SecuredFormFragment fragment = new SecuredFormFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lpmessaging_ui_fragment_secured_form, container, false);
        WebView web = view.findViewById(R.id.lpui_secured_form_web);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                Uri url = request.getUrl();
                if (url.getPath() != null && url.getPath().endsWith("/done")) {
                    submitted(url.getQueryParameter("submissionId"));
                    return true;
                }
                return false;
            }
        });
        web.loadUrl(requireArguments().getString("form_url"));
        return view;
    }

    private void submitted(String submissionId) {
        ConsumerState consumerState = SdkInstance.getInstance().consumerState;
        // The page is the tokenizer's /api/forms/<invitation id>.
        Form form = consumerState.forms.getForm(Uri.parse(requireArguments().getString("form_url")).getLastPathSegment());
        new SubmitFormCommand(form, submissionId, new Sender(form.c), consumerState).execute();
        dismiss();
    }

    public final void dismiss() {
        ((ConversationActions) getParentFragment()).onFormClosed();
    }
}
