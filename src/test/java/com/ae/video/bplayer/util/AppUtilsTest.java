/*
 * Checks AppUtils.Companion.formatTime on a positive, a negative and an over-an-hour value.
 */
package com.ae.video.bplayer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppUtilsTest {

  // The seek hint strips "+" from the target and keeps the sign of the offset
  @Test
  public void formatTimeIsSignedAndShowsHoursPastAnHour() {
    // 65,999 ms drops its fraction to 65 s, that is 1 min 5 s.
    assertEquals("+01:05", AppUtils.Companion.formatTime(65_999));
    assertEquals("-00:10", AppUtils.Companion.formatTime(-10_000));
    // 3,723,000 ms is 1 h 2 min 3 s.
    assertEquals("+1:02:03", AppUtils.Companion.formatTime(3_723_000));
  }
}
