package com.sybefen.fcm;

import android.content.Context;

import com.sybefen.fcm.model.OnFcmMessage;

import timber.log.Timber;

/**
 * Entry point of the push messages. The messages themselves arrive at
 * {@link SybefenMessagingService}, which reports them to the listener given to init.
 */
public class SybefenFCMManager {

  private static SybefenFCMManager instance;
  private OnFcmMessage onFcmMessage;

  private SybefenFCMManager() {
  }

  public static SybefenFCMManager getInstance(Context context) {
    if (instance == null) {
      instance = new SybefenFCMManager();
    }
    return instance;
  }

  public void init() {
    init(null);
  }

  public void init(OnFcmMessage onFcmMessage) {
    Timber.d("Push messages ready");
    this.onFcmMessage = onFcmMessage;
  }

  OnFcmMessage getOnFcmMessage() {
    return onFcmMessage;
  }
}
