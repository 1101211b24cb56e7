package com.velnonex.highprivacy

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

/**
 * The privacy gate: until the user agrees, activities other than the privacy screen and the
 * allowed ones are redirected to the privacy screen (see componentproxy), the Application's own
 * onCreate is held back, and work queued on [ExtraAuthDispatcher] waits. [agree] (or [install])
 * records the agreement, releases what was held back and opens the screen the gate last turned
 * away. The agreement is kept in the app's preferences once an Application has passed through
 * [hookAttachBaseContext]; without one it lasts for the process.
 */
class PrivacySettings private constructor() : PrivacyConfig, ApplicationHook {

    companion object {
        private const val PREFS = "high_privacy"
        private const val KEY_AGREED = "agreed"

        private val settings by lazy { PrivacySettings() }

        @JvmStatic
        fun getInstance(): PrivacySettings = settings

        @JvmStatic
        fun getConfig(): PrivacyConfig = settings

        @JvmStatic
        fun getApplicationHook(): ApplicationHook = settings

        @JvmStatic
        fun hock(): ApplicationHook = settings

        @JvmStatic
        fun getPrivacyHandler(): PrivacySettings = settings
    }

    private var prefs: SharedPreferences? = null
    private var agreed = false
    private var privacyActivity: Class<*>? = null
    private val allowed = LinkedHashSet<Class<*>>()
    private var pendingOnCreate: (() -> Unit)? = null
    private var application: Application? = null

    /** The screen the gate turned away, opened once the user agrees. */
    internal var pendingStart: Intent? = null

    @Synchronized
    fun setPrivacyActivity(clz: Class<*>) {
        privacyActivity = clz
        allowed.add(clz)
    }

    /**
     * An activity that may open before the user agrees.
     */
    @Synchronized
    fun setPrivacyAllowActivity(clz: Class<*>) {
        allowed.add(clz)
    }

    /**
     * The screen that asks for agreement: the one set by [setPrivacyActivity], else this
     * library's own [PrivacyActivity].
     */
    @Synchronized
    fun getPrivacyActivity(): Class<*>? = privacyActivity ?: PrivacyActivity::class.java

    @Synchronized
    fun isAgreed(): Boolean = agreed || prefs?.getBoolean(KEY_AGREED, false) == true

    /**
     * Records the agreement, then runs the held-back Application.onCreate and the queued work.
     */
    fun agree() {
        val onCreate: (() -> Unit)?
        synchronized(this) {
            if (isAgreed()) {
                agreed = true
                return
            }
            agreed = true
            prefs?.edit()?.putBoolean(KEY_AGREED, true)?.apply()
            onCreate = pendingOnCreate
            pendingOnCreate = null
        }
        onCreate?.invoke()
        ExtraAuthDispatcher.dispatcher.dispatch()
        pendingStart?.let { application?.startActivity(it) }
        pendingStart = null
    }

    // PrivacyConfig

    override fun install() = agree()

    /**
     * The gate is on until the user agrees.
     */
    override val isEnabled: Boolean
        get() = !isAgreed()

    override fun getActivity(): Class<*>? = getPrivacyActivity()

    @Synchronized
    override fun getActivities(): Array<Class<*>> = allowed.toTypedArray()

    @Synchronized
    override fun addActivity(clz: Class<*>) {
        allowed.add(clz)
    }

    @Synchronized
    override fun addActivities(clz: Array<Class<*>>) {
        allowed.addAll(clz)
    }

    /**
     * Forgets the configured screens; the agreement stays.
     */
    @Synchronized
    override fun reset() {
        privacyActivity = null
        allowed.clear()
    }

    // ApplicationHook

    /**
     * Runs the Application's onCreate and the queued work now if the user has agreed, else when
     * they agree.
     */
    override fun hookOnCreate(application: Application, callSuper: () -> Unit) {
        synchronized(this) {
            if (prefs == null) prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            if (!isAgreed()) {
                pendingOnCreate = callSuper
                return
            }
        }
        callSuper()
        ExtraAuthDispatcher.dispatcher.dispatch()
    }

    /**
     * The base context is always attached (nothing runs without it); its preferences keep the
     * agreement, which from then on is what they say.
     */
    override fun hookAttachBaseContext(application: Application, base: Context, callSuper: () -> Unit) {
        callSuper()
        synchronized(this) {
            this.application = application
            prefs = base.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            agreed = false
            pendingOnCreate = null
            pendingStart = null
        }
    }
}
