package user.khedmat.online.Models

/**
 * One question of a service request, with the option titles of its answers. Each assignment to
 * subtitleList adds one title; getSubtitleList() gives all of them in the order they came.
 */
class QuestionListModel {
    var questionId: Int = 0
    var title: String? = null
    var require: Boolean = false
    var otherCase: Boolean = false
    var type: Int = 0
    private val subtitles: MutableList<String> = ArrayList()

    var subtitleList: String
        @JvmName("getLastSubtitle") get() = subtitles.lastOrNull() ?: ""
        set(value) {
            subtitles.add(value)
        }

    fun getSubtitleList(): List<String> = subtitles
}
