/*
 * Integer codes for stores, list item types, image upload kinds, day and time choices, review
 * states and search filters, held in one enum. Values repeat across groups and even inside one
 * group, so a code alone cannot identify a constant.
 */
package user.khedmat.online.Helper;

public enum Enum {
    //store enum
    GOOGLE_PLAY(1), CAFE_BAZAR(3), MYKET_STORE(5),

    //list type enum
    LOADING_HOLDER(0x0001), ENTER_LOADING(0x0002), EMPTY_HOLDER(0x0003), MORE_LOADING(0x0004), ABOUT_LIST(0x0005),
    /**
     * SELECT_SUBTASK shares 0x0006 with TASK_LIST, so a switch on getValue() cannot tell them
     * apart.
     */
    TASK_LIST(0x0006), END_ITEM(0x0010), SELECT_SUBTASK(0x0006), HISTORY_LIST(0x0007), OTHER_ADAPTER(0x0008)
    , TICK_ADAPTER(0x0009), SEARCH_ADAPTER(0x000b), SELECT_ENTER_PAY(0x000e), SELECT_MODES(0x000f),

    //expertUplodeImageSize
    PROFILE_SIZE(1), IDCARD_SIZE(2), CERTIFIC_SIZE(3), WORKSAMPLE_SIZE(4), CLEARANCE_SIZE(5),

    //calender
    TO_DAY(1), TOMORROW(2), AFTER_TOMORROW(3), CALENDER(4),
    //time
    MORNING(1), NOON(2), EVENING(3), NIGHT(4),
    //orderTracking
    WAITING(2), FAILED(3), ACCEPTED(4),
    //search filter
    NORMAL_FILTER_ID(0x0000), IDENTITY_FILTER_ID(0x0001), SKILL_FILTER_ID(0x0002), READY_TO_WORK_FILTER_ID(0x0003), NEARES_FILTER_ID(0x0004);


    private final int value;

    Enum(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
