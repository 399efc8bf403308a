/*
 * Declares the app's server API as a Retrofit interface in which every method is a POST to a
 * relative path, most of them under apa/, resolved against the base URL of whichever Retrofit
 * instance creates the implementation. Methods marked @FormUrlEncoded send their @Field arguments
 * as an application/x-www-form-urlencoded body, with Int values written as decimal text. Methods
 * without that annotation send no parameters. Nearly every call returns an RxJava 2 Observable of
 * BaseResponse wrapping a typed payload, so the Retrofit builder must carry an RxJava 2 call
 * adapter and a converter that can build these types. A few endpoints instead return the raw
 * ResponseBody, an unwrapped EmptyRsp or a plain Call, and their callers must parse or execute the
 * result differently.
 */
package com.ixverel.appnew.http.net

import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.course.rsp.BrowsingHistoryRsp
import com.ixverel.appnew.course.rsp.CategoryListRsp
import com.ixverel.appnew.course.rsp.ConfirmDataRsp
import com.ixverel.appnew.course.rsp.CourseDetailRsp
import com.ixverel.appnew.course.rsp.MyCoureseListRsp
import com.ixverel.appnew.course.rsp.OrderRsp
import com.ixverel.appnew.course.rsp.RecentStudyRsp
import com.ixverel.appnew.course.rsp.SectionRsp
import com.ixverel.appnew.course.rsp.SpecialTopicRsp
import com.ixverel.appnew.course.rsp.VodStsTokenRsp
import com.ixverel.appnew.details.rsp.PersonalRsp
import com.ixverel.appnew.details.rsp.ShowPrivateAuthStatusRsp
import com.ixverel.appnew.details.rsp.VoiceRequestRsp
import com.ixverel.appnew.dynamic.rsp.CommunityNoticeMessageRsp
import com.ixverel.appnew.dynamic.rsp.DynamicsDetailsRsp
import com.ixverel.appnew.dynamic.rsp.DynamicsMessageRsp
import com.ixverel.appnew.dynamic.rsp.MyDynamicsRsp
import com.ixverel.appnew.dynamic.rsp.OtherDynamicsRsp
import com.ixverel.appnew.dynamic.rsp.PraiseRsp
import com.ixverel.appnew.home.rsp.FollowRsp
import com.ixverel.appnew.home.rsp.HomeCourseRsp
import com.ixverel.appnew.home.rsp.HomeDynamicsListRsp
import com.ixverel.appnew.home.rsp.HomeHotCourseRsp
import com.ixverel.appnew.home.rsp.HomeListRsp
import com.ixverel.appnew.home.rsp.MainRsp
import com.ixverel.appnew.home.rsp.MicRsp
import com.ixverel.appnew.home.rsp.MineRsp
import com.ixverel.appnew.home.rsp.PayConfigRsp
import com.ixverel.appnew.home.rsp.VoiceRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.im.rsp.AutoSendMessageConfigRsp
import com.ixverel.appnew.im.rsp.MessageAllCountRsp
import com.ixverel.appnew.im.rsp.MessageCountRsp
import com.ixverel.appnew.im.rsp.MessageRsp
import com.ixverel.appnew.im.rsp.UserInfoRsp
import com.ixverel.appnew.mine.rsp.AliyunVerifyStatusRsp
import com.ixverel.appnew.mine.rsp.AliyunVerifyTokenRsp
import com.ixverel.appnew.mine.rsp.AudioAuthCodeRsp
import com.ixverel.appnew.mine.rsp.BlackListRsp
import com.ixverel.appnew.mine.rsp.CheckLiveRsp
import com.ixverel.appnew.mine.rsp.CoinPackageRsp
import com.ixverel.appnew.mine.rsp.DestoryAdminRsp
import com.ixverel.appnew.mine.rsp.LoginRsp
import com.ixverel.appnew.mine.rsp.MCoinRsp
import com.ixverel.appnew.mine.rsp.ManVerifyFeeRsp
import com.ixverel.appnew.mine.rsp.MyLikeListRsp
import com.ixverel.appnew.mine.rsp.MyUserInfoRsp
import com.ixverel.appnew.mine.rsp.OrderMsgRsp
import com.ixverel.appnew.mine.rsp.PayInfoRsp
import com.ixverel.appnew.mine.rsp.PayInfoRspNew
import com.ixverel.appnew.mine.rsp.ReportResonRsp
import com.ixverel.appnew.mine.rsp.SettingsRsp
import com.ixverel.appnew.mine.rsp.UpdateAppRsp
import com.ixverel.appnew.mine.rsp.VipCenterRsp
import com.ixverel.appnew.mine.rsp.WithdrawDetailsRsp
import com.ixverel.appnew.mine.rsp.WorkIncomeRsp

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit generates the implementation of this interface through create. Calling a method only
 * builds a cold Observable. The request goes out when that Observable is subscribed, and again on
 * each further subscription. A non-2xx HTTP status reaches onError as an exception rather than
 * arriving as a BaseResponse, so callers need both an error path and a check of the wrapper.
 */
