/*
 * Checks that SPUtils keeps each named preference file apart: every supported type reads back from
 * the file it was written to, and clearing one file leaves the others intact. It also checks that
 * StrUtils.checkPhoneResult accepts the listed eleven-digit mobile numbers and rejects each
 * malformed variant.
 */
package com.lanbevel.bjser.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** utils/: SPUtils' files (the guide flag, the login stamp, the session) and the phone-number check. */
@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun valuesReadBackFromTheFileTheyWerePutInAndClearAllDataEmptiesOneFile() {
        val f = "timestamp"
        SPUtils.put("s", "张三", f)
        SPUtils.put("i", 3, f)
        SPUtils.put("l", 1L shl 40, f)
        SPUtils.put("b", true, f)
        SPUtils.put("f", 1.5f, f)
        SPUtils.put("d", 2.5, f)
        SPUtils.put("s", null, f) // null writes nothing
        assertEquals("张三", SPUtils.getString("s", f))
        assertEquals(3, SPUtils.getInt("i", f))
        assertEquals(1L shl 40, SPUtils.getLong("l", f))
        assertTrue(SPUtils.getBoolean("b", f))
        assertEquals(1.5f, SPUtils.getFloat("f", f))
        // A Double put reads back through getString as its text, "2.5".
        assertEquals("2.5", SPUtils.getString("d", f))
        // the default file holds none of them
        assertNull(SPUtils.getString("s"))
        // A missing int reads as 0 and a missing boolean as false.
        assertEquals(0, SPUtils.getInt("i"))
        assertFalse(SPUtils.getBoolean("b"))

        SPUtils.put("token", "Bearer x")
        // Without a file name only the default file is cleared: the token goes, but the value in
        // the timestamp file stays.
        SPUtils.clearAllData()
        assertFalse(SPUtils.contains("token"))
        assertEquals("张三", SPUtils.getString("s", f))
        SPUtils.clearAllData(f)
        assertTrue(SPUtils.getAll(f).isEmpty())
    }

    @Test
    fun onlyElevenDigitMobileNumbersPassThePhoneCheck() {
        for (good in listOf("13812345678", "19912345678", "15000000000")) assertTrue(good, StrUtils.checkPhoneResult(good))
        // The rejected inputs are: empty, ten digits, twelve digits, second digit 2, first digit
        // 2, a letter, and a leading space.
        for (bad in listOf("", "1381234567", "138123456789", "12812345678", "23812345678", "1381234567a", " 13812345678"))
            assertFalse(bad, StrUtils.checkPhoneResult(bad))
    }
}
