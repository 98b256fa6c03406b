/*
 * Uses libphonenumber to look up a phone number's carrier name and its place description. Both
 * lookups use process-wide singleton instances held in private fields. getCarrier parses the text
 * against the CN region, while getGeo builds a PhoneNumber directly with country code 86.
 */
package com.evvalio.pifu.god.call

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder

import java.util.Locale

object MobileNumberUtils {
    /**
     * Region code for parsing; numbers without "+" are read as Chinese.
     */
    private const val REGION = "CN" // 中文,根据不同国家修改
    private val phoneNumberUtil = PhoneNumberUtil.getInstance()
    //关于归属运营商
    private val carrierMapper = PhoneNumberToCarrierMapper.getInstance()
    //关于归属地
    private val geocoder: PhoneNumberOfflineGeocoder = PhoneNumberOfflineGeocoder.getInstance()

    /**
     * 获得运营商的信息
     *
     * @param phoneNumber
     */
    fun getCarrier(phoneNumber: String): String {
        var number: Phonenumber.PhoneNumber = Phonenumber.PhoneNumber()
        try {
            // If parsing throws, the exception is only printed, and the blank PhoneNumber created
            // above is looked up instead.
            number = phoneNumberUtil.parse(phoneNumber, REGION)
        } catch (e: NumberParseException) {
            e.printStackTrace()
        }
        // The name is always requested in English so that the when below can match the English
        // operator strings.
        var carrier = carrierMapper.getNameForNumber(number, Locale.ENGLISH)
        // Translation happens only when the device's default country is CN; elsewhere the English
        // name is returned unchanged.
        if (Locale.CHINA.country != Locale.getDefault().country) {
            return carrier
        }
        // Any name other than these three, such as another operator's, becomes 未知.
        carrier = when (carrier) {
            "China Telecom" -> "中国电信"
            "China Mobile" -> "中国移动"
            "China Unicom" -> "中国联通"
            else -> "未知"
        }
        return carrier
    }

    /**
     * 获得归属地
     *
     * @param phoneNumber
     */
    fun getGeo(phoneNumber: String): String {
        // toLong accepts only a plain, optionally signed digit string, so input with spaces,
        // dashes or a "+" country prefix throws NumberFormatException.
        val number = phoneNumber.toLong()

        val phoneNumberObj = Phonenumber.PhoneNumber()
        phoneNumberObj.countryCode = 86
        phoneNumberObj.nationalNumber = number

        return geocoder.getDescriptionForNumber(phoneNumberObj, Locale.CHINESE)
    }
}