interface ApiService {

    @POST("apa/config")
    fun getConfigData() : Observable<BaseResponse<MainRsp>>

    /**
     * The Kotlin name does not match the path selectConfig. Only the path decides which server
     * endpoint answers, and the reply is parsed as WorkIncomeRsp.
     */
    @POST("apa/selectConfig")
    fun getWorkIncomeData() : Observable<BaseResponse<WorkIncomeRsp>>

    /**
     * Takes no arguments; the reply is parsed as PayConfigRsp.
     */
    @POST("apa/payConfig")
    fun payConfig() : Observable<BaseResponse<PayConfigRsp>>

    /**
     * Sends no fields, so the reply in UpdateAppRsp does not depend on anything the client passes
     * in this call.
     */
    @POST("apa/updateApp")
    fun updateApp() : Observable<BaseResponse<UpdateAppRsp>>

    /**
     * Takes no arguments; the reply is parsed as AutoSendMessageConfigRsp.
     */
    @POST("apa/autoSendMessageConfig")
    fun autoSendMessageConfig() : Observable<BaseResponse<AutoSendMessageConfigRsp>>

    @FormUrlEncoded
    @POST("apa/login")
    fun login(@Field("phone") tel: String, @Field("password") password: String,@Field("phone_model") phone_model:String)
            : Observable<BaseResponse<LoginRsp>>

    /**
     * Sends fourteen form fields, all typed as String, including height, weight and birthday. Any
     * unit or date formatting therefore has to happen before this call. The reply uses the same
     * LoginRsp type as login, so both paths can be handled by the same response code.
     */
    @FormUrlEncoded
    @POST("apa/register")
    fun register(@Field("device") device: String,
                 @Field("sex") sex: String,
                 @Field("nickname") nickname: String,
                 @Field("birthday") birthday: String,
                 @Field("height") height: String,
                 @Field("weight") weight: String,
                 @Field("career") career: String,
                 @Field("income") income: String,
                 @Field("save_city") save_city: String,
                 @Field("avatar") avatar: String,
                 @Field("phone") phone: String,
                 @Field("code") code: String,
                 @Field("password") password: String,
                 @Field("phone_model") phone_model:String): Observable<BaseResponse<LoginRsp>>

    /**
     * The type string is passed through unchanged. The payload is EmptyRsp, so the caller learns
     * nothing beyond what the BaseResponse wrapper itself carries.
     */
    @FormUrlEncoded
    @POST("apa/getSmsCode")
    fun sendCode(@Field("phone") phone: String, @Field("type") type: String): Observable<BaseResponse<EmptyRsp>>

    /**
     * Sends phone, code and password in that order. Unlike login, it sends no phone_model.
     */
    @FormUrlEncoded
    @POST("apa/resetPassword")
    fun resetPassWord(@Field("phone") tel: String, @Field("code") code: String, @Field("password") password: String)
            : Observable<BaseResponse<EmptyRsp>>

    /**
     * 注销账号
     */
    @FormUrlEncoded
    @POST(" /apa/userCancel")
    fun userCancel(@Field("phone") phone: String, @Field("password") password: String)
            : Observable<BaseResponse<DestoryAdminRsp>>


    /**
     * The parameter named phone is sent under the key point. Fields are written in declaration
     * order, so getHomeListData(p, 1, 0, 2, 3, c, pr, ids) produces a body that begins
     * point=…&pageType=1&is_online=0&sex=2&page=3. Non-ASCII city or province names are
     * percent-encoded as UTF-8.
     */
    @FormUrlEncoded
    @POST("apa/user/index")
    fun getHomeListData(@Field("point") phone: String,
                        @Field("pageType") pageType: Int,
                        @Field("is_online") is_online: Int,
                        @Field("sex") sex: Int,
                        @Field("page") page: Int,
                        @Field("city_name") city_name: String,
                        @Field("province_name") province_name: String,
                        @Field("pre_rst_ids") pre_rst_ids: String)
            : Observable<BaseResponse<HomeListRsp>>

