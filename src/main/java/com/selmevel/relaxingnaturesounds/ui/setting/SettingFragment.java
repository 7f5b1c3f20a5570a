/*
 * Shows the settings screen and turns taps on its rows into actions: opening store or web pages,
 * composing a support email, starting other activities, choosing the default start page and
 * toggling notifications. One onClick branches on view id and handles every row, the notification
 * switch and the radio buttons of a lazily built selection dialog. Choices are written through
 * MyPrefs, and after each one the summary label is refreshed from MyUtils. onCreateView must bind
 * the views before onActivityCreated attaches listeners and loads the stored notification state
 * into the switch.
 */
package com.selmevel.relaxingnaturesounds.ui.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.messaging.FirebaseMessaging;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.ui.credits.CreditsActivity;
import com.selmevel.relaxingnaturesounds.ui.feedback.FeedbackActivity;
import com.selmevel.relaxingnaturesounds.ui.setting.browser.BrowserActivity;
import com.selmevel.relaxingnaturesounds.utils.Fonts;
import com.selmevel.relaxingnaturesounds.utils.MyPrefs;
import com.selmevel.relaxingnaturesounds.utils.MyUtils;

public class SettingFragment extends Fragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    @BindView(R.id.linear_settings_rateus)
    LinearLayout linear_settings_rateus;

    @BindView(R.id.linear_settings_support)
    LinearLayout linear_settings_support;

    @BindView(R.id.linear_settings_terms)
    LinearLayout linear_settings_terms;

    @BindView(R.id.linear_settings_privacy)
    LinearLayout linear_settings_privacy;

    @BindView(R.id.linear_settings_aboutus)
    LinearLayout linear_settings_aboutus;

    @BindView(R.id.linear_settings_credits)
    LinearLayout linear_settings_credits;

    @BindView(R.id.linear_settings_feedback)
    LinearLayout linear_settings_feedback;

    @BindView(R.id.switch_settings_notification)
    Switch switch_settings_notification;

    @BindView(R.id.linear_settings_default_home)
    LinearLayout linear_settings_default_home;

    @BindView(R.id.txt_settting_user_selected_option)
    TextView txt_settting_user_selected_option;

    /**
     * Built on the first tap of the default-home row and reused afterwards. The three radio fields
     * below stay null until then.
     */
    AlertDialog alertDialogForDefault;
    AppCompatRadioButton radio_settings_home, radio_settings_favorite, radio_settings_download;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Fills the @BindView fields from the inflated layout. Every later method relies on them
        // being non-null.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    /**
     * Runs after onCreateView, so the bound views already exist when listeners are attached and
     * the stored state is shown.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addClickListner();
        setUserSelectedOption();
        // setChecked here does not fire onClick, so restoring the switch neither rewrites the
        // preference nor changes the topic subscription.
        switch_settings_notification.setChecked(MyPrefs.getInstance(getContext()).getNotificationStatus());
    }

    private void addClickListner() {
        linear_settings_rateus.setOnClickListener(this);
        linear_settings_support.setOnClickListener(this);
        linear_settings_terms.setOnClickListener(this);
        linear_settings_privacy.setOnClickListener(this);
        linear_settings_aboutus.setOnClickListener(this);
        linear_settings_feedback.setOnClickListener(this);
        linear_settings_credits.setOnClickListener(this);
        linear_settings_default_home.setOnClickListener(this);
        // The switch uses a click listener rather than a checked-change listener, so only user
        // taps reach the save-and-subscribe branch.
        switch_settings_notification.setOnClickListener(this);
    }

    /**
     * Only delegates to the superclass; nothing is released here.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. An id with no matching case does nothing.
        switch (view.getId()) {
            case R.id.linear_settings_rateus:
                // The store page address is built from this app's package name, so it follows
                // whichever package is installed.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().getPackageName())));
                break;
            case R.id.linear_settings_support:
                // Builds a send intent with a fixed recipient array and subject for the user's
                // mail app.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/email");
                email.putExtra(Intent.EXTRA_EMAIL, new String[] {  "support@app.example" });
                email.putExtra(Intent.EXTRA_SUBJECT, "Suggestion");
                startActivity(email);
                break;
            case R.id.linear_settings_terms:
                // BrowserActivity receives the page title under "Title" and the address under
                // "url". The privacy row uses the same keys.
                startActivity(new Intent(requireContext(), BrowserActivity.class).putExtra("Title", "Terms & Conditions").putExtra("url", "https://legal.example/terms.html"));
                break;
            case R.id.linear_settings_privacy:
                startActivity(new Intent(requireContext(), BrowserActivity.class).putExtra("Title", "Privacy Policy").putExtra("url", "https://drive.google.com/open?id=DOCUMENT_ID"));
                break;
            case R.id.linear_settings_aboutus:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                break;
            case R.id.linear_settings_credits:
                startActivity(new Intent(getContext(), CreditsActivity.class));
                break;
            case R.id.linear_settings_feedback:
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.linear_settings_default_home:
                // The dialog is created only once. Later taps skip this block and only re-check
                // the stored option before showing the same dialog.
                if (alertDialogForDefault == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    // Inflated with a null parent because the dialog, not a container, will host
                    // this view.
                    View dialogView = getLayoutInflater().inflate(R.layout.view_settings_default_selection, null);
                    builder.setView(dialogView);
                    builder.setTitle("Select Default Home Screen:");
                    alertDialogForDefault = builder.create();
                    radio_settings_home = dialogView.findViewById(R.id.radio_settings_home);
                    radio_settings_favorite = dialogView.findViewById(R.id.radio_settings_favorite);
                    radio_settings_download = dialogView.findViewById(R.id.radio_settings_download);

                    // Applies the font from Fonts to each option label.
                    radio_settings_home.setTypeface(Fonts.getInstance(getContext()).getRomanFont());
                    radio_settings_favorite.setTypeface(Fonts.getInstance(getContext()).getRomanFont());
                    radio_settings_download.setTypeface(Fonts.getInstance(getContext()).getRomanFont());
                }

                // Maps the stored page to a radio button: 0 checks home, 2 checks download, and
                // any other value checks favorite. For example, both 1 and an unexpected 5 select
                // favorite.
                int currentOption = MyPrefs.getInstance(getContext()).getFirstPageForUser();
                if (currentOption == 0) {
                    radio_settings_home.setChecked(true);
                } else if (currentOption == 2) {
                    radio_settings_download.setChecked(true);
                } else {
                    radio_settings_favorite.setChecked(true);
                }

                // Listeners are reassigned each time the dialog opens. Setting the same listener
                // again has no extra effect.
                radio_settings_home.setOnClickListener(this);
                radio_settings_favorite.setOnClickListener(this);
                radio_settings_download.setOnClickListener(this);

                alertDialogForDefault.show();
                break;
            // Each option saves its number (home 0, favorite 1, download 2), matching the mapping
            // used when the dialog opens, and then refreshes the label. The dialog is not
            // dismissed here.
            case R.id.radio_settings_home:
                MyPrefs.getInstance(getContext()).saveFirstPageForUser(0);
                setUserSelectedOption();
                break;
            case R.id.radio_settings_favorite:
                MyPrefs.getInstance(getContext()).saveFirstPageForUser(1);
                setUserSelectedOption();
                break;
            case R.id.radio_settings_download:
                MyPrefs.getInstance(getContext()).saveFirstPageForUser(2);
                setUserSelectedOption();
                break;
            // By the time onClick runs, the switch has already toggled, so isChecked gives the new
            // state. That state is saved first, and then the Firebase topic subscription is
            // changed to match.
            case R.id.switch_settings_notification:
                Log.d("check", "" + switch_settings_notification.isChecked());
                MyPrefs.getInstance(getContext()).saveNotificationStatus(switch_settings_notification.isChecked());
                if (switch_settings_notification.isChecked()) {
                    FirebaseMessaging.getInstance().subscribeToTopic("com.selmevel.relaxwatersounds");
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("com.selmevel.relaxwatersounds");
                }
                break;
        }
    }

    /**
     * Takes the label text from MyUtils rather than from the clicked button, so it always reflects
     * what is stored. It is called at start-up and after each radio choice.
     */
    private void setUserSelectedOption() {
        String userSelection = MyUtils.getStringForDefault(getContext());
        txt_settting_user_selected_option.setText(userSelection);
    }

    /**
     * The body is empty, so preference changes delivered here have no effect on the screen.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
