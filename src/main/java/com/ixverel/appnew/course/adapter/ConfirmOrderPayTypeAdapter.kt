package com.ixverel.appnew.course.adapter

import com.ixverel.appnew.mine.adapter.PayTypeAdapter

/**
 * The course order screen lists its pay methods like the pay dialogs do.
 */
typealias ConfirmOrderPayTypeAdapter = PayTypeAdapter
