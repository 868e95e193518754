/*
 * Shows the authentication state of the signed-in retired user, or of a chosen member, and starts
 * the collect or authenticate flow from one button. Each onResume or pull-to-refresh runs two
 * chains. The first is loadStrategy, which feeds initStatusView to set up the button. The second
 * is updateAuthStatus, which fetches a result, passes it to uploadResultToLocal, and ends in
 * loadStatus and renderStatusView to build the status lists. A button tap walks
 * needUpdatePhoneNumber, then checkPhone or updateAgentUserPhone for members, then
 * prepareCollectInfoByOpType and loadStrategyAndForward, and ends in an activity launch or
 * prepareCamera. The fields agentMember, hasClick, isPreparingCamera and operationType are shared
 * across these asynchronous callbacks, and onActivityResult reads operationType to route the image
 * that comes back.
 */
package com.calvatix.socialsecurity_recognize.flow.main.notretired

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v4.util.ArrayMap
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.calvatix.socialsecurity.module_common.base.TypedItemAdapter
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.getAppConfig
import com.calvatix.socialsecurity.module_common.getErrorMessage
import com.calvatix.socialsecurity.module_common.network.ApiManager
import com.calvatix.socialsecurity.module_common.network.ResponseObserver
import com.calvatix.socialsecurity.module_common.isPhoneNumber
import com.calvatix.socialsecurity.module_common.util.BooleanPreference
import com.calvatix.socialsecurity.module_common.util.log.AppLogger
import com.calvatix.socialsecurity.module_common.widget.DialogHelper
import com.calvatix.socialsecurity_recognize.AppContext
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.RecognizeConfig
import com.calvatix.socialsecurity_recognize.audio.ImageUploader
import com.calvatix.socialsecurity_recognize.audio.RecognizeLauncher
import com.calvatix.socialsecurity_recognize.audio.face.model.CompareImageBatch
import com.calvatix.socialsecurity_recognize.data.api.ApiService
import com.calvatix.socialsecurity_recognize.data.bean.GlobalConfig
import com.calvatix.socialsecurity_recognize.data.bean.TypedAuthStatus
import com.calvatix.socialsecurity_recognize.data.remote.RemoteConfigDataSource
import com.calvatix.socialsecurity_recognize.database.repository.CollectRepository
import com.calvatix.socialsecurity_recognize.flow.authenticate.AuthenticateUploadActivity
import com.calvatix.socialsecurity_recognize.flow.collect.CollectActivity
import com.calvatix.socialsecurity_recognize.flow.collect.CollectTipActivity
import com.calvatix.socialsecurity_recognize.flow.identify.IdCardCaptureActivity
import com.calvatix.socialsecurity_recognize.util.ImageEncoder
import com.calvatix.socialsecurity_recognize.startRecognize
import com.calvatix.socialsecurity_recognize.widget.GradientTextView
import com.calvatix.socialsecurity_recognize.widget.MovableImageView
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_recognize_retired_user_bak.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.find
import org.jetbrains.anko.toast
import java.util.Arrays

/**
 * The host must supply an arguments bundle, because it is dereferenced with !! in onViewCreated
 * and in the launch paths. Besides "agentMember", the code later reads "insuranceType" (defaulting
 * to "0") and "fileUrl" from that same bundle.
 */
class RetiredUserFragment : Fragment() {

    /**
     * When this is null, the signed-in user acts for themselves and requests carry no userId. When
     * it is set, requests carry the member's userId. It is replaced in onActivityResult after a
     * member is picked with request 1258, and it may become null there if the result has no
     * "agentMember" extra.
     */
    var agentMember: AgentMember? = null

    /**
     * Kept as a field so that network callbacks can stop the spinner. It is assigned in
     * onViewCreated.
     */
    private var refresh: SwipeRefreshLayout? = null
    /**
     * Only prepareCamera and its Rx callbacks read or write this flag.
     */
    var isPreparingCamera = false
    /**
     * Debounces the authenticate button. A click sets it before any network call. Every response
     * callback in the chain clears it, and so do onResume and onActivityResult, so the button
     * works again after an error or after returning from a launched screen.
     */
    private var hasClick = false

    /**
     * One instance serves the auth-count, status, retry-times and global-config loads.
     */
    val configDataSource = RemoteConfigDataSource()

    /**
     * Records which flow was launched last so that onActivityResult can send the returned image to
     * the matching screen. It is set just before a launch, and the Rx error path resets it to
     * clientRecognize.
     */
    private var operationType = RecognizeConfig.clientRecognize

    /**
     * Replaced on each successful loadStrategy. It holds the server list as given when that list
     * has at least one non-null entry, and an empty list otherwise. For example, [null, "a"] is
     * stored unchanged and [null] becomes empty.
     */
    var mCompareImages: MutableList<String?> = ArrayList()

