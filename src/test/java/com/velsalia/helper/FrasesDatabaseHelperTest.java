/*
 * Checks the per-language statuses databases, each named statuses_ followed by the language code.
 * Each one must be filled from its matching assets text file, with the same ids in every language,
 * and must keep its favourites apart from the others.
 */
package com.velsalia.helper;

import android.content.Context;

import com.velsalia.model.Estado;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FrasesDatabaseHelperTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private FrasesDatabaseHelper db(String lang) {
        return new FrasesDatabaseHelper(app, "statuses_" + lang);
    }

    @Test
    public void everyLanguageIsFilledFromItsFileWithTheSameIds() throws Exception {
        for (String lang : new String[]{"es", "en", "de", "pt", "ru", "it", "fr"}) {
            List<String> lines = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    app.getAssets().open("statuses/statuses_" + lang + ".txt"), "UTF-8"))) {
                for (String l; (l = in.readLine()) != null; ) {
                    // Blank lines are skipped and the rest trimmed, so the n-th non-blank line
                    // must be the status with id n.
                    if (!l.trim().isEmpty()) lines.add(l.trim());
                }
            }
            List<Estado> all = db(lang).getAllEstados();
            // Every language holds exactly 8 statuses.
            assertEquals(8, all.size());
            for (int i = 0; i < all.size(); i++) {
                // Ids start at 1 and follow file order.
                assertEquals(i + 1, all.get(i).getId());
                assertEquals(lines.get(i), all.get(i).getEstado());
                assertFalse(all.get(i).isFavorito());
            }
        }
    }

    @Test
    public void favouritesStayInTheirLanguage() {
        FrasesDatabaseHelper es = db("es"), en = db("en");
        es.updateFavorito(3, true);
        // The single favourite, id 3, is the first and only row returned.
        assertEquals(3, es.getAllEstadosFavoritos().get(0).getId());
        assertEquals(1, es.getAllEstadosFavoritos().size());
        assertTrue(es.getEstado(3).isFavorito());
        assertFalse(en.getEstado(3).isFavorito());
        // A favourite in Spanish leaves the English database untouched, since each language has a
        // separate database.
        assertTrue(en.getAllEstadosFavoritos().isEmpty());
        es.updateFavorito(3, false);
        assertFalse(es.getEstado(3).isFavorito());
        assertTrue(es.getAllEstadosFavoritos().isEmpty());
        // An unknown id gives null rather than throwing.
        assertNull(es.getEstado(999));
    }
}
