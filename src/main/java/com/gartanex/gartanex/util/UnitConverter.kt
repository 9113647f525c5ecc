package com.gartanex.gartanex.util

/** Converts set values between the first units (kg, km) and the second ones (lb, mi). */
object UnitConverter {
    private const val poundsPerKilogram = 2.2046226f
    private const val milesPerKilometre = 0.6213712f

    fun convertWeightToSecondUnit(kilograms: Float) = kilograms * poundsPerKilogram

    fun convertWeightToFirstUnit(pounds: Float) = pounds / poundsPerKilogram

    fun convertDistanceToSecondUnit(kilometres: Float) = kilometres * milesPerKilometre

    fun convertDistanceToFirstUnit(miles: Float) = miles / milesPerKilometre
}
