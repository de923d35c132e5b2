/*
 * Keeps a paged list of Q&A questions for a live room, ordered by lastTime, and sends question
 * actions through liveRoom.shapeVM. Requests go out through loadMoreQuestions and the publish,
 * save and unpublish calls. Results come back on three streams wired in subscribe: page responses,
 * updates to a single question, and newly arrived questions. Each stream writes into the shared
 * allQuestions list, re-sorts it, recomputes page and maxPage, and posts it to questionList.
 * Filtering depends on the status bitmask and isSelf stored by the last load, on tabStatus, and on
 * whether the user is an admin.
 */
package live.question

import android.annotation.SuppressLint
import app.room.LiveError
import app.classroom.model.Bounds
import app.classroom.model.ContactModel
import app.classroom.model.ItemEntry
import app.classroom.model.ListItemModel
import app.classroom.model.UserModel
import app.classroom.model.ViewerStats
import app.ui.ItemUtils
import app.ui2.PageStateViewModel
import app.ui2.SessionContext
import java.util.Collections
import io.reactivex.android.schedulers.AndroidSchedulers
import androidx.lifecycle.MutableLiveData

class QAViewModel(val routerViewModel: PageStateViewModel) : SessionContext() {
    /**
     * Page size. It is sent with each request as likeCount and is the divisor in getPageCeil.
     */
    private val PAGE_COUNT = 10
    /**
     * Bitmask that incoming questions are tested against: an item passes when its flags AND status
     * is non-zero. The last loadMoreQuestions call overwrites it.
     */
    private var status: Int = QuestionFlag.QuestionPublished.value
    /**
     * Remembered from the last load. For non-admins it limits results to the current user's own
     * questions.
     */
    private var isSelf: Boolean = false
    /**
     * -1 means the page count is not known yet. refreshQuestions resets it to -1, and the first
     * page response then fills it in.
     */
    private var maxPage: Int = -1
    /**
     * Index of the next page to request. It counts down from the last page toward 0 and goes
     * negative once every page is loaded, and loadMoreQuestions then refuses further requests.
     */
    private var page: Int = 0

    /**
     * Set to true only for non-admins on the AllStatus tab when a new question arrives. Every
     * other list update sets it back to false.
     */
    var needScroll: Boolean = false
    /**
     * Posted when a page response passes the role filter but carries no items.
     */
    val notifyLoadEmpty = MutableLiveData<Unit>()
    val questionList = MutableLiveData<List<ListItemModel>>()
    var tabStatus: QADetailFragment.QATabStatus = QADetailFragment.QATabStatus.AllStatus
    //是否显示新提示
    var showNewReminder: Boolean = false
    /**
     * Count chosen from the server's category counts by getTotal. In isSelf mode the update stream
     * leaves it unchanged.
     */
    private var total: Int = 0
    /**
     * Shared by all three streams. The same instance is posted to questionList on every change.
     */
    private val allQuestions = ArrayList<ListItemModel>()
    /**
     * liveRoom is read from routerViewModel on first use, not when the view model is built.
     */
    private val liveRoomDelegate = lazy { routerViewModel.liveRoom }
    private val liveRoom by liveRoomDelegate

    /**
     * Ceiling division by PAGE_COUNT. For example, 23 gives 2 + 1 = 3, 20 gives 2 and 0 gives 0.
     */
    private fun getPageCeil(total: Int): Int {
        val flag = total % PAGE_COUNT != 0
        return if (flag) total / PAGE_COUNT + 1 else total / PAGE_COUNT
    }

    /**
     * Appends an entry sent by the current user with the given content directly to the matching
     * cached question and returns that question. Returns null when no id matches, and nothing is
     * changed in that case.
     */
    private fun getReplyItem(
        questionId: String,
        content: String,
        list: ArrayList<ListItemModel>
    ): ListItemModel? {
        for (next in list) {
            if (next.id == questionId) {
                val answerEntry = ItemEntry()
                val model = liveRoom.currentUser as UserModel
                answerEntry.sender = model
                answerEntry.content = content
                next.itemList.add(answerEntry)
                return next
            }
        }
        return null
    }

    /**
     * Picks the total for the active tab: ToPublish uses bottom, ToAnswer uses left minus right
     * (left 12 and right 5 give 7), Published uses top, and any other tab uses left.
     */
    private fun getTotal(context: Bounds): Int {
        return when (tabStatus) {
            QADetailFragment.QATabStatus.ToPublish -> context.bottom
            QADetailFragment.QATabStatus.ToAnswer -> context.left - context.right
            QADetailFragment.QATabStatus.Published -> context.top
            else -> {
                context.left
            }
        }
    }

    /**
     * Rejects the call with LiveError(-29) once maxPage is known and page has reached it, or once
     * page is negative. Otherwise it stores status and isSelf for the filters and sends page, page
     * size, status and the self flag as 1 or 0.
     */
    fun loadMoreQuestions(status: Int = 15, isSelf: Boolean = false): LiveError? {
        if (page >= maxPage && maxPage != -1) return LiveError(-29)
        if (page < 0) {
            return LiveError(-29)
        }
        val stats = ViewerStats()
        this.status = status
        this.isSelf = isSelf
        stats.viewCount = page
        stats.likeCount = PAGE_COUNT
        stats.shareCount = status
        stats.self = if (isSelf) 1 else 0
        return liveRoom.shapeVM.createLessonRecord(stats)
    }

