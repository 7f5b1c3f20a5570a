/*
 * Collects a feedback message with the sender's name, email and a type chosen from a spinner, and
 * posts it to a server. onCreate fills in the name and email saved from the last send and wires
 * the back and send controls. A send click runs validateFields, then checkInternet, saves name and
 * email, and calls sendToServer. sendToServer starts the POST and shows a progress dialog the user
 * can't cancel, which onResponse or onErrorResponse dismisses. A success closes the screen, while
 * a failure leaves it open with a toast so the user can retry.
 */
package com.selmevel.relaxingnaturesounds.ui.feedback;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selmevel.relaxingnaturesounds.BuildConfig;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.utils.Constants;
import com.selmevel.relaxingnaturesounds.utils.DownloadUtils;
import com.selmevel.relaxingnaturesounds.utils.VolleyRequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements Response.Listener<JSONObject> , Response.ErrorListener{

    @BindView(R.id.imageView_feedback_back)
    ImageView imageView_feedback_back;
    @BindView(R.id.textView_feedback_send)
    TextView textView_feedback_send;
    @BindView(R.id.spinner_feedback_type)
    Spinner spinner_feedback_type;
    @BindView(R.id.editText_feedback_name)
    EditText editText_feedback_name;
    @BindView(R.id.editText_feedback_email)
    EditText editText_feedback_email;
    @BindView(R.id.editText_feedback_description)
    EditText editText_feedback_description;
    /**
     * Keys under which the last used name and email are kept in the preferences file named after
     * the package.
     */
    final String NAME="NAME";
    final String EMAIL="EMAIL";

    /**
     * Created by sendToServer and null until the first send, hence the null checks in both
     * callbacks.
     */
    ProgressDialog progressDialog=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        String name=getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(NAME, "");
        String email=getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(EMAIL, "");
        // When a name was saved, focus moves to email. If an email was also saved, the later
        // request wins and the cursor lands in the description.
        if (!name.equals("")){
            editText_feedback_name.setText(name);
            editText_feedback_email.requestFocus();
        }
        if (!email.equals("")){
            editText_feedback_email.setText(email);
            editText_feedback_description.requestFocus();
        }


        // Spinner items come from the complaint_types array, and sendToServer sends the text of
        // the displayed item as the type.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.template_spinner_item, getResources().getStringArray(R.array.complaint_types));
        spinner_feedback_type.setAdapter(adapter);

        imageView_feedback_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        textView_feedback_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (validateFields()){
                    if (checkInternet())
                    {

                        // Name and email are stored before the request goes out, so they are
                        // filled in next time even if sending fails.
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit()
                                .putString(NAME, editText_feedback_name.getText().toString())
                                .putString(EMAIL, editText_feedback_email.getText().toString())
                                .apply();
                        sendToServer();
                    }
                }

            }
        });
    }

    /**
     * Shows a toast and returns false when DownloadUtils reports no connection, so the send click
     * goes no further.
     */
    private boolean checkInternet() {
        boolean internetAvailable = new DownloadUtils(FeedbackActivity.this).isInternetAvailable();
        if (internetAvailable)
            return true;
        else {

            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * All three checks run, but the toast names only the first failure in the order name, email,
     * description. The result is true only when all three pass.
     */
    private boolean validateFields() {
        boolean isValidName=true;
        boolean isValidDescription= true;
        boolean isValidEmail ;
        // The trimmed name must be non-empty and letters only, so "Mary Ann" fails on the space.
        // The untrimmed length must be 3 to 29: "Al" (2) fails and "Anna" (4) passes.
        if (editText_feedback_name.getText().toString().trim().isEmpty() || !editText_feedback_name.getText().toString().trim().matches("[a-zA-Z]*") ||
                editText_feedback_name.getText().length()<=2 || editText_feedback_name.getText().length()>=30){
            isValidName =false;
        }

        if (editText_feedback_description.getText().toString().trim().isEmpty()){
            isValidDescription =false;
        }
        // Email must match the platform's Patterns.EMAIL_ADDRESS and is not trimmed, so a trailing
        // space makes it fail.
        if (editText_feedback_email.getText().toString().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(editText_feedback_email.getText().toString()).matches()){
            isValidEmail=false;
        }else
            isValidEmail=true;

        if (!isValidName){
            Toast.makeText(this, "Please enter valid name", Toast.LENGTH_SHORT).show();
        }else if (!isValidEmail){
            Toast.makeText(this, "Please enter valid email", Toast.LENGTH_SHORT).show();
        }else if (!isValidDescription)
            Toast.makeText(this, "Please enter valid description", Toast.LENGTH_SHORT).show();


        if (!isValidName || !isValidDescription || !isValidEmail )
            return false;
        else
            return true;
    }

    private void sendToServer() {
        String name= String.valueOf(editText_feedback_name.getText());
        String email= String.valueOf(editText_feedback_email.getText());
        String description= String.valueOf(editText_feedback_description.getText());
        // The type sent is the visible label of the selected spinner row, not its position.
        String type=((TextView)spinner_feedback_type.getSelectedView()).getText().toString();


        String url = Constants.BASE_URL + Constants.CUSTOMER_BASE_URL + Constants.POST_FEEDBACK;

        Map<String, String> param = new HashMap<>();

        param.put("name", name);
        param.put("email",email);
        param.put("type", type);
        param.put("description", description);
        param.put("package", getApplication().getPackageName());
        param.put("os", "Android");
        param.put("os_version", Build.VERSION.RELEASE);
        // This is the same version code that MainActivity stores as versionCode.
        param.put("app_version", String.valueOf(BuildConfig.VERSION_CODE));
        param.put("device", Build.MODEL);

        // This activity is passed as the listener because it implements both the success and the
        // error interfaces.
        new VolleyRequestHelper(FeedbackActivity.this).sendPostRequestWithParam(url, param, this);

        progressDialog = new ProgressDialog(FeedbackActivity.this, R.style.AppCompatAlertDialogStyle);
        // The dialog can't be cancelled, so the user stays on this screen until one of the
        // callbacks dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Sending Feedback...");
        progressDialog.show();

    }

    @Override
    public void onResponse(JSONObject response) {


        // Any exception while dismissing is swallowed so that finish still runs.
        try {
            if (progressDialog != null && progressDialog.isShowing())
             progressDialog.dismiss();
        }catch (Exception e){}

        // Any JSON reply counts as success, and its content isn't inspected.
        finish();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }catch (Exception e){}

        // The screen stays open with the fields still filled, so pressing send again retries.
        Toast.makeText(FeedbackActivity.this, "Unable to send feedback, Please try again", Toast.LENGTH_SHORT).show();
    }
}