    /**
     * This method has the same path and fields as getHomeListData but returns a Retrofit Call, so
     * nothing is sent until execute or enqueue is called. execute blocks and must not run on
     * Android's main thread. A Call instance runs only once, so a retry needs clone.
     */
    @FormUrlEncoded
    @POST("apa/user/index")
    fun getHomeListDatatest(@Field("point") phone: String,
                        @Field("pageType") pageType: Int,
                        @Field("is_online") is_online: Int,
                        @Field("sex") sex: Int,
                        @Field("page") page: Int,
                        @Field("city_name") city_name: String,
                        @Field("province_name") province_name: String,
                        @Field("pre_rst_ids") pre_rst_ids: String)
            : Call<BaseResponse<HomeListRsp>>

    /**
     * A paged request that sends only page. The reply is parsed as HomeHotCourseRsp, even though
     * the path lies under course.
     */
    @FormUrlEncoded
    @POST("apa/user/course/indexBottomData")
    fun getHotCourseListData(@Field("page") page: Int)
            : Observable<BaseResponse<HomeHotCourseRsp>>


    /**
     * Unlike its neighbours, the reply type is EmptyRsp itself rather than BaseResponse<EmptyRsp>.
     * The converter therefore maps the whole response body straight onto EmptyRsp. The body
     * carries point, city, province and city_code.
     */
    @FormUrlEncoded
    @POST("apa/user/submitPoint")
    fun submitPoint(@Field("point") point: String,
                    @Field("city") city: String,
                    @Field("province") province: String,
                    @Field("city_code") city_code: String)
            : Observable<EmptyRsp>

    /**
     * Takes no arguments and returns MyUserInfoRsp. This is a different path and type from
     * getMineData.
     */
    @POST("apa/user/editUserInfoIndex")
    fun editUserInfoIndex() : Observable<BaseResponse<MyUserInfoRsp>>

    @FormUrlEncoded
    @POST("apa/user/updateUserInfo")
    fun updateUserInfo(@Field("type") type: String,
                       @Field("q_q") q_q: String,
                       @Field("height") height: String,
                       @Field("weight") weight: String,
                       @Field("nickname") nickname: String,
                       @Field("save_city") save_city: String,
                       @Field("birthday") birthday: String,
                       @Field("career") career: String,
                       @Field("social_account_is_show") social_account_is_show: Int,
                       @Field("introduction") introduction: String,
                       @Field("w_x") w_x: String,
                       @Field("expect_people") expect_people: String):Observable<BaseResponse<EmptyRsp>>

    /**
     * This overload posts to the same updateUserInfo path but sends only avatar and type, with
     * type as an Int. Kotlin picks it by argument list, so updateUserInfo(url, 1) reaches this
     * method, and the twelve-argument call reaches the other.
     */
    @FormUrlEncoded
    @POST("apa/user/updateUserInfo")
    fun updateUserInfo(@Field("avatar") avatar: String, @Field("type") type: Int): Observable<BaseResponse<EmptyRsp>>

    /**
     * Sends content as a single string together with an Int type. Any list of photos must be
     * packed into that string by the caller.
     */
    @FormUrlEncoded
    @POST("apa/user/updateUserPhotos")
    fun updateUserPhotos(@Field("content") content: String, @Field("type") type: Int): Observable<BaseResponse<EmptyRsp>>


    /**
     * Identifies the photo only by its Int photo_id.
     */
    @FormUrlEncoded
    @POST("apa/user/delUserPhotos")
    fun delUserPhotos(@Field("photo_id") photo_id: Int): Observable<BaseResponse<EmptyRsp>>

    /**
     * Sends the photo id and an Int type, both written as decimal text.
     */
    @FormUrlEncoded
    @POST("apa/user/changeTypeUserPhotos")
    fun changeTypeUserPhotos(@Field("photo_id") photo_id: Int,
                             @Field("type") type: Int): Observable<BaseResponse<EmptyRsp>>

