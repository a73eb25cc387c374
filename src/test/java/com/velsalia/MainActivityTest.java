/*
 * Drives the main screen under Robolectric, starting from the splash: the daily status card with
 * its favourite and share buttons, the statuses and favourites lists, language switching from the
 * drawer menu, store links and the back key. The helpers build on each other: main() enters from
 * the splash, nav() fires a drawer item on the activity directly, german() follows the restart
 * that the German item causes, and db() opens a status database by name to check what the screen
 * wrote. Clicks go through click(), which idles the main looper for a second so that posted and
 * delayed work runs before any assertion.
 */
package com.velsalia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsalia.helper.FrasesDatabaseHelper;
import com.velsalia.model.Estado;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import static android.content.Intent.*;
import static android.support.v4.view.GravityCompat.START;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Store page link that both share-app paths must include.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.velsalia";
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static void idle() {
        // idleFor also advances the clock by a second, so runnables delayed up to that point run
        // too, unlike a plain idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    // Robolectric draws no frames: step the drawer's slide to its end by hand.
    private static void settle(DrawerLayout d) {
        idle();
        // computeScroll steps the drawer's scroller; because the clock was advanced, this one step
        // lands at the end of the slide.
        d.computeScroll();
        idle();
    }

    private static MainActivity main() throws Exception {
        Activity splash = Start.launch();
        click(splash.findViewById(R.id.entrar));
        return (MainActivity) Start.follow(shadowOf(splash).getNextStartedActivity());
    }

    private static MainActivity nav(MainActivity a, int item) throws Exception {
        // Calls the selection listener directly instead of tapping the menu, so the drawer need
        // not be open.
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return a;
    }

    private static MainActivity german(MainActivity a) throws Exception {
        // The German item restarts the main screen, and follow builds the new instance from the
        // started intent.
        return (MainActivity) Start.follow(shadowOf(nav(a, R.id.aleman)).getNextStartedActivity());
    }

    private static FrasesDatabaseHelper db(String name) {
        return new FrasesDatabaseHelper(RuntimeEnvironment.getApplication(), name);
    }

    private static boolean fav(String name, int id) {
        return db(name).getEstado(id).isFavorito();
    }

    private static int icon(View v) {
        // Reads which resource id the drawable was created from, to tell favorito_on from
        // favorito_off.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String chooserText(Activity a) {
        // Consumes the next started intent, so two calls in a row read two successive starts.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(EXTRA_INTENT);
        assertEquals(ACTION_SEND, send.getAction());
        return send.getStringExtra(EXTRA_TEXT);
    }

    private static ListView list(MainActivity a, int button, int list) {
        click(a.findViewById(button));
        ListView l = (ListView) a.findViewById(list);
        // isShown is also false when any parent is hidden, so the button must reveal the list
        // together with its container.
        assertTrue(l.isShown());
        return l;
    }

    private static int id(ListView l, int i) {
        return ((Estado) l.getAdapter().getItem(i)).getId();
    }

    private static View row(ListView l, int i, int view) {
        // Asks the adapter for a fresh row with no recycled view; the row's listeners come from
        // getView, so clicks on it take effect without the row being attached to the list.
        return l.getAdapter().getView(i, null, l).findViewById(view);
    }

    @Test
    public void dailyStatusIsStoredFavouritedAndShared() throws Exception {
        MainActivity a = main();
        String text = text(a, R.id.msg_text);
        // The daily status id is read from the shared preferences, or -1 if none was stored.
        int id = a.getSharedPreferences("estados", 0).getInt("daily", -1);
        assertEquals(db("statuses_en").getEstado(id).getEstado(), text);
        View heart = a.findViewById(R.id.favorito);
        // Each tap toggles the database flag and the heart icon together.
        click(heart);
        assertTrue(fav("statuses_en", id));
        assertEquals(R.mipmap.favorito_on, icon(heart));
        click(heart);
        assertFalse(fav("statuses_en", id));
        assertEquals(R.mipmap.favorito_off, icon(heart));
        click(a.findViewById(R.id.share));
        // The chooser wraps an ACTION_SEND whose text is exactly the status shown.
        assertEquals(text, chooserText(a));
    }

    @Test
    public void whatsAppShareNeedsWhatsApp() throws Exception {
        MainActivity a = main();
        click(a.findViewById(R.id.share_w));
        // With no activity resolving the send intent, a toast appears and nothing is started.
        assertEquals(a.getString(R.string.whatsapp_missing), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "com.whatsapp.Share";
        // Registers an activity for a text/plain ACTION_SEND limited to that package, so the
        // screen's resolve check finds a target on the second click.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(ACTION_SEND).setType("text/plain").setPackage("com.whatsapp"), info);
        click(a.findViewById(R.id.share_w));
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(text(a, R.id.msg_text), sent.getStringExtra(EXTRA_TEXT));
    }

    @Test
    public void statusesListTogglesFavouritesAndOpensDialog() throws Exception {
        MainActivity a = main();
        ListView l = list(a, R.id.estados_button, R.id.lista_estados);
        // Each language holds 8 statuses, matching FrasesDatabaseHelperTest.
        assertEquals(8, l.getAdapter().getCount());
        View heart = row(l, 2, R.id.corazon);
        click(heart);
        assertTrue(fav("statuses_en", id(l, 2)));
        click(heart);
        assertFalse(fav("statuses_en", id(l, 2)));
        TextView t = (TextView) row(l, 2, R.id.texto);
        // Tapping the text opens a dialog showing the same status; cerrar closes it.
        click(t);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(t.getText(), ((TextView) d.findViewById(R.id.estado_texto)).getText());
        click(d.findViewById(R.id.cerrar));
        assertFalse(d.isShowing());
    }

    @Test
    public void favouritesListDropsUnfavouritedRows() throws Exception {
        MainActivity a = main();
        // Favourites are written straight into the databases before the list opens, so the list
        // must read them fresh; the Spanish favourite must not appear while English is active.
        db("statuses_en").updateFavorito(2, true);
        db("statuses_en").updateFavorito(5, true);
        db("statuses_es").updateFavorito(3, true);
        ListView l = list(a, R.id.favoritos_button, R.id.lista_favoritos);
        assertEquals(2, l.getAdapter().getCount());
        // Rows come in id order: 2, then 5.
        assertEquals(5, id(l, 1));
        // Unfavouriting a row removes it from the list at once and clears the flag in the
        // database.
        click(row(l, 0, R.id.corazon));
        assertEquals(1, l.getAdapter().getCount());
        assertFalse(fav("statuses_en", 2));
    }

    @Test
    public void favouritesFollowTheLanguage() throws Exception {
        MainActivity a = german(main());
        db("statuses_de").updateFavorito(4, true);
        db("statuses_es").updateFavorito(6, true);
        ListView l = list(a, R.id.favoritos_button, R.id.lista_favoritos);
        assertEquals(1, l.getAdapter().getCount());
        // Only the German favourite shows, because the list reads statuses_de after the restart.
        assertEquals(4, id(l, 0));
        click(row(l, 0, R.id.corazon));
        assertFalse(fav("statuses_de", 4));
        // Unfavouriting in German leaves the Spanish database untouched.
        assertTrue(fav("statuses_es", 6));
    }

    @Test
    public void languageItemRestartsInThatLanguage() throws Exception {
        MainActivity a = main();
        int id = a.getSharedPreferences("estados", 0).getInt("daily", -1);
        MainActivity de = german(a);
        // The old instance finishes when the language restart opens the new one.
        assertTrue(a.isFinishing());
        SharedPreferences p = de.getSharedPreferences("estados", 0);
        // Both "bd", which picks the database, and "language", which picks the UI locale, now hold
        // the new code.
        assertEquals("de", p.getString("bd", null));
        assertEquals("de", p.getString("language", null));
        assertEquals("de", Locale.getDefault().getLanguage());
        // The daily id stays the same, while its text now comes from the German database.
        assertEquals(db("statuses_de").getEstado(id).getEstado(), text(de, R.id.msg_text));
    }

    @Test
    public void shareAppSendsStoreLink() throws Exception {
        MainActivity a = main();
        click(a.findViewById(R.id.share_button));
        assertTrue(chooserText(a).contains(LINK));
        // The share button and the drawer item both send the link; each chooserText call consumes
        // one start, in order.
        assertTrue(chooserText(nav(a, R.id.nav_slideshow)).contains(LINK));
    }

    @Test
    public void rateOpensStorePage() throws Exception {
        Intent i = shadowOf(nav(main(), R.id.nav_gallery)).getNextStartedActivity();
        assertEquals(ACTION_VIEW, i.getAction());
        // Rating opens a market: URI for the store app rather than the https link.
        assertEquals("market://details?id=com.velsalia", i.getDataString());
    }

    @Test
    public void backClosesOpenDrawerBeforeLeaving() throws Exception {
        MainActivity a = main();
        DrawerLayout d = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        click(a.findViewById(R.id.ajustes_button));
        // The settings button opens the drawer, and settle completes the slide so that
        // isDrawerOpen reports true.
        settle(d);
        assertTrue(d.isDrawerOpen(START));
        // The first back press only closes the drawer, and the activity keeps running; the second
        // one finishes it.
        a.onBackPressed();
        settle(d);
        assertFalse(d.isDrawerOpen(START));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
