package com.telvero.assistive.touch.v2018.service.ios;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class OverlayService extends AccessibilityService {
    /**
     * Static handle to the connected service. It stays null until the system calls
     * onServiceConnected.
     */
    public static OverlayService instance;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }
}