    /**
     * The body carries the photo id and two positions, for example
     * photo_id=7&from_index=0&to_index=3. How the server reads those indices is not fixed by this
     * declaration.
     */
    @FormUrlEncoded
    @POST("apa/user/sortPhotos")
    fun sortPhotos(@Field("photo_id") photo_id: Int,
                   @Field("from_index") from_index: Int,
                   @Field("to_index") to_index: Int): Observable<BaseResponse<EmptyRsp>>


    /**
     * The path is userTrouble, even though the Kotlin name is feedback. The body sends content and
     * contact.
     */
    @FormUrlEncoded
    @POST("apa/user/userTrouble")
    fun feedback(@Field("content") content: String,@Field("contact") contact: String): Observable<BaseResponse<EmptyRsp>>

    /**
     * Sends the target as a String to_user_id. The reply type FollowRsp differs from the EmptyRsp
     * used by most write calls.
     */
    @FormUrlEncoded
    @POST("apa/user/follow")
    fun follow(@Field("to_user_id") to_user_id: String): Observable<BaseResponse<FollowRsp>>

    /**
     * The path is viewUser; the user_id is sent as a String and the reply is parsed as
     * PersonalRsp.
     */
    @FormUrlEncoded
    @POST("apa/user/viewUser")
    fun getPersonalData(@Field("user_id") user_id: String): Observable<BaseResponse<PersonalRsp>>

    /**
     * Takes no arguments and posts to myUserInfo. The reply type MineRsp differs from the
     * MyUserInfoRsp returned by editUserInfoIndex.
     */
    @POST("apa/user/myUserInfo")
    fun getMineData(): Observable<BaseResponse<MineRsp>>

    /**
     * Takes no arguments; the reply is parsed as AudioAuthCodeRsp.
     */
    @POST("apa/user/getAuthCode")
    fun getAuthCode(): Observable<BaseResponse<AudioAuthCodeRsp>>

    /**
     * user_id is an Int here, while chatRecordId is a String. Mixing the two id styles at the call
     * site is a compile error, not a runtime one.
     */
    @FormUrlEncoded
    @POST("apa/user/message/chatRecordIndex")
    fun chatRecordIndex(@Field("user_id") user_id: Int,
                                     @Field("chatRecordId") chatRecordId: String): Observable<BaseResponse<MessageRsp>>

    /**
     * The path is followIndex. The request is paged by page only.
     */
    @FormUrlEncoded
    @POST("apa/user/followIndex")
    fun getMyLikeList(@Field("page") page: Int): Observable<BaseResponse<MyLikeListRsp>>

    /**
     * The path is viewMeUserIndex. The reply reuses HomeListRsp, so the parsing used for the home
     * list applies to this list as well.
     */
    @FormUrlEncoded
    @POST("apa/user/viewMeUserIndex")
    fun getHistoryList(@Field("page") page: Int): Observable<BaseResponse<HomeListRsp>>

    /**
     * Mixes a String user_id with an Int photo_id in one form body.
     */
    @FormUrlEncoded
    @POST("apa/user/fireUserPhoto")
    fun fireUserPhoto(@Field("user_id")user_id: String,@Field("photo_id") photo_id : Int): Observable<BaseResponse<EmptyRsp>>

    /**
     * Takes no arguments; only the wrapper of the reply carries information.
     */
    @POST("apa/user/clearFireUserPhoto")
    fun clearFireUserPhoto(): Observable<BaseResponse<EmptyRsp>>

    /**
     * The parameter user_id is sent under the key to_user_id. The reply is parsed as
     * MessageCountRsp.
     */
    @FormUrlEncoded
    @POST("apa/user/getUserMessageCount")
    fun getUserMessageCount(@Field("to_user_id") user_id: String): Observable<BaseResponse<MessageCountRsp>>


    /**
     * The path is setUserMessageCount and the key is to_user_id. The reply type is
     * MessageAllCountRsp, not the MessageCountRsp of the read call above.
     */
    @FormUrlEncoded
    @POST("apa/user/setUserMessageCount")
    fun updateSendCount(@Field("to_user_id") user_id: String): Observable<BaseResponse<MessageAllCountRsp>>

    /**
     * Sends a from_user_id and the message content as form fields. The payload is EmptyRsp.
     */
    @FormUrlEncoded
    @POST("apa/user/autoSendMessage")
    fun autoSendMessage(@Field("from_user_id") from_user_id: String,
                        @Field("content") content: String): Observable<BaseResponse<EmptyRsp>>

