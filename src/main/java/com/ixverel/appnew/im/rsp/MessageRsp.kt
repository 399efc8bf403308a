/*
 * One page of chat records, each with sender and receiver ids and a timestamp. The message text is
 * nested and can be null at both levels.
 */
package com.ixverel.appnew.im.rsp

/**
 * apa/user/chatRecordIndex：聊天记录一页，chat_record 是下一页的游标
 */
class MessageRsp {
    var chat_record: Int = 0
    var list: ArrayList<ListBean> = ArrayList()

    class ListBean {
        var from_user_id: Int = 0
        var to_user_id: Int = 0
        var msg_timestamp: Long = 0
        var content: ContentBean? = null

        class ContentBean {
            var content: String? = null
        }
    }
}