    /**
     * The synthetic view properties used throughout the class resolve against this layout, so
     * every widget id referenced below must exist in it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_recognize_retired_user_bak, container, false)
    }

    /**
     * Only wires static views and listeners here. Both network loads run from onResume, which
     * follows this call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.i("[+] ----------> 退休认证")
        // Throws if the fragment was created without arguments. A missing or null "agentMember"
        // entry leaves the field null, which means self mode.
        agentMember = arguments!!.getSerializable("agentMember") as AgentMember?

        var isFirstAuth: Boolean by BooleanPreference(context, RecognizeConfig.isFirstAuth, true)
        first_auth_tip.visibility = if (isFirstAuth) View.VISIBLE else View.GONE
        // Tapping the tip itself or the "already read" control both hide it and clear the flag, so
        // the tip does not come back.
        first_auth_tip.setOnClickListener {
            first_auth_tip.visibility = View.GONE
            isFirstAuth = false
        }
        already_read_tip.setOnClickListener {
            first_auth_tip.visibility = View.GONE
            isFirstAuth = false
        }

        //设置身份证号 用户名
        initTopView()

        // Opens the member chooser with request code 1258. onActivityResult accepts its answer
        // only when resultCode is 802.
        view?.find<LinearLayout>(R.id.recognize_retired_check_user)?.run {
            setOnClickListener {
                ARouter
                        .getInstance()
                        .build("/app/activity/chooseMember")
                        .withString("insuranceType", "0")
                        .withString("agencyType", "1")
                        .navigation(activity, 1258)
            }
        }

        //刷新
        refresh = view?.find<SwipeRefreshLayout>(R.id.recognize_retired_refresh)
        // These are the same two loads that onResume runs, so a pull refreshes both the button
        // state and the status lists.
        refresh?.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW)
        refresh?.setOnRefreshListener {
            loadStrategy()
            updateAuthStatus()
        }

        val user = AppContext.get().userInfo
        // The auth-count request is made only when the signed-in user has an idNumberEnc, and
        // member mode does not change this.
        if (user?.idNumberEnc != null) {
            configDataSource.loadUserAuthCountConfig(user.idNumberEnc!!, ResponseObserver(context, false) {
                if (recognize_retired_action_complete_info != null) {
                }
            })
        }

        // While the floating image is being dragged, swipe-to-refresh is disabled so the drag is
        // not taken as a pull. It is enabled again when scrolling stops.
        recognize_retired_action_complete_info
                .setOnScrollingListener(object : MovableImageView.OnScrollingListener {
                    override fun onScrolling(isScrolling: Boolean) {
                        refresh?.isEnabled = !isScrolling
                    }
                })
        //用户录入信息
        recognize_retired_action_complete_info
                .setOnClickListener {
                    // Uses request code 1259. No branch in onActivityResult matches 1259, so
                    // returning from the editor only resets hasClick, and the following onResume
                    // reloads the data.
                    ARouter
                            .getInstance()
                            .build("/app/user/editor")
                            .withBoolean("isRetired", true)
                            .navigation(activity, 1259)
                }
    }

    /**
     * Fetches the per-business auth status list. It is called only at the end of updateAuthStatus
     * or uploadResultToLocal, whether the upload succeeded or failed, so the list reflects the
     * state after that attempt.
     */
    private fun loadStatus() {
        if (context == null || activity == null || activity!!.isFinishing) {
            return
        }
        val queryMap = ArrayMap<String, Any?>()
        // In self mode the query map stays empty.
        if (agentMember != null) {
            queryMap["userId"] = agentMember?.userId
        }

        configDataSource.loadAuthenticateStatus(queryMap, ResponseObserver(context, false) {
            // Checked again inside the callback because the response can arrive after the activity
            // has started finishing.
            if (activity != null && !activity!!.isFinishing) {
                if (it.resultCode == 0) {

                    authenticate_state_loading.hide()

                    renderStatusView(it.data)
                    // When accessory is present it must be a String, since the cast throws
                    // otherwise. The text is only shown when the pending bucket is non-empty,
                    // because renderStatusView sets submitted_tip's visibility.
                    if (it.accessory != null) {
                        submitted_tip.visibility = View.VISIBLE
                        submitted_tip.text = it.accessory as String
                    }
                } else {
                    authenticate_state_loading.hide()

                    empty_authenticate_biz.visibility = View.VISIBLE
                    empty_authenticate_biz.text = it.message
                    authenticate_status_container.visibility = View.GONE

                }

            }
        })
    }