    fun publishAnswer(questionId: String, content: String) {
        // An answer is sent with the question marked as both replied and published.
        val flags = QuestionFlag.QuestionReplied.value or QuestionFlag.QuestionPublished.value
        val model = liveRoom.currentUser
        val contactModel = ContactModel(questionId, flags, content, model)
        liveRoom.shapeVM.addLessonRecord(contactModel)
    }

    fun publishQuestion(questionId: String, content: String) {
        // A published question carries the Replied, UnReplied and Published flags together.
        val flags =
            QuestionFlag.QuestionReplied.value or QuestionFlag.QuestionUnReplied.value or QuestionFlag.QuestionPublished.value
        val model = liveRoom.currentUser
        val contactModel = ContactModel(questionId, flags, content, model)
        liveRoom.shapeVM.addLessonRecord(contactModel)
    }

    fun refreshQuestions() {
        // Resetting maxPage to -1 makes the next page response run the first-response branch in
        // subscribe. The reload reuses the last status and isSelf.
        page = 0;maxPage = -1;allQuestions.clear();loadMoreQuestions(status,isSelf)
    }

    fun saveQuestion(questionId: String, content: String) {
        // This also appends the answer to the cached question as a side effect. When the question
        // is found, its current published or unpublished state is kept; otherwise it is saved as
        // unpublished.
        val item = getReplyItem(questionId, content, allQuestions)
        var flags = QuestionFlag.QuestionReplied.value or QuestionFlag.QuestionUnPublished.value
        if (item != null) {
            flags = if ((item.total and QuestionFlag.QuestionPublished.value) != 0) {
                QuestionFlag.QuestionPublished.value or QuestionFlag.QuestionReplied.value
            } else {
                QuestionFlag.QuestionUnPublished.value or QuestionFlag.QuestionReplied.value
            }
        }
        val contactModel = ContactModel(questionId, flags, content, liveRoom.currentUser)
        liveRoom.shapeVM.addLessonRecord(contactModel)
    }

    fun unPublishQuestion(questionId: String, content: String = "") {
        val flags =
            QuestionFlag.QuestionReplied.value or QuestionFlag.QuestionUnReplied.value or QuestionFlag.QuestionUnPublished.value
        val model = liveRoom.currentUser
        // This constructor takes no content. remark2 is set only when content is not blank.
        val contactModel = ContactModel(questionId, flags, model)
        if (content.isNotBlank()) contactModel.remark2 = content
        liveRoom.shapeVM.addLessonRecord(contactModel)
    }

