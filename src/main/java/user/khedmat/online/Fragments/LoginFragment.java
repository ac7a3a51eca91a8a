/*
 * Takes a phone number, saves it to the default shared preferences, checks that a mobile or Wi-Fi
 * network is connected, and posts the number together with UserApp.reCaptuaToken to the login
 * endpoint. The submit button is enabled only when the text, with dashes removed, is 11 characters
 * long. While a request runs, the button is disabled and blanked and the progress bar is shown.
 * Each failure path calls initButtomLogic to restore the button. On a "200" response, the flow
 * either hands the number to the static IGetPhoneNumber listener and tells the host activity to
 * move on, or opens ValidationFragment in this fragment's child container.
 */
package user.khedmat.online.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.hockeyapp.android.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Activitys.WebViewDetailsAppActivity;
import user.khedmat.online.Helper.GeneralHelper;
import user.khedmat.online.Helper.NewCardPagerListener;
import user.khedmat.online.Network.Connection;
import user.khedmat.online.Network.ConnectionDelegate;
import user.khedmat.online.Network.HTTPMethod;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.MessageBox;
import user.khedmat.online.Utilities.Utils;

public class LoginFragment extends Fragment {


    EditText phoneNumberField;
    Button SubmitNumberBtn;
    String phoneNumber;
    TextView termsTxt, terms, title, subtitle;
    /**
     * Chooses the success path in onResponse: true reports to the listener and the host activity,
     * false opens ValidationFragment.
     */
    Boolean callFromSendOrderActivity = false;
    ProgressBar progres;

    /** The system recreates the fragment through this one; it opens ValidationFragment. */
    public LoginFragment() {
        this(false);
    }