    /**
     * Groups the statuses by their raw authStatus string into the buckets unpassed ("-2"),
     * updatable ("-1"), pending ("0") and passed ("1"), then picks one of three layouts. An empty
     * or null list shows the "nothing to authenticate" message instead.
     */
    private fun renderStatusView(data: List<TypedAuthStatus>?) {
        if (activity == null || activity!!.isFinishing) {
            return
        }
        empty_authenticate_biz.visibility = View.GONE
        // Adapters are dropped first so that a list the chosen layout hides cannot keep rows from
        // an earlier render.
        unpassed_type_list.adapter = null
        passed_authenticate_record.adapter = null
        if (data != null && data.isNotEmpty()) {
            // Statuses outside the four known codes are grouped but never displayed. For example,
            // ["1", "0", "-1"] gives one entry each in passed, pending and updatable.
            val list = data.groupBy { it.authStatus }

            val unpassed = list["-2"]
            val updatable = list["-1"]
            val pending = list["0"]
            val passed = list["1"]

            //已完成所有认证
            if (((unpassed == null || unpassed.isEmpty()) && (updatable == null || updatable.isEmpty())) && ((passed != null && passed.isNotEmpty()) || (pending != null && pending.isNotEmpty()))) {
                authenticate_status_container.visibility = View.VISIBLE
                all_same_tip.visibility = View.VISIBLE
                has_complete_auth_tip.visibility = View.GONE

                passed_authenticate_record.visibility = View.VISIBLE
                un_complate_auth_tip.visibility = View.GONE
                unpassed_type_list.visibility = View.GONE

                recognize_retired_action_to_authenticate.visibility = View.GONE

                // The divider is set visible first and then settled by the pending check just
                // below.
                authenticate_status_divider.visibility = View.VISIBLE
                if (pending != null && pending.isNotEmpty()) {
                    authenticate_status_divider.visibility = View.VISIBLE
                    submitted_tip.visibility = View.VISIBLE
                } else {
                    authenticate_status_divider.visibility = View.GONE
                    submitted_tip.visibility = View.GONE
                }
                all_same_tip.text = "您已完成当前周期内所有的认证："

                passed_authenticate_record.run {
                    layoutManager = LinearLayoutManager(this@RetiredUserFragment.context)
                    itemAnimator = DefaultItemAnimator()
                    setHasFixedSize(false)
                    // Passed rows come before pending rows because of the order of concat.
                    adapter = TypedItemAdapter(R.layout.auth_status_item,
                            concat(passed?.toTypedArray() ?: arrayOf(),
                                    pending?.toTypedArray() ?: arrayOf()).toMutableList()) { itemView, s, _ ->
                        renderStatusList(itemView, s)
                    }
                }
            } else if ((passed != null && passed.isNotEmpty()) || (pending != null && pending.isNotEmpty()) || ((unpassed == null || unpassed.isEmpty()) && (updatable == null || updatable.isEmpty()))) {
                authenticate_status_container.visibility = View.VISIBLE
                all_same_tip.visibility = View.GONE
                has_complete_auth_tip.visibility = View.VISIBLE

                passed_authenticate_record.visibility = View.VISIBLE
                un_complate_auth_tip.visibility = View.VISIBLE
                unpassed_type_list.visibility = View.VISIBLE

                recognize_retired_action_to_authenticate.visibility = View.VISIBLE
                if (pending != null && pending.isNotEmpty()) {
                    authenticate_status_divider.visibility = View.VISIBLE
                    submitted_tip.visibility = View.VISIBLE
                } else {
                    authenticate_status_divider.visibility = View.GONE
                    submitted_tip.visibility = View.GONE
                }

                passed_authenticate_record.run {
                    layoutManager = LinearLayoutManager(this@RetiredUserFragment.context)
                    itemAnimator = DefaultItemAnimator()
                    setHasFixedSize(false)
                    adapter = TypedItemAdapter(R.layout.auth_status_item,
                            concat(passed?.toTypedArray() ?: arrayOf(),
                                    pending?.toTypedArray() ?: arrayOf()).toMutableList()) { itemView, s, _ ->
                        renderStatusList(itemView, s)
                    }
                }

                unpassed_type_list.run {
                    layoutManager = LinearLayoutManager(this@RetiredUserFragment.context)
                    itemAnimator = DefaultItemAnimator()
                    setHasFixedSize(false)
                    // Unpassed rows come before updatable rows.
                    adapter = TypedItemAdapter(R.layout.auth_status_item,
                            concat(unpassed?.toTypedArray() ?: arrayOf(),
                                    updatable?.toTypedArray() ?: arrayOf()).toMutableList()) { itemView, s, _ ->
                        renderStatusList(itemView, s)
                    }
                }
            } else {
                authenticate_status_container.visibility = View.VISIBLE
                all_same_tip.visibility = View.GONE
                has_complete_auth_tip.visibility = View.GONE

                passed_authenticate_record.visibility = View.GONE
                un_complate_auth_tip.visibility = View.VISIBLE
                unpassed_type_list.visibility = View.VISIBLE

                recognize_retired_action_to_authenticate.visibility = View.VISIBLE
                authenticate_status_divider.visibility = View.GONE
                submitted_tip.visibility = View.GONE

                unpassed_type_list.run {
                    layoutManager = LinearLayoutManager(this@RetiredUserFragment.context)
                    itemAnimator = DefaultItemAnimator()
                    setHasFixedSize(false)
                    adapter = TypedItemAdapter(R.layout.auth_status_item,
                            concat(unpassed?.toTypedArray() ?: arrayOf(),
                                    updatable?.toTypedArray() ?: arrayOf()).toMutableList()) { itemView, s, _ ->
                        renderStatusList(itemView, s)
                    }
                }
            }

        } else {
            // Reached for a null or empty list from a successful response.
            empty_authenticate_biz.visibility = View.VISIBLE
            empty_authenticate_biz.text = "您没有需要认证的业务"
            authenticate_status_container.visibility = View.GONE
        }
    }

    /**
     * Binds one row. The status label is coloured with an HTML font tag. Only "-1" makes the
     * reason text a clickable link, and every status other than "0", "1" and "-1", "-2" included,
     * uses the same colour as "0".
     */
    private fun renderStatusList(itemView: View, item: TypedAuthStatus) {
        itemView.findViewById<TextView>(R.id.item_insurance_type_name).text = item.name
        itemView.findViewById<TextView>(R.id.item_insurance_open_time).text =
                item.authStartTime + "-" + item.authEndTime

        itemView.findViewById<TextView>(R.id.item_insurance_status).visibility = View.VISIBLE
        var status = item.authStatusName
        when (item.authStatus) {
            "0" -> {
                itemView.findViewById<TextView>(R.id.review_unpass_reason).text = ""
                status = "<font color='#4FC3F7'> " + item.authStatusName + "</font>"
                itemView.findViewById<TextView>(R.id.item_insurance_status).text =
                        Html.fromHtml(status)
            }
            "1" -> {
                itemView.findViewById<TextView>(R.id.review_unpass_reason).text = ""
                status = "<font color='#00BB9C'> " + item.authStatusName + "</font>"
                itemView.findViewById<TextView>(R.id.item_insurance_status).text =
                        Html.fromHtml(status)
            }
            "-1" -> { //审核不通过
                status = "<font color='#ff0000'> " + item.authStatusName + "</font>"
                itemView.findViewById<TextView>(R.id.review_unpass_reason).text =
                        getString(R.string.review_reason)

                // 审核不通过理由
                itemView.findViewById<TextView>(R.id.review_unpass_reason).setOnClickListener {
                    // Requires the fragment to be attached when the reason is tapped. The dialog
                    // shows item.remark, or a fixed fallback text when the remark is null.
                    activity!!.alert {
                        title = "本次不通过的原因"
                        message = Html.fromHtml("<font color='#FF0000'>" + (item.remark
                                ?: "暂无") + "</font>")
                    }.show()
                }
                itemView.findViewById<TextView>(R.id.item_insurance_status).text =
                        Html.fromHtml(status)
            }
            else -> {
                itemView.findViewById<TextView>(R.id.review_unpass_reason).text = ""
                status = "<font color='#4FC3F7'> " + item.authStatusName + "</font>"
                itemView.findViewById<TextView>(R.id.item_insurance_status).text =
                        Html.fromHtml(status)
            }
        }

    }