    /**
     * Takes no arguments. The payload type OssTokenBean comes from the common package rather than
     * from a rsp package.
     */
    @POST("apa/getOssStsToken")
    fun getOssTokenData(): Observable<BaseResponse<OssTokenBean>>


    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("apa/user/getChatUserInfo")
    fun getUserInfo(@Field("user_id") user_id: Int)
            : Observable<BaseResponse<UserInfoRsp>>

    /**
     * Because imgs is a list, Retrofit writes one imgs[] pair per element, in list order. For
     * example, two URLs become two entries with the same key. The bracketed key is percent-encoded
     * on the wire like any other. An empty list sends no imgs[] entry at all.
     */
    @FormUrlEncoded
    @POST("apa/user/report")
    fun report(@Field("type") type: Int,
               @Field("imgs[]") imgs: ArrayList<String>,
               @Field("description") description: String,
               @Field("user_id") user_id: Int)
            : Observable<BaseResponse<EmptyRsp>>

    /**
     * A paged request whose reply is parsed as MCoinRsp.
     */
    @FormUrlEncoded
    @POST("apa/user/voice/myWallet")
    fun myWallet(@Field("page")page:Int)
            : Observable<BaseResponse<MCoinRsp>>

    /**
     * Sends the two values under the keys myp and myp_realname exactly as given.
     */
    @FormUrlEncoded
    @POST("apa/user/voice/setWithdrawalAccount")
    fun setWithdrawalAccount(@Field("myp") myp: String,
                             @Field("myp_realname") myp_realname: String)
            : Observable<BaseResponse<EmptyRsp>>

    /**
     * A paged request like myWallet, but the reply is parsed as WithdrawDetailsRsp.
     */
    @FormUrlEncoded
    @POST("apa/user/voice/myWalletDetail")
    fun myWalletDetail(@Field("page")page:Int)
            : Observable<BaseResponse<WithdrawDetailsRsp>>

    /**
     * tx_coin is a String, so the caller decides its formatting, for example whether decimals are
     * included. Nothing is converted here.
     */
    @FormUrlEncoded
    @POST("apa/user/voice/withdraw")
    fun withdraw(@Field("tx_coin") tx_coin: String)
            : Observable<BaseResponse<EmptyRsp>>

    /**
     * 语音列表接口
     */
    @FormUrlEncoded
    @POST("apa/user/voice/index")
    fun getVoiceListData(@Field("type") type: Int,
                         @Field("page") page: Int,
                         @Field("point") point: String,
                         @Field("province") province: String,
                         @Field("city") city: String,
                         @Field("pre_rst_ids") pre_rst_ids: String)
           : Observable<BaseResponse<VoiceRsp>>

    /**
     * 拨打语音接口
     */
    @FormUrlEncoded
    @POST("apa/user/voice/sendVoiceRequest")
    fun sendVoiceRequest(@Field("user_id") user_id: String): Observable<BaseResponse<VoiceRequestRsp>>


    /**
     * 接听接口
     */
    @FormUrlEncoded
    @POST("apa/user/voice/accept")
    fun accept(@Field("master_user_id") master_user_id: String,
               @Field("call_id") call_id: String): Observable<BaseResponse<MicRsp>>

    /**
     * 接听接口
     */
    @FormUrlEncoded
    @POST("apa/user/voice/accept")
    fun acceptNew(@Field("master_user_id") master_user_id: String,
               @Field("call_id") call_id: String): Observable<ResponseBody>

    /**
     * 确认通话费用接口
     */
    @FormUrlEncoded
    @POST("apa/user/voice/sureVoiceOrderCost")
    fun sureVoiceOrderCost(@Field("call_id") call_id: String) : Observable<ResponseBody>

    /**
     * 提交通话接口
     */
    @FormUrlEncoded
    @POST("apa/user/voice/submitVoiceRecord")
    fun submitVoiceRecord(@Field("call_id") call_id: String) : Observable<BaseResponse<MicRsp>>

    /**
     * 提交通话接口
     */
    @FormUrlEncoded
    @POST("apa/user/voice/submitVoiceRecord")
    fun submitVoiceRecordNew(@Field("call_id") call_id: String) : Observable<ResponseBody>


    /**
     * 结束通话接口
     */

    @FormUrlEncoded
    @POST("apa/user/voice/finishVoice")
    fun finishVoice(@Field("call_id") call_id: String) : Observable<BaseResponse<MicRsp>>

    /**
     * 保存语音聊天设置
     */

