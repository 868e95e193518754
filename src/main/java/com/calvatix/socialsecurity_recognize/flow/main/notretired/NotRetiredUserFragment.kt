/*
 * Runs the real-name authentication screen for the logged-in user or a chosen agent member, and
 * turns a tap on the authenticate button into a face-collection flow or a server authentication
 * flow. onViewCreated reads the fragment arguments, fills the header and starts the status, config
 * and auth-time requests. The config response is passed to initStatusView, which binds the real
 * button handler; the handler then goes through checkCanReal to toAuthenticate and registerFace,
 * or to toCollect, and these start the camera or other activities. The hasClicked and hasInit
 * flags are shared across these paths and are reset by onResume and onActivityResult.
 * Pull-to-refresh, a later onResume and picking a new member repeat the loads, and
 * updateAuthStatus copies a result from the log server to the main server before reloading the
 * auth time.
 */
package com.calvatix.socialsecurity_recognize.flow.main.notretired

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.calvatix.socialsecurity.module_common.network.ApiManager
import com.calvatix.socialsecurity.module_common.network.ResponseObserver
import com.calvatix.socialsecurity.module_common.util.log.AppLogger
import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.getServerHosts
import com.calvatix.socialsecurity.module_common.widget.DialogHelper
import com.calvatix.socialsecurity_recognize.AppContext
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.RecognizeConfig
import com.calvatix.socialsecurity_recognize.audio.ImageUploader
import com.calvatix.socialsecurity_recognize.audio.RecognizeLauncher
import com.calvatix.socialsecurity_recognize.audio.face.model.CompareImageBatch
import com.calvatix.socialsecurity_recognize.util.ImageEncoder
import com.calvatix.socialsecurity_recognize.data.api.ApiService
import com.calvatix.socialsecurity_recognize.data.bean.GlobalConfig
import com.calvatix.socialsecurity_recognize.data.remote.RemoteConfigDataSource
import com.calvatix.socialsecurity_recognize.database.repository.CollectRepository
import com.calvatix.socialsecurity_recognize.flow.authenticate.UniversalAuthenticateRecordActivity
import com.calvatix.socialsecurity_recognize.flow.collect.CollectActivity
import com.calvatix.socialsecurity_recognize.flow.collect.CollectTipActivity
import com.calvatix.socialsecurity_recognize.flow.identify.IdCardCaptureActivity
import com.calvatix.socialsecurity_recognize.startCamera
import com.calvatix.socialsecurity_recognize.widget.MovableImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_recognize_not_retired.*
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.toast

/**
 * Holds the screen state that is shared between the lifecycle callbacks, the network callbacks and
 * the click handlers; none of it survives re-creation except what is re-read from the arguments.
 */
