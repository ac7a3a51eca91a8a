/*
 * Checks the SMS verification code for the phone number stored in default shared preferences and,
 * on success, saves the session and finishes the host activity with RESULT_OK. When the view is
 * created, an FCM token is fetched in the background and the stored city and version code are
 * read. A 45-second countdown keeps resend disabled. A text watcher enables submit once four
 * characters, not counting dashes, are entered. Submit posts the code to
 * v1/General/VerifyValidation, and the reply either writes the token and profile to preferences
 * through SuccessfulComeback or re-enables submit. Resend posts to v1/General/loginphoneApp and
 * starts the countdown again. Every network callback first checks isAdded before touching views.
 */
package user.khedmat.online.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.MessageBox;
import user.khedmat.online.Utilities.Utils;

public class ValidationFragment extends Fragment {

    //-------------------------------string
    String phoneNumber,userPhoneNumber,tokenDevice="empty";
    //-------------------------------int
    int cityId,versino;
    //------------------
    boolean isLogin=false;
    //-------------------------------boolean
    boolean callFromSendOrderActivity=false;
    //-------------------------------TextView
    TextView Title1 , Title2 , sendVerifyCode;
    //------------------------------Button
    Button submit;
    //--------------------------------countDown Timer
    CountDownTimer MyCountDownTimer;
    //---------------------------------
    int user_controller=1;
    //---------------------------------------
    public static String test="";
    //---------------------------------------------------------
    // The system recreates the fragment through this one.
    public ValidationFragment() {
        this(false);
    }

    /**
     * A recreated fragment goes through the no-argument constructor, so this flag is false for it.
     */
    public ValidationFragment(Boolean callFromSendOrderActivity_) {
        this.callFromSendOrderActivity=callFromSendOrderActivity_;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_validation, container, false);


