/*
 * Maps the names "FONT_BIG" and "FONT_SMALL" to font enum values. For a given name it builds a
 * generator from the config for that font and the screen width, with "." already registered. Any
 * other name passes a null font to getConfig.
 */
package com.zf.font;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This factory returns font generators for the registered font names.
 */
public class ZFontGeneratorFactory {
  private static final String charsRequired = ".";
  
  private static final Map<String, ZFontConfigs.FONT> fontAssoc;
  
  static {
    Map<String, ZFontConfigs.FONT> aMap = new HashMap<String, ZFontConfigs.FONT>();
    aMap.put("FONT_BIG", ZFontConfigs.FONT.BIG);
    aMap.put("FONT_SMALL", ZFontConfigs.FONT.SMALL);
    
    fontAssoc = Collections.unmodifiableMap(aMap);
  }
  
  
  public ZFontGenerator getFontGenerator(int screenWidth, String fontName) throws Exception {
    ZFontGenerator fg = new ZFontGenerator(
        ZFontConfigs.getConfig(fontAssoc.get(fontName), screenWidth));
    
    // Registers "." up front, so every returned generator already has that character.
    fg.registerLetters(charsRequired);

    return fg;
  }
}
