package com.velsalia;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void enter() throws Exception {
        Activity splash = Start.launch();
        splash.findViewById(R.id.entrar).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Activity main = Start.follow(shadowOf(splash).getNextStartedActivity());
        System.out.println("MAIN " + main + " " + ((TextView) main.findViewById(R.id.msg_text)).getText());
        main.findViewById(R.id.estados_button).performClick();
        android.widget.ListView l = main.findViewById(R.id.lista_estados);
        System.out.println("count " + l.getAdapter().getCount());
    }
}