    /**
     * Sizes the result for both arrays, copies first into the front, then writes second right
     * after it. For example, sizes 2 and 3 give a length of 5, with second at indices 2 to 4. Two
     * empty arrays give an empty result.
     */
    fun <T> concat(first: Array<T>, second: Array<T>): Array<T> {
        val result = Arrays.copyOf(first, first.size + second.size)
        System.arraycopy(second, 0, result, first.size, second.size)
        return result
    }


    /**
     * The view?.find lookups are null-tolerant, so a call made after the view is gone does
     * nothing. It is called from onViewCreated and again after a member is chosen.
     */
    private fun initTopView() {
        //设置身份证号 用户名
        if (agentMember != null) {
            view?.find<GradientTextView>(R.id.recognize_retired_user_name)?.text =
                    agentMember?.userName
            view?.find<TextView>(R.id.recognize_retired_id_number)?.text =
                    "" + agentMember?.idNumber
        } else {
            view?.find<GradientTextView>(R.id.recognize_retired_user_name)?.text =
                    AppContext.get().userInfo?.userName
            view?.find<TextView>(R.id.recognize_retired_id_number)?.text =
                    "" + AppContext.get().userInfo?.idNumber
        }
    }

    /**
     * Runs each time the fragment becomes visible, including after any launched activity finishes,
     * so both the button state and the status lists are reloaded.
     */
    override fun onResume() {
        super.onResume()
        hasClick = false
        loadStrategy()
        updateAuthStatus()
    }


    /**
     * Loads GlobalConfig from serverUrl, which must be non-null because of the !!. A member's
     * userId is sent when one is set. A success response stores the config in AppContext, updates
     * mCompareImages and rebuilds the button through initStatusView.
     */
    private fun loadStrategy() {
        if (context == null || activity == null || activity!!.isFinishing) {
            return
        }
        val queryMap = ArrayMap<String, Any?>()
        if (agentMember != null) {
            queryMap["userId"] = agentMember?.userId
        }
        ApiManager.subscribe(ApiManager.getApi(AppContext.get().serverUrl!! + "/foundation/v1.1/mobile/",
                ApiService::class.java).getGlobalConfig(queryMap = queryMap),
                ResponseObserver<ResponseEntity<GlobalConfig>>(context, false) {
                    hasClick = false
                    if (it.resultCode == 0) {
                        if (context != null && activity != null && !activity!!.isFinishing) {
                            // The refresh spinner is stopped only on this success path.
                            if (refresh != null && refresh!!.isRefreshing) {
                                refresh?.isRefreshing = false
                            }
                            AppContext.get().globalConfig = it.data

                            // The list counts only if it has a non-null entry. For example, [null]
                            // is treated as no images.
                            if (it.data?.auth?.authStrategy?.compareImages != null && it.data?.auth!!.authStrategy!!.compareImages!!.filterNotNull().isNotEmpty()) {
                                mCompareImages = it.data?.auth?.authStrategy?.compareImages!!

                            } else {
                                mCompareImages = mutableListOf()
                            }
                            // A zero resultCode is expected to carry data, because of the !!.
                            initStatusView(it.data!!)
                        }
                    } else {
                        activity?.toast(getErrorMessage(it) ?: "未知错误，晚点再试吧")
                    }
                })

    }

    /**
     * Configures the authenticate button. A non-null collect section takes priority and uses the
     * clientRecognize operation, and only if it is absent does the auth section decide, using
     * operationAuthenticate.
     */
    private fun initStatusView(data: GlobalConfig) {

        // The config is stored even if the fragment is already detached, before the guard below.
        AppContext.get().globalConfig = data
        if (context == null || activity == null || activity!!.isFinishing) {
            return
        }
        if (data.collect != null) {
            //是否采集过信息
            when (data.collect!!.collectInfo?.collectStatus) {
                // Collect status null or "-1" makes the button visible and wires it. "-2" wires it
                // but leaves whatever visibility it already had. Any other unknown status greys it
                // out and marks it not clickable.
                null -> {
                    recognize_retired_action_to_authenticate.visibility = View.VISIBLE
                    recognize_retired_action_to_authenticate.text = "继续去认证 >>"
                    recognize_retired_action_to_authenticate.setOnClickListener {
                        // The first tap sets the flag, so further taps are ignored until a
                        // callback, onResume or onActivityResult clears it.
                        if (!hasClick) {
                            hasClick = true
                            needUpdatePhoneNumber(RecognizeConfig.clientRecognize)
                        }
                    }
                }
                "0" -> {
                    //隐藏继续认证按钮
                    recognize_retired_action_to_authenticate.visibility = View.GONE
                }
                "-1" -> {
                    recognize_retired_action_to_authenticate.text = "继续去认证 >>"
                    recognize_retired_action_to_authenticate.visibility = View.VISIBLE
                    recognize_retired_action_to_authenticate.setOnClickListener {
                        if (!hasClick) {
                            hasClick = true
                            needUpdatePhoneNumber(RecognizeConfig.clientRecognize)
                        }
                    }

                }
                "-2" -> {
                    recognize_retired_action_to_authenticate.text = "继续去认证 >>"
                    recognize_retired_action_to_authenticate.setOnClickListener {
                        if (!hasClick) {
                            hasClick = true
                            needUpdatePhoneNumber(RecognizeConfig.clientRecognize)
                        }
                    }

                }
                else -> {
                    recognize_retired_action_to_authenticate.run {
                        text = "继续去认证 >>"
                        setBackgroundColor(Color.LTGRAY)
                        isClickable = false
                    }
                }
            }
        } else if (data.auth != null) {
            when (data.auth?.authInfo?.authStatus) {
                null -> {
                    //认证为空设置 尚未认证
                    data.auth?.authInfo?.authStatusName = "尚未认证"
                    recognize_retired_action_to_authenticate.text = "继续去认证 >>"
                    recognize_retired_action_to_authenticate
                            .setOnClickListener {
                                if (!hasClick) {
                                    hasClick = true
                                    needUpdatePhoneNumber(RecognizeConfig.operationAuthenticate)
                                }
                            }
                }
                "0" -> {
                    //隐藏继续认证按钮
                    recognize_retired_action_to_authenticate.visibility = View.GONE
                }
                "1" -> {
                    recognize_retired_action_to_authenticate.visibility = View.GONE

                }
                "-1" -> {
                    recognize_retired_action_to_authenticate.text = "继续去认证 >>"
                    recognize_retired_action_to_authenticate.setOnClickListener {
                        if (!hasClick) {
                            hasClick = true
                            needUpdatePhoneNumber(RecognizeConfig.operationAuthenticate)
                        }
                    }

                }
                "-2" -> {
                    recognize_retired_action_to_authenticate.setOnClickListener {
                        if (!hasClick) {
                            hasClick = true
                            needUpdatePhoneNumber(RecognizeConfig.operationAuthenticate)
                        }
                    }

                }
                else -> {
                    recognize_retired_action_to_authenticate.setOnClickListener {
                        if (!hasClick) {
                            hasClick = true
                            needUpdatePhoneNumber(RecognizeConfig.operationAuthenticate)
                        }
                    }
                }
            }
        }
    }

