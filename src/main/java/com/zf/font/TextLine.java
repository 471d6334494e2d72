/*
 * Tracks horizontal space along one row of a fixed width, placing glyphs left to right with a
 * per-character offset and advance. Each glyph carries a reference count. retain and release keep
 * the reclaimable total equal to the advances of glyphs at zero references, and remainingWidth
 * counts that space as free. releaseUnused drops those glyphs and resets the total to zero.
 */
package com.zf.font;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TextLine{
  protected float width;
  protected float used;
  // Reclaimable space is the space occupied by glyphs that are no longer
  // referenced but not yet released. It counts towards the remaining width
  // and is reset when the unused glyphs are released.
  protected float reclaimable;
  
  protected Map<Character, Glyph> glyphs = new HashMap<Character, Glyph>();
  
  protected class Glyph {
    public Glyph(float advance, float offset) {
      this.advance = advance;
      this.offset = offset;
      this.refCount = 1;
    }
    float advance;
    float offset;
    int refCount;
  }
  
  public TextLine(float width) {
    this.width = width;
    this.used = 0;
    this.reclaimable = 0;
  }
  
  
  public void setUsed(float width) {
    used = width;
  }
  
  public float remainingWidth() {
    return width - used + reclaimable;
  }
  
  public float getGlyphWidth(Character c) {
    // A character that is not in the row makes get return null, so this and the other per-glyph
    // accessors throw NullPointerException.
    return glyphs.get(c).advance;
  }
  
  public Map<Character, Glyph> getGlyphs() {
    return glyphs;
  }
  
  public float getGlyphOffset(Character c) {
    return glyphs.get(c).offset;
  }
  
  public void setGlyphOffset(Character c, float x) {
    glyphs.get(c).offset = x;
  }
  
  /**
   * Ignores reclaimable space, unlike remainingWidth, and the comparison is strict: a glyph
   * exactly as wide as the free space does not fit.
   */
  public boolean hasRoom(float width) {
    return this.width - used > width;
  }
  
  public void addGlyph(Character c, float width, float padding) {
    // Padding goes on both sides. With used 10, width 8 and padding 1, the advance is 10, the
    // offset is 11 and used becomes 20.
    float actualWidth = width + padding * 2.0f;
    glyphs.put(c, new Glyph(actualWidth, used + padding));
    used += actualWidth;
  }

  public ArrayList<Character> releaseUnused() {
    ArrayList<Character> unused = new ArrayList<Character>();

    for (Map.Entry<Character, Glyph> glyph : glyphs.entrySet()) {
      if (glyph.getValue().refCount == 0) {
        unused.add(glyph.getKey());
      }
    }

    for (Character c : unused) {
      glyphs.remove(c);
    }
    
    reclaimable = 0;
    
    return unused;
  }
  
  public void retain(Character c) {
    Glyph g = glyphs.get(c);
    // Reviving a glyph that was at zero references takes its advance back out of reclaimable.
    if (g.refCount == 0) {
      reclaimable -= g.advance;
    }
    g.refCount++;
  }
  
  public void release(Character c) {
    Glyph g = glyphs.get(c);
    if (--g.refCount == 0) {
      reclaimable += g.advance;
    }
  }
}
