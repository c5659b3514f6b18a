/*
 * Decides which screen the app opens on. The server is asked in two cases: when isDateAfter
 * reports the current date past the stored END_DATE, or when neither IS_LOGIN nor IS_REGISTERED is
 * set. It then fetches the language list and asks checkUserExist about this device. Otherwise it
 * waits six seconds and opens the side menu if logged in, or the OTP screen if only registered.
 * After a two-second pause, the server's app status picks the registration, side menu, OTP or
 * notice screen, first saving END_DATE and the matching flag where one applies. Every delayed jump
 * goes through one Handler, so onDestroy can drop them all.
 */
package com.prisarex.can.kagthab.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.models.LanguageResponseModel;
import com.prisarex.can.kagthab.models.Language;
import com.prisarex.can.kagthab.models.OutputResponseModel;
import com.prisarex.can.kagthab.network.APIUtils;
import com.prisarex.can.kagthab.preferences.PreferenceHelper;
import com.prisarex.can.kagthab.sidemenu.SidemenuActivity;
import com.prisarex.can.kagthab.utilities.AlertDialogUtils;
import com.prisarex.can.kagthab.utilities.Utilities;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ActivitySplashscreen extends AppCompatActivity {

    /**
     * Milliseconds to wait before leaving the splash when the stored flags alone decide the next
     * screen.
     */
    private int delay = 6000;
    /**
     * Created during construction on the main thread, so posted runnables run there and can start
     * activities.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        // An expired date overrides both stored flags, so even a logged-in user is checked with
        // the server again instead of being sent to the side menu.
        if (Utilities.isDateAfter(Utilities.getCurrentDate(), PreferenceHelper.getStringPreferenceValue(ActivitySplashscreen.this, "END_DATE"))) {
            getLanguages();
            callUserDataAPI();
        } else {
            // IS_LOGIN is tested before IS_REGISTERED, so a user with both set goes to the side
            // menu, not the OTP screen.
            if (PreferenceHelper.getBooleanPreferenceValue(ActivitySplashscreen.this, "IS_LOGIN")) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ActivitySplashscreen.this, SidemenuActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, delay);
            } else if (PreferenceHelper.getBooleanPreferenceValue(ActivitySplashscreen.this, "IS_REGISTERED")) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ActivitySplashscreen.this, ActivityOTP.class);
                        startActivity(intent);
                        finish();
                    }
                }, delay);
            } else {
                // Both requests start together and nothing orders their callbacks, so the language
                // may be saved before or after the user check returns.
                getLanguages();
                callUserDataAPI();
            }
        }
    }

    //call user data api
    private void callUserDataAPI() {
        showProgressDialog();
        Call<ResponseBody> call = APIUtils.getAPIInterface().checkUserExist(Utilities.getDeviceId(this), "3022", "1");
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    Gson gson = new Gson();
                    String jsonstr = response.body().string();
                    // Declared final so the delayed runnable can use it; the response is parsed
                    // now, but the decision waits out the 2000 ms delay below.
                    final OutputResponseModel outputResponseModel = gson.fromJson(jsonstr, OutputResponseModel.class);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A null model, or a status outside 0 to 3, leaves the splash showing
                            // with nothing scheduled.
                            if (outputResponseModel != null) {
                                switch (outputResponseModel.getAppStatus()) {
                                    // user data not yet filled in
                                    case 0:
                                        Intent intent = new Intent(ActivitySplashscreen.this, ActivityRegistration.class);
                                        startActivity(intent);
                                        finish();
                                        break;
                                    // user data filled in
                                    case 1:
                                        // END_DATE is saved before the flag so the next launch can
                                        // compare against it; status 2 does the same but sets
                                        // IS_REGISTERED instead of IS_LOGIN.
                                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "END_DATE", outputResponseModel.getEndDate());
                                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "IS_LOGIN", true);
                                        Intent intent1 = new Intent(ActivitySplashscreen.this, SidemenuActivity.class);
                                        startActivity(intent1);
                                        finish();
                                        break;
                                    // user data filled in, OTP still outstanding
                                    case 2:
                                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "END_DATE", outputResponseModel.getEndDate());
                                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "IS_REGISTERED", true);
                                        Intent intent2 = new Intent(ActivitySplashscreen.this, ActivityOTP.class);
                                        startActivity(intent2);
                                        finish();
                                        break;
                                    // mobile app ended
                                    case 3:
                                        // Status 3 stores nothing, so the stored flags and
                                        // END_DATE stay as they were.
                                        Intent intent3 = new Intent(ActivitySplashscreen.this, NoticeActivity.class);
                                        startActivity(intent3);
                                        finish();
                                        break;
                                    default:
                                }
                            }
                        }
                    }, 2000);

                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));
                }
            }

            @Override

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof IOException) {
                    // Network failures get a dialog rather than a toast, and no retry is
                    // scheduled, so the splash stays open behind the dialog.
                    AlertDialogUtils.showOKDialog(ActivitySplashscreen.this, "No Internet", "Please check your network connection and try again.");

                } else {
                    Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));
                }

                hideProgressDialog();
            }

        });

    }

    /**
     * Runs alongside the user check; its result is only stored, and nothing waits for it.
     */
    private void getLanguages() {
        Call<ResponseBody> call = APIUtils.getAPIInterface().getLanguages("3022");
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    Gson gson = new Gson();
                    String jsonstr = response.body().string();
                    LanguageResponseModel languageResponseModel = gson.fromJson(jsonstr, LanguageResponseModel.class);

                    // Requires a non-null, non-empty list. The first entry's id becomes Lang_ID
                    // and Lang_ID_changed is reset to false, e.g. a list of three languages stores
                    // the id at index 0.
                    if (languageResponseModel != null && languageResponseModel.getData() != null && languageResponseModel.getData().size() > 0) {
                        ArrayList<Language> arrayList = languageResponseModel.getData();

                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "Lang_ID", arrayList.get(0).getId());
                        PreferenceHelper.setPreferenceValue(ActivitySplashscreen.this, "Lang_ID_changed", false);

                    } else {
                        Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));
                }

            }

            @Override

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("onFailure", "" + t.toString());
                if (t instanceof IOException) {
                    Utilities.showToast(ActivitySplashscreen.this, "Please check your network connection and try again.");
                } else {
                    Utilities.showToast(ActivitySplashscreen.this, getResources().getString(R.string.somthing_worng));
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Leaving the splash screen cancels the pending jump to the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showProgressDialog() {
    }

    private void hideProgressDialog() {
    }
}