class NotRetiredUserFragment : Fragment() {
    /**
     * When this is null the screen acts for the logged-in user. When it is set, requests carry its
     * userId and the camera opens with isBack set to true.
     */
    private var agentMember: AgentMember? = null
    /**
     * Read from the arguments and forwarded unchanged as the "authCategory" extra to every
     * activity this screen launches.
     */
    private var authCategory: String? = null
    /**
     * Pull-to-refresh sets this to true, so the next loadStrategy request passes false as the
     * ResponseObserver's second argument; the callback clears it again, so later loads go back to
     * passing true.
     */
    var silentRefresh: Boolean = false
    /**
     * Read from "isRelative". When it is true, the screen skips the latest-status, auth-time and
     * log-server loads, and checkCanReal skips the server status lookup.
     */
    var relative: Boolean = false
    private var operationType = RecognizeConfig.clientRecognize
    /**
     * Read once in onViewCreated. In registerFace, a "phone" authType starts local recognition
     * only while this is true; otherwise server recognition is used.
     */
    var useLocalRecon = true
    /**
     * A one-shot guard, so repeated taps do not start a second flow while one is pending. It is
     * set by the authenticate handlers and cleared by onResume, by onActivityResult and by the
     * phone branch of registerFace.
     */
    private var hasClicked = false
    /**
     * Only the loadLatestAuthStatus and registerFace callbacks set this, so the first onResume,
     * which comes before any response, does not repeat the loads onViewCreated has just started.
     */
    var hasInit = false   //判断是否已经初始化过，用于onResume()中进行判断

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_recognize_not_retired, container, false)
    }

    /**
     * Every `arguments!!` here needs the fragment to be created with an arguments bundle; without
     * one, these lines throw as soon as the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before any click handler can run, so registerFace sees the current setting.
        useLocalRecon = AppContext.AppContextHolder.appContext.isLocalReconEnabled()
        AppLogger.info("[+] ----------> 实名认证")
        agentMember = arguments!!.getSerializable("agentMember") as AgentMember?
        relative = arguments!!.getBoolean("isRelative", false)
        authCategory = arguments!!.getString("authCategory")
        initTopView()
        val userInfo = AppContext.AppContextHolder.appContext.userInfo
        // The authenticated-state query is sent only when the user has an encrypted ID number. If
        // the response data is null, the `!!` inside map throws, and the failure reaches the
        // observer as an error rather than as a value.
        if (userInfo?.idNumberEnc != null) {
            ApiManager.request(ApiManager.createService(AppContext.AppContextHolder.appContext.serverHost!! + "/foundation/v1.1/mobile/", ApiService::class.java).queryAuthenticated(idNo = AppContext.AppContextHolder.appContext.userInfo!!.idNumberEnc!!)
                    .map { it.data!! },
                    ResponseObserver<Boolean>(context, false) {
                        if (activity != null && !activity!!.isFinishing) {
                        }
                    })
        }

        // Opens the user editor route for a non-retired user, with request code 1259.
        recognize_not_retired_action_complete_info.setOnClickListener {
            ARouter.getInstance().build("/app/user/editor").withBoolean("isRetired", false).navigation(activity, 1259)
        }
        // While the movable image is being dragged, swipe-to-refresh is turned off, so dragging it
        // downward does not start a refresh.
        recognize_not_retired_action_complete_info.setOnScrollingListener(object : MovableImageView.OnScrollingListener {
            override fun onScrolling(scrolling: Boolean) {
                recognize_not_retired_refresh?.isEnabled = !scrolling
            }

        })
        recognize_not_retired_action_more_agent.setOnClickListener { startActivity<UniversalAuthenticateRecordActivity>() }

        recognize_not_retired_refresh?.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW)
        // A relative only needs the config reloaded. Otherwise the latest status, the config and
        // the log-server sync all run again. silentRefresh is set first so that this loadStrategy
        // call picks it up.
        recognize_not_retired_refresh?.setOnRefreshListener {
            silentRefresh = true
            if (activity != null && context != null && !activity!!.isFinishing) {
                if (relative) {
                    loadStrategy()
                } else {
                    loadLatestAuthStatus()
                    loadStrategy()
                    updateAuthStatus()
                }

            }
        }
        // In universal mode a relative loses the last-result and more-agent controls, and a
        // non-relative loses the member switch. In non-universal mode the member switch opens the
        // member chooser with request code 1258, and onActivityResult handles the reply when the
        // result code is 802.
        if (arguments!!.getBoolean("isUniversal", false)) {
            if (relative) {
                last_recognize_result.visibility = View.INVISIBLE
                recognize_not_retired_action_more_agent.visibility = View.INVISIBLE
            } else {
                recognize_not_retired_checkout_member.visibility = View.INVISIBLE
            }
        } else {
            recognize_not_retired_checkout_member.visibility = View.VISIBLE
            recognize_not_retired_checkout_member.setOnClickListener {
                ARouter.getInstance().build("/app/activity/chooseMember")
                        .withString("insuranceType", "0")
                        .withString("agencyType", "1")
                        .navigation(activity, 1258)
            }
        }
        // A relative never calls loadLatestAuthStatus, so the status texts are set here instead.
        // In universal mode the button shows a wait toast until the config response replaces its
        // listener. In non-universal mode the button has no listener until then.
        if (relative) {
            recognize_not_retired_action_authenticate.text = "实名认证"
            if (arguments!!.getBoolean("isUniversal", false)) {
                recognize_not_retired_authenticate_status_describe.text = "检测到您尚未认证，去认证您将获得："
                recognize_not_retired_auth_gain.text = getString(R.string.gain_from_authenticate)
                recognize_not_retired_action_authenticate.setOnClickListener { activity!!.toast("正在获取认证相关信息，请稍候...") }
            } else {
                recognize_not_retired_authenticate_status_describe.text = "系统检测到您还未实名认证"
                recognize_not_retired_auth_gain.text = ""

            }
            loadStrategy()
        } else {
            // This is a placeholder listener. initStatusView replaces it once the config arrives,
            // and if the config has neither collect nor auth, the placeholder stays.
            recognize_not_retired_action_authenticate.setOnClickListener { activity!!.toast("正在获取认证相关信息，请稍候...") }
            loadLatestAuthStatus()
            loadStrategy()
            loadAuthTime()
        }
    }

    /**
     * Fetches the text of the last authentication time. On success it shows that text and hides
     * refresh_progress; on any other result the progress view stays as it is. It is called at
     * start-up, after a member change and after a successful uploadResultToLocal.
     */
    private fun loadAuthTime() {
        val observable = ApiManager.createService(AppContext.AppContextHolder.appContext.serverHost!! + "/foundation/v1.1/mobile/", ApiService::class.java).queryAuthTime()

        ApiManager.request(observable, ResponseObserver(context, false) {

            // Only a resultCode of exactly 0 counts as success; a null code is treated as failure.
            if (it.resultCode != null && it.resultCode == 0 && activity != null && !activity!!.isFinishing) {
                recognize_not_retired_auth_time.text = it.data
                refresh_progress?.visibility = View.GONE
                recognize_not_retired_auth_time?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Sets the button label and description from the latest auth record. Non-null data means a
     * previous authentication exists, so the screen offers to authenticate again; null data gives
     * the first-time wording. The wording also depends on isUniversal.
     */
    private fun loadLatestAuthStatus() {
        val observable = ApiManager.createService(AppContext.AppContextHolder.appContext.serverHost!! + "/foundation/v1.1/mobile/", ApiService::class.java).queryLatestAuthStatus()

        ApiManager.request(observable, ResponseObserver(context, false) {
            // This is set before the result is checked, so even a failed response turns on the
            // reloads in onResume.
            hasInit = true
            if (it.resultCode == null || it.resultCode != 0) {
                val errorMsg = getApiExceptionMessage(it)
                AppLogger.debug(errorMsg ?: "获取认证时间出错")
            } else if (activity != null && !activity!!.isFinishing) {
                if (it.data != null) {
                    recognize_not_retired_action_authenticate.text = "再次认证"
                    if (arguments!!.getBoolean("isUniversal", false)) {
                        recognize_not_retired_authenticate_status_describe.text = "实名认证后，您将获得更多的特权服务！"
                    } else {
                        recognize_not_retired_authenticate_status_describe.text = "您是否想要实名认证？"
                    }
                } else {
                    recognize_not_retired_action_authenticate.text = "实名认证"
                    if (arguments!!.getBoolean("isUniversal", false)) {
                        recognize_not_retired_authenticate_status_describe.text = "检测到您尚未认证，去认证您将获得："
                        recognize_not_retired_auth_gain.text = getString(R.string.gain_from_authenticate)
                    } else {
                        recognize_not_retired_authenticate_status_describe.text = "系统检测到您还未实名认证"
                        recognize_not_retired_auth_gain.text = ""
                    }
                }
            }
        })
    }

    /**
     * Fetches the GlobalConfig, adding a userId parameter only when acting for a member. Null
     * response data throws in map and reaches the observer as an error. On success it stops the
     * refresh spinner and hands the config to initStatusView.
     */
    private fun loadStrategy() {
        if (activity != null && context != null && !activity!!.isFinishing) {
            val params = ArrayMap<String, Any?>()
            if (agentMember != null) {
                params["userId"] = agentMember?.userId
            }
            val observable = ApiManager.createService(AppContext.AppContextHolder.appContext.serverHost!! + "/foundation/v1.1/mobile/", ApiService::class.java).queryGlobalConfig(
                    params = params).map { it.data!! }
            // The second argument is false only for a pull-to-refresh. silentRefresh is cleared
            // inside the callback, so it lasts for exactly one request.
            ApiManager.request(observable, ResponseObserver(context, !silentRefresh) {
                silentRefresh = false
                if (activity != null && !activity!!.isFinishing) {
                    if (recognize_not_retired_refresh != null) {
                        if (recognize_not_retired_refresh!!.isRefreshing) {
                            recognize_not_retired_refresh?.isRefreshing = false
                        }
                    }
                    initStatusView(it)
                }

            })
        }
    }

    /**
     * Stores the config in AppContext, where toCollect, checkCanReal and registerFace read it
     * later. Collect takes precedence over auth; when both are null, no new listener is bound.
     */
    private fun initStatusView(globalConfig: GlobalConfig) {
        AppContext.AppContextHolder.appContext.globalConfig = globalConfig
        when {
            // The collect branch calls checkCanReal with clientRecognize, which leads to ID
            // capture or collection. The auth branch uses the default operationAuthenticate, which
            // leads to toAuthenticate.
            globalConfig.collect != null -> recognize_not_retired_action_authenticate.setOnClickListener {
                if (!hasClicked) {
                    hasClicked = true
                    checkCanReal(RecognizeConfig.clientRecognize)
                }
            }
            globalConfig.auth != null -> recognize_not_retired_action_authenticate.setOnClickListener {
                if (!hasClicked && activity != null && !activity!!.isFinishing) {
                    hasClicked = true
                    checkCanReal()
                }
            }
        }
    }


    /**
     * Starts face collection. While the "collectTipSwitch" preference is true, which it is when
     * unset, CollectTipActivity opens first with request code 3242. Otherwise the camera starts
     * directly, asking for the configured collectImageNumber images, for example 1 when the config
     * has no value.
     */
    private fun toCollect() {
        operationType = RecognizeConfig.clientRecognize
        if (activity != null && !activity!!.isFinishing) {
            val preferences = activity!!.getSharedPreferences("collectTipPreference", Context.MODE_PRIVATE)
            if (preferences != null && preferences.getBoolean("collectTipSwitch", true)) {
                val intent = Intent(activity, CollectTipActivity::class.java)
                startActivityForResult(intent.putExtra("operationType", RecognizeConfig.clientRecognize)
                        .putExtra("agentMember", agentMember)
                        .putExtra("userId", if (agentMember != null && agentMember?.userId != null) agentMember?.userId.toString() else AppContext.AppContextHolder.appContext.userInfo?.userId.toString())
                        .putExtra("isUniversal", true)
                        .putExtra("isRelative", relative)
                        .putExtra("authCategory", authCategory)
                        .putExtra("fileUrl", arguments!!.getString("fileUrl")), 3242)
            } else {
                // This branch always sends the logged-in user's id as "userId"; when acting for a
                // member, the member travels separately in the "agentMember" extra.
                val startIntent = Intent()
                startIntent.putExtra("agentMember", agentMember)
                startIntent.putExtra("userId", AppContext.AppContextHolder.appContext.userInfo?.userId.toString())
                startIntent.putExtra("isUniversal", true)
                startIntent.putExtra("isRelative", relative)
                startIntent.putExtra("authCategory", authCategory)
                startIntent.putExtra("fileUrl", arguments!!.getString("fileUrl"))
                val needCollectNumberImage = AppContext.AppContextHolder.appContext.globalConfig?.collect?.collectStrategy?.collectImageNumber ?: 1
                startCamera(isBack = agentMember != null,
                        needImageCount = needCollectNumberImage,
                        extras = startIntent)
            }
        }
    }

    /**
     * Decides between server authentication and collection. A non-relative first asks the server
     * for the current status and stops if authentication is in progress or has already passed. A
     * relative goes straight to the decision.
     */
    private fun checkCanReal(operationType: Int = RecognizeConfig.operationAuthenticate) {
        if (!relative) {
            val remoteConfigDataSource = RemoteConfigDataSource()
            val params = ArrayMap<String, Any?>()
            if (agentMember != null) {
                // For a member the lookup is marked as an agent lookup and carries the member's
                // userId.
                params["isAgent"] = "1"
                params["userId"] = agentMember?.userId
            }
            // A status of "0" or "1" only shows an information dialog and stops. A null status or
            // a detached context does nothing, and hasClicked then stays set until onResume or
            // onActivityResult clears it. Any other status continues to the decision below.
            remoteConfigDataSource.loadResultStatus(params, ResponseObserver(context, true) {
                val authStatus = it.data?.authStatus
                if (authStatus != null && context != null) {
                    when (authStatus) {
                        "0" -> {
                            DialogHelper.create(context!!, "正在认证中，请耐心等待", "知道了", object : DialogHelper.OnButtonClickListener {
                                override fun onClick(dialog: Dialog) {
                                    if (dialog.isShowing)
                                        dialog.dismiss()
                                }
                            }).show()
                            return@ResponseObserver
                        }
                        "1" -> {
                            DialogHelper.create(context!!, "认证已通过，无需再次认证", "知道了", object : DialogHelper.OnButtonClickListener {
                                override fun onClick(dialog: Dialog) {
                                    if (dialog.isShowing)
                                        dialog.dismiss()
                                }
                            }).show()
                            return@ResponseObserver
                        }
                    }

                    // Authentication goes to toAuthenticate. For collection, if the stored config
                    // asks for an ID-number image, IdCardCaptureActivity is started without a
                    // request code; otherwise toCollect runs.
                    if (operationType == RecognizeConfig.operationAuthenticate) {
                        this@NotRetiredUserFragment.operationType = RecognizeConfig.operationAuthenticate
                        toAuthenticate()
                    } else {
                        if (AppContext.AppContextHolder.appContext.globalConfig?.collect?.collectStrategy?.needCollectIdNumberImage == true) {
                            if (activity != null && !activity!!.isFinishing)
                                startActivity(Intent(activity, IdCardCaptureActivity::class.java)
                                        .putExtra("isRelative", relative)
                                        .putExtra("agentMember", agentMember)
                                        .putExtra("isUniversal", true)
                                        .putExtra("authCategory", authCategory)
                                        .putExtra("fileUrl", arguments!!.getString("fileUrl"))
                                )
                        } else {
                            if (activity != null && !activity!!.isFinishing)
                                toCollect()
                        }
                    }
                }
            })
        } else {

            // This is the same decision as the non-relative branch, without the server status
            // check.
            if (operationType == RecognizeConfig.operationAuthenticate) {
                this@NotRetiredUserFragment.operationType = RecognizeConfig.operationAuthenticate
                toAuthenticate()
            } else {
                if (AppContext.AppContextHolder.appContext.globalConfig?.collect?.collectStrategy?.needCollectIdNumberImage == true) {
                    if (activity != null && !activity!!.isFinishing) {
                        startActivity(Intent(activity, IdCardCaptureActivity::class.java)
                                .putExtra("isRelative", relative)
                                .putExtra("agentMember", agentMember)
                                .putExtra("isUniversal", true)
                                .putExtra("authCategory", authCategory)
                                .putExtra("fileUrl", arguments!!.getString("fileUrl"))
                        )
                    }
                } else {
                    if (activity != null && !activity!!.isFinishing)
                        toCollect()
                }
            }
        }
    }

    /**
     * Shows a progress dialog that a tap outside cannot close. It then deletes the locally stored
     * collection records for the target user, fetches the config again and passes it to
     * registerFace, which closes the dialog.
     */
    private fun toAuthenticate() {
        if (context != null && activity != null && !activity!!.isFinishing) {
            val dialog = ProgressDialog(context!!)
                    .apply {
                        setMessage("请稍候...")
                        setCanceledOnTouchOutside(false)
                        show()
                    }
            val collectRepository = CollectRepository(context!!)
            // The member's userId is used before the logged-in user's; if neither is known,
            // nothing is deleted.
            if (agentMember?.userId != null) {
                collectRepository.deleteByUserId(agentMember!!.userId!!)
            } else if (AppContext.AppContextHolder.appContext.userInfo?.userId != null) {
                collectRepository.deleteByUserId(AppContext.AppContextHolder.appContext.userInfo!!.userId!!)
            }
            val params = ArrayMap<String, Any?>()
            if (agentMember != null) {
                params["userId"] = agentMember?.userId
            }
            val observable = ApiManager.createService(AppContext.AppContextHolder.appContext.serverHost!! + "/foundation/v1.1/mobile/", ApiService::class.java).queryGlobalConfig(
                    params = params).map { it.data!! }
            // The freshly fetched config goes only to registerFace and is not stored in
            // AppContext, so the stored copy from initStatusView stays as it was.
            ApiManager.request(observable, ResponseObserver(context, false) { config ->
                registerFace(dialog, config)
            })
        }
    }

    /**
     * Registers the configured compare images for the target user, then opens the camera for
     * authentication. If any step fails, it falls back to collection. With no images, it goes to
     * collection when the config has a collect strategy, and otherwise shows a toast asking for a
     * pull-to-refresh.
     */
    private fun registerFace(dialog: ProgressDialog, config: GlobalConfig) {
        hasInit = true
        val imgPaths = config.auth?.authStrategy?.compareImages
        // Only the non-null entries are kept, so a list holding only nulls counts as empty.
        val paths = imgPaths?.filterNotNull() ?: ArrayList()
        if (paths.isNotEmpty()) {
            // Encoding and registration run inside create, so subscribeOn(io) keeps them off the
            // main thread; the results are handled back on the main thread.
            Observable.create<Unit> {
                val imageBatch = CompareImageBatch()
                imageBatch.encodedImages = ArrayList()
                // Both lists are filled from the same paths in the same order, so index i of
                // encodedImages belongs to index i of imagePaths. For example, two paths give two
                // encodings.
                imageBatch.encodedImages!!.addAll(paths.map { ImageEncoder.encode(context!!, it) })
                imageBatch.imagePaths = ArrayList()
                imageBatch.imagePaths!!.addAll(paths)
                // If the fragment has been detached by the time the worker runs, only onComplete
                // is emitted, so neither the success callback nor the error callback runs.
                if (context != null && activity != null && !activity!!.isFinishing) {
                    if (agentMember != null) {
                        ImageUploader.register(context!!, agentMember!!.userId!!, imageBatch, 1)
                        it.onNext(Unit)
                    } else if (AppContext.AppContextHolder.appContext.userInfo?.userId != null) {
                        ImageUploader.register(context!!, AppContext.AppContextHolder.appContext.userInfo!!.userId!!, imageBatch, 1)
                        it.onNext(Unit)
                    } else {
                        // With no member and no user id, this error is routed to the error
                        // callback below, which falls back to collection.
                        it.onError(RuntimeException("读取用户信息失败，请返回重试"))

                    }
                }
                it.onComplete()
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (dialog.isShowing)
                            dialog.dismiss()
                        AppLogger.debug("register complete")
                        operationType = RecognizeConfig.operationAuthenticate
                        val authType = AppContext.AppContextHolder.appContext.globalConfig?.auth?.authInfo?.authType
                        // Local recognition runs only when authType is "phone", AppContext has
                        // phone auth enabled and useLocalRecon is true; every other case starts
                        // the camera with serverRecognize. Only this branch clears hasClicked.
                        if (authType == "phone" && AppContext.AppContextHolder.appContext.isPhoneAuthEnabled() && useLocalRecon) {
                            hasClicked = false
                            val startIntent = Intent()
                            startIntent.putExtra("agentMember", agentMember)
                            startIntent.putExtra("userId", AppContext.AppContextHolder.appContext.userInfo?.userId.toString())
                            startIntent.putExtra("isUniversal", true)
                            startIntent.putExtra("isRelative", relative)
                            startIntent.putExtra("authCategory", authCategory)
                            startIntent.putExtra("fileUrl", arguments!!.getString("fileUrl"))
                            startCamera(operationType = RecognizeConfig.operationAuthenticate, isBack = agentMember != null, extras = startIntent)
                        } else {
                            this@NotRetiredUserFragment.operationType = RecognizeConfig.operationAuthenticate
                            val startIntent = Intent()
                            startIntent.putExtra("agentMember", agentMember)
                            startIntent.putExtra("userId", AppContext.AppContextHolder.appContext.userInfo?.userId.toString())
                            startIntent.putExtra("isUniversal", true)
                            startIntent.putExtra("isRelative", relative)
                            startIntent.putExtra("authCategory", authCategory)
                            startIntent.putExtra("fileUrl", arguments!!.getString("fileUrl"))
                            startCamera(operationType = RecognizeConfig.operationAuthenticate, authType = RecognizeConfig.serverRecognize, isBack = agentMember != null, extras = startIntent)
                        }
                    }, {
                        // Any exception from encoding, from registration or from the missing-user
                        // check ends here: the dialog is closed and collection starts instead.
                        it.printStackTrace()
                        if (dialog.isShowing)
                            dialog.dismiss()
                        toCollect()
                    })
        } else {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            if (context != null) {
                if (config.collect?.collectStrategy != null) {
                    toCollect()
                } else {
                    activity!!.toast("获取配置信息失败，请尝试下拉刷新")
                }
            }
        }
    }

    /**
     * Clears the click guard so the button works again after returning from a launched activity.
     * The reloads happen only after hasInit has been set by a network callback.
     */
    override fun onResume() {
        super.onResume()
        hasClicked = false
        if (hasInit && activity != null && context != null && !activity!!.isFinishing) {
            if (relative) {
                loadStrategy()
            } else if (hasInit) {
                loadLatestAuthStatus()
                loadStrategy()
                updateAuthStatus()
            }
        }
    }

    /**
     * Every result clears the click guard. Captured images are only logged. A chosen member (1258
     * with result 802) replaces agentMember and reloads the header and data. A relative result
     * opens the result route and finishes the host activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hasClicked = false
        if (requestCode == RecognizeLauncher.REQUEST && resultCode == CollectActivity.RESULT_IMAGES) {
            val imagePaths = data?.getStringArrayListExtra("imagePaths")
            AppLogger.debug("not retired user image path " + imagePaths)
        } else if (requestCode == 1258 && resultCode == 802) {
            // A missing or null extra sets agentMember to null, so the screen goes back to showing
            // the logged-in user.
            agentMember = data?.getSerializableExtra("agentMember") as AgentMember?
            AppLogger.debug("agentMember - > $agentMember")
            if (activity != null && context != null && !activity!!.isFinishing) {
                initTopView()
                if (relative) {
                    loadStrategy()
                } else {
                    loadLatestAuthStatus()
                    loadStrategy()
                    loadAuthTime()
                }
            }
        } else if (requestCode == RecognizeLauncher.REQUEST && resultCode == CollectActivity.RESULT_RELATIVE) {
            if (data != null) {
                ARouter.getInstance().build("/rela/view/recognizeResult")
                        .withSerializable("agentMember", data.getSerializableExtra("agentMember") as AgentMember?)
                        .withInt("recognizeStutas", data.getIntExtra("recognizeStutas", 0))
                        .navigation()
            }
            // The host activity is finished even when no data came back.
            activity!!.finish()
        }
    }

    /**
     * Fills the name and ID-number header from the member when there is one, otherwise from the
     * logged-in user. For a relative with an 18-character ID, the first 6 and last 3 characters
     * are kept and 9 asterisks replace the middle, so the result is still 18 characters long. If
     * the view is already gone, nothing is set.
     */
    private fun initTopView() {
        if (agentMember != null) {
            view?.findViewById<TextView>(R.id.recognize_not_retired_user_name)?.text = agentMember?.userName
            if (relative && agentMember != null && agentMember!!.idNumber?.length == 18) {
                view?.findViewById<TextView>(R.id.recognize_not_retired_id_number)?.text = "" + agentMember?.idNumber?.substring(0, 6) +
                        "*********" + agentMember?.idNumber?.substring(15, 18)
            } else {
                view?.findViewById<TextView>(R.id.recognize_not_retired_id_number)?.text = "" + agentMember?.idNumber
            }
        } else {
            view?.findViewById<TextView>(R.id.recognize_not_retired_user_name)?.text = AppContext.AppContextHolder.appContext.userInfo?.userName

            view?.findViewById<TextView>(R.id.recognize_not_retired_id_number)?.text = AppContext.AppContextHolder.appContext.userInfo?.idNumber

        }
    }

    private fun updateAuthStatus() {
        // The sync runs only when the host map has a "security-log-server" entry. It requests the
        // result for agentMember's id, which is null when acting for the logged-in user.
        if (getServerHosts()["security-log-server"] != null) {
            val id = agentMember?.id
            val observable = ApiManager.createService(getServerHosts()["security-log-server"]!! + "/cs/v1.0/mobile/", ApiService::class.java).getAuthResult(id = id)
            ApiManager.request(observable,
                    object : DefaultObserver<ResponseEntity<Any>>() {
                        override fun onNext(it: ResponseEntity<Any>) {
                            // A failed, non-zero or empty result just reveals the auth-time area
                            // and hides the progress view; a real result is forwarded as its
                            // toString() text.
                            if (it.resultCode == null || it.resultCode != 0 || it.data == null) {
                                refresh_progress?.visibility = View.GONE
                                recognize_not_retired_auth_time?.visibility = View.VISIBLE
                            } else {
                                uploadResultToLocal(it.data.toString())
                            }
                        }

                        override fun onError(e: Throwable) {
                            refresh_progress?.visibility = View.GONE
                            recognize_not_retired_auth_time?.visibility = View.VISIBLE
                            AppLogger.error("upload status error " + e.message)
                        }

                        override fun onComplete() {
                        }

                    })
        }
    }

    /**
     * Posts the log-server result text to the main server under the user's id, adding agentUserId
     * when acting for a member. On success it reloads the auth time, whose callback hides the
     * progress view. On failure it reveals the auth-time area directly. If serverHost is null,
     * nothing is sent.
     */
    private fun uploadResultToLocal(data: String) {

        if (AppContext.AppContextHolder.appContext.serverHost != null) {
            val params = ArrayMap<String, Any>()
            params["auth"] = data
            // A member's status goes to the member's record.
            agentMember?.userId?.let { params["agentUserId"] = it }
            val observable = ApiManager.createService(AppContext.AppContextHolder.appContext.serverHost + "/foundation/v1.1/mobile/", ApiService::class.java).updateAuthStatus(AppContext.AppContextHolder.appContext.userId, params)
            ApiManager.request(observable, object : DefaultObserver<ResponseEntity<Any>>() {
                override fun onNext(it: ResponseEntity<Any>) {
                    if (it.resultCode == null || it.resultCode != 0) {
                        refresh_progress?.visibility = View.GONE
                        recognize_not_retired_auth_time?.visibility = View.VISIBLE
                    } else {
                        loadAuthTime()
                    }
                }

                override fun onError(e: Throwable) {
                    refresh_progress?.visibility = View.GONE
                    recognize_not_retired_auth_time?.visibility = View.VISIBLE
                    AppLogger.error("upload to local error " + e.message)
                }

                override fun onComplete() {
                }

            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
