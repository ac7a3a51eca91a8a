/*
 * Collects the date and time-of-day slot for an order, then hands the combined value to the host
 * activity. onCreateView calls initialize, which binds the views, works out the Gregorian strings
 * for today, tomorrow and the day after, and wires the click listeners. Tapping a date tile, a
 * slot tile, or picking a date from the Persian calendar dialog sets dateStatus or timeStatus and
 * repaints the highlight. The Next button checks that both are set, builds a "yyyy.MM.dd HH:mm:ss"
 * string on UserApp and calls NewCardPagerListener.onCardFragment(true) on the activity.
 */
package user.khedmat.online.Fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.api.PersianPickerDate
import ir.hamsaa.persiandatepicker.api.PersianPickerListener
import ir.hamsaa.persiandatepicker.util.PersianCalendar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import user.khedmat.online.Activitys.UserApp
import user.khedmat.online.Helper.Enum
import user.khedmat.online.Helper.GeneralHelper
import user.khedmat.online.Helper.NewCardPagerListener
import user.khedmat.online.R
import user.khedmat.online.Utilities.Utils

/**
 * Every view field is nullable and filled only by initialize, so the handlers' !! calls assume
 * onCreateView has already run.
 */
class SendOrderStepTwoFragment : Fragment() {
    var btnNext: Button? = null
    var txtDate: TextView? = null
    var txtDay: TextView? = null
    var txtMonth: TextView? = null
    var txtYear: TextView? = null
    var txtToDay: TextView? = null
    var txtTomorrow: TextView? = null
    var txtAfterTomorrow: TextView? = null
    var txtToDayNumber: TextView? = null
    var txtTomorrowDayNumber: TextView? = null
    var txtAfterTomorrowDayNumber: TextView? = null
    var txtToDayMonthName: TextView? = null
    var txtTomorrowMonthsName: TextView? = null
    var txtAfterTomorrowMonthsName: TextView? = null
    var txtNight: TextView? = null
    var txtEvening: TextView? = null
    var txtNoon: TextView? = null
    var txtMorning: TextView? = null
    var txt2: TextView? = null
    var txt3: TextView? = null
    var txt4: TextView? = null
    var txt5: TextView? = null
    var txt6: TextView? = null
    var layDate: LinearLayout? = null
    var layDateSelected: LinearLayout? = null
    var layDateText: LinearLayout? = null
    var layToDay: LinearLayout? = null
    var layTomorrow: LinearLayout? = null
    var layAfterTomorrow: LinearLayout? = null
    var layNight: LinearLayout? = null
    var layEvening: LinearLayout? = null
    var layNoon: LinearLayout? = null
    var layMorning: LinearLayout? = null
    /**
     * Today's Persian year, month and day, copied from persianCalendar by initPershanCalender and
     * then used for the branch tests and the derived dates.
     */
    var PersianYear = 0
    var PersianMonth : Int = 0
    var PersianDay = 0
    /**
     * Gregorian "yyyy.MM.dd" string of the date picked in the dialog. It is used only while
     * dateStatus holds the CALENDER value.
     */
    var selectdate: String? = null
    /**
     * Gregorian "yyyy.MM.dd" strings for the three quick-pick tiles, filled by
     * initPershanCalender.
     */
    var toDayDate: String? = null
    var tomorrowDate: String? = null
    var afterTomorrowDate: String? = null
    var placeName: String? = null
    var districtName: String? = null
    var alley: String? = null
    var skill: String? = null
    var unit: String? = null
    /**
     * Clock suffix that the Next handler chooses from timeStatus. Its leading space separates it
     * from the date part.
     */
    var timeState: String? = null
    var placeId = 0
    var freelanserId = 0
    /**
     * Both start at 0 and only the tile handlers and onDateSet change them. The Next handler reads
     * 0 as "not chosen yet".
     */
    var dateStatus = 0
    var timeStatus = 0
    var skillId = 0
    /**
     * persianCalendar is created with the fragment and read as "today". The other three are
     * overwritten by initPershanCalender and onDateSet before their times are formatted.
     */
    val persianCalendarSelect = PersianCalendar()
    val persianCalendar = PersianCalendar()
    val persianCalendarPlusone = PersianCalendar()
    val persianCalendarPlustwo = PersianCalendar()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_send_order_step_two, container, false)
        // The bound views must exist before the method returns, because the fragment's view state
        // depends on this setup.
        initialize(view)
        return view
    }

    /**
     * Each cast is to a non-null type, so the layout must contain every one of these ids or
     * inflation setup throws.
     */
    private fun initialize(view: View) {
        btnNext = view.findViewById<View>(R.id.btnNext) as Button
        txtDate = view.findViewById<View>(R.id.txtDate) as TextView
        txtDay = view.findViewById<View>(R.id.txtDay) as TextView
        txtMonth = view.findViewById<View>(R.id.txtMonth) as TextView
        txtYear = view.findViewById<View>(R.id.txtYear) as TextView
        txtToDay = view.findViewById<View>(R.id.txtToDay) as TextView
        txtTomorrow = view.findViewById<View>(R.id.txtTomorrow) as TextView
        txtAfterTomorrow = view.findViewById<View>(R.id.txtAfterTomorrow) as TextView
        txtToDayNumber = view.findViewById<View>(R.id.txtToDayNumber) as TextView
        txtTomorrowDayNumber = view.findViewById<View>(R.id.txtTomorrowDayNumber) as TextView
        txtAfterTomorrowDayNumber = view.findViewById<View>(R.id.txtAfterTomorrowDayNumber) as TextView
        txtToDayMonthName = view.findViewById<View>(R.id.txtToDayMonthName) as TextView
        txtTomorrowMonthsName = view.findViewById<View>(R.id.txtTomorrowMonthsName) as TextView
        txtAfterTomorrowMonthsName = view.findViewById<View>(R.id.txtAfterTomorrowMonthsName) as TextView
        txtNight = view.findViewById<View>(R.id.txtNight) as TextView
        txtEvening = view.findViewById<View>(R.id.txtEvening) as TextView
        txtNoon = view.findViewById<View>(R.id.txtNoon) as TextView
        txtMorning = view.findViewById<View>(R.id.txtMorning) as TextView
        txt2 = view.findViewById<View>(R.id.txt2) as TextView
        txt3 = view.findViewById<View>(R.id.txt3) as TextView
        txt4 = view.findViewById<View>(R.id.txt4) as TextView
        txt5 = view.findViewById<View>(R.id.txt5) as TextView
        txt6 = view.findViewById<View>(R.id.txt6) as TextView
        layDate = view.findViewById<View>(R.id.layDate) as LinearLayout
        layDateSelected = view.findViewById<View>(R.id.layDateSelected) as LinearLayout
        layDateText = view.findViewById<View>(R.id.layDateText) as LinearLayout
        layToDay = view.findViewById<View>(R.id.layToDay) as LinearLayout
        layTomorrow = view.findViewById<View>(R.id.layTomorrow) as LinearLayout
        layAfterTomorrow = view.findViewById<View>(R.id.layAfterTomorrow) as LinearLayout
        layNight = view.findViewById<View>(R.id.layNight) as LinearLayout
        layEvening = view.findViewById<View>(R.id.layEvening) as LinearLayout
        layNoon = view.findViewById<View>(R.id.layNoon) as LinearLayout
        layMorning = view.findViewById<View>(R.id.layMorning) as LinearLayout
        // The slot labels' existing text is passed through Utils.convertEnToPer before the shared
        // typeface is applied to all the text views.
        txtMorning!!.text = Utils.convertEnToPer(txtMorning!!.text.toString())
        txtEvening!!.text = Utils.convertEnToPer(txtEvening!!.text.toString())
        txtNoon!!.text = Utils.convertEnToPer(txtNoon!!.text.toString())
        txtNight!!.text = Utils.convertEnToPer(txtNight!!.text.toString())
        GeneralHelper.setNurmalTypeFace(
            btnNext,
            txtDate,
            txtDay,
            txtMonth,
            txtYear,
            txtToDay,
            txtTomorrow,
            txtAfterTomorrow,
            txtToDayNumber,
            txtTomorrowDayNumber,
            txtAfterTomorrowDayNumber,
            txtToDayMonthName,
            txtTomorrowMonthsName,
            txtAfterTomorrowMonthsName,
            txtNight,
            txtEvening,
            txtNoon,
            txtMorning,
            txt2,
            txt3,
            txt4,
            txt5,
            txt6
        )
        // Next stays disabled until a time slot is tapped; each slot handler enables it. A missing
        // date is not caught here but by the toast in the Next handler.
        btnNext!!.isEnabled = false
        initPershanCalender()
        initListener()
    }

    /**
     * Each slot or date tile handler records its status, highlights itself and greys its siblings,
     * so exactly one tile per group appears selected.
     */
    private fun initListener() {
        // The calendar tile opens the picker; its result arrives later through onDateSet.
        layDate!!.setOnClickListener { v: View? -> onDateSetAliab() }
        layMorning!!.setOnClickListener {
            // Setting timeStatus and enabling Next happen together, so a tap on any slot makes
            // Next usable.
            timeStatus = Enum.MORNING.getValue()
            btnNext!!.setEnabled(true)
            blueBackgroundLayoutColor(layMorning!!)
            blueTextColor(txtMorning!!)
            grayBackgroundLayoutColor(layNoon!!, layEvening!!, layNight!!)
            GrayTextColor(txtNoon!!, txtEvening!!, txtNight!!)
        }
        layNoon!!.setOnClickListener {
            timeStatus = Enum.NOON.getValue()
            btnNext!!.setEnabled(true)
            blueBackgroundLayoutColor(layNoon!!)
            blueTextColor(txtNoon!!)
            grayBackgroundLayoutColor(layMorning!!, layEvening!!, layNight!!)
            GrayTextColor(txtMorning!!, txtEvening!!, txtNight!!)
        }
        layEvening!!.setOnClickListener {
            timeStatus = Enum.EVENING.getValue()
            btnNext!!.setEnabled(true)
            blueBackgroundLayoutColor(layEvening!!)
            blueTextColor(txtEvening!!)
            grayBackgroundLayoutColor(layMorning!!, layNoon!!, layNight!!)
            GrayTextColor(txtMorning!!, txtNoon!!, txtNight!!)
        }
        layNight!!.setOnClickListener {
            timeStatus = Enum.NIGHT.getValue()
            btnNext!!.setEnabled(true)
            blueBackgroundLayoutColor(layNight!!)
            blueTextColor(txtNight!!)
            grayBackgroundLayoutColor(layMorning!!, layNoon!!, layEvening!!)
            GrayTextColor(txtMorning!!, txtNoon!!, txtEvening!!)
        }
        // The quick-date handlers also grey layDate, so the calendar tile stops looking selected.
        // selectdate keeps its old value but is ignored once dateStatus changes.
        layToDay!!.setOnClickListener {
            dateStatus = Enum.TO_DAY.getValue()
            blueBackgroundLayoutColor(layToDay!!)
            blueTextColor(txtToDay!!, txtToDayNumber!!, txtToDayMonthName!!)
            grayBackgroundLayoutColor(layTomorrow!!, layDate!!, layAfterTomorrow!!)
            GrayTextColor(
                txtTomorrow!!,
                txtTomorrowDayNumber!!,
                txtTomorrowMonthsName!!,
                txtAfterTomorrow!!,
                txtAfterTomorrowDayNumber!!,
                txtAfterTomorrowMonthsName!!
            )
            // Brings back the date placeholder text in place of a previously picked calendar date.
            showDateText()
        }
        layTomorrow!!.setOnClickListener {
            dateStatus = Enum.TOMORROW.getValue()
            blueBackgroundLayoutColor(layTomorrow!!)
            blueTextColor(txtTomorrow!!, txtTomorrowDayNumber!!, txtTomorrowMonthsName!!)
            grayBackgroundLayoutColor(layToDay!!, layDate!!, layAfterTomorrow!!)
            GrayTextColor(
                txtToDay!!,
                txtToDayNumber!!,
                txtToDayMonthName!!,
                txtAfterTomorrow!!,
                txtAfterTomorrowDayNumber!!,
                txtAfterTomorrowMonthsName!!
            )
            showDateText()
        }
        layAfterTomorrow!!.setOnClickListener {
            dateStatus = Enum.AFTER_TOMORROW.getValue()
            blueBackgroundLayoutColor(layAfterTomorrow!!)
            blueTextColor(txtAfterTomorrow!!, txtAfterTomorrowDayNumber!!, txtAfterTomorrowMonthsName!!)
            grayBackgroundLayoutColor(layToDay!!, layDate!!, layTomorrow!!)
            GrayTextColor(
                txtToDay!!,
                txtToDayNumber!!,
                txtToDayMonthName!!,
                txtTomorrow!!,
                txtTomorrowDayNumber!!,
                txtTomorrowMonthsName!!
            )
            showDateText()
        }
        // A missing time slot is reported before a missing date.
        btnNext?.setOnClickListener {
            if (timeStatus == 0) {
                Toast.makeText(context, "لطفا بازه ی زمانی برای انجام کار را مشخص کنید", Toast.LENGTH_SHORT)
                    .show()
            } else if (dateStatus == 0) {
                Toast.makeText(context, "لطفا تاریخ درخواست را مشخص کنید", Toast.LENGTH_SHORT).show()
            } else {
                // The slot code is stored as it is, while the date gets a fixed clock time
                // appended.
                UserApp.sendOrderTimeStatus = timeStatus
                // The else arm covers NIGHT and any other value. For example, the MORNING slot
                // with tomorrow's tile gives tomorrowDate + " 09:00:00", which has the form
                // "yyyy.MM.dd 09:00:00".
                when (timeStatus) {
                    Enum.MORNING.getValue() -> timeState = " 09:00:00"
                    Enum.NOON.getValue() -> timeState = " 12:00:00"
                    Enum.EVENING.getValue() -> timeState = " 16:00:00"
                    else -> timeState = " 20:00:00"
                }
                // The else arm is reached by the CALENDER status from onDateSet, so the dialog's
                // pick is used.
                when (dateStatus) {
                    Enum.TO_DAY.getValue() -> UserApp.sendOrderDate = toDayDate
                    Enum.TOMORROW.getValue() -> UserApp.sendOrderDate = tomorrowDate
                    Enum.AFTER_TOMORROW.getValue() -> UserApp.sendOrderDate = afterTomorrowDate
                    else -> UserApp.sendOrderDate = selectdate
                }
                // Appends the slot time to whichever date was chosen. The host activity must
                // implement NewCardPagerListener, or the cast on the next line throws.
                UserApp.sendOrderDate = UserApp.sendOrderDate + timeState
                (activity as NewCardPagerListener?)!!.onCardFragment(true)
            }
        }
    }

    /**
     * Builds and shows the Persian date picker in a bottom sheet, with the app font loaded from
     * assets each time it opens.
     */
    private fun onDateSetAliab() {
        // Typeface.createFromAsset throws if this asset path is absent from the app's assets.
        val fontpath = "fonts/IRANSans.ttf"
        val typeface = Typeface.createFromAsset(requireContext().assets, fontpath)
        val picker = PersianDatePickerDialog(context)
            .setPositiveButtonString("باشه")
            .setNegativeButton("بیخیال")
            .setTodayButton("امروز")
            .setTodayButtonVisible(true)
            .setMinYear(-1)
            .setTypeFace(typeface)
            .setMaxYear(1407)
            .setMaxMonth(0)
            .setMaxDay(-3)
            .setInitDate(-1, -2, -3)
            .setActionTextColor(Color.GRAY)
            .setTitleType(2)
            .setShowInBottomSheet(true)
            .setListener(object : PersianPickerListener {
                // Forwards the picked Persian year, month and day to onDateSet, which does the
                // conversion to Gregorian.
                override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                    onDateSet(
                        persianPickerDate.persianYear,
                        persianPickerDate.persianMonth,
                        persianPickerDate.persianDay
                    )
                }

                // Dismissing the picker does nothing, so any earlier selection and dateStatus stay
                // as they were.
                override fun onDismissed() {}
            })
        // The dialog needs a non-null context; the listener fires only after the user confirms.
        picker.show()
    }

    /**
     * Derives tomorrow and the day after from today without calendar arithmetic. Months above 6
     * are treated as 30 days long and months up to 6 as 31 days; the ends that this misses (day 30
     * of months up to 6, and the last month's end with the new year) are counted on by the calendar.
     */
    private fun initPershanCalender() {
        // Today is read from persianCalendar, which was built with the fragment, so the tiles
        // reflect its creation time.
        PersianYear = persianCalendar.persianYear
        PersianMonth = persianCalendar.persianMonth
        PersianDay = persianCalendar.persianDay
        // The name for month + 1 is only shown in the branches reached when the month is below 12.
        val pershanMonthName = GeneralHelper.returnPershanMonthName(PersianMonth)
        val pershanMonthNamePlusone = GeneralHelper.returnPershanMonthName(PersianMonth + 1)
        // Example: month 4, day 30 or month 12, day 28 both take this branch, where tomorrow and
        // the day after come from today's instant moved on by 1 and 2 days.
        if (PersianMonth <= 6 && PersianDay == 30 || PersianMonth == 12 && PersianDay >= 28) {
            // Copying today's time first keeps persianCalendar itself unchanged for the today
            // string below.
            persianCalendarPlusone.time = persianCalendar.time
            persianCalendarPlusone.add(Calendar.DAY_OF_MONTH, 1)
            persianCalendarPlustwo.time = persianCalendar.time
            persianCalendarPlustwo.add(Calendar.DAY_OF_MONTH, 2)
            txtTomorrowDayNumber!!.text = Utils.convertEnToPer(persianCalendarPlusone.persianDay.toString())
            txtTomorrowMonthsName!!.text = GeneralHelper.returnPershanMonthName(persianCalendarPlusone.persianMonth)
            txtAfterTomorrowDayNumber!!.text = Utils.convertEnToPer(persianCalendarPlustwo.persianDay.toString())
            txtAfterTomorrowMonthsName!!.text = GeneralHelper.returnPershanMonthName(persianCalendarPlustwo.persianMonth)
        } else if (PersianMonth > 6 && PersianDay == 29) {
            txtTomorrowDayNumber!!.text = Utils.convertEnToPer("30" )
            txtTomorrowMonthsName!!.text = pershanMonthName
            txtAfterTomorrowDayNumber!!.text = Utils.convertEnToPer("1")
            txtAfterTomorrowMonthsName!!.text = pershanMonthNamePlusone
            // The calendars are set to the same dates shown on the tiles, so the Gregorian strings
            // below match the labels.
            persianCalendarPlusone.setPersianDate(PersianYear, PersianMonth, PersianDay + 1)
            persianCalendarPlustwo.setPersianDate(PersianYear, PersianMonth + 1, 1)
        } else if (PersianMonth > 6 && PersianDay == 30) {
            txtTomorrowDayNumber!!.text = Utils.convertEnToPer("1")
            txtTomorrowMonthsName!!.text = pershanMonthNamePlusone
            txtAfterTomorrowDayNumber!!.text = Utils.convertEnToPer("2")
            txtAfterTomorrowMonthsName!!.text = pershanMonthNamePlusone
            persianCalendarPlusone.setPersianDate(PersianYear, PersianMonth + 1, 1)
            persianCalendarPlustwo.setPersianDate(PersianYear, PersianMonth + 1, 2)
        } else if (PersianMonth <= 6 && PersianDay == 31) {
            txtTomorrowDayNumber!!.text = Utils.convertEnToPer("1")
            txtTomorrowMonthsName!!.text = pershanMonthNamePlusone
            txtAfterTomorrowDayNumber!!.text = Utils.convertEnToPer("2")
            txtAfterTomorrowMonthsName!!.text = pershanMonthNamePlusone
            persianCalendarPlusone.setPersianDate(PersianYear, PersianMonth + 1, 1)
            persianCalendarPlustwo.setPersianDate(PersianYear, PersianMonth + 1, 2)
        } else {
            txtTomorrowDayNumber!!.text = Utils.convertEnToPer((PersianDay + 1).toString())
            txtAfterTomorrowDayNumber!!.text = Utils.convertEnToPer((PersianDay + 2).toString())
            txtTomorrowMonthsName!!.text = pershanMonthName
            txtAfterTomorrowMonthsName!!.text = pershanMonthName
            persianCalendarPlusone.setPersianDate(PersianYear, PersianMonth, PersianDay + 1)
            persianCalendarPlustwo.setPersianDate(PersianYear, PersianMonth, PersianDay + 2)
        }
        // Today's tile is filled the same way in every branch, after the branch has set the other
        // two.
        txtToDayNumber!!.text = Utils.convertEnToPer(PersianDay.toString())
        txtToDayMonthName!!.text = pershanMonthName
        // The Date behind each calendar is formatted with SimpleDateFormat's default Gregorian
        // calendar, so the stored strings are Gregorian while the tiles show Persian values.
        val gregorianDate = persianCalendar.time
        val nextDayGregorianDate = persianCalendarPlusone.time
        val secondNextGregorianDate = persianCalendarPlustwo.time
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is, unlike the
        // displayed tile text.
        val gregorianDaySdf = SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH)
        val nextDayGregorianDaySdf = SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH)
        val secondNextGregorianDaySdf = SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH)
        toDayDate = gregorianDaySdf.format(gregorianDate)
        tomorrowDate = nextDayGregorianDaySdf.format(nextDayGregorianDate)
        afterTomorrowDate = secondNextGregorianDaySdf.format(secondNextGregorianDate)
    }

    /**
     * Handles a confirmed pick from the dialog: it swaps the placeholder for the picked-date
     * panel, greys the three quick tiles, shows the Persian parts and stores the Gregorian string.
     */
    private fun onDateSet(
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        // The reverse of showDateText; the two methods toggle the same pair of views.
        layDateText!!.visibility = View.GONE
        layDateSelected!!.visibility = View.VISIBLE
        // All three quick-date tiles and their texts are greyed, since the calendar pick replaces
        // them as the chosen date.
        grayBackgroundLayoutColor(layTomorrow!!, layToDay!!, layAfterTomorrow!!)
        blueBackgroundLayoutColor(layDate!!)
        GrayTextColor(
            txtAfterTomorrow!!,
            txtAfterTomorrowDayNumber!!,
            txtAfterTomorrowMonthsName!!,
            txtTomorrow!!,
            txtTomorrowDayNumber!!,
            txtTomorrowMonthsName!!,
            txtToDay!!,
            txtToDayNumber!!,
            txtToDayMonthName!!
        )
        txtYear!!.text = Utils.convertEnToPer(year.toString())
        txtDay!!.text = Utils.convertEnToPer(dayOfMonth.toString())
        txtMonth!!.text = GeneralHelper.returnPershanMonthName(monthOfYear)
        // The picked Persian date is converted through persianCalendarSelect so that selectdate
        // has the same Gregorian format as the quick-pick strings.
        persianCalendarSelect.setPersianDate(year, monthOfYear, dayOfMonth)
        val gregorianDate = persianCalendarSelect.time
        val gregorianDaySdf = SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH)
        selectdate = gregorianDaySdf.format(gregorianDate)
        // Set last, after selectdate is filled, so the Next handler never sees CALENDER with a
        // stale or null selectdate from this pick.
        dateStatus = Enum.CALENDER.getValue()
    }

    /**
     * The colour helpers read fragment resources, so they must only run while the fragment is
     * attached.
     */
    private fun grayBackgroundLayoutColor(vararg layouts: LinearLayout) {
        for (layout in layouts) setGrayBackground(layout)
    }

    private fun blueBackgroundLayoutColor(vararg layouts: LinearLayout) {
        for (layout in layouts) setBlueBackground(layout)
    }

    private fun blueTextColor(vararg txs: TextView) {
        for (tx in txs) setBlueTextColor(tx)
    }

    /**
     * The selected look is the shape_border_blue drawable, and the unselected look in
     * setGrayBackground is shape_border_light_grey.
     */
    private fun setBlueBackground(layout: LinearLayout) {
        layout.background = resources.getDrawable(R.drawable.shape_border_blue)
    }

    private fun setGrayBackground(layout: LinearLayout) {
        layout.background = resources.getDrawable(R.drawable.shape_border_light_grey)
    }

    private fun GrayTextColor(vararg txs: TextView) {
        for (tx in txs) setGrayTextColor(tx)
    }

    /**
     * Selected text uses R.color.textColor and unselected text uses R.color.greyColor.
     */
    private fun setBlueTextColor(textView: TextView) {
        textView.setTextColor(resources.getColor(R.color.textColor))
    }

    private fun setGrayTextColor(textView: TextView) {
        textView.setTextColor(resources.getColor(R.color.greyColor))
    }

    /**
     * Called by each quick-date tile, so the date picked in the calendar is hidden once a quick
     * tile is chosen.
     */
    private fun showDateText() {
        layDateText!!.visibility = View.VISIBLE
        layDateSelected!!.visibility = View.GONE
    }



}
