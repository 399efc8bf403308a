/*
 * Lets the user choose a province and city and writes the choice into RegisterBean.city as
 * "province-city". initData posts MSG_LOAD_DATA to mHandler, which starts one worker thread that
 * parses province.json into CommonData's three nested lists. The worker then posts
 * MSG_LOAD_SUCCESS, and the handler builds and shows the picker inside mFrameLayout. Continuing
 * opens HeadPicActivity. A "Success" value on the LiveDataBus "register" channel finishes this
 * screen.
 */
package com.ixverel.appnew.mine.ui

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.widget.Toast
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.common.CommonData
import com.ixverel.appnew.common.RegisterBean
import com.ixverel.appnew.common.utils.GetJsonDataUtil
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utilsbean.JsonBean
import android.arch.lifecycle.Observer
import kotlinx.android.synthetic.main.activity_city.*
import org.jetbrains.anko.startActivity
import org.json.JSONArray

class CityActivity : BaseActivity() {
    /**
     * Assigned only in showPickerView, so it exists only after a successful load.
     */
    private lateinit var pvOptions: OptionsPickerView<Any>

    /**
     * Both indices are refreshed on every wheel change. pposition holds the province index and
     * cposition the city index within it.
     */
    var cposition = 0//选中的第二集
    var pposition = 0//选中的第一集

    override fun initView() {

    }

    override fun initData() {
        mHandler.sendEmptyMessage(MSG_LOAD_DATA)//初始化省市区
    }


