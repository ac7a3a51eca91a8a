/*
 * Placeholder screen that lets the user sign in. On creation it marks
 * UserApp.backToServiceFragment and reads the stored "isLogin" flag; a signed-in user is sent
 * straight to TicketsActivity. Otherwise the login button opens LoginActivity for a result, and a
 * successful login leads to MainActivity.
 */
package user.khedmat.online.Fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import user.khedmat.online.Activitys.LoginActivity
import user.khedmat.online.Activitys.MainActivity
import user.khedmat.online.Activitys.TicketsActivity
import user.khedmat.online.Activitys.UserApp
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.R
import user.khedmat.online.Utilities.Utils

class EmptyFragment : Fragment() {

    var infoTx: TextView? = null
    var txtTitle: TextView? = null
    var btnLogin: Button? = null
    var isLogin = false
    /**
     * Request code that onActivityResult matches against LoginActivity's result.
     */
    var loginRequestCode = 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK are ignored.
        if(resultCode == Activity.RESULT_OK){
            when(requestCode) {
                loginRequestCode -> {
                    // With RESULT_OK, LoginActivity must return an Intent, since data is
                    // dereferenced with !!; a missing "isLogin" extra counts as false.
                    isLogin = data!!.getBooleanExtra("isLogin", false)
                    if (isLogin){
                        Utils.showLongToast(activity , "وارد حساب کاربری شدید")
                        startActivity(Intent(activity , MainActivity::class.java))
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_empty, container, false)
        UserApp.backToServiceFragment = true
        val pre = PreferenceManager.getDefaultSharedPreferences(context)
        // Read from the default shared preferences; absent means not signed in.
        isLogin = pre.getBoolean("isLogin", false)
        if (isLogin){
            // The layout is still inflated and returned after this activity starts.
            startActivity(Intent(activity, TicketsActivity::class.java))
        }
        initialize(view)
        return view
    }

    private fun initialize(view:View) {
        infoTx = view.findViewById(R.id.infoTx)
        txtTitle = view.findViewById(R.id.txtTitle)
        btnLogin = view.findViewById(R.id.btnLogin)
        GeneralHelper.setNurmalTypeFace(infoTx, txtTitle, btnLogin)
        GeneralHelper.setMedTypeFace(txtTitle)
        initListener()
    }

    private fun initListener() {
        btnLogin!!.setOnClickListener {
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult with loginRequestCode.
            startActivityForResult(Intent(context, LoginActivity::class.java), loginRequestCode)
        }
    }

}
