/*
 * Hosts a multi-step order form in a ViewPager that cannot be swiped. Pages move only through
 * onCardFragment, which the step fragments call through NewCardPagerListener, or through taps on
 * the StepperIndicator. onCreate reads the login flag, gender and family name from the default
 * shared preferences and the subCode and freelnCode extras, then builds six pages. Results of
 * started activities are passed on to every attached fragment. Leaving with back resets the order
 * fields held on UserApp.
 */
package user.khedmat.online.Activitys

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.badoualy.stepperindicator.StepperIndicator

import user.khedmat.online.Adapters.CustomViewPager
import user.khedmat.online.Adapters.RegisterLevelAdapter
import user.khedmat.online.Fragments.SendOrderStepFourFragment
import user.khedmat.online.Fragments.SendOrderStepOneFragment
import user.khedmat.online.Fragments.SendOrderStepThreeFragment
import user.khedmat.online.Fragments.SendOrderStepTwoFragment
import user.khedmat.online.Fragments.UserInfoFragment
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Helper.NewCardPagerListener
import user.khedmat.online.R
import user.khedmat.online.Utilities.Constants

class SendOrderActivity : AppCompatActivity(), NewCardPagerListener {
    var pager: CustomViewPager? = null
    var layBack: ImageView? = null
    var txtRegisterTitle: TextView? = null
    /**
     * Six labels, one for each page added in setupViewPager; index k labels the k-th addFragment
     * call.
     */
    private val tabs = arrayOf<String>("لیست", "زمان و تاریخ", "محله", "تصویر", "مشخصات", "خالی")
    var genderId: Int? = null
    var subCode = ""
    var freelnCode = ""
    var isLogin: Boolean? = null
    var userFamily: String? = null
    /**
     * Passes each result on to every fragment held by supportFragmentManager, so a step page can
     * react to an activity it started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_order)
        isLogin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isLogin", false)
        // The defaults are false, 0 and the text null, used when the preference was never saved.
        genderId = PreferenceManager.getDefaultSharedPreferences(this).getInt(Constants.SHARED_USER_GENDER, 0)
        userFamily = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.SHARED_USER_FAMILY, "null")
        initialize()
        val intent = intent
        if (intent != null) {
            // Both extras are required; a missing one throws at the !!. They must be read before
            // setupViewPager, because the step fragments receive subCode and freelnCode in their
            // constructors.
            subCode = intent.getStringExtra("subCode")!!
            freelnCode = intent.getStringExtra("freelnCode")!!
        }
        val stepperIndicator = findViewById<StepperIndicator>(R.id.stepper_indicator)!!
        pager = findViewById(R.id.pager)
        // With paging disabled, only setCurrentItem calls change the page.
        pager!!.setPagingEnabled(false)
        setupViewPager(pager!!)
        stepperIndicator.setViewPager(pager, true)
        stepperIndicator.showLabels(false)
        stepperIndicator.addOnStepClickListener { step -> pager!!.setCurrentItem(step, true) }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = RegisterLevelAdapter(supportFragmentManager)
        adapter.addFragment(SendOrderStepOneFragment(subCode), tabs[0])
        adapter.addFragment(SendOrderStepTwoFragment(), tabs[1])
        adapter.addFragment(SendOrderStepThreeFragment(), tabs[2])
        adapter.addFragment(SendOrderStepFourFragment(subCode,freelnCode), tabs[3])
        // getInt falls back to 0, so an unsaved gender puts UserInfoFragment at page 4; any other
        // value puts another SendOrderStepFourFragment there.
        if (genderId == null || genderId != 0)
            adapter.addFragment(SendOrderStepFourFragment(subCode,freelnCode), tabs[4])
        else
            adapter.addFragment(UserInfoFragment(true), tabs[4])
        adapter.addFragment(SendOrderStepFourFragment(subCode,freelnCode), tabs[5])
        viewPager.adapter = adapter
    }

    private fun initialize() {
        layBack = findViewById(R.id.backBtn)
        txtRegisterTitle = findViewById(R.id.title)
        val indicator = findViewById<LinearLayout>(R.id.indicatorDeactiveClickable)!!
        // The empty listener makes this layout clickable, so the touches that land on it are taken
        // by it.
        indicator.setOnClickListener { }
        GeneralHelper.setMedTypeFace(txtRegisterTitle)
        layBack!!.setOnClickListener { onBackPressed() }
    }

    /**
     * Forward moves one page right and hides the keyboard; back moves one page left. For example,
     * on page 2 forward goes to page 3.
     */
    override fun onCardFragment(forward: Boolean) {
        if (forward) {
            pager!!.setCurrentItem(getItem(+1), true)
            hideKeyboard()
        } else {

            pager!!.setCurrentItem(getItem(-1), true)
        }
    }

    private fun getItem(i: Int): Int {
        return pager!!.currentItem + i
    }

    /**
     * hideSoftInputFromWindow needs the window token of the focused view, so the call is skipped
     * when no view has focus.
     */
    private fun hideKeyboard() {
        if (this.currentFocus != null) {
            val inputManager = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Runs after the default back handling and clears the order state shared through UserApp, so a
     * new order starts empty; the time status goes back to slot 1.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        UserApp.apply {
            requireList.clear()
            questionList.clear()
            questionList.clear()
            userOredrImageList!!.clear()
            sendOrderDate = ""
            sendOrderTimeStatus = 1
            sendOrderPlaceId = ""
            sendOrderSubCode = ""
            sendOrderFreelnCode = ""
        }
    }
}
