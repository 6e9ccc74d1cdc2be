/*
 * Checks that TimelineSeekBar reads each of its tsb_ style attributes from an attribute set into
 * its fields. It also checks how getStartsAt formats a negative start time in milliseconds.
 */
package app.legend.textanimation.timeline;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.legend.textanimation.R;

@RunWith(RobolectricTestRunner.class)
public class TimelineSeekBarTest {

  @Test
  public void readsItsStyleableAttributesFromTheGeneratedR() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    // Lengths are given in px, so the expected field values equal the raw numbers whatever the
    // screen density.
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.tsb_trackThickness, "6px")
        .addAttribute(R.attr.tsb_trackColor, "#ff00ff00")
        .addAttribute(R.attr.tsb_handleRadius, "10px")
        .addAttribute(R.attr.tsb_accentColor, "#ff0000ff")
        .addAttribute(R.attr.tsb_textColor, "#ffff0000")
        .addAttribute(R.attr.tsb_textSize, "20px")
        .build();

    TimelineSeekBar bar = new TimelineSeekBar(activity, attrs);

    assertEquals(6, bar.trackThickness);
    assertEquals(Color.GREEN, bar.trackColor);
    assertEquals(10, bar.handleRadius);
    // With a handle radius of 10, the selected handle radius is expected to be 15.
    assertEquals(15, bar.selectedHandleRadius);
    assertEquals(Color.BLUE, bar.accentColor);
    assertEquals(Color.RED, bar.textColor);
    assertEquals(20, bar.textSize);
    // A start of -1250 ms is expected to read as -1.25 seconds, keeping its sign.
    bar.startsAtMs = -1250;
    assertEquals("Starts at -1.25s", bar.getStartsAt());
  }
}
