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
  
  public float getGlyphWidth(Character i) {
    return glyphs.get(i).advance;
  }
  
  public Map<Character, Glyph> getGlyphs() {
    return glyphs;
  }
  
  public float getGlyphOffset(Character i) {
    return glyphs.get(i).offset;
  }
  
  public void setGlyphOffset(Character i, float x) {
    glyphs.get(i).offset = x;
  }
  
  public boolean hasRoom(float width) {
    return this.width - used > width;
  }
  
  public void addGlyph(Character c, float width, float padding) {
    float acctualWidth = width + padding * 2.0f;
    glyphs.put(c, new Glyph(acctualWidth, used + padding));
    used += acctualWidth;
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
  
  public void retain(Character i) {
    Glyph g = glyphs.get(i);
    if (g.refCount == 0) {
      reclaimable -= g.advance;
    }
    g.refCount++;
  }
  
  public void release(Character i) {
    Glyph g = glyphs.get(i);
    if (--g.refCount == 0) {
      reclaimable += g.advance;
    }
  }
}
