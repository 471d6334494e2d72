package com.zf.font;

/**
 * The game's two fonts and the glyph sheet each is drawn into.
 */
public class ZFontConfigs {
  public enum FONT { BIG, SMALL }

  public static class Config {
    public final float textSize;
    public final float padding;
    public final int rowWidth;
    public final int rowCount;

    public Config(float textSize, float padding, int rowWidth, int rowCount) {
      this.textSize = textSize;
      this.padding = padding;
      this.rowWidth = rowWidth;
      this.rowCount = rowCount;
    }
  }

  /**
   * The text size follows the screen width: a tenth of it for BIG, a twentieth for SMALL.
   */
  public static Config getConfig(FONT font, int screenWidth) {
    switch (font) {
      case BIG:
        return new Config(screenWidth / 10f, 2, 1024, 8);
      case SMALL:
        return new Config(screenWidth / 20f, 1, 512, 8);
      default:
        throw new IllegalArgumentException("Unknown font " + font);
    }
  }
}
