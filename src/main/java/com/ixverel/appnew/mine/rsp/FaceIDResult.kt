/*
 * Response mirroring snake_case fields: ids, integer result code and message, time used, and three
 * nested objects.
 */
package com.ixverel.appnew.mine.rsp

data class FaceIDResult(
    var attack_result: AttackResult,
    var biz_no: String,
    var images: Images,
    var request_id: String,
    var result_code: Int,
    var result_message: String,
    var time_used: Int,
    var verification: Verification
)
