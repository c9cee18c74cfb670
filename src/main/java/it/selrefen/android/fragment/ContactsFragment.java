/*
 * Contact form screen. onCreateView binds five text fields and the send button, and send validates
 * the trimmed input, packs it into a ContactUs body and posts it through the application's API.
 * While the request runs, the button is disabled and relabelled. Both the success and failure
 * callbacks post enableBtnRunnable to the Handler created with the view to restore the button.
 * Only success clears the form.
 */
package it.selrefen.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import it.selrefen.android.R;
import it.selrefen.android.SelrefenApplication;

import java.io.Serializable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactsFragment extends BaseBItalyFragment {

    public static final String TAG = ContactsFragment.class.getSimpleName();

    // region Fields
    private TextView name;
    private TextView company;
    private TextView email;
    private TextView phone;
    private TextView message;
    private Button btnSend;
    private Handler handler;
    // endregion

    public static ContactsFragment create() {
        ContactsFragment fragment = new ContactsFragment();
        return fragment;
    }

    public ContactsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);

        name = (TextView) rootView.findViewById(R.id.name);
        company = (TextView) rootView.findViewById(R.id.company);
        email = (TextView) rootView.findViewById(R.id.email);
        phone = (TextView) rootView.findViewById(R.id.phone);
        message = (TextView) rootView.findViewById(R.id.message);
        btnSend = (Button) rootView.findViewById(R.id.btn_send);

        // A Handler created here runs posted runnables on the thread that creates the view, so the
        // button is restored on that thread.
        handler = new Handler();

        rootView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        return rootView;
    }

    private void send() {
        // -1 means no validation error; otherwise error holds the string resource of the first
        // failing check.
        int error = -1;
        String sname = name.getText().toString().trim();
        String scompany = company.getText().toString().trim();
        String semail = email.getText().toString().trim();
        String sphone = phone.getText().toString().trim();
        String smessage = message.getText().toString().trim();

        // Checks run in the order name, contact, message, and only the first failure is shown.
        // Because email and phone are concatenated, either one alone passes: "" + "555" is
        // non-empty, and only both empty fails.
        if (TextUtils.isEmpty(sname))
            error = R.string.enter_name;
        else if (TextUtils.isEmpty(semail + sphone))
            error = R.string.enter_mail_phone;
        else if (TextUtils.isEmpty(smessage))
            error = R.string.enter_message;

        // On a validation error nothing is sent and the fields keep their contents.
        if (error != -1)
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        else {
            final ContactUs cu = new ContactUs();
            cu.name = sname;
            cu.company = scompany;
            cu.email = semail;
            cu.phone = sphone;
            cu.message = smessage;

            // Disabling the button stops repeat taps from posting the same message again while the
            // request runs.
            btnSend.setEnabled(false);
            btnSend.setText(R.string.sending);

            // The toasts below use the application context rather than getActivity(), which
            // returns null once the fragment is detached.
            SelrefenApplication.get().api.contactUs(cu, new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                    // The form is cleared only on success; on failure the typed text stays for
                    // another try.
                    name.setText("");
                    company.setText("");
                    email.setText("");
                    phone.setText("");
                    message.setText("");

                    handler.post(enableBtnRunnable);

                    Toast.makeText(SelrefenApplication.get(), R.string.contact_us_success, Toast.LENGTH_LONG).show();
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(SelrefenApplication.get(), R.string.error_contact_us, Toast.LENGTH_LONG).show();
                    handler.post(enableBtnRunnable);
                }
            });
        }

    }

    /**
     * Shared by both callbacks to undo the in-flight state that send sets on the button.
     */
    final Runnable enableBtnRunnable = new Runnable() {
        @Override
        public void run() {
            btnSend.setEnabled(true);
            btnSend.setText(R.string.send);
        }
    };

    /**
     * Request body for contactUs. Company and phone may be empty strings because validation does
     * not require them, and email may be empty when phone is given.
     */
    public static class ContactUs implements Serializable {

        public String name;
        public String company;
        public String email;
        public String phone;
        public String message;

    }
}
