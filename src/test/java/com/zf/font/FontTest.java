/*
 * Tests how letters are packed into the rows of a runtime font texture. The factory picks a
 * generator by font name, ZFontGenerator places registered letters into TextLine rows, and
 * TextLine keeps the remaining width and a reference count for each glyph. Expected widths are
 * built from Paint.measureText at the same size, so they follow whatever the test's text measuring
 * returns.
 */
package com.zf.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontTest {
  /**
   * Measures one letter with an anti-aliased Paint at the given size; the expected widths and
   * offsets below are built from these values.
   */
  private static float measure(float textSize, String letter) {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTextSize(textSize);
    return paint.measureText(letter);
  }

  @Test
  public void factoryGivesBigAndSmallGeneratorsWithDotAndRejectsUnknownName() throws Exception {
    ZFontGeneratorFactory factory = new ZFontGeneratorFactory();
    TextLine big = factory.getFontGenerator(480, "FONT_BIG").getRows().get(0);
    TextLine small = factory.getFontGenerator(480, "FONT_SMALL").getRows().get(0);
    assertTrue(big.getGlyphWidth('.') > small.getGlyphWidth('.'));
    try {
      factory.getFontGenerator(480, "FONT_HUGE");
      throw new AssertionError("unknown font accepted");
    } catch (Exception expected) {
    }
  }

  @Test
  public void lettersArePlacedOnceAndReleasedSpaceIsReclaimed() {
    float size = 20;
    float a = measure(size, "a");
    float b = measure(size, "b");
    // The row width is a+b+5. 'a' sits at offset 1 with width a+2, and 'b' sits at offset a+3 with
    // width b+2, which ends exactly at a+b+5, so the row is full.
    ZFontGenerator generator = new ZFontGenerator(new ZFontConfigs.Config(size, 1, (int) (a + b + 4 + 1), 1));
    generator.registerLetters("ab");
    // Registering a letter already placed adds no second glyph, so there are still two glyphs in
    // one row.
    generator.registerLetters("a");
    assertEquals(1, generator.getRows().size());
    TextLine row = generator.getRows().get(0);
    assertEquals(2, row.getGlyphs().size());
    assertEquals(a + 2, row.getGlyphWidth('a'), 0.001);
    assertEquals(1, row.getGlyphOffset('a'), 0.001);
    assertEquals(b + 2, row.getGlyphWidth('b'), 0.001);
    assertEquals(a + 2 + 1, row.getGlyphOffset('b'), 0.001);

    // The only row is full: releasing 'a' makes room for a no wider '.', after 'b' is packed to
    // the start of the row.
    assertTrue(measure(size, ".") <= a);
    row.release('a');
    // With the row full, the space released by 'a' is reclaimed. 'b' moves to offset 1, and '.'
    // follows it at 1+(b+2) = b+3.
    generator.registerLetters(".");
    assertFalse(row.getGlyphs().containsKey('a'));
    assertEquals(1, row.getGlyphOffset('b'), 0.001);
    assertEquals(b + 2 + 1, row.getGlyphOffset('.'), 0.001);
  }

  @Test
  public void textLineTracksRemainingWidthAndReleasesOnlyUnreferencedGlyphs() {
    // Each glyph takes its width plus 2. So 100-(10+2)-(20+2) = 66, and releasing 'x' gives back
    // 12, for 78.
    TextLine line = new TextLine(100);
    line.addGlyph('x', 10, 1);
    line.addGlyph('y', 20, 1);
    assertEquals(66, line.remainingWidth(), 0.001);
    line.release('x');
    assertEquals(78, line.remainingWidth(), 0.001);
    // Retaining 'x' takes its 12 back, giving 66. 'y' is retained once and released twice, which
    // frees its 22 and gives 88.
    line.retain('x');
    line.retain('y');
    line.release('y');
    line.release('y');
    assertEquals(88, line.remainingWidth(), 0.001);
    assertEquals(Arrays.asList('y'), line.releaseUnused());
    assertEquals(66, line.remainingWidth(), 0.001);
    assertTrue(line.getGlyphs().containsKey('x'));
  }
}