        ///------------Get Token Deviece---------------------------

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // On failure tokenDevice keeps "empty", and that value is sent as DeviceId. The
                // same happens if submit is tapped before this listener fires.
                if (!task.isSuccessful()) {
                    return;
                }
                //---------- Get new FCM registration token
                tokenDevice = task.getResult();
            }
        });

        ///--------------------------------------------------------------------------
        phoneNumber=  PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(Constants.SHARED_PREFS_KEY,"");
        // City id and version code default to 1 when the keys are absent.
        cityId=PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(Constants.SHARED_ID_CITY,1);
        versino=PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("VersionCode",1);

        submit = view.findViewById(R.id.submitCodeBtn);
        sendVerifyCode = view.findViewById(R.id.resendVerifyCodeBtn);
        Title1 = view.findViewById(R.id.title1);
        Title2 = view.findViewById(R.id.title2);

        GeneralHelper.setNurmalTypeFace(Title1,Title2);
        GeneralHelper.setMedTypeFace(submit,sendVerifyCode);

        sendVerifyCode.setClickable(false);
        userPhoneNumber=  Utils.convertEnToPer(phoneNumber);
        // The title shows phoneNumber as stored; the Persian-digit copy userPhoneNumber is not
        // used here.
        Title2.setText("لطفا  کد تایید پیامک شده به شماره "+phoneNumber+" را وارد کنید. ");
        submit.setEnabled(false);

        if(callFromSendOrderActivity){
            submit.setText("ارسال درخواست");
            // The number delivered by this listener replaces phoneNumber for later requests and
            // SuccessfulComeback, and the title then shows only the bare number.
            LoginFragment.getListener(new LoginFragment.IGetPhoneNumber() {
                @Override
                public void getPhoneNumber(String phone) {
                    phoneNumber=phone;
                    Title2.setText(phoneNumber);
                }
            });
        }

        /////////////////////////////////////////////////////////////////////

        MyCountDownTimer=new CountDownTimer(45000, 1000) {


            // With 45000 ms and a 1000 ms interval, the label counts 45, 44, … in whole seconds;
            // for example 44500 / 1000 shows 44. Each tick also disables resend again.
            @Override
            public void onTick(long millisUntilFinished) {


                sendVerifyCode.setText("تا ارسال مجدد: " +
                        millisUntilFinished / 1000);
                sendVerifyCode.setEnabled(false);
            }

            @Override
            public void onFinish() {

                // Resend becomes usable only here or in the failure callbacks.
                sendVerifyCode.setText("ارسال مجدد");
                sendVerifyCode.setEnabled(true);
            }
        }.start();

        final EditText vCodeField = view.findViewById(R.id.verificationCodeField);

        vCodeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus)
                    Utils.hideKeyboard(view, getActivity());
            }
        });
        vCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dashes are removed before counting, so "12-34" enables submit and "12345"
                // disables it.
                if(s.toString().replace("-","").length() ==4)
                    submit.setEnabled(true);
                else
                    submit.setEnabled(false);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {    submit.setPressed(false);
                // Submit is disabled before sending so a second tap cannot post again. It is
                // re-enabled only on the error codes, an unreadable answer, onFailure, or empty
                // input.
                submit.setEnabled(false);
                String code = vCodeField.getText().toString();
                // Submit is enabled only for four non-dash characters, so this else branch is
                // reached by input such as four spaces, which trim to empty.
                if (!code.trim().isEmpty()) {
                    SendCode(code);
                } else {
                    submit.setEnabled(true);
                    Utils.showLongToast(getActivity(), "لطفا کد تاییدیه را وارد نمایید.");

                }
            }
        });
        sendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SendAgineCode();
            }
        });

        return view;

    }

    //----------------------------------------------
    public void SendCode(String code) {


        // The body carries the verify code together with the controller type (1), stored city,
        // version code and the FCM token captured so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",user_controller);
            jsonObject.put("PhoneNumber",  phoneNumber);
            jsonObject.put("VerifyCode",  code);
            jsonObject.put("CityId", cityId);
            jsonObject.put("VerCod",versino);
            jsonObject.put("DeviceId",tokenDevice);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Connection connection = new Connection(getActivity(), new ConnectionDelegate() {
            @Override
            public void onResponse(String result, String statusCode) {
                // The user may have left the screen before the answer came.
                if (!isAdded()) return;
                // The raw body is matched as a string. Three error codes re-enable submit with
                // their own messages. Any other body is treated as a JSON login reply.
                switch (result) {
                    case "-5":
                        submit.setEnabled(true);
                        Utils.showLongToast(getActivity(), MessageBox.NotCorrectNumber());
                        break;
                    case "-3":
                        submit.setEnabled(true);
                        Utils.showLongToast(getActivity(), MessageBox.DontCorrect());
                        break;

                    case "-7":
                        submit.setEnabled(true);
                        Utils.showLongToast(getActivity(), MessageBox.NotFine());
                        break;

                    default:
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The branch is chosen by a plain substring test: any body containing
                            // "firstname" takes the profile path, and all others take the
                            // token-only path.
                            if(!result.contains("firstname")){
                                UserApp.token = jsonObject.getString("token");
                                // getBoolean throws JSONException when the key is missing or not a
                                // boolean, and that sends control to the catch below.
                                boolean isFreeln= jsonObject.getBoolean("isFreeln");
                            }else{
                                UserApp.token = jsonObject.getString("token");
                                String firstname = jsonObject.getString("firstname");
                                String lastname = jsonObject.getString("lastname");
                                int gender = jsonObject.getInt("gender");
                                // This local shadows the field. The city id from the reply is
                                // saved to preferences, while the field keeps the value read at
                                // start.
                                int cityId = jsonObject.getInt("cityId");
                                String cityName = jsonObject.getString("cityName");
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(Constants.SHARED_USER_NAME,firstname).apply();
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(Constants.SHARED_USER_FAMILY,lastname).apply();
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(Constants.SHARED_USER_GENDER,gender).apply();
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(Constants.SHARED_ID_CITY,cityId).apply();
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(Constants.SHARED_NAME_CITY,cityName).apply();

                            }
                            // Only a login stops the countdown; after an error code it runs on to
                            // enable resend. If parsing throws, the user is told and may retry.
                            MyCountDownTimer.cancel();
                            SuccessfulComeback(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            submit.setEnabled(true);
                            Utils.showLongToast(getActivity(), MessageBox.Failure());
                        }
                        break;

                }


            }

            @Override
            public void onFailure(String result, String statusCode) {
                if (!isAdded()) return;
                submit.setEnabled(true);
                Utils.showLongToast(getActivity(), MessageBox.Failure());
            }

            @Override
            public void onTimeOut(String result, String statusCode) {
                // This enables resend, not submit. If the countdown is still running, its next
                // tick disables resend again within a second.
                if (!isAdded()) return;
                sendVerifyCode.setEnabled(true);
                Utils.showLongToast(getActivity(), MessageBox.TimeOut());
            }

            @Override
            public void onNetworkNotAvailable() {
                if (!isAdded()) return;
                sendVerifyCode.setEnabled(true);
                Utils.showLongToast(getActivity(), MessageBox.NotNetwork());
            }
        }, Utils.getUrl("v1/General/VerifyValidation"), HTTPMethod.POST, jsonObject, false);
        connection.execute();

    }
    //===========================================
    public void SuccessfulComeback(Boolean isLogin){

        // The flag, token and phone number are written before the result is set, so the caller can
        // read them as soon as it sees RESULT_OK.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isLogin",isLogin).apply();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(Constants.SHARED_TOKEN,UserApp.token).apply();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(Constants.SHARED_PREFS_KEY,phoneNumber).apply();
        Intent output = new Intent();
        output.putExtra("isLogin",isLogin);
        // setResult has to run before finish for the caller to receive the intent carrying
        // isLogin.
        requireActivity().setResult(Activity.RESULT_OK, output);
        getActivity().finish();
    }
    //----------------------------------------------
    public void SendAgineCode() {

        // Only the phone number and the reCAPTCHA token held in UserApp are sent. The verify code
        // is not part of this request.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("PhoneNumber", phoneNumber);
            jsonObject.put("RecaptchaToken", UserApp.reCaptuaToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The countdown restarts from 45 seconds and resend is disabled before the request goes
        // out, so a second tap is blocked while it is pending.
        MyCountDownTimer.start();
        sendVerifyCode.setPressed(true);
        sendVerifyCode.setEnabled(false);

        Connection connection = new Connection(getActivity(), new ConnectionDelegate() {
            @Override
            public void onResponse(String result, String statusCode) {
                    // The reply body is not inspected, so any response shows the code-sent
                    // message.
                    if (!isAdded()) return;
                    Utils.showLongToast(getActivity(), MessageBox.AgineVerifyCode());
            }

            @Override
            public void onFailure(String result, String statusCode) {
                if (!isAdded()) return;
                sendVerifyCode.setEnabled(true);
                Utils.showLongToast(getActivity(), MessageBox.Failure());

            }

            @Override
            public void onTimeOut(String result, String statusCode) {
                if (!isAdded()) return;
                sendVerifyCode.setEnabled(true);
                Utils.showLongToast(getActivity(), MessageBox.TimeOut());
            }

            @Override
            public void onNetworkNotAvailable() {
                if (!isAdded()) return;
                sendVerifyCode.setEnabled(true);
                Utils.showLongToast(getActivity(), MessageBox.NotNetwork());
            }
        }, Utils.getUrl("v1/General/loginphoneApp"), HTTPMethod.POST, jsonObject, false);
        connection.execute();

    }
}
