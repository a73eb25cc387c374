/*
 * Maps a language code to its statuses database name and shares text through WhatsApp. The
 * no-argument getDatabaseName uses the default locale's language when it is one of the seven
 * listed, and English otherwise; for example, a "fr" locale gives "statuses_fr" and a "ja" locale
 * gives "statuses_en". The one-argument form does not check the code it is given.
 */
package com.velsalia.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.velsalia.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Utils {

    /** The languages that have a statuses database, as in the drawer. */
    private static final List<String> LANGUAGES = Arrays.asList("es", "en", "de", "pt", "ru", "it", "fr");

    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /** The database of the current default locale's language, or the English one. */
    public String getDatabaseName() {
        String language = Locale.getDefault().getLanguage();
        return getDatabaseName(LANGUAGES.contains(language) ? language : "en");
    }

    public String getDatabaseName(String code) {
        return "statuses_" + code;
    }

    public void shareWithWhatsApp(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // resolveActivity returns null when no WhatsApp activity takes the intent, so a toast
        // shows instead of startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.whatsapp_missing, Toast.LENGTH_SHORT).show();
        }
    }
}
