/*
 * Takes the one-time code the user types and checks it with the server through verifyOTP. The code
 * is sent with the device id and two fixed arguments. The confirm button hides the keyboard and
 * runs validate, which calls the API only when the trimmed field is not empty. The busy indicator
 * opened before the request is closed at the end of both callbacks. A true status stores IS_LOGIN,
 * so the splash screen goes straight to the side menu on later launches, and then opens the
 * dashboard.
 */
package com.prisarex.can.kagthab.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.models.RegistrationResponseModel;
import com.prisarex.can.kagthab.network.APIUtils;
import com.prisarex.can.kagthab.preferences.PreferenceHelper;
import com.prisarex.can.kagthab.utilities.Utilities;
import com.prisarex.can.kagthab.widget.BusyIndicator;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityOTP extends AppCompatActivity {

    private EditText edtOTP;
    private Button mBtnConfirm;
    /**
     * Handle returned by busyIndicator.show; hideProgressDialog passes it back, so show must run
     * before hide.
     */
    private ProgressDialog pd;
    private BusyIndicator busyIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        findViews();
    }

    private void findViews() {
        // Created before the click listener is attached, so callVerifyOTPAPI always has an
        // indicator to show.
        busyIndicator = new BusyIndicator(this);
        edtOTP = findViewById(R.id.edtOTP);
        mBtnConfirm = findViewById(R.id.btnConfirm);


        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.hideKeyboard(ActivityOTP.this);
                validate();
            }
        });
    }


    public void validate() {
        // Whitespace-only input counts as empty, e.g. "   " gives the toast and sends no request.
        if (TextUtils.isEmpty(edtOTP.getText().toString().trim())) {
            Utilities.showToast(this, getResources().getString(R.string.enter_otp_msg));
        } else {
            callVerifyOTPAPI();
        }
    }


    private void callVerifyOTPAPI() {
        showProgressDialog();
        Call<ResponseBody> call = APIUtils.getAPIInterface().verifyOTP(edtOTP.getText().toString(), Utilities.getDeviceId(this), "3022", "DEMO");
        // Retrofit's enqueue runs the request off the main thread and delivers both callbacks on
        // it on Android, so the toasts and launches below can touch the UI directly.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Gson gson = new Gson();
                    // Retrofit returns a null body for error status codes, so this throws and the
                    // catch shows the generic error toast.
                    String jsonstr = response.body().string();
                    RegistrationResponseModel registrationResponseModel = gson.fromJson(jsonstr, RegistrationResponseModel.class);
                    if (registrationResponseModel != null) {
                        // Only a true status logs the user in; a false status shows the server's
                        // message, and the + "" turns a null message into the text "null" instead
                        // of throwing.
                        if (registrationResponseModel.getStatus()) {
                            PreferenceHelper.setPreferenceValue(ActivityOTP.this, "IS_LOGIN", true);
                            Utilities.launchDashboard(ActivityOTP.this);
                        } else {
                            Utilities.showToast(ActivityOTP.this, registrationResponseModel.getMessage() + "");
                        }
                    } else {
                        Utilities.showToast(ActivityOTP.this, getResources().getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utilities.showToast(ActivityOTP.this, getResources().getString(R.string.somthing_worng));
                }
                // Sits after the try/catch, so the indicator closes on every response path,
                // including parse failures.
                hideProgressDialog();
            }

            @Override

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // An IOException means a network problem such as no connection or a timeout; every
                // other throwable gets the generic message.
                if (t instanceof IOException) {
                    Utilities.showToast(ActivityOTP.this, "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(ActivityOTP.this, getResources().getString(R.string.somthing_worng));
                }
                hideProgressDialog();
            }
        });

    }


    //    Progress dialog functions
    private void showProgressDialog() {
        pd = busyIndicator.show("", getString(R.string.please_wait));
    }

    private void hideProgressDialog() {
        busyIndicator.hide(pd);
    }
}