    @SuppressLint("CheckResult")
    override fun subscribe() {
        // observeOn comes before the filters because the empty-page filter calls
        // LiveData.setValue, which has to run on the main thread.
        compositeDisposable.add(liveRoom.shapeVM.observeLessonNotes()
                .observeOn(AndroidSchedulers.mainThread())
                .filter { context ->
                    val isAdmin = ItemUtils.isAdmin(liveRoom)
                    if (isAdmin) {
                        val total = context.total
                        // For admins on the ToPublish tab, only totals of 6 or 4 can pass.
                        // Non-admins pass only when the response's isSelf matches the stored
                        // isSelf.
                        if (total == 6 || total == 4 || tabStatus != QADetailFragment.QATabStatus.ToPublish) {
                            return@filter (context.total and status) != 0
                        }
                    } else {
                        return@filter (isSelf xor context.isSelf) != true
                    }
                    false
                }
                .filter { context ->
                    if (!context.list.isNullOrEmpty()) {
                        return@filter true
                    } else {
                        // Steps page back so that the empty page is not counted, but never lower
                        // than -1.
                        if (page >= 0) page--
                        notifyLoadEmpty.setValue(Unit)
                        return@filter false
                    }
                }
                .map { context ->
                    //待发布页只保留状态为6或4的问题
                    if (tabStatus == QADetailFragment.QATabStatus.ToPublish) {
                        val list = ArrayList<ListItemModel>()

                        for (next in context.list) {
                            if (next.total != 6 && next.total != 4) {
                                continue
                            }
                            list.add(next)
                        }

                        context.list = list
                    }
                    return@map context
                }
                .subscribe { context ->
                    if (maxPage == -1) {
                        total = getTotal(context.categoryCounts)
                        maxPage = getPageCeil(total)
                        // On the first response with more than one page, its items are dropped and
                        // the last page is requested instead. For example, a total of 35 gives
                        // maxPage 4, so page 3 is requested.
                        if (maxPage > 1) {
                            page = maxPage - 1
                            loadMoreQuestions(status,isSelf)
                        } else {
                            allQuestions.addAll(context.list)
                            Collections.sort(allQuestions) { first, second -> return@sort (first.lastTime - second.lastTime).toInt() }
                            val total = getPageCeil(allQuestions.size)
                            // page becomes the count of pages not loaded yet, minus one. With
                            // maxPage 4 and 5 items loaded it is 4 - 1 - 1 = 2. With a single page
                            // it is -1, which ends loading.
                            page = maxPage - 1 - total
                            needScroll = false
                            showNewReminder = false
                            questionList.setValue(allQuestions)
                        }
                    } else {
                        allQuestions.addAll(context.list)
                        Collections.sort(allQuestions) { first, second -> return@sort (first.lastTime - second.lastTime).toInt() }
                        total = getTotal(context.categoryCounts)
                        maxPage = getPageCeil(total)
                        val size = allQuestions.size
                        val total2 = getPageCeil(size)
                        page = maxPage - 1 - total2
                        needScroll = false
                        showNewReminder = false
                        questionList.setValue(allQuestions)
                    }
                })

        // Replaces the cached copy of the updated question, matched by context.name. If the new
        // flags no longer pass the filters, the question simply stays removed.
        compositeDisposable.add(liveRoom.shapeVM.observeLessonUpdates()
                .filter { !compositeDisposable.isDisposed }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { context ->
                    val model = allQuestions
                            .firstOrNull { it.id == context.name }

                    if (model != null) allQuestions.remove(model)
                    val lm = ListItemModel()
                    lm.lastTime = context.lastTime
                    lm.id = context.name
                    lm.total = context.count
                    val items = context.items
                    // When the update carries no entries, the previous entries are kept, or an
                    // empty list is used if there was no previous copy.
                    lm.itemList = if (items.isNullOrEmpty()) model?.itemList ?: ArrayList() else items
                    if (ItemUtils.isAdmin(liveRoom)) {
                        if ((context.count and status) != 0) {
                            val total = context.count
                            if (total == 6 || total == 4 || tabStatus != QADetailFragment.QATabStatus.ToPublish) {
                                allQuestions.add(lm)
                            }
                        }
                    } else {
                        if (isSelf){
                            // In isSelf mode, a non-admin only sees updates whose cursor equals
                            // the current user's number.
                            if (context.cursor == routerViewModel.liveRoom.currentUser.number && (context.count and status) != 0){
                                allQuestions.add(lm)
                                showNewReminder = true
                            }
                        }else if ((context.count and status) != 0) {
                            allQuestions.add(lm)
                            showNewReminder = true
                        }
                    }

                    Collections.sort(allQuestions){ first, second -> return@sort (first.lastTime - second.lastTime).toInt() }

                    if (!isSelf) total = getTotal(context.categoryCounts)

                    maxPage = getPageCeil(total)
                    val size = allQuestions.size
                    val total2 = getPageCeil(size)
                    page = maxPage - 1 - total2
                    needScroll = false
                    questionList.setValue(allQuestions)
                })
        // Handles newly created questions. Each one is appended without checking for an existing
        // id. This filter runs before observeOn, so it runs on the upstream thread.
        compositeDisposable.add(liveRoom.shapeVM.observeLessonSlides()
                .filter { !compositeDisposable.isDisposed }
                .filter { context ->
                    val isAdmin = ItemUtils.isAdmin(liveRoom)
                    if (isAdmin) {
                        val count = context.page
                        if (count == 6 || count == 4 || tabStatus != QADetailFragment.QATabStatus.ToPublish) {
                            return@filter (context.page and status) != 0
                        }
                    } else {
                        if (isSelf) {
                            // In isSelf mode, a non-admin only keeps questions sent by the current
                            // user.
                            if (context.from.number == routerViewModel.liveRoom.currentUser.number)
                                return@filter (context.page and status) != 0
                        } else
                            return@filter (context.page and status) != 0
                    }
                    false
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val item = ListItemModel()
                    item.id = it.id
                    item.lastTime = it.lastTime
                    item.total = it.page
                    // The new question starts with a single entry built from the tag, the sender
                    // and timestamp2.
                    val entry = ItemEntry()
                    entry.content = it.tag
                    entry.sender = it.from
                    entry.time = it.timestamp2
                    val list = ArrayList<ItemEntry>()
                    list.add(entry)
                    item.itemList = list
                    allQuestions.add(item)
                    Collections.sort(
                        allQuestions
                    ) { first, second -> return@sort first.lastTime.toInt() - second.lastTime.toInt() }
                    total = getTotal(it.categoryCounts)
                    maxPage = getPageCeil(total)
                    val size = allQuestions.size
                    val total2 = getPageCeil(size)
                    page = maxPage - 1 - total2
                    // Only non-admins on the AllStatus tab are asked to scroll to the new
                    // question.
                    needScroll = !ItemUtils.isAdmin(liveRoom) && tabStatus == QADetailFragment.QATabStatus.AllStatus
                    showNewReminder = false
                    questionList.setValue(allQuestions)
                })
    }
    /**
     * Returns whatever createLesson returns for the new question text.
     */
    fun generateQuestion(content: String): LiveError? {
        return liveRoom.shapeVM.createLesson(content)
    }
}
