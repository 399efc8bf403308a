/*
 * Runs the profile edit screen: it loads the current profile and a career tree through the view
 * model, and parses a bundled province JSON on a worker thread. It also fills fixed height and
 * weight lists. Observers copy the profile into the form and flatten the career tree into two
 * index-aligned lists for a two-level picker. Clicks on the text fields open picker dialogs that
 * write the choice back into the same field. The save click validates the form, then sends every
 * field to updateUserInfo; a successful reply posts to the "upload_pic" bus channel and closes the
 * screen.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.support.v7.widget.SwitchCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.CommonData
import com.ixverel.appnew.common.RegisterBean
import com.ixverel.appnew.common.utils.GetJsonDataUtil
import com.ixverel.appnew.common.utils.KeyWordUtil
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utilsbean.CardBean
import com.ixverel.appnew.common.utilsbean.JsonBean
import com.ixverel.appnew.mine.model.UpdateImformationViewModel
import com.ixverel.appnew.mine.rsp.Career
import com.ixverel.appnew.mine.rsp.ExpectPeople
import com.ixverel.appnew.rxdialog.WishListDialog
import com.ixverel.appnew.rxdialog.WorkDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_update_imformation.*
import org.jetbrains.anko.toast
import org.json.JSONArray

/**
 * Handles clicks for the back, save and picker-opening views itself through onClick; the
 * hide-accounts switch gets its own lambda listener.
 */
class UpdateImformationActivity : LifecycleActivity<UpdateImformationViewModel>(),View.OnClickListener {
    /**
     * Assigned only inside heightDialog, which replaces it on every call; the finish and cancel
     * buttons of the custom layout reach the picker through this field.
     */
    lateinit var pvCustomOptions: OptionsPickerView<Any>
    //时间选择器
    private lateinit var pvTime: TimePickerView

