package com.ixverel.appnew.mine.rsp

/**
 * JvmName fixes the Java accessors as get1e_3/set1e_3 instead of the default get_1e_3, so renaming
 * a property leaves them unchanged.
 */
data class Thresholds(
    @get:JvmName("get1e_3") @set:JvmName("set1e_3") var _1e_3: Double,
    @get:JvmName("get1e_4") @set:JvmName("set1e_4") var _1e_4: Double,
    @get:JvmName("get1e_5") @set:JvmName("set1e_5") var _1e_5: Double,
    @get:JvmName("get1e_6") @set:JvmName("set1e_6") var _1e_6: Double
) {
    // Keys are printed in the "1e-N" form rather than the property names.
    override fun toString(): String =
        "Thresholds(1e-3=$_1e_3, 1e-4=$_1e_4, 1e-5=$_1e_5, 1e-6=$_1e_6)"
}
