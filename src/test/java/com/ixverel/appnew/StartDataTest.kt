/*
 * Runs view models directly against Backend and compares what they deliver with seed.json. One
 * test checks that config fields match the seed's "main" object. The other checks that a bad
 * password ends in the ERROR load state and leaves no login data.
 */
package com.ixverel.appnew

import com.google.gson.JsonParser
import com.ixverel.appnew.common.constant.StateType
import com.ixverel.appnew.home.model.MainViewModel
import com.ixverel.appnew.mine.model.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The data layer as the app joins it: view model, repository, RetrofitFactory, the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartDataTest {

    /**
     * The path is relative, so the tests need the module directory as their working directory.
     */
    private val seed = JsonParser().parse(File("stubs/server/seed.json").readText()).asJsonObject

    @Test
    fun configComesFromTheBackend() {
        Backend.url
        val vm = MainViewModel(RuntimeEnvironment.getApplication())
        vm.getConfigData()
        val config = Backend.await { vm.mConfigData.value }.data
        val main = seed["main"].asJsonObject
        assertEquals(main["android_version"].asString, config.android_version)
        assertEquals(main["kefu_id"].asString, config.kefu_id)
        // The auto-send contents are compared in order as plain strings.
        assertEquals(main["autoSendMessageInfo"].asJsonObject["content"].asJsonArray.map { it.asString },
            config.autoSendMessageInfo.content)
    }

    @Test
    fun wrongPasswordEndsInTheErrorState() {
        Backend.url
        // Adding "x" to the seed user's password means the login can never match.
        val user = seed["users"].asJsonArray.last().asJsonObject
        val vm = LoginViewModel(RuntimeEnvironment.getApplication())
        vm.doLogin(user["phone"].asString, user["password"].asString + "x")
        assertEquals(StateType.ERROR, Backend.await { vm.loadState.value }.code)
        // The error state is reached without any login data being posted.
        assertNull(vm.mLoginData.value)
    }
}
