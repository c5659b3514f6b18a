/*
 * Collects name, mobile number, email and terms consent, checks them in order, and posts them to
 * getUserData with the device id and a selected state. The state spinner is built from the
 * array_states resource and writes into selectedState, though its container is hidden once it is
 * set up. On a true status, END_DATE from the response plus IS_LOGIN and IS_REGISTERED are written
 * to preferences, which the splash screen reads on later launches, and the side menu then replaces
 * this screen. Each callback path of that request closes the busy indicator.
 */
package com.prisarex.can.kagthab.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.adapters.AdapterSpinner;
import com.prisarex.can.kagthab.models.OutputResponseModel;
import com.prisarex.can.kagthab.models.SpinnerData;
import com.prisarex.can.kagthab.network.APIUtils;
import com.prisarex.can.kagthab.preferences.PreferenceHelper;
import com.prisarex.can.kagthab.sidemenu.SidemenuActivity;
import com.prisarex.can.kagthab.utilities.Utilities;
import com.prisarex.can.kagthab.widget.BusyIndicator;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityRegistration extends AppCompatActivity implements View.OnClickListener {


    private Button mBtnConfirm;
    private EditText edtName;
    private EditText edtMobileNo;
    private EditText edtEmailId;
    private CheckBox checkbox;
    private View spinnerContainer;
    private ProgressDialog pd;
    private BusyIndicator busyIndicator;
    /**
     * Sent as the state argument. It starts as NA and changes only when the spinner reports a
     * selection, becoming an empty string for the first entry.
     */
    private String selectedState = "NA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        findView();
        addSpinnerToToolbar();
    }


    private void findView() {
        busyIndicator = new BusyIndicator(this);

        mBtnConfirm = findViewById(R.id.btnConfirm);
        edtName = findViewById(R.id.edtName);
        edtMobileNo = findViewById(R.id.edtMobileNo);
        edtEmailId = findViewById(R.id.edtEmailId);
        checkbox = findViewById(R.id.checkbox);

        mBtnConfirm.setOnClickListener(this);
    }


    private void addSpinnerToToolbar() {
        spinnerContainer = findViewById(R.id.spinnerview);
        String[] arrstates = getResources().getStringArray(R.array.array_states);
        // Declared final so the anonymous listener can read it; onItemSelected indexes it by
        // spinner position, so it must keep the same order as the items given to the adapter.
        final ArrayList<SpinnerData> toolbarlist = new ArrayList<SpinnerData>();

        SpinnerData spinnerData;
        for (int i = 0; i < arrstates.length; i++) {
            spinnerData = new SpinnerData();
            spinnerData.setTitle(arrstates[i]);
            toolbarlist.add(spinnerData);
        }

        AdapterSpinner simpleSpinnerarrayadapter = new AdapterSpinner();
        simpleSpinnerarrayadapter.addItems(this, toolbarlist);
        Spinner stateSpinner = spinnerContainer.findViewById(R.id.toolbar_spinner);
        stateSpinner.setAdapter(simpleSpinnerarrayadapter);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 counts as no choice, e.g. picking the first entry sends an empty
                // state instead of that entry's title.
                if (position > 0) {
                    selectedState = toolbarlist.get(position).getTitle();
                } else {
                    selectedState = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Hidden right after wiring, but the listener stays attached, so selectedState still
        // follows any selection the spinner reports.
        spinnerContainer.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        // findView registers only the confirm button with this listener, so any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.btnConfirm:
                validate();
                break;
        }
    }

    /**
     * Checks run top to bottom and stop at the first failure with its own toast, so the user sees
     * one problem at a time. Only when every check passes is the keyboard hidden and the request
     * sent.
     */
    public void validate() {
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            Utilities.showToast(this, getResources().getString(R.string.enter_name_msg));
        } else if (TextUtils.isEmpty(edtMobileNo.getText().toString().trim())) {
            Utilities.showToast(this, getResources().getString(R.string.enter_mobileno_msg));
        }else if (edtMobileNo.getText().toString().trim().length()<8) {
            Utilities.showToast(this, getResources().getString(R.string.enter_valid_mobileno_msg));
        } else if (TextUtils.isEmpty(edtEmailId.getText().toString().trim())) {
            Utilities.showToast(this, getResources().getString(R.string.enter_email_msg));
        } else if (!Utilities.validateEmail(edtEmailId.getText().toString().trim())) {
            Utilities.showToast(this, getResources().getString(R.string.enter_valid_email_msg));
        } else if (!checkbox.isChecked()) {
            Utilities.showToast(this, getResources().getString(R.string.please_agree_tc));
        } else {
            Utilities.hideKeyboard(this);
            callUserDataAPI();
        }
    }

    //call user data api
    private void callUserDataAPI() {
        showProgressDialog();
        // Email is passed before mobile, unlike the order on the form; the last three arguments
        // are fixed values.
        Call<ResponseBody> call = APIUtils.getAPIInterface().getUserData(edtName.getText().toString(), edtEmailId.getText().toString(), edtMobileNo.getText().toString(),selectedState, Utilities.getDeviceId(this), "3022", "DEMO", "1");
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Gson gson = new Gson();
                    // Retrofit returns a null body for error status codes, so this throws and the
                    // catch handles it with the generic toast.
                    String jsonstr = response.body().string();
                    OutputResponseModel outputResponseModel = gson.fromJson(jsonstr, OutputResponseModel.class);
                    if (outputResponseModel != null) {
                        if (outputResponseModel.isStatus()) {
                            // The splash screen compares END_DATE with the current date to decide
                            // whether to ask the server again; it is stored before the login
                            // flags.
                            PreferenceHelper.setPreferenceValue(ActivityRegistration.this, "END_DATE", outputResponseModel.getEndDate());
                            PreferenceHelper.setPreferenceValue(ActivityRegistration.this, "IS_LOGIN", true);
                            PreferenceHelper.setPreferenceValue(ActivityRegistration.this, "IS_REGISTERED", true);
                            // The indicator is closed inside each branch rather than once at the
                            // end, so it is gone before this activity finishes.
                            hideProgressDialog();
                            Intent intent = new Intent(ActivityRegistration.this, SidemenuActivity.class);
                            startActivity(intent);
                            // finish removes registration from the back stack, so pressing back in
                            // the side menu does not return here.
                            finish();

                        } else {
                            hideProgressDialog();
                            Utilities.showToast(ActivityRegistration.this, outputResponseModel.getMessage() + "");
                        }
                    } else {
                        hideProgressDialog();
                        Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.server_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.somthing_worng));
                }
            }

            @Override

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Logs the failure first, then separates network IOExceptions from other errors to
                // choose the toast text.
                Log.e("onFailure", "" + t.toString());
                if (t instanceof IOException) {
                    Utilities.showToast(ActivityRegistration.this, "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.somthing_worng));
                }
                hideProgressDialog();
            }
        });
    }


    private void callSendOTPAPI() {

        Call<ResponseBody> call = APIUtils.getAPIInterface().sendOTP("3022", edtMobileNo.getText().toString(), "1");
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonstr = response.body().string();
                    Log.e("response", "" + jsonstr);
                    PreferenceHelper.setPreferenceValue(ActivityRegistration.this, "IS_REGISTERED", true);
                    Intent intent = new Intent(ActivityRegistration.this, ActivityOTP.class);
                    startActivity(intent);
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }

            @Override

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof IOException) {
                    Utilities.showToast(ActivityRegistration.this, "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(ActivityRegistration.this, getResources().getString(R.string.somthing_worng));
                }
            }
        });

    }

    //    Progress dialog functions
    private void showProgressDialog() {
        // Keeps the handle so hideProgressDialog closes the same dialog; a second show before hide
        // would overwrite it.
        pd = busyIndicator.show("", getString(R.string.please_wait));
    }

    private void hideProgressDialog() {
        busyIndicator.hide(pd);
    }

}