    //弹出选择器
    internal fun showPickerView() {

        // Sets a default before any scrolling: the first province with its first city. If both
        // lists are empty the result is just "-".
        var pvc: String = ""
        var pvcc: String = ""

        if (CommonData.options1Items.isNotEmpty()) {
            pvc = CommonData.options1Items[0].pickerViewText
        }
        if (CommonData.options2Items.isNotEmpty() && CommonData.options2Items[0].isNotEmpty()) {
            pvcc = CommonData.options2Items[0][0]
        }
        RegisterBean.city = "$pvc-$pvcc"

        //条件选择器
        pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置

        })
                .setOptionsSelectChangeListener { options1, options2, options3 ->

                    pposition = options1
                    // options1 indexes the province, and options2 indexes the city inside that
                    // province's list.
                    cposition = options2
                    //返回的分别是三个级别的选中位置
                    var pvct: String = ""
                    var pvcct: String = ""
                    var pvccct: String = ""
                    if (CommonData.options1Items.isNotEmpty()) {
                        pvct = CommonData.options1Items[options1].pickerViewText
                    }
                    // The inner list is checked before indexing, because a province with no cities
                    // would make [options2] throw.
                    if (CommonData.options2Items.isNotEmpty() && CommonData.options2Items[options1].isNotEmpty()) {
                        pvcct = CommonData.options2Items[options1][options2]
                    }
                    if (CommonData.options2Items.isNotEmpty() && CommonData.options3Items[options1].isNotEmpty() && CommonData.options3Items[options1][options2].isNotEmpty()) {
                        pvccct = CommonData.options3Items[options1][options2][options3]
                    }


                    Logger.e("===========" + options1 + "+=======" + options2)

                    // Only the first two levels are joined: province A with city B gives "A-B".
                    RegisterBean.city = "$pvct-$pvcct"
                }
                .setLayoutRes(R.layout.layout_address_picker) {
                }
                .setDividerColor(resources.getColor(R.color.text_666666))
                .setTextColorCenter(Color.WHITE)
                .setTextColorOut(resources.getColor(R.color.text_888888))
                .setBgColor(0x00000000)
                .setDecorView(mFrameLayout)
                .setLineSpacingMultiplier(2.0f)
                .setOutSideColor(0x00000000)
                .setOutSideCancelable(false)
                .isDialog(false)
                .setContentTextSize(18)
                .build<Any>()

        // Only two levels are handed to the picker, so it shows province and city wheels.
        pvOptions.setPicker(CommonData.options1Items as List<Any>?, CommonData.options2Items as List<MutableList<Any>>?)
        // Together with setOutSideCancelable(false), this keeps the picker on screen until the
        // activity is closed.
        pvOptions.setKeyBackCancelable(false)
        pvOptions.show()//显示选择器
    }

    override fun initEvent() {
        mIvBack.setOnClickListener {
            finish()
        }

        mBtnGoOn.setOnClickListener {

            startActivity<HeadPicActivity>()
        }


        // When the registration flow posts "Success", this screen closes and drops out of the back
        // stack.
        LiveDataBus.get().with("register").observe(this, Observer {
            it?.let {
                if (it == "Success") {
                    finish()
                }
            }
        })
    }

    override fun onBackPressed() {
        finish()
    }


    /**
     * These message codes are handled by mHandler.
     */
    internal val MSG_LOAD_DATA = 1
    internal val MSG_LOAD_SUCCESS = 2
    internal val MSG_LOAD_FAILED = 3
    /**
     * Non-null once the parsing thread has been started.
     */
    internal var thread: Thread? = null

    /**
     * A no-argument Handler binds to the looper of the thread that created the activity, so the
     * worker's messages are handled on the UI thread.
     */
    private val mHandler = object : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // A repeated MSG_LOAD_DATA is ignored once a thread exists, so parsing starts at
                // most once per activity.
                MSG_LOAD_DATA -> if (thread == null) {//如果已创建就不再重新创建子线程了

                    thread = Thread(Runnable {
                        // 子线程中解析省市区数据
                        initJsonData()
                    })
                    thread?.start()
                }

                MSG_LOAD_SUCCESS -> {
                    showPickerView()
                    CommonData.isLoaded = true
                }
                MSG_LOAD_FAILED -> {
                    Toast.makeText(this@CityActivity, "城市解析失败，请退出当前页面重试", Toast.LENGTH_SHORT).show()

                }
            }
        }
    }

    /**
     * Clearing queued messages means a MSG_LOAD_SUCCESS posted late by the worker is not handled
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 防止内存泄漏
        mHandler.removeCallbacksAndMessages(null)
    }


    /**
     * Runs on the worker thread. It fills CommonData's lists and then posts MSG_LOAD_SUCCESS for
     * the UI thread.
     */
    internal fun initJsonData() {//解析数据

        /**
         * 注意：assets 目录下的Json文件仅供参考，实际使用可自行替换文件
         * 关键逻辑在于循环体
         *
         * */

        val jsonData = GetJsonDataUtil().getJson(this, "province.json")//获取assets目录下的json文件数据

        val jsonBean = parseData(jsonData)//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        CommonData.options1Items = jsonBean


        // Builds parallel lists: options2Items[i] holds the city names of province i, and
        // options3Items[i][c] holds the areas of city c. A province with two cities adds one
        // two-name list and one list of two area lists.
        for (i in jsonBean.indices) {//遍历省份
            val cityList = ArrayList<String>()//该省的城市列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>()//该省的所有地区列表（第三极）

            for (c in 0 until jsonBean[i].cityList.size) {//遍历城市
                val cityName = jsonBean[i].cityList[c].name
                cityList.add(cityName)//添加城市

                val city_AreaList = ArrayList<String>()
                city_AreaList.addAll(jsonBean[i].cityList[c].area)
                province_AreaList.add(city_AreaList)//添加该城市所有地区数据
            }

            /**
             * 添加城市数据
             */
            CommonData.options2Items.add(cityList)

            /**
             * 添加地区数据
             */
            CommonData.options3Items.add(province_AreaList)
        }

        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
    }

    /**
     * Each array element is parsed separately. On any exception it posts MSG_LOAD_FAILED and
     * returns the entries parsed so far, which may be none.
     */
    fun parseData(result: String): ArrayList<JsonBean> {//Gson 解析
        val detail = ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            for (i in 0 until data.length()) {
                // A null Gson result is turned into an exception so the catch below handles it.
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                        ?: throw TypeCastException("null cannot be cast to non-null type com.ixverel.appnew.common.utilsbean.JsonBean")
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }

        return detail
    }

    override fun getLayoutId(): Int = R.layout.activity_city
}
