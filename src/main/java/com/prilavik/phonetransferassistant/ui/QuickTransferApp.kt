/*
 * Chooses the top-level screen from the view model's UI state: a splash while loading, then an
 * open agreement page, then the consent prompt, and the main navigation only after consent. The
 * main part hosts a NavHost over the Routes constants. The bottom bar appears only on the three
 * tab routes. The home guide and the exit prompt are drawn over whatever page is current. A back
 * press on Home asks the model first and leaves the app only when the model declines to handle it.
 * All prompts share one dimmed card that takes every tap, so the page beneath cannot be touched
 * while a prompt is open.
 */
package com.prilavik.phonetransferassistant.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Build
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.prilavik.phonetransferassistant.ui.common.AppNavHeight
import com.prilavik.phonetransferassistant.ui.common.PagePadding
import com.prilavik.phonetransferassistant.ui.common.appClickable

/**
 * Root of the app: splash until the resources are ready, the consent prompt until it is accepted,
 * then the routes of [Routes] under a bottom bar for home, tools and profile.
 */
@Composable
fun QuickTransferApp(onExitApp: () -> Unit, model: PhoneCloneViewModel = viewModel()) {
    // Collecting uiState as Compose state makes each emission recompose this function, which
    // reselects the branch below.
    val state by model.uiState.collectAsState()
    // Keyed on model, so the wait starts once per view model instance and is not relaunched on
    // recomposition; the splash branch reads loadingDone and loadingProgress from the state.
    LaunchedEffect(model) { model.waitSplashResourceReady() }
    val agreement = state.openAgreementType
    // Branches are tested in order, so an open agreement page takes priority over the consent
    // prompt; once openAgreementType is null again, the prompt shows again until privacyAccepted
    // is true.
    when {
        !state.loadingDone -> QuickSplashScreen(state.loadingProgress)
        agreement != null -> QuickAgreementScreen(agreement, onBack = model::closeAgreement)
        // Declining leaves the app through onExitApp rather than showing a reduced app.
        !state.privacyAccepted -> QuickPrivacyConsentScreen(
            onOpenAgreement = model::openAgreement,
            onAccept = model::acceptPrivacyConsent,
            onDecline = onExitApp
        )
        else -> QuickTransferMain(onExitApp, model, state)
    }
}

@Composable
private fun QuickTransferMain(onExitApp: () -> Unit, model: PhoneCloneViewModel, state: PhoneCloneUiState) {
    // The controller is created only when the main branch first composes, so navigation history
    // starts at Home after consent.
    val navController = rememberNavController()
    // Transfer progress is a separate flow from uiState; only the progress route reads it.
    val progress by model.progress.collectAsState()
    // Reading the back stack entry as state updates route after every navigation. It drives the
    // bottom bar, the home guide and the back handler below, and it is null before the first
    // destination is set.
    val route = navController.currentBackStackEntryAsState().value?.destination?.route
    Scaffold(
        bottomBar = {
            if (route == Routes.Home || route == Routes.Tools || route == Routes.Profile) {
                QuickBottomBar(route, navController)
            }
        }
    ) { padding ->
        NavHost(navController, startDestination = Routes.Home, modifier = Modifier.padding(padding)) {
            // Each route builder returns a composable lambda, which is invoked with the animation
            // scope and back stack entry that composable supplies.
            composable(Routes.Home) { HomeRouteContent(model, navController)(this, it) }
            composable(Routes.Send) { SendRouteContent(state, model, navController)(this, it) }
            composable(Routes.Receive) { ReceiveRouteContent(state)(this, it) }
            composable(Routes.Select) { QueueSelectRouteContent(state, model, navController)(this, it) }
            composable(Routes.Progress) { ProgressRouteContent(progress, state, navController)(this, it) }
            composable(Routes.Tools) { ToolsDestination(navController)(this, it) }
            // The tool-detail route carries a string argument named type, read by the shared
            // tool-detail content.
            composable(
                Routes.ToolDetail,
                arguments = listOf(navArgument("type") { type = NavType.StringType }),
                content = ComposableSingletonsQuickTransferAppKt.toolDetailDestination
            )
            composable(Routes.Profile) { QuickTransferProfileDestination(navController)(this, it) }
            // A missing type argument becomes an empty string, which falls through to the detail
            // page's not-found case.
            composable(Routes.Detail, arguments = listOf(navArgument("type") { type = NavType.StringType })) {
                QuickTransferDetailScreen(it.arguments?.getString("type").orEmpty()) { navController.popBackStack() }
            }
            // Agreement pages opened here close by popping the back stack, unlike the pre-consent
            // agreement, which closes through the model.
            composable(Routes.Privacy) { QuickAgreementScreen(AgreementType.Privacy) { navController.popBackStack() } }
            composable(Routes.UserAgreement) { QuickAgreementScreen(AgreementType.UserAgreement) { navController.popBackStack() } }
            composable(Routes.Tutorial, content = ComposableSingletonsQuickTransferAppKt.tutorialDestination)
            // Tutorial and Guide are separate routes that show the same content.
            composable(Routes.Guide, content = ComposableSingletonsQuickTransferAppKt.tutorialDestination)
        }
        // Drawn after the NavHost in the same content slot, so it sits over the home page; it
        // stays while homeGuideShown is false.
        if (route == Routes.Home && !state.homeGuideShown) {
            QuickHomeGuide(Modifier.padding(padding), model::completeHomeGuide)
        }
        // The exit prompt depends only on exitGuideVisible, not on the route, so it covers
        // whichever page is current.
        if (state.exitGuideVisible) {
            QuickExitRetainPrompt(onStay = model::dismissExitRetain, onExit = onExitApp)
        }
    }
    // Home is the start destination, so the NavHost leaves its back press to this handler.
    BackHandler(enabled = route == Routes.Home) {
        // When requestExitRetain returns false the app exits at once; when it returns true nothing
        // more happens here, and the state decides what shows.
        if (!model.requestExitRetain()) onExitApp()
    }
}

