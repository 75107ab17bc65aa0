package com.belvara.mj99.model;

import android.os.Handler;

/**
 * Sends the icon URL as message 1604.
 */
public class IconUrlHandler extends StatusResultHandler {
  public IconUrlHandler(Handler handler) {
    super(handler, 1604, "iconUrl");
  }
}