    /**
     * In self mode this skips the phone checks entirely. For a member it first asks
     * checkAgentStatus, and a true answer leads to the phone check while false or null goes
     * straight to preparing the collection. A failed response only shows a toast.
     */
    private fun needUpdatePhoneNumber(opType: Int) {
        if (agentMember != null) {
            val queryMap = ArrayMap<String, Any?>()
            queryMap["userId"] = agentMember?.userId
            // Falls back to "0" when the host did not pass an insuranceType.
            queryMap["insuranceType"] = arguments!!.getString("insuranceType", "0")
            ApiManager.subscribe(ApiManager.getApi(AppContext.get().serverUrl!! + "/foundation/v1.1/mobile/",
                    ApiService::class.java).checkAgentStatus(queryMap = queryMap),
                    ResponseObserver<ResponseEntity<Boolean>>(context, false) {
                        hasClick = false
                        if (it.resultCode == 0) {
                            if (it.data == true) {
                                checkPhone(opType)
                            } else {
                                prepareCollectInfoByOpType(opType)
                            }

                        } else {
                            activity?.toast(getErrorMessage(it) ?: "未知错误，晚点再试吧")
                        }
                    })
        } else {
            prepareCollectInfoByOpType(opType)
        }
    }

    /**
     * 检测链接人手机号
     */
    private fun checkPhone(opType: Int) {
        // Uses the "society-app-server" entry from the app config as its base address, unlike the
        // serverUrl used elsewhere in this class.
        val apiService = ApiManager.getApi(
                getAppConfig()["society-app-server"] + "/foundation/v1.1/mobile/",
                ApiService::class.java)
        // Reached only from the member branch of needUpdatePhoneNumber, which is why agentMember
        // and its userId are dereferenced with !!.
        ApiManager.subscribe(apiService.checkAgentPhone(userId = agentMember?.userId!!),
                ResponseObserver<ResponseEntity<Boolean>>(context, false) {
                    hasClick = false
                    if (context != null && activity != null) {
                        if (it.resultCode == 0) {
                            // A true answer means the member's phone has to be entered before
                            // continuing. Any other answer proceeds directly.
                            if (it.data == true) {
                                val inflate = LayoutInflater.from(context)
                                        .inflate(R.layout.phone_input_dialog, null)
                                val dialog = AlertDialog.Builder(context!!).setView(inflate).create()
                                inflate.findViewById<TextView>(R.id.agent_user_phone_name)
                                        .text = agentMember?.userName
                                inflate.findViewById<ImageView>(R.id.phone_input_action_close)
                                        .setOnClickListener { dialog.dismiss() }
                                inflate.findViewById<TextView>(R.id.action_update_agent_user_phone)
                                        .setOnClickListener {
                                            // Validation runs in two steps: empty input sets an
                                            // error, then input that fails isPhoneNumber sets a
                                            // different error. Only valid input dismisses the
                                            // dialog and sends the update. Closing the dialog with
                                            // the icon abandons the flow, and hasClick is already
                                            // clear so the user can tap again.
                                            val inputMobileNumber = inflate.findViewById<TextInputLayout>(
                                                    R.id.agent_user_phone_number_input).editText?.text?.toString()
                                            if (TextUtils.isEmpty(inputMobileNumber)) {
                                                inflate.findViewById<TextInputLayout>(
                                                        R.id.agent_user_phone_number_input).error = "手机号不能为空哦"
                                            } else {
                                                if (!isPhoneNumber(
                                                                inflate.findViewById<TextInputLayout>(
                                                                        R.id.agent_user_phone_number_input).editText?.text?.toString()!!)) {
                                                    inflate.findViewById<TextInputLayout>(
                                                            R.id.agent_user_phone_number_input).error =
                                                            "您输入得手机号格式不正确，请重新输入"
                                                } else {
                                                    dialog.dismiss()
                                                    val phoneNumber =
                                                            inflate.findViewById<TextInputLayout>(
                                                                    R.id.agent_user_phone_number_input).editText?.text?.toString()
                                                    updateAgentUserPhone(opType,
                                                            cellPhone = phoneNumber!!)
                                                }
                                            }
                                        }
                                if (dialog != null && !activity!!.isFinishing) {
                                    dialog.run {
                                        // The window background is made transparent so the dialog
                                        // layout's own background is what shows.
                                        if (window != null) {
                                            window!!.setBackgroundDrawableResource(
                                                    android.R.color.transparent)
                                        }
                                        show()
                                    }
                                }

                            } else {
                                prepareCollectInfoByOpType(opType)
                            }
                        } else {
                            activity?.toast(getErrorMessage(it) ?: "未知错误，晚点再试吧")
                        }
                    }

                })
    }