    public LoginFragment(Boolean callFromSendOrderActivity) {
        this.callFromSendOrderActivity = callFromSendOrderActivity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);
        terms = view.findViewById(R.id.terms);
        termsTxt = view.findViewById(R.id.termsDesc);
        phoneNumberField = view.findViewById(R.id.phoneField);
        SubmitNumberBtn = view.findViewById(R.id.submitBtn);
        progres = view.findViewById(R.id.progres);
        // The button stays disabled until the text watcher or onResume finds 11 characters.
        SubmitNumberBtn.setEnabled(false);
        GeneralHelper.setNurmalTypeFace(SubmitNumberBtn, subtitle, termsTxt, terms);
        GeneralHelper.setMedTypeFace(title);
        terms.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         Intent intent = new Intent(getActivity(), WebViewDetailsAppActivity.class);
                                         intent.putExtra("title", "قوانین و شرایط");
                                         intent.putExtra("type", "terms");
                                         intent.putExtra("url", "https://www.service-app.example/terms?view=app");
                                         startActivity(intent);
                                     }
                                 }
        );
        phoneNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Dashes are dropped before counting, so "0912-345-6789" counts as 11 and enables
                // the button, as the submit check counts it.
                String mobile = s.toString().replace("-", "");
                if (mobile.length() == 11) {
                    SubmitNumberBtn.setEnabled(true);
                } else {
                    SubmitNumberBtn.setEnabled(false);
                }
            }
        });
        SubmitNumberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the request so a second tap cannot send again. It
                // becomes usable again only through initButtomLogic or onResume.
                SubmitNumberBtn.setPressed(true);
                SubmitNumberBtn.setEnabled(false);
                SubmitNumberBtn.setText("");
                progres.setVisibility(View.VISIBLE);
                phoneNumber = phoneNumberField.getText().toString().trim().replace("-", "");
                // The number is saved before the network check, so it is stored even when no
                // request is sent.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(Constants.SHARED_PREFS_KEY, phoneNumber).apply();

                ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // A device without a mobile radio (or without Wi-Fi) has no entry for it; the other
                // one decides.
                if (mobileNetwork != null | wifiNetwork != null) {
                    boolean isConnected = mobileNetwork != null && mobileNetwork.isConnected();
                    boolean isConnected1 = wifiNetwork != null && wifiNetwork.isConnected();
                    if (isConnected | isConnected1) {
                        // Dashes are dropped above, so "0912-345-6789" is sent as 09123456789.
                        if (phoneNumber.length() == 11) {
                            SubmitNumberBtn.setPressed(false);
                            JSONObject parameter = new JSONObject();
                            try {
                                // A JSONException from put is only printed, and the request is
                                // still sent with whatever fields were added.
                                parameter.put("PhoneNumber", phoneNumber);
                                parameter.put("RecaptchaToken", UserApp.reCaptuaToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Exactly one delegate callback ends the request. The callbacks for
                            // failure, time-out and no network each restore the button and show a
                            // matching message.
                            new Connection(getContext(), new ConnectionDelegate() {
                                @Override
                                public void onResponse(String responseCode, String statusCode) {
                                    // The user may have left the screen before the answer came.
                                    if (!isAdded()) return;
                                    // "-19" shows its own message, and then, not being "200",
                                    // reaches the else below, which resets the button.
                                    if (responseCode.equals("-19")) {
                                        Utils.showLongToast(getContext(), MessageBox.afterOnehour());
                                    }
                                    if (responseCode.equals("200")) {
                                        if (callFromSendOrderActivity) {
                                            // Uses the static listener set through getListener. In
                                            // this mode the host activity must implement
                                            // NewCardPagerListener, because of the cast on the
                                            // next line.
                                            iGetPhoneNumber.getPhoneNumber(phoneNumber);
                                            ((NewCardPagerListener) getActivity()).onCardFragment(true);
                                        } else {
                                            ValidationFragment validationFragment = new ValidationFragment(false);
                                            loadFragment(validationFragment);
                                        }
                                    } else {
                                        // Any code other than "200" comes here, including "-19",
                                        // and the button is made usable again.
                                        initButtomLogic();

                                        if (!responseCode.equals("-19"))
                                            Utils.showLongToast(getContext(), MessageBox.NotSendCode());
                                    }
                                }

                                @Override
                                public void onFailure(String responseMsg, String statusCode) {
                                    if (!isAdded()) return;
                                    initButtomLogic();

                                    Utils.showLongToast(getContext(), MessageBox.Failure());
                                }

                                @Override
                                public void onTimeOut(String responseMsg, String statusCode) {
                                    if (!isAdded()) return;
                                    initButtomLogic();

                                    Utils.showLongToast(getContext(), MessageBox.TimeOut());
                                }

                                @Override
                                public void onNetworkNotAvailable() {
                                    if (!isAdded()) return;
                                    initButtomLogic();

                                    Utils.showLongToast(getContext(), MessageBox.NotNetwork());
                                }
                            }, Utils.getUrl("v1/General/loginphoneApp"), HTTPMethod.POST, parameter, false).execute();
                        } else {
                            initButtomLogic();

                            Utils.showLongToast(getContext(), MessageBox.NotCorrectNumber());
                        }
                    } else {
                        initButtomLogic();
                        Toast.makeText(getContext(), MessageBox.NotNetwork(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    initButtomLogic();
                    Toast.makeText(getContext(), MessageBox.NotNetwork(), Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    /**
     * Each resume resets the label, hides the progress bar and recomputes the enabled state the
     * same way as the text watcher, with an added trim. A leftover in-progress look from a request
     * therefore does not survive a return to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        phoneNumberField.requestFocus();
        // Asks for the keyboard implicitly so the focused phone field can be typed into at once.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phoneNumberField, InputMethodManager.SHOW_IMPLICIT);
        SubmitNumberBtn.setText("دریافت کد تایید");
        progres.setVisibility(View.GONE);
        String mobile = phoneNumberField.getText().toString().trim().replace("-", "");
        if (mobile.length() == 11) {
            SubmitNumberBtn.setEnabled(true);
        } else {
            SubmitNumberBtn.setEnabled(false);
        }
    }

    /**
     * Static, so it is shared by every LoginFragment, and the last getListener call wins.
     */
    private static IGetPhoneNumber iGetPhoneNumber;

    public static void getListener(IGetPhoneNumber listener) {
        iGetPhoneNumber = listener;
    }

    public interface IGetPhoneNumber {
        void getPhoneNumber(String phoneNumber);
    }

    /**
     * Uses the child manager, so the new fragment fills frame_container inside this fragment's own
     * view, and back pops it off this fragment's back stack.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Enables the button whatever the current text length is; the text watcher or onResume adjusts
     * it again later.
     */
    private void initButtomLogic() {
        SubmitNumberBtn.setEnabled(true);
        SubmitNumberBtn.setText("دریافت کد تایید");
        progres.setVisibility(View.GONE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterManagers();
    }

    /**
     * Unregisters UpdateManager when the view is destroyed.
     */
    private void unregisterManagers() {
        UpdateManager.unregister();
    }

}
