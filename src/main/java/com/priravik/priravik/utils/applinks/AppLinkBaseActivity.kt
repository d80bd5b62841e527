package com.priravik.priravik.utils.applinks

import app.usecase2.IsUserAuthorizedUseCase
import com.priravik.priravik.feature.core.BaseActivity
import javax.inject.Inject

/**
 * Base of the app-link activities (AppLinkActivity, AppIconActivity, HostsActivity,
 * LoginProxyActivity): the core activity, plus the signed-in check the login link needs.
 */
abstract class AppLinkBaseActivity : BaseActivity() {

    @Inject lateinit var getIsUserAuthorizedUseCase: IsUserAuthorizedUseCase
}