    @FormUrlEncoded
    @POST("apa/user/voice/store")
    fun oPenChatSettings(@Field("description") description: String,
                         @Field("coin") coin: Int,
                         @Field("voice") voice: String,
                         @Field("voice_second") voice_second: Int): Observable<BaseResponse<EmptyRsp>>

    /**
     * 获取拉黑名单
     */
    @FormUrlEncoded
    @POST("apa/user/ignore/listMe")
    fun getBlackList(@Field("page") page: Int) : Observable<BaseResponse<BlackListRsp>>

    /**
     * 移除黑名单
     */
    @FormUrlEncoded
    @POST("apa/user/ignore/remove")
    fun removeBlackList(@Field("user_id") user_id: String) : Observable<BaseResponse<EmptyRsp>>

    /**
     * 清除未读消息
     */
    @POST("apa/user/community/clearUnreadMessage")
    fun clearUnreadMessage(): Observable<BaseResponse<EmptyRsp>>

    /**
     *  清空动态通知消息
     */
    @POST("apa/user/community/clearMyCommunityNoticeMessage")
    fun clearMyCommunityNoticeMessage(): Observable<BaseResponse<EmptyRsp>>

    /**
     * 首页动态列表
     */
    @FormUrlEncoded
    @POST("apa/user/community/all")
    fun getHomeDynamicsList(@Field("page") page: Int,
                            @Field("region_type") region_type: Int): Observable<BaseResponse<HomeDynamicsListRsp>>

    /**
     * 我发布的动态列表
     */
    @FormUrlEncoded
    @POST("apa/user/community/myAll")
    fun getMyDynamicsList(@Field("page") page: Int): Observable<BaseResponse<MyDynamicsRsp>>

    /**
     * 他人发布的动态列表
     */
    @FormUrlEncoded
    @POST("apa/user/community/otherAll")
    fun getOtherDynamicsList(@Field("page") page: Int,
                             @Field("user_id") user_id: Int): Observable<BaseResponse<OtherDynamicsRsp>>

    /**
     * 我赞过的动态列表
     */
    @FormUrlEncoded
    @POST("apa/user/community/myZanCommentDynamic")
    fun getMyCommentPraiseList(@Field("page") page: Int): Observable<BaseResponse<HomeDynamicsListRsp>>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("apa/user/community/zan")
    fun praise(@Field("id") id: Int): Observable<BaseResponse<PraiseRsp>>

    /**
     * 评论
     */
    @FormUrlEncoded
    @POST("apa/user/community/comment")
    fun comment(@Field("id") id: Int,
                @Field("content") content: String,
                @Field("comment_id") comment_id: String,
                @Field("to_user_id") to_user_id: String): Observable<BaseResponse<EmptyRsp>>

    /**
     * 删除自己的评论和动态
     */
    @FormUrlEncoded
    @POST("apa/user/community/changeCommunity")
    fun changeCommunity(@Field("id")id : Int,
                        @Field("type")type : Int): Observable<BaseResponse<EmptyRsp>>

    /**
     * 消息页面动态通知信息
     */
    @FormUrlEncoded
    @POST("apa/user/community/myCommunityNoticeMessage")
    fun getMyCommunityNoticeMessage(@Field("type") type: Int)
            : Observable<BaseResponse<CommunityNoticeMessageRsp>>

    /**
     * 消息页面动态通知列表
     */
    @FormUrlEncoded
    @POST("apa/user/community/myCommunityNoticeMessageList")
    fun getMyCommunityNoticeMessageList(@Field("page") page: Int) :Observable<BaseResponse<DynamicsMessageRsp>>

    /**
     * 发表动态
     */
    @FormUrlEncoded
    @POST("apa/user/community/publish")
    fun publish(@Field("is_forbid_comment")is_forbid_comment : Int,
                @Field("pics[]") pics : ArrayList<String>,
                @Field("message") message : String): Observable<BaseResponse<EmptyRsp>>

    /**
     * 动态详情页
     */
    @FormUrlEncoded
    @POST("apa/user/community/detail")
    fun getDynamicsDetails(@Field("page")page : Int,
                           @Field("id")id : Int): Observable<BaseResponse<DynamicsDetailsRsp>>


    /**
     *  创建会员订单
     */
    @FormUrlEncoded
    @POST("apa/user/createBuyVipOrder")
    fun createBuyVipOrder(@Field("pay_type") pay_type: Int,
                          @Field("vip_package_id") vip_package_id: Int,
                          @Field("promoter_user_id") promoter_user_id: String): Observable<BaseResponse<PayInfoRsp>>