    /**
     * Saves the entered phone number for the member while showing a progress message. On success
     * it continues with the same opType, and on failure the flow stops with a toast.
     */
    private fun updateAgentUserPhone(opType: Int, cellPhone: String) {
        val queryMap = ArrayMap<String, Any?>()
        queryMap["userId"] = agentMember?.userId
        queryMap["userPhone"] = cellPhone
        ApiManager.subscribe(ApiManager.getApi(
                getAppConfig()["society-app-server"] + "/foundation/v1.1/mobile/",
                ApiService::class.java).updateAgentPhone(queryMap = queryMap),
                ResponseObserver<ResponseEntity<Any>>(context, true, "正在努力提交您的信息...") {
                    hasClick = false
                    if (it.resultCode == 0) {
                        activity?.toast("联系方式完善成功！")
                        prepareCollectInfoByOpType(opType)
                    } else {
                        activity?.toast(getErrorMessage(it) ?: "未知错误，晚点再试吧")
                    }

                })
    }

    /**
     * Fetches how many recognition retries are allowed before loading the forwarding config. The
     * callback does not check resultCode, so a response without data uses 3.
     */
    private fun prepareCollectInfoByOpType(opType: Int) {
        if (context == null || activity == null || activity!!.isFinishing) {
            return
        }
        // For example, a response with data 5 forwards retryTimes 5, while one with null data
        // forwards 3.
        val entityCallback = ResponseObserver<ResponseEntity<Int>>(context, true) { entity ->
            loadStrategyAndForward(entity.data ?: 3, opType)
        }
        configDataSource.loadRecognizeRetryTimes(entityCallback)
    }

    /**
     * Clears the signed-in user's locally stored collect records, reloads GlobalConfig with
     * loadQueryMap, then forwards. If needShowHint is true a hint dialog comes first and
     * forwarding waits for its confirm; otherwise it forwards at once. For clientRecognize,
     * forwarding opens the ID card capture or the collect tip screen; for the other type it calls
     * prepareCamera.
     */
    private fun loadStrategyAndForward(retryTimes: Int, opType: Int) {
        if (context == null || activity == null || activity!!.isFinishing) {
            return
        }

        val collectRepository = CollectRepository(context)
        if (AppContext.get().userInfo?.userId != null) {
            // The records deleted are the signed-in user's, even in member mode.
            collectRepository.deleteByUserId(AppContext.get().userInfo!!.userId)
        }

        val getConfigObserver = ResponseObserver<ResponseEntity<GlobalConfig>>(context, true) { entity ->
            hasClick = false
            if (activity != null && !activity!!.isFinishing && refresh != null && refresh!!.isRefreshing) {
                refresh?.isRefreshing = false
            }
            if (entity.resultCode == 0) {
                // The freshly loaded config is the one prepareCamera receives, while the ID-image
                // check below reads AppContext's globalConfig.
                val data = entity.data
                if (entity != null) {
                    if (entity.data?.needShowHint == true) {
                        if (activity != null && !activity!!.isFinishing) {
                            // When needShowHint is true, hint must be non-null. Cancelling does
                            // nothing, so only confirm continues the flow.
                            val dialog = DialogHelper.alert(context, entity.data?.hint!!,
                                    "提示", "知道了", object : DialogHelper.OnDialogClickListener {
                                override fun onConfirm(dialogInterface: DialogInterface, view: View) {
                                    dialogInterface.dismiss()
                                    if (opType == RecognizeConfig.clientRecognize) {
                                        val globalConfig = AppContext.get().globalConfig
                                        // The ID card capture screen is chosen only when the
                                        // collect strategy explicitly asks for an ID number image;
                                        // a null strategy leads to the tip screen.
                                        if (globalConfig?.collect?.collectStrategy?.needCollectIdNumberImage == true) {
                                            startActivity(Intent(activity, IdCardCaptureActivity::class.java).putExtra("agentMember",
                                                    agentMember).putExtra("isUniversal", false))
                                        } else {
                                            operationType = RecognizeConfig.clientRecognize
                                            startActivity(Intent(activity, CollectTipActivity::class.java).putExtra(
                                                    "operationType", RecognizeConfig.clientRecognize).putExtra(
                                                    "agentMember",
                                                    agentMember).putExtra("isRelative", false).putExtra("userId",
                                                    agentMember?.userId?.toString()
                                                            ?: AppContext.get().userInfo?.userId.toString())
                                                    .putExtra("isUniversal", false).putExtra("authCategory",
                                                            "retired")
                                                    .putExtra("fileUrl", arguments!!.getString("fileUrl")))
                                        }
                                    } else {
                                        operationType = RecognizeConfig.operationAuthenticate
                                        prepareCamera(data, retryTimes)
                                    }
                                }

                                override fun onCancel(dialogInterface: DialogInterface, view: View) {
                                }
                            })
                            // Touching outside the dialog does not dismiss it, so the user has to
                            // choose one of its buttons.
                            dialog.setCanceledOnTouchOutside(false)
                            if (activity != null && !activity!!.isFinishing) {
                                dialog.show()
                            }
                        }
                    } else {
                        if (opType == RecognizeConfig.clientRecognize) {
                            val globalConfig = AppContext.get().globalConfig
                            if (globalConfig?.collect?.collectStrategy?.needCollectIdNumberImage == true) {
                                startActivity(Intent(activity, IdCardCaptureActivity::class.java).putExtra("agentMember",
                                        agentMember).putExtra("isUniversal", false))
                            } else {
                                operationType = RecognizeConfig.clientRecognize
                                startActivity(Intent(activity, CollectTipActivity::class.java).putExtra(
                                        "operationType", RecognizeConfig.clientRecognize).putExtra(
                                        "agentMember",
                                        agentMember).putExtra("isRelative", false).putExtra("userId",
                                        agentMember?.userId?.toString()
                                                ?: AppContext.get().userInfo?.userId.toString())
                                        .putExtra("isUniversal", false).putExtra("authCategory",
                                                "retired")
                                        .putExtra("fileUrl", arguments!!.getString("fileUrl")))
                            }
                        } else {
                            operationType = RecognizeConfig.operationAuthenticate
                            prepareCamera(data, retryTimes)
                        }
                    }
                }
            } else {
                activity?.toast(getErrorMessage(entity) ?: "未知错误，请稍后重试")
            }
        }

        configDataSource.loadGlobalConfig(loadQueryMap(), getConfigObserver)
    }

