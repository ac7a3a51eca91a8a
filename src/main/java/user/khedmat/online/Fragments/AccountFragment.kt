/*
 * onResume fills three ExpandableHeightListViews through setRows, each with titles, sub-lines and
 * icons from GetValues and a handler that gets the tapped position. The handlers open other
 * activities, the user-info screen in this activity's frame_container, a bottom sheet, web pages
 * through openPage, or a share chooser. The cast to MainActivity in the second group means this
 * fragment must be hosted there.
 */
package user.khedmat.online.Fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import user.khedmat.online.Activitys.AboutActivity
import user.khedmat.online.Activitys.MainActivity
import user.khedmat.online.Activitys.SelectCityActivity
import user.khedmat.online.Activitys.TicketsActivity
import user.khedmat.online.Activitys.WebViewDetailsAppActivity
import user.khedmat.online.Adapters.ExpandableHeightListView
import user.khedmat.online.Adapters.SetValueAdapter
import user.khedmat.online.Dialogs.ModesBottomSheet
import user.khedmat.online.Helper.GetValues
import user.khedmat.online.R
import user.khedmat.online.Utilities.Constants

/** The account screen: three groups of rows, each row opening what it names. */
class AccountFragment : Fragment() {
    private val site = "https://www.service-app.example/"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    // Built on every resume, so a sub-line shows the value stored since (a new city, a new name).
    override fun onResume() {
        super.onResume()
        val view = requireView()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Both name parts default to empty and are joined with a space, then trimmed below, so a
        // user with no name shows an empty sub-line.
        val name = prefs.getString(Constants.SHARED_USER_NAME, "") + " " + prefs.getString(Constants.SHARED_USER_FAMILY, "")
        // coerceIn keeps a stored mode inside 0..2 before it indexes modesName, so 5 becomes 2; a
        // missing pref gives 2.
        val mode = GetValues.modesName()[prefs.getInt("whichMode", 2).coerceIn(0, 2)]
        setRows(view, R.id.listAccount1, GetValues.item1Account(),
            listOf(name.trim(), prefs.getString(Constants.SHARED_NAME_CITY, "")!!, mode), GetValues.icon1Account()) {
            when (it) {
                // The screen is added to the back stack so that Back returns to the account
                // screen.
                0 -> parentFragmentManager.beginTransaction().replace(R.id.frame_container, UserInfoFragment(false))
                    .addToBackStack(null).commit()
                1 -> startActivity(Intent(activity, SelectCityActivity::class.java))
                else -> ModesBottomSheet(requireActivity()).show()
            }
        }
        setRows(view, R.id.listAccount2, GetValues.item2Account(), listOf("", ""), GetValues.icon2Account()) {
            // Setting the bar's item runs MainActivity's listener, so a guest is sent to the login
            // first.
            if (it == 0) (activity as MainActivity).bottomBar!!.selectedItemId = R.id.navRequests
            else startActivity(Intent(activity, TicketsActivity::class.java))
        }
        // Six empty sub-lines pair with the rows of the third group.
        setRows(view, R.id.listAccount3, GetValues.item3Account(), List(6) { "" }, GetValues.icon3Account()) {
            val title = GetValues.item3Account()[it]
            when (it) {
                // A market: Uri built from this package's name opens its store page.
                0 -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName)))
                1 -> openPage(title, "web", site + "register?view=app")
                2 -> openPage(title, "web", site + "faq?view=app")
                3 -> openPage(title, "terms", site + "terms?view=app")
                4 -> startActivity(Intent(activity, AboutActivity::class.java))
                else -> {
                    val share = Intent(Intent.ACTION_SEND)
                    share.type = "text/plain"
                    share.putExtra(Intent.EXTRA_TEXT, site + "app")
                    startActivity(Intent.createChooser(share, title))
                }
            }
        }
    }

    private fun setRows(view: View, id: Int, titles: List<String>, subs: List<String>, icons: IntArray, onRow: (Int) -> Unit) {
        val list = view.findViewById<ExpandableHeightListView>(id)!!
        // Setting isExpanded to true makes the list as tall as all its rows.
        list.isExpanded = true
        list.adapter = SetValueAdapter(this, titles, subs, icons)
        // Only the position reaches onRow; each handler above maps it to an action.
        list.setOnItemClickListener { _, _, position, _ -> onRow(position) }
    }

    private fun openPage(title: String, type: String, url: String) {
        val intent = Intent(activity, WebViewDetailsAppActivity::class.java)
        intent.putExtra("title", title)
        // type is passed through as given: "web" or "terms" in the calls above.
        intent.putExtra("type", type)
        intent.putExtra("url", url)
        startActivity(intent)
    }
}