    /**
     * Worker thread that parses the city JSON; it stays non-null after the first start, so each
     * activity instance parses at most once.
     */
    var thread: Thread? = null
    /**
     * Province and city indexes last reported by the city picker's change listener.
     */
    private var Pposition = 0
    private var Cposition = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_update_imformation
    }

    /**
     * Raw career tree from the work-income response; the job picker reads sub-items from it by the
     * two wheel indexes.
     */
    private var mListWork = ArrayList<Career>()
    /**
     * First-level career labels, in the same order as mListWork.
     */
    private var mListWork1 = ArrayList<String>()
    /**
     * Entry i holds the sub-item labels of mListWork[i]; for careers [A{a1,a2}, B{b1}] this list
     * becomes [[a1,a2],[b1]] and mListWork1 becomes [A,B].
     */
    private var mListWork2 = ArrayList<ArrayList<String>>()
    /**
     * Wish options from the profile response; while it is empty the wish dialog will not open.
     */
    private var mExpectPeopleList = ArrayList<ExpectPeople>()


    override fun initView() {
        super.initView()

    }

    override fun initData() {
        // Must run first: pvTime is lateinit and is dereferenced by the birthday click and by the
        // height and weight dialogs.
        initTimePicker()
        // Goes through mHandler, which starts the background city parse unless a parse thread
        // already exists.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        //身高
        for (i in 140..210) {
            // The range is inclusive, so there are 71 entries; picker index 0 maps to 140cm and
            // index 35 to 175cm.
            heightItem.add(CardBean(i,"${i}cm"))
        }
        //体重
        weightItem.add(CardBean(0,"保密"))
        for (i in 30..120) {
            weightItem.add(CardBean(i,"${i}kg"))
        }
        // Both results arrive asynchronously through the observers registered in dataObserver.
        mViewModel.getEditUserInfoIndexData()
        mViewModel.getWorkIncomeData()
    }


    override fun initEvent() {
        mIvBack.setOnClickListener(this)
        mTvSave.setOnClickListener(this)
        mTvAddress.setOnClickListener(this)
        mTvBirthday.setOnClickListener(this)
        mTvJob.setOnClickListener(this)
        mTvWish.setOnClickListener(this)
        mTvHeight.setOnClickListener(this)
        mTvWeight.setOnClickListener(this)
        mSwitchCompatHide.setOnClickListener {
            // A checked switch gives 0 and an unchecked one gives 1.
            isShow = if ((it as SwitchCompat).isChecked){
                0
            }else{
                1
            }
        }
    }

    override fun dataObserver() {
        mViewModel.mEditUserInfoIndexData.observe(this, Observer {
            it?.run {
                data?.run {
                    // Clear before addAll so a reLoad replaces the options instead of appending
                    // duplicates.
                    mExpectPeopleList.clear()
                    mExpectPeopleList.addAll(expect_people)
                    mEtNickName.setText(list.nickname)
                    mTvAddress.text = list.save_city
                    mTvBirthday.text = list.birthday
                    mTvJob.text = list.career
                    mEtWechat.setText(list.social_account_wx)
                    mEtQQ.setText(list.social_account_qq)
                    mTvHeight.text = list.height
                    mTvWeight.text = list.weight
                    mTvWish.text = list.expect_people
                    // Kept as the preselection passed to WishListDialog and checked as required on
                    // save.
                    mWishIds = list.expect_people_ids
                    mEtIntroduce.setText(list.introduction)
                    mTvEditTime.text = "本月可改${list.allow_edit_time}次"
                    // Setting isChecked from code does not fire the click listener, so isShow
                    // is set here as well.
                    mSwitchCompatHide.isChecked = list.social_account_is_show ==0
                    isShow = if (list.social_account_is_show == 0) 0 else 1
                    // iSex 1 hides both social account sections; any other value shows them.
                    if (iSex == 1){
                        mLLCAccounts.visibility = View.GONE
                        mRlAccounts.visibility = View.GONE
                    }else{
                        mLLCAccounts.visibility = View.VISIBLE
                        mRlAccounts.visibility = View.VISIBLE
                    }
                }
            }
        })

        mViewModel.mWorkIncomeData.observe(this, Observer {
            it?.run {
                data?.run {
                    // All three lists are rebuilt together so the indexes used by setPicker and by
                    // the job change listener stay aligned.
                    mListWork.clear()
                    mListWork.addAll(career)
                    mListWork1.clear()
                    mListWork2.clear()
                    (0 until mListWork.size).forEach { i ->
                        mListWork1.add(mListWork[i].text)
                    }
                    (0 until mListWork1.size).forEach { i ->
                        val options2Items = ArrayList<String>()
                        options2Items.clear()
                        mListWork[i].run {
                            if (i < mListWork1.size) {
                                (0 until item.size).forEach { j ->
                                    options2Items.add(item[j].text)
                                }
                            }
                        }
                        // Added at index i, matching mListWork1[i], as the two-level picker
                        // expects.
                        mListWork2.add(options2Items)
                    }
                }
            }
        })

        // Any non-null update result counts as success: its message is toasted, an empty string is
        // posted on "upload_pic", and the screen closes.
        mViewModel.mUpdateUserInfoData.observe(this, Observer {
            it?.run {
                toast(message)
                LiveDataBus.get().with("upload_pic").value = ""
                finish()
            }
        })

    }

    /**
     * Repeats both loads from initData, without rebuilding the pickers or the city data.
     */
    override fun reLoad() {
        mViewModel.getEditUserInfoIndexData()
        mViewModel.getWorkIncomeData()
    }


    //身高
    private var heightItem = ArrayList<CardBean>()
    /**
     * Builds a new wheel picker on each call with a custom layout, so the built-in buttons are
     * replaced by the layout's finish and cancel views.
     */
    private fun heightDialog(){
        pvCustomOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                mTvHeight.text = heightItem[options1].cardNo
            })
            .setLayoutRes(R.layout.pickerview_custom_height_weight, CustomListener { v ->
                val tvFinish = v.findViewById<TextView>(R.id.tv_finish)
                val ivCancel = v.findViewById<TextView>(R.id.iv_cancel)
                tvFinish.setOnClickListener {
                    // returnData passes the current wheel position to the select listener above,
                    // which writes heightItem[options1].cardNo into mTvHeight; dismiss then closes
                    // the picker.
                    pvCustomOptions.returnData()
                    pvCustomOptions.dismiss()
                }
                ivCancel.setOnClickListener {
                    pvCustomOptions.dismiss()
                }
            })
            .setTitleText("身高选择")
            .setDividerColor(resources.getColor(R.color.white))
            .setTextColorCenter(Color.WHITE) //设置选中项文字颜色
            .setTextColorOut(resources.getColor(R.color.text_888888))
            .setLineSpacingMultiplier(2.0f)//设置行间距
            .setTitleBgColor(resources.getColor(R.color.color_dialog_bg))
            .setTitleColor(Color.WHITE)
            .setBgColor(resources.getColor(R.color.color_dialog_bg))
            .setCancelColor(resources.getColor(R.color.white))
            .setSubmitColor(resources.getColor(R.color.white))//确定按钮文字颜色
            .setOutSideColor(0x60000000)
            .setOutSideCancelable(true)
            .setContentTextSize(16)
            .setTitleSize(16)
            .setSubCalSize(14)
            .build<Any>()

        // When the picker is shown as a dialog, its window is anchored to the bottom with the
        // slide animation and a light dim.
        val mDialog = pvCustomOptions.dialog
        if (mDialog != null) {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f)
            }
        }
        // A single list gives one wheel, so only options1 is meaningful in the select listener.
        pvCustomOptions.setPicker(heightItem)
        pvCustomOptions.show()
    }



    //体重
    private var weightItem = ArrayList<CardBean>()
    /**
     * Uses a local picker with the library's default title buttons; picking index 0 writes the
     * secret entry into mTvWeight.
     */
    private fun weightDialog(){
        val pvCustomOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                mTvWeight.text = weightItem[options1].cardNo
            })
            .setTitleText("体重选择")
            .setDividerColor(resources.getColor(R.color.white))
            .setTextColorCenter(Color.WHITE) //设置选中项文字颜色
            .setTextColorOut(resources.getColor(R.color.white))
            .setBgColor(resources.getColor(R.color.color_dialog_bg))
            .setTitleBgColor(resources.getColor(R.color.color_dialog_bg))
            .setTitleColor(Color.WHITE)
            .setCancelColor(resources.getColor(R.color.white))
            .setSubmitColor(resources.getColor(R.color.white))//确定按钮文字颜色
            .setLineSpacingMultiplier(2.0f)//设置行间距
            .setOutSideColor(0x60000000)
            .setOutSideCancelable(true)
            .setContentTextSize(16)
            .setTitleSize(16)
            .setSubCalSize(14)
            .build<CardBean>()

        val mDialog = pvCustomOptions.dialog
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f)
            }
        }
        // Rebuilt on every click, so the wheel opens at its default position rather than at the
        // current value.
        pvCustomOptions.setPicker(weightItem)
        pvCustomOptions.show()
    }





    /**
     * 异步解析城市数据
     */
    internal fun initJsonData() {//解析数据
        val JsonData = GetJsonDataUtil().getJson(this, "province.json")//获取assets目录下的json文件数据
        // If parsing throws, parseData has already posted MSG_LOAD_FAILED and returns only the
        // provinces parsed before the error.
        val jsonBean = parseData(JsonData)//用Gson 转成实体
        /* 添加省份数据 */
        CommonData.options1Items = jsonBean
        (0 until jsonBean.size).forEach { i ->//遍历省份
            val CityList = ArrayList<String>()//该省的城市列表（第二级）
            val Province_AreaList = ArrayList<ArrayList<String>>()//该省的所有地区列表（第三极）
            (0 until  (jsonBean[i].cityList.size)).forEach { c ->//遍历该省份的所有城市
                val CityName = jsonBean[i].cityList[c].name
                // City names and area lists are appended in the same loop, so position c in
                // CityList matches position c in Province_AreaList.
                CityList.add(CityName)//添加城市
                val City_AreaList = ArrayList<String>()//该城市的所有地区列表
                City_AreaList.addAll(jsonBean[i].cityList[c].area)
                Province_AreaList.add(City_AreaList)//添加该省所有地区数据
            }
            /* 添加城市数据 */
            CommonData.options2Items.add(CityList)/* 添加地区数据 */
            // Appended once per province, in province order, so index p here matches
            // options1Items[p].
            CommonData.options3Items.add(Province_AreaList)
        }
        // Runs on the worker thread; the message is handled on mHandler's thread, where isLoaded
        // is set.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
    }

    /**
     * Created with the no-argument Handler constructor during activity construction, so it is
     * bound to the main thread's looper, and the worker's messages reach the UI there.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOAD_DATA -> {
                    // Prevents a second parse thread if MSG_LOAD_DATA is sent again on this
                    // instance.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = Thread {
                            //初始化省市区
                            initJsonData()
                        }
                        thread!!.start()
                    }
                }
                // Gates the address click: until this flag is set, clicking the address field only
                // shows a toast.
                MSG_LOAD_SUCCESS -> CommonData.isLoaded = true
                MSG_LOAD_FAILED -> Toast.makeText(this@UpdateImformationActivity, "城市解析失败，请退出当前页面重试", Toast.LENGTH_SHORT).show()
                else -> {
                }
            }
        }
    }

    /**
     * These instance values are read only when a message is handled, which happens after
     * construction, so their declaration after mHandler is fine.
     */
    val MSG_LOAD_DATA = 0x0001
    val MSG_LOAD_SUCCESS = 0x0002
    val MSG_LOAD_FAILED = 0x0003

    /**
     * 解析数据
     */
    private fun parseData(result: String): java.util.ArrayList<JsonBean> {//Gson 解析
        val detail = java.util.ArrayList<JsonBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            (0 until  data.length()).forEach { i ->
                val entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
            }
        } catch (e: Exception) {
            // Stops at the first failing element; earlier entries stay in detail and the failure
            // toast is scheduled on the main thread.
            e.printStackTrace()
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED)
        }
        return detail
    }

    private fun showPickerView() {// 弹出选择器
        var city1 = ""
        var city2 = ""

        if (CommonData.options1Items.size > 0) {
            // Reads the first province and its first city, or an empty string if a level is empty.
            city1 = CommonData.options1Items[0].pickerViewText
        }

        if (CommonData.options2Items.size > 0 && CommonData.options2Items[0].size > 0) {
            city2 = CommonData.options2Items[0][0]
        }

        // With first province P and first city C this stores "P-C", before any choice is made.
        RegisterBean.city = "$city1-$city2"
        // The submit listener does nothing; the address field is updated only from the change
        // listener while the wheels move.
        val pvOptions =  OptionsPickerBuilder(this, OnOptionsSelectListener { _, _, _, _ -> })
            .setTitleText("城市选择")
            .setContentTextSize(20)
            .setDividerColor(resources.getColor(R.color.white))
            .setSelectOptions(0, 1)
            .setBgColor(resources.getColor(R.color.color_dialog_bg))
            .setTitleBgColor(resources.getColor(R.color.color_dialog_bg))
            .setTitleColor(Color.WHITE)
            .setCancelColor(resources.getColor(R.color.white))
            .setSubmitColor(resources.getColor(R.color.white))
            .setTextColorCenter(Color.WHITE)
            .isRestoreItem(true)//切换后，是否记住你上次的选项
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .setOutSideColor(0x60000000)
            .setContentTextSize(16)
            .setTitleSize(16)
            .setSubCalSize(14)

            .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                override fun onOptionsSelectChanged(option1: Int, option2: Int, options3: Int) {
                    // The picker gets only two levels, so the third-level lookups in tx depend on
                    // options3 being a valid index.
                    Pposition = option1
                    Cposition = option2
                    var tx = (if (CommonData.options1Items.size > 0) CommonData.options1Items[option1].pickerViewText else "")+                     (if (CommonData.options2Items.size > 0 && CommonData.options2Items[option1].size > 0) CommonData.options2Items[option1][option2] else "")+                     (if (CommonData.options2Items.size > 0 && CommonData.options3Items[option1].size > 0 && CommonData.options3Items[option1][option2].size > 0) CommonData.options3Items[option1][option2][options3] else "")

                    // Only the city name, the second level, goes into mTvAddress; it is empty when
                    // the selected province has no cities.
                    mTvAddress.text = (if (CommonData.options2Items.size > 0 && CommonData.options2Items[option1].size > 0) CommonData.options2Items[option1][option2] else "")

                }
            })
            .build<Any>()
        // The unchecked casts only change the declared types; the lists passed are the shared
        // CommonData lists.
        pvOptions.setPicker(CommonData.options1Items as MutableList<Any>, CommonData.options2Items as MutableList<MutableList<Any>>)
        pvOptions.show()
    }


    /**
     * 时间选择器
     */
    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        selectedDate.set(1993, 7, 15)
        //最早的时间
        val startDate = Calendar.getInstance()
        // Month 0 is January, so the earliest allowed birthday is January 1 of the year 100 years
        // before the current year.
        startDate.set(startDate.get(Calendar.YEAR) - 100,0,1)

        //最晚的时间
        val endDate = Calendar.getInstance()
        // The latest allowed birthday is today's month and day 18 years ago, and the picker also
        // opens at this date, so no one under 18 can be chosen.
        endDate.set(endDate.get(Calendar.YEAR) - 18, endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH))
        //时间选择器
        pvTime = TimePickerBuilder(this,
            OnTimeSelectListener { date, _ ->
                //选中事件回调
                mTvBirthday.text = getTime(date)
            })
            //年月日时分秒 的显示与否，不设置则默认全部显示
            .setTitleText("生日选择")
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "", "", "")
            .setDividerColor(resources.getColor(R.color.white))
            .setCancelColor(resources.getColor(R.color.white))
            .setSubmitColor(resources.getColor(R.color.white))
            .setTitleBgColor(resources.getColor(R.color.color_dialog_bg))
            .setTextColorOut(resources.getColor(R.color.white))
            .setTextColorCenter(Color.WHITE)
            .setTitleColor(Color.WHITE)
            .setBgColor(resources.getColor(R.color.color_dialog_bg))
            .setContentTextSize(16)
            .setTitleSize(16)
            .setSubCalSize(14)
            .setDate(endDate)
            .setLineSpacingMultiplier(2.0f)
            .setRangDate(startDate,endDate)
            .setOutSideColor(0x60000000)
            .setOutSideCancelable(true)
            .build()
        // The same bottom-anchored window setup as the height and weight dialogs, applied once
        // because this picker is built once and reused.
        val timePickerDialog = pvTime.dialog
        if (timePickerDialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            val dialogWindow = timePickerDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f)
            }
        }
    }
    /**
     * Uses the default locale; month and day are zero-padded to two digits, which is the form
     * saved and shown in mTvBirthday.
     */
    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }


    private fun showWorkDialog(){
        // Passes the whole career tree; the callback writes whatever string the dialog returns
        // into mTvJob.
        WorkDialog().newInstance(mListWork, object : WorkDialog.YesNoCallback {
            override fun onOK(view: View?, work: String?) {
                mTvJob.text = work
            }
        }).show(supportFragmentManager,"work")
    }

    /**
     * Opens a two-level picker over mListWork1 and mListWork2; like the city picker, the value is
     * written while the wheels move and the submit listener is empty.
     */
    private fun showWorkDialogNew(){
        val pvOptions =  OptionsPickerBuilder(this, OnOptionsSelectListener { _, _, _, _ -> })
            .setTitleText("职业选择")
            .setContentTextSize(20)
            .setDividerColor(resources.getColor(R.color.white))
            .setSelectOptions(0, 1)
            .setBgColor(resources.getColor(R.color.color_dialog_bg))
            .setTitleBgColor(resources.getColor(R.color.color_dialog_bg))
            .setTitleColor(Color.WHITE)
            .setCancelColor(resources.getColor(R.color.white))
            .setSubmitColor(resources.getColor(R.color.white))
            .setTextColorCenter(Color.WHITE)
            .isRestoreItem(true)//切换后，是否记住你上次的选项
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .setOutSideColor(0x60000000)
            .setContentTextSize(16)
            .setTitleSize(16)
            .setSubCalSize(14)

            .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                override fun onOptionsSelectChanged(option1: Int, option2: Int, options3: Int) {
                    // Writes the sub-item, not the top-level label; with option1 = 0 and option2 =
                    // 1 it shows mListWork[0].item[1].text.
                    mTvJob.text = mListWork[option1].item[option2].text

                }
            })
            .build<Any>()
        // If the career response has not arrived, both lists are empty and the picker opens with
        // nothing to choose.
        pvOptions.setPicker(mListWork1 as MutableList<Any>, mListWork2 as MutableList<MutableList<Any>>)
        pvOptions.show()
    }


    //希望对象
    private var mWishIds = ""
    private fun showWishListDialog(list: ArrayList<ExpectPeople>){
        WishListDialog().newInstance(mWishIds,list, object : WishListDialog.YesNoCallback {
            override fun ok(view: View?, ids: String, texts: String) {
                // Logs the returned ids and texts before they replace the displayed wish text and
                // mWishIds.
                Logger.e("===$ids")
                Logger.e("===$texts")
                mTvWish.text = texts
                mWishIds = ids
            }
        }).show(supportFragmentManager,"WishList")
    }

    //是否隐藏社交账号   0是隐藏   1是显示
    private var isShow = 1
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIvBack -> {
                finish()
            }
            R.id.mTvSave ->{
                // For iSex 2, saving also requires iAuthentication to equal 1, which otherwise
                // opens the authentication popup, and at least one of QQ or WeChat to be filled.
                if (iSex == 2){
                    if (iAuthentication != 1){
                        initAuthenticationPopWindow(v)
                        return
                    }
                    if (mEtQQ.text.toString().isEmpty() && mEtWechat.text.toString().isEmpty()){
                        toast("社交账号必填一项")
                        return
                    }
                }
                if (mEtNickName.text.toString().isEmpty()){
                    toast("请填写昵称")
                    return
                }
                // A non-null result from isHaveAd means the nickname has a blocked word, and its
                // wordSet is shown in the toast.
                if (KeyWordUtil.isHaveAd(mEtNickName.text.toString()) != null){
                    toast("昵称不能输入${KeyWordUtil.isHaveAd(mEtNickName.text.toString()).wordSet}等关键字")
                    return
                }
                // The introduction is optional, so the keyword check runs only when it has text.
                if (mEtIntroduce.text.toString().isNotEmpty()){
                    if (KeyWordUtil.isHaveAd(mEtIntroduce.text.toString()) != null) {
                        toast("个性签名不能输入${KeyWordUtil.isHaveAd(mEtIntroduce.text.toString()).wordSet}等关键字")
                        return
                    }
                }

                // Checks run in order, and the first failure shows a toast and returns, so nothing
                // is sent.
                if (mTvJob.text.toString().isEmpty()){
                    toast("请选择职业")
                    return
                }
                if (mTvBirthday.text.toString().isEmpty()){
                    toast("请选择生日")
                    return
                }
                if (mWishIds.isEmpty()){
                    toast("请选择期望对象")
                    return
                }
                // Height and weight are sent as displayed text, such as "175cm" or the secret
                // label, and isShow comes from the switch or the loaded profile.
                mViewModel.updateUserInfo(
                    if (mEtQQ.text.toString().isEmpty()) {
                        ""
                    } else {
                        mEtQQ.text.toString()
                    },
                    mTvHeight.text.toString(),
                    mTvWeight.text.toString(),
                    mEtNickName.text.toString(),
                    mTvAddress.text.toString(),
                    mTvBirthday.text.toString(),
                    mTvJob.text.toString(),
                    isShow,
                    if (mEtIntroduce.text.toString().isEmpty()) {
                        ""
                    } else {
                        mEtIntroduce.text.toString()
                    },
                    if (mEtWechat.text.toString().isEmpty()) {
                        ""
                    } else {
                        mEtWechat.text.toString()
                    },
                    mWishIds
                )
            }
            R.id.mTvWish ->{
                // The list fills only after the profile response arrives, so an early or failed
                // load leaves the dialog closed.
                if (mExpectPeopleList.size == 0){
                    toast("出错了，请退出重试")
                    return
                }
                showWishListDialog(mExpectPeopleList)
            }
            R.id.mTvJob ->{
                showWorkDialogNew()
            }
            R.id.mTvAddress ->{
                // isLoaded is set only after the worker thread finishes and the success message
                // reaches the main thread.
                if (CommonData.isLoaded) {
                    showPickerView()
                } else
                    toast("城市解析失败，请退出当前页面重试")
            }
            R.id.mTvBirthday ->{
                // Reuses the picker built in initData, so it remembers the date picked before.
                pvTime.show()
            }
            R.id.mTvHeight ->{
                heightDialog()
            }
            R.id.mTvWeight ->{
                weightDialog()
            }
        }
    }


    /**
     * Closes the screen directly, leaving nothing else to run on back.
     */
    override fun onBackPressed() {
        finish()
    }
}