    /**
     * Chooses between two routes. With compare images, it registers them in the background and
     * then starts recognition. Without them, it starts collection directly, or shows a toast when
     * the config has no collect strategy.
     */
    private fun prepareCamera(recognizeConfig: GlobalConfig?, retryTimes: Int) {
        // Guards against starting the recognize flow twice while compare images are still being
        // registered. The flag is cleared in the next, error and complete callbacks and in the
        // branch with no images.
        if (isPreparingCamera) {
            return
        }
        isPreparingCamera = true
        // The server list counts only if it has at least one non-null entry, and its null entries
        // are dropped. For example, [null] becomes an empty list, and [null, "a"] becomes ["a"].
        val compareImages: List<String?> = recognizeConfig?.auth?.authStrategy?.compareImages?.filterNotNull() ?: ArrayList()
        if (compareImages.isNotEmpty()) {
            // 先在后台登记比对图片，再进入识别流程
            Observable.create(ObservableOnSubscribe<Unit> { e ->
                if (context != null && activity != null && !activity!!.isFinishing) {
                    val batch = CompareImageBatch()
                    batch.encodedImages = ArrayList()
                    // Every path here is non-null after filterNotNull, so it!! holds. Each path is
                    // encoded once and stored next to its original path in the batch.
                    batch.encodedImages!!.addAll(compareImages.map { ImageEncoder.encode(context, it!!) })
                    batch.imagePaths = ArrayList()
                    batch.imagePaths!!.addAll(compareImages)
                    // Registration uses the member's id first, then the signed-in user's. With
                    // neither available, onError sends control to the error handler below, which
                    // starts collection instead.
                    if (agentMember != null) {
                        ImageUploader.register(context, agentMember!!.userId!!, batch, 1)
                        e.onNext(Unit)
                    } else if (AppContext.get().userInfo?.userId != null) {
                        ImageUploader.register(context, AppContext.get().userInfo!!.userId!!, batch, 1)
                        e.onNext(Unit)
                    } else {
                        e.onError(RuntimeException("读取用户信息失败，请返回重试"))
                    }
                }
                e.onComplete()
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        AppLogger.d("register complete")
                        // Phone-based recognition is used only when the auth type is "phone" and
                        // both AppContext phone flags are true. Otherwise recognition runs in face
                        // mode.
                        if (AppContext.get().globalConfig?.auth?.authInfo?.authType == "phone" &&
                            AppContext.get().phoneAuthEnabled && AppContext.get().phoneAuthAvailable) {
                            hasClick = false
                            val intent = Intent()
                            intent.putExtra("agentMember", agentMember)
                                    .putExtra("userId", AppContext.get().userInfo?.userId.toString())
                                    .putExtra("isUniversal", false)
                                    .putExtra("recognizeRetryTimes", retryTimes)
                                    .putExtra("authCategory", "retired")
                                    .putExtra("fileUrl", arguments!!.getString("fileUrl"))
                            startRecognize(RecognizeConfig.operationAuthenticate,
                                    isAgent = agentMember != null, intent = intent)
                        } else {
                            val intent = Intent()
                            intent.putExtra("agentMember", agentMember)
                                    .putExtra("userId", AppContext.get().userInfo?.userId.toString())
                                    .putExtra("isUniversal", false)
                                    .putExtra("recognizeRetryTimes", retryTimes)
                                    .putExtra("authCategory", "retired")
                                    .putExtra("fileUrl", arguments!!.getString("fileUrl"))
                            startRecognize(RecognizeConfig.operationAuthenticate,
                                    RecognizeConfig.faceRecognize, agentMember != null, intent = intent)
                        }
                        isPreparingCamera = false
                    }, {
                        it.printStackTrace()
                        operationType = RecognizeConfig.clientRecognize
                        val intent = Intent()
                        intent.putExtra("agentMember", agentMember)
                                .putExtra("userId", AppContext.get().userInfo?.userId.toString())
                                .putExtra("isUniversal", false)
                                .putExtra("recognizeRetryTimes", retryTimes)
                                .putExtra("authCategory", "retired")
                                .putExtra("fileUrl", arguments!!.getString("fileUrl"))
                        startRecognize(isAgent = agentMember != null,
                                collectImageNumber = recognizeConfig?.collect?.collectStrategy?.collectImageNumber
                                        ?: 1,
                                intent = intent)
                        isPreparingCamera = false
                    }, {
                        // onComplete also runs after a successful onNext, and covers the detached
                        // case where no onNext was emitted.
                        isPreparingCamera = false
                    })
        } else {
            // Without compare images, a collect strategy is required. Otherwise the user is told
            // to pull to refresh, which reloads the config.
            if (recognizeConfig?.collect?.collectStrategy != null) {
                operationType = RecognizeConfig.clientRecognize
                val intent = Intent()
                intent.putExtra("agentMember", agentMember)
                        .putExtra("userId", AppContext.get().userInfo?.userId.toString())
                        .putExtra("isUniversal", false)
                        .putExtra("recognizeRetryTimes", retryTimes)
                        .putExtra("authCategory", "retired")
                        .putExtra("fileUrl", arguments!!.getString("fileUrl"))
                startRecognize(isAgent = agentMember != null,
                        collectImageNumber = recognizeConfig?.collect?.collectStrategy?.collectImageNumber
                                ?: 1,
                        intent = intent)
            } else {
                activity?.toast("获取配置信息失败，请尝试下拉刷新")
            }
            isPreparingCamera = false
        }
    }

