/*
 * Draws single characters into one ARGB bitmap split into config.rowCount horizontal bands, one
 * TextLine per band. registerLetters skips characters some row already holds and passes the rest
 * to placeLetter, which adds each glyph to a row and draws it at once. regenerateRow uses the same
 * drawing path to clear one band and redraw its glyphs at new offsets. This class only appends to
 * rows, so a row's index in the list fixes its band.
 */
package com.zf.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Draws the letters the game registers into a glyph sheet of TextLine rows. A full sheet makes
 * room by releasing a row's unused glyphs and packing the row again.
 */
public class ZFontGenerator implements RowRegenerator {
  private final ZFontConfigs.Config config;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final List<TextLine> rows = new ArrayList<TextLine>();
  private final int rowHeight;
  private final Bitmap bitmap;
  private final Canvas canvas;

  public ZFontGenerator(ZFontConfigs.Config config) {
    this.config = config;
    paint.setTextSize(config.textSize);
    paint.setColor(Color.WHITE);
    // Each band is the font's line spacing plus padding above and below, rounded up: a spacing of
    // 23.4 with padding 2 gives ceil(27.4) = 28, and 8 rows make the bitmap 224 pixels tall.
    rowHeight = (int) Math.ceil(paint.getFontSpacing() + 2 * config.padding);
    bitmap = Bitmap.createBitmap(config.rowWidth, rowHeight * config.rowCount, Bitmap.Config.ARGB_8888);
    canvas = new Canvas(bitmap);
  }

  public List<TextLine> getRows() {
    return rows;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public void registerLetters(String letters) {
    for (int i = 0; i < letters.length(); ++i) {
      Character c = letters.charAt(i);
      if (rowOf(c) == null) {
        placeLetter(c, paint.measureText(String.valueOf(c)));
      }
    }
  }

  private TextLine rowOf(Character c) {
    for (TextLine row : rows) {
      if (row.getGlyphs().containsKey(c)) {
        return row;
      }
    }
    return null;
  }

  private void placeLetter(Character c, float width) {
    float needed = width + 2 * config.padding;
    TextLine target = null;
    for (TextLine row : rows) {
      if (row.hasRoom(needed)) {
        target = row;
        break;
      }
    }
    // A new row opens only while fewer than rowCount exist, because the bitmap has exactly
    // rowCount bands.
    if (target == null && rows.size() < config.rowCount) {
      target = new TextLine(config.rowWidth);
      rows.add(target);
    }
    // As a last resort, the first row whose remaining width exceeds the need releases its unused
    // glyphs and is packed again before the letter goes in.
    if (target == null) {
      for (TextLine row : rows) {
        if (row.remainingWidth() > needed) {
          row.releaseUnused();
          regenerateRow(row);
          target = row;
          break;
        }
      }
    }
    if (target == null) {
      throw new IllegalStateException("No room for letter '" + c + "'");
    }
    target.addGlyph(c, width, config.padding);
    drawGlyph(target, c);
  }

  /**
   * Packs the row's glyphs from its start, in the order they stand, and draws them again.
   */
  @Override
  public void regenerateRow(TextLine row) {
    List<Map.Entry<Character, TextLine.Glyph>> glyphs =
        new ArrayList<Map.Entry<Character, TextLine.Glyph>>(row.getGlyphs().entrySet());
    // Sorting by the current offsets keeps the glyphs in left-to-right order while the gaps left
    // by released glyphs close.
    glyphs.sort((a, b) -> Float.compare(a.getValue().offset, b.getValue().offset));
    int top = rows.indexOf(row) * rowHeight;
    // The clip keeps the transparent CLEAR fill inside this row's band, and restore drops the clip
    // so later draws can reach the whole bitmap.
    canvas.save();
    canvas.clipRect(0, top, config.rowWidth, top + rowHeight);
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    canvas.restore();
    float used = 0;
    for (Map.Entry<Character, TextLine.Glyph> glyph : glyphs) {
      row.setGlyphOffset(glyph.getKey(), used + config.padding);
      used += row.getGlyphWidth(glyph.getKey());
      drawGlyph(row, glyph.getKey());
    }
    row.setUsed(used);
  }

  private void drawGlyph(TextLine row, Character c) {
    // ascent() is negative, so subtracting it sets the baseline that far below the band's top plus
    // padding, which keeps tall glyphs inside the band.
    float baseline = rows.indexOf(row) * rowHeight + config.padding - paint.ascent();
    canvas.drawText(String.valueOf(c), row.getGlyphOffset(c), baseline, paint);
  }
}