    /**
     * 充值套餐
     */
    @POST("apa/user/getVipPackageNew")
    fun getVipComBoData(): Observable<BaseResponse<VipCenterRsp>>

    /**
     * 人资验证费用接口
     */
    @POST("apa/user/getManVerifyFee")
    fun getManVerifyFee(): Observable<BaseResponse<ManVerifyFeeRsp>>

    /**
     * 添加拉黑名单
     */
    @FormUrlEncoded
    @POST("apa/user/ignore/add")
    fun addBlackList(@Field("user_id") user_id: String) : Observable<BaseResponse<EmptyRsp>>

    /**
     * 人物认证
     */
    @FormUrlEncoded
    @POST("apa/user/authUser")
    fun authUser(@Field("voice_auth_address")voice_auth_address : String,
                 @Field("q_q")qq : String,
                 @Field("w_x")wx : String,
                 @Field("auth_img")auth_img : String,
                 @Field("status")status : Int): Observable<BaseResponse<EmptyRsp>>

    /**
     * 设置页面的参数
     */
    @POST("apa/user/setting/index")
    fun getSettingInfo() : Observable<BaseResponse<SettingsRsp>>

    /**
     * 修改用户设置
     */
    @FormUrlEncoded
    @POST("apa/user/setting/changeUserSetting")
    fun changeUserSetting(@Field("type")type : String,
                          @Field("is_open")is_open : String) : Observable<BaseResponse<EmptyRsp>>

    /**
     * 举报原因
     */
    @POST("apa/reportOption")
    fun getReportOption() : Observable<BaseResponse<ReportResonRsp>>

    /**
     * 阿里验证信息
     */
    @FormUrlEncoded
    @POST(" /apa/user/aliyunFace/checkLive")
    fun checkLive(@Field("img_url")img_url : String,
                  @Field("phone")phone : String) : Observable<BaseResponse<CheckLiveRsp>>

    /**
     * Sends a face_image_url. The reply is parsed as AliyunVerifyTokenRsp.
     */
    @FormUrlEncoded
    @POST("apa/user/aliyunFace/getFaceVerifyToken")
    fun getFaceVerifyToken(@Field("face_image_url")face_image_url : String) : Observable<BaseResponse<AliyunVerifyTokenRsp>>

    /**
     * The parameter status is sent under the key social_account_is_show. That key is a String
     * here, whereas updateUserInfo sends it as an Int. The form text is the same for the same
     * number either way.
     */
    @FormUrlEncoded
    @POST("apa/user/aliyunFace/getVerifyFaceResult")
    fun getVerifyFaceResult(@Field("bizId")bizId : String,
                            @Field("q_q")q_q: String,
                            @Field("w_x")w_x : String,
                            @Field("social_account_is_show")status : String) : Observable<BaseResponse<AliyunVerifyStatusRsp>>

    /**
     * Sends only bizId, without the q_q, w_x and social_account_is_show fields of
     * getVerifyFaceResult. The reply uses the same AliyunVerifyStatusRsp type.
     */
    @FormUrlEncoded
    @POST("apa/user/aliyunFace/getVerifyLoginFaceResult")
    fun getVerifyLoginFaceResult(@Field("bizId")bizId : String): Observable<BaseResponse<AliyunVerifyStatusRsp>>

    /**
     * 女士隐私认证
     */
    @FormUrlEncoded
    @POST("apa/user/femalePrivacyAuth")
    fun femalePrivacyAuth(@Field("user_id") user_id: String,
                          @Field("type") type: Int): Observable<BaseResponse<ShowPrivateAuthStatusRsp>>

    /**
     * 创建购买际遇相关接口
     */
    @FormUrlEncoded
    @POST("apa/user/createBuyViewSpecialOrder")
    fun createBuyViewSpecialOrder(@Field("pay_type") pay_type: Int,
                                  @Field("user_id") user_id: Int): Observable<BaseResponse<PayInfoRsp>>

    /**
     * Takes no arguments; the reply is parsed as CoinPackageRsp.
     */
    @POST("apa/user/getCoinPackage")
    fun getCoinPackage() : Observable<BaseResponse<CoinPackageRsp>>

