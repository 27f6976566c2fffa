/*
 * Checks that ImgUtil's age calculation, which stores its result in the LoaclCache singleton,
 * counts only completed years.
 */
package com.q1.minigames.utils;

import com.q1.minigames.libcommon.common.LoaclCache;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class ImgUtilTest {
    /**
     * Builds a birth date yearsAgo years back, shifted by daysLater days, formats and parses it
     * with ImgUtil, then reads back the age BayAge stored. For 30 years and one day later, this
     * year's birthday is still to come, so the age is 29.
     */
    static String ageOn(int yearsAgo, int daysLater) throws Exception {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -yearsAgo);
        birth.add(Calendar.DAY_OF_MONTH, daysLater);
        ImgUtil.BayAge(ImgUtil.parse(ImgUtil.getTime(birth.getTime())));
        return LoaclCache.getInstance().getAge();
    }

    @Test
    public void ageCountsWholeYearsUpToToday() throws Exception {
        assertEquals("30", ageOn(30, 0));
        assertEquals("30", ageOn(30, -1));
        assertEquals("29", ageOn(30, 1));
        assertEquals("0", ageOn(0, 0));
    }
}