/**
 * Opens a bottom-bar page once: tapping the current page again adds no second copy.
 */
fun navigateSingleTop(navController: NavHostController, route: String) {
    navController.navigate(route) {
        // Popping back to Home with saveState keeps Home at the bottom of the stack and saves the
        // tab being left, and restoreState brings that tab's state back on return. Example: Home,
        // then Tools, then Profile leaves the stack as Home, Profile.
        popUpTo(Routes.Home) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

@Composable
private fun QuickBottomBar(route: String?, navController: NavHostController) {
    // Each tab is a route, a label and an icon; the route is compared with the current route to
    // mark the selected item.
    val tabs = listOf(
        Triple(Routes.Home, "首页", Icons.Outlined.Home),
        Triple(Routes.Tools, "工具", Icons.Outlined.Build),
        Triple(Routes.Profile, "我的", Icons.Outlined.Person)
    )
    // The bar is drawn 22dp taller than the shared AppNavHeight.
    NavigationBar(modifier = Modifier.height(AppNavHeight + 22.dp), containerColor = Color.White) {
        tabs.forEach { (tabRoute, label, icon) ->
            NavigationBarItem(
                selected = route == tabRoute,
                onClick = { navigateSingleTop(navController, tabRoute) },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(label, letterSpacing = 0.sp) }
            )
        }
    }
}

@Composable
private fun QuickSplashScreen(progress: Float) {
    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF4F7FB)).padding(40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(QuickTransferEntryProfile.appName, color = Color(0xFF252B33), fontSize = 26.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.sp)
        Text("新旧手机资料快速迁移", color = Color(0xFF7A8490), fontSize = 14.sp, letterSpacing = 0.sp, modifier = Modifier.padding(top = 8.dp, bottom = 28.dp))
        // The progress is passed as a lambda, so the indicator reads the value when it draws.
        LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
    }
}

@Composable
private fun QuickPrivacyConsentScreen(
    onOpenAgreement: (AgreementType) -> Unit,
    onAccept: () -> Unit,
    onDecline: () -> Unit
) {
    QuickPromptCard(title = "用户协议与隐私政策") {
        Text(
            "欢迎使用${QuickTransferEntryProfile.appName}。资料只在两台设备之间的本地网络传输。请阅读并同意以下协议后开始使用：",
            color = Color(0xFF252B33), fontSize = 14.sp, letterSpacing = 0.sp
        )
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // The links open an agreement through the model, and the root then shows that page in
            // place of this prompt.
            Text("《用户协议》", color = Color(0xFF2F80ED), fontSize = 14.sp, letterSpacing = 0.sp,
                modifier = Modifier.appClickable { onOpenAgreement(AgreementType.UserAgreement) })
            Text("《隐私协议》", color = Color(0xFF2F80ED), fontSize = 14.sp, letterSpacing = 0.sp,
                modifier = Modifier.appClickable { onOpenAgreement(AgreementType.Privacy) })
        }
        Button(onClick = onAccept, modifier = Modifier.fillMaxWidth()) { Text("同意并继续") }
        OutlinedButton(onClick = onDecline, modifier = Modifier.fillMaxWidth()) { Text("不同意") }
    }
}

@Composable
private fun QuickExitRetainPrompt(onStay: () -> Unit, onExit: () -> Unit) {
    // While this prompt is shown, back counts as choosing to stay.
    BackHandler(onBack = onStay)
    QuickPromptCard(title = "确定要退出吗？") {
        Text("迁移进行中退出可能中断传输，下次打开可跳过已完成文件继续迁移。", color = Color(0xFF252B33), fontSize = 14.sp, letterSpacing = 0.sp)
        Button(onClick = onStay, modifier = Modifier.fillMaxWidth()) { Text("继续使用") }
        OutlinedButton(onClick = onExit, modifier = Modifier.fillMaxWidth()) { Text("退出") }
    }
}

@Composable
private fun QuickHomeGuide(modifier: Modifier, onDone: () -> Unit) {
    // The modifier carries the Scaffold padding, so the dimmed layer stops short of the bottom
    // bar.
    QuickPromptCard(title = "快迁指引", modifier = modifier) {
        Text("新设备点“我是新设备”生成二维码，旧设备点“我是旧设备”扫码，选择资料后开始快迁。", color = Color(0xFF252B33), fontSize = 14.sp, letterSpacing = 0.sp)
        Button(onClick = onDone, modifier = Modifier.fillMaxWidth()) { Text("我知道了") }
    }
}

/**
 * A centred card over a dimmed page, used by the consent, exit and guide prompts.
 */
@Composable
private fun QuickPromptCard(title: String, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The empty tap detector consumes taps on the dim layer, so nothing under it reacts and a tap
    // outside the card does not close the prompt.
    Box(
        modifier = modifier.fillMaxSize().background(Color(0x99000000)).pointerInput(Unit) { detectTapGestures { } },
        contentAlignment = Alignment.Center
    ) {
        Surface(shape = RoundedCornerShape(16.dp), color = Color.White, modifier = Modifier.padding(PagePadding)) {
            Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(title, color = Color(0xFF252B33), fontSize = 18.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.sp)
                content()
            }
        }
    }
}