    /**
     * The parameter pay_type is a String sent under the key type. createBuyVipOrder sends an Int
     * under pay_type instead. This request also goes to a different path, and its reply is parsed
     * as PayInfoRspNew rather than PayInfoRsp.
     */
    @FormUrlEncoded
    @POST("apa/user/mihua/makeOrder")
    fun createBuyVipOrderNew(@Field("type") pay_type: String,
                          @Field("vip_package_id") vip_package_id: Int,
                          @Field("promoter_user_id") promoter_user_id: String): Observable<BaseResponse<PayInfoRspNew>>

    /**
     * 查询订单数据
     */
    @FormUrlEncoded
    @POST("apa/user/mihua/queryOrder")
    fun getOrderMsg(@Field("orderId") orderId: String): Observable<BaseResponse<OrderMsgRsp>>


    /**
     * 获取邀请码
     */
    @POST("apa/user/getInviteCode")
    fun getInviteCode(): Observable<BaseResponse<EmptyRsp>>

    /**
     * 提交邀请码
     */
    @FormUrlEncoded
    @POST("apa/user/setVerifyInviteCode")
    fun  setVerifyInviteCode(@Field("inviteCode") inviteCode:String):Observable<BaseResponse<EmptyRsp>>

    /**
     * 获取课程数据
     */
    @POST("apa/user/course/index")
    fun getCourseIndex():Observable<BaseResponse<HomeCourseRsp>>

    /**
     * 获取分类数据
     */
    @FormUrlEncoded
    @POST("apa/user/course/categoryList")
    fun getCategoryList(@Field("column_id")column_id:String,@Field("special_id")special_id:String,
                        @Field("page")page:Int):Observable<BaseResponse<CategoryListRsp>>

    /**
     * 获取课程专题数据
     */
    @FormUrlEncoded
    @POST("apa/user/courseContentConfig/specials")
    fun getSpecialTopic(@Field("column_id")column_id:String):Observable<BaseResponse<SpecialTopicRsp>>

    /**
     * 我的课程
     */
    @FormUrlEncoded
    @POST("apa/user/courseUser/ownVod")
    fun getMyCoureseList(@Field("page")page:Int):Observable<BaseResponse<MyCoureseListRsp>>
    /**
     * 浏览记录
     */
    @FormUrlEncoded
    @POST("apa/user/courseUser/viewList")
    fun getBrowsingHistoryList(@Field("page")page:Int):Observable<BaseResponse< BrowsingHistoryRsp>>

    /**
     * 最近学习
     */
    @FormUrlEncoded
    @POST("apa/user/courseUser/learnList")
    fun getRecentStudyList(@Field("page")page:Int):Observable<BaseResponse< RecentStudyRsp>>

    /**
     * 确认信息获取
     */
    @FormUrlEncoded
    @POST("apa/user/course/sureData")
    fun getSureData(@Field("course_id")course_id:String,@Field("course_item_id")course_item_id:String): Observable<BaseResponse< ConfirmDataRsp>>

    /**
     * 课程详情数据获取
     */
    @FormUrlEncoded
    @POST("apa/user/course/courseInfo")
    fun getCourseDetail(@Field("course_id")course_id:String):Observable<BaseResponse<CourseDetailRsp>>

    /**
     * 课程栏目数据获取
     */
    @POST("apa/user/courseContentConfig/columns")
    fun getSection():Observable<BaseResponse<SectionRsp>>

    /**
     * 支付信息获取
     */
    @FormUrlEncoded
    @POST("apa/user/course/pay")
    fun getPayInfo(@Field("order_no")order_no:String,@Field("pay_type")pay_type:Int):Observable<BaseResponse<PayInfoRsp>>

    /**
     * 课程订单信息接口
     */
    @FormUrlEncoded
    @POST("apa/user/course/order")
    fun createCourseOrder(@Field("course_id")course_id:String,@Field("course_item_id")course_item_id:String) : Observable<BaseResponse<OrderRsp>>

    /**
     * 课程正签名
     */
    @FormUrlEncoded
    @POST("apa/user/course/getVodStsToken")
    fun getVodStsToken(@Field("course_id")course_id:String,@Field("course_item_id")course_item_id:String): Observable<BaseResponse<VodStsTokenRsp>>

    /**
     * 已学习接口
     */
    @FormUrlEncoded
    @POST("apa/user/courseUser/learn")
    fun addLearn(@Field("course_id")course_id:String,@Field("course_item_id")course_item_id:String):Observable<BaseResponse<EmptyRsp>>




}