    /**
     * 获取 userinfo的参数
     */
    private fun loadQueryMap(): ArrayMap<String, Any?> {
        // In self mode the map is empty. In member mode it flags the call as an agent call and
        // adds the member's userId.
        val queryMap = ArrayMap<String, Any?>()
        if (agentMember != null) {
            queryMap["isAgent"] = "1"
            queryMap["userId"] = agentMember?.userId
        }
        return queryMap
    }

    /**
     * Fetches the latest auth result from the "security-log-server" address using agentMember's
     * id, which is null in self mode. With no such address configured it returns at once, and
     * loadStatus is not called either, so the status lists are not refreshed.
     */
    private fun updateAuthStatus() {
        if (getAppConfig()["security-log-server"] == null) {
            return
        }
        ApiManager.subscribe(ApiManager.getApi(
                getAppConfig()["security-log-server"]!! + "/cs/v1.0/mobile/",
                ApiService::class.java).getAuthResult(id = agentMember?.id),
                object : DefaultObserver<ResponseEntity<Any>>() {
                    override fun onNext(response: ResponseEntity<Any>) {
                        // A result with data is pushed to the main server first. Otherwise, and
                        // also on error, the status list is reloaded directly.
                        if (response.resultCode == 0 && response.data != null) {
                            uploadResultToLocal(response.data.toString())
                        } else {
                            loadStatus()
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        loadStatus()
                        AppLogger.e("upload status error " + e.message)
                    }
                }
        )
    }

    /**
     * Posts the result string with the auth token, and reloads the status list whether the post
     * succeeds or fails. When serverUrl is null it returns without reloading.
     */
    private fun uploadResultToLocal(result: String?) {
        if (AppContext.get().serverUrl == null) {
            return
        }
        val params: ArrayMap<String, Any?> = ArrayMap()
        params["auth"] = result
        // A member's status goes to the member's record.
        if (agentMember != null) params["agentUserId"] = agentMember?.userId
        ApiManager.subscribe(ApiManager.getApi(AppContext.get().serverUrl + "/foundation/v1.1/mobile/",
                ApiService::class.java).uploadAuthResult(AppContext.get().authToken, params),
                object : DefaultObserver<ResponseEntity<Any>>() {
                    override fun onNext(response: ResponseEntity<Any>) {
                        loadStatus()
                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        loadStatus()
                        AppLogger.e("upload to local error " + e.message)
                    }
                }
        )
    }

    /**
     * Always clears hasClick. It handles two results: an image coming back from the recognition
     * launcher, and a member chosen through request 1258 with result 802.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        hasClick = false
        if (requestCode == RecognizeLauncher.REQUEST && resultCode == CollectActivity.RESULT_IMAGES) {
            val imagePath = intent?.getStringExtra("imagePath")

            // The image is sent to the collect screen or the authenticate-upload screen according
            // to the operationType set at launch. Any other value only shows a toast.
            if (operationType == RecognizeConfig.clientRecognize) {
                startActivity(Intent(activity, CollectActivity::class.java).putExtra("imagePath",
                        imagePath).putExtra("agentMember", agentMember))
            } else if (operationType == RecognizeConfig.operationAuthenticate) {
                startActivity(Intent(activity, AuthenticateUploadActivity::class.java).putExtra(
                        "imagePath", imagePath).putExtra("agentMember", agentMember))
            } else {
                activity?.toast("操作失败，请重试")
            }
        } else if (requestCode == 1258 && resultCode == 802) {

            // Only non-empty values overwrite the shared region and address fields. A returned
            // "fileUrl" replaces serverUrl, so every later request built from serverUrl goes to
            // that address.
            if (intent != null) {
                val bundle = intent.extras
                if (bundle.getString("selectProvince") != null) {
                    AppContext.get().province = bundle.getString("selectProvince")
                }
                if (bundle.getString("selectCity") != null) {
                    AppContext.get().city = bundle.getString("selectCity")
                }
                if (bundle.getString("selectCounty") != null) {
                    AppContext.get().county = bundle.getString("selectCounty")
                }
                if (!TextUtils.isEmpty(bundle.getString("route_url"))) {
                    AppContext.get().routeUrl = bundle.getString("route_url")
                }
                if (!TextUtils.isEmpty(bundle.getString("fileUrl"))) {
                    AppContext.get().serverUrl = bundle.getString("fileUrl")
                }
            }

            // A result without the extra sets agentMember to null, which switches back to self
            // mode. Only the header is refreshed here, and the following onResume reloads the
            // config and status for the new selection.
            agentMember = intent?.getSerializableExtra("agentMember") as AgentMember?
            AppLogger.d("agentMember - > " + agentMember)
            initTopView()
        }
    }

}
