/*
 * A function object: each call returns a new PersonalPicAdapter bound to item_personal_pic, with a
 * null initial list.
 */
package com.ixverel.appnew.details

import com.ixverel.appnew.R
import com.ixverel.appnew.details.adapter.PersonalPicAdapter

internal object PersonalPicAdapterFactory: () -> PersonalPicAdapter {
	override fun invoke(): PersonalPicAdapter {
		return PersonalPicAdapter(R.layout.item_personal_pic, null)
	}
}
