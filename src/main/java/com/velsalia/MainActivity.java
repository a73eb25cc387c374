/*
 * Shows a phrase of the day from a local phrase database and lets the user flip between three
 * pages (the daily phrase, the full list and the favourites list), share text, mark the current
 * phrase as a favourite, pick a language and schedule a daily broadcast alarm. onCreate reads the
 * SharedPreferences file "estados", opens the database for the stored language code and schedules
 * the alarm. It then calls initElementos, which finds the views and fills the lists, and
 * setClickListeners, which wires them. That order matters because the listeners use views that
 * initElementos assigns. The click handlers share flipperState, currentEstado and frasesDatabase,
 * and most secondary actions run only after the interstitial callback from AdManager.
 */
package com.velsalia;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sybefen.ads.AdManager;
import com.sybefen.generics.apprater.AppRater;
import com.velsalia.adapter.EstadoAdapter;
import com.velsalia.adapter.EstadoFavoritoAdapter;
import com.velsalia.helper.FrasesDatabaseHelper;
import com.velsalia.model.Estado;
import com.velsalia.receiver.Receiver;
import com.velsalia.utils.Utils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Format pattern with a single %s slot; shareTextUrl fills it with the running package name to
     * build the store address it shares.
     */
    public static final String GOOGLE_PLAY_LINK = "https://play.google.com/store/apps/details?id=%s";

    RelativeLayout dailyButton;
    RelativeLayout estadosButton;
    RelativeLayout favoritosButton;
    RelativeLayout shareButton;
    RelativeLayout ajustesButton;
    ImageView shareDailyButton;
    ImageView favoritoIcon;
    ImageView favoritoImage;
    ImageView firstTriangle;
    ImageView secondTriangle;
    ImageView thirdTriangle;
    ImageView whatsAppShareButton;
    TextView messageText;
    ListView estadosList;

    ListView favoritosList;
    ViewFlipper viewFlipper;

    private NavigationView navigationView;
    private AlertDialog loadingDialog;

    private AdManager adManager;

    private FirebaseRemoteConfig remoteConfig;

    /**
     * Index of the page the ViewFlipper is showing: 0 is the daily phrase, 1 is the full list and
     * 2 is the favourites list. The handlers use it to work out how many showNext or showPrevious
     * steps reach the target page, so it must be updated every time the flipper moves.
     */
    int flipperState = 0;

    ArrayList<Estado> estados;
    ArrayList<Estado> favoritos;

    Estado currentEstado;

    EstadoAdapter estadosAdapter;
    EstadoFavoritoAdapter favoritosAdapter;

    FrasesDatabaseHelper frasesDatabase;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Dialog timeDialog;
    Calendar alarmTime;
    AlarmManager alarmManager;
    PendingIntent alarmIntent;

    /**
     * Language code as read from the "bd" preference in onCreate, before onCreate rewrites that
     * preference. It can therefore still be a full database name on first run, which is why the
     * estados handler reduces it again.
     */
    String databaseCode;

    Utils utils;

    Switch notificationSwitch;

    /**
     * Mirrors the "alarma" preference at startup; when it is false, onCreate schedules the default
     * midday alarm.
     */
    boolean alarmSet = false;
    /**
     * Id of the stored phrase of the day, or -1 when none has been stored yet, in which case
     * initElementos picks one at random.
     */
    int dailyEstadoId;

    /**
     * Builds the share text by joining the install string, the app name and the store address for
     * this package, each separated by a space, then opens the system chooser for plain text. It is
     * static so that callers holding any Context can use it.
     */
    public static void shareTextUrl(Context c) {
        ApplicationInfo api = c.getApplicationContext().getApplicationInfo();
        String app_name = c.getResources().getString(R.string.install) + " " + c.getResources().getString(R.string.app_name);
        String install = app_name + " " + String.format(GOOGLE_PLAY_LINK, api.packageName);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, c.getResources().getString(R.string.app_name));

        share.putExtra(android.content.Intent.EXTRA_TEXT, install);
        c.startActivity(Intent.createChooser(share, c.getResources().getString(R.string.share)));
    }

    /**
     * Builds the notification-time dialog with no title bar. The cancel button only dismisses it,
     * so no alarm is changed unless the set button is pressed.
     */
    public void showTimeDialog() {
        timeDialog = new Dialog(this);
        timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timeDialog.setContentView(R.layout.dialog_time);
        timeDialog.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePicker myTimePicker = (TimePicker) timeDialog.findViewById(R.id.timePicker);
                // Starts from the current date and time, then overwrites the hour and minute with
                // the picker's values and clears the seconds, so the alarm falls on today's date
                // at the chosen time.
                alarmTime = Calendar.getInstance();
                alarmTime.set(Calendar.HOUR_OF_DAY, myTimePicker.getCurrentHour());
                alarmTime.set(Calendar.MINUTE, myTimePicker.getCurrentMinute());
                alarmTime.set(Calendar.SECOND, 0);

                Intent alarmIntent = new Intent(MainActivity.this, Receiver.class);
                // Uses request code 0 and the same Receiver intent as onCreate and the switch
                // handler, so all three build equal PendingIntents. FLAG_CANCEL_CURRENT replaces
                // the previous one, and a cancel built the same way still matches this alarm.
                MainActivity.this.alarmIntent = PendingIntent.getBroadcast(MainActivity.this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager = (AlarmManager) MainActivity.this.getSystemService(MainActivity.this.ALARM_SERVICE);
                // RTC_WAKEUP with INTERVAL_DAY repeats the broadcast every 24 hours from alarmTime
                // and wakes the device when it fires.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, MainActivity.this.alarmIntent);
                // Records that an alarm exists so that the next onCreate does not replace the
                // chosen time with the midday default.
                prefsEditor.putBoolean("alarma", true);
                prefsEditor.commit();
                timeDialog.dismiss();
            }
        });
        timeDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });
        timeDialog.show();
    }

    /**
     * Sets up the toolbar, Remote Config, the loading dialog and the ads. It then resolves which
     * phrase database to open, schedules the default alarm if needed and wires the navigation
     * drawer. The prefs editor and frasesDatabase must be ready before initElementos runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        remoteConfig = FirebaseRemoteConfig.getInstance();

        favoritoIcon = (ImageView) findViewById(R.id.favorito);

        loadingDialog = new SpotsDialog(this, R.style.Custom);

        adManager = new AdManager.AdManagerBuilder(this)
                .enableNativeOnView(R.id.native_container, R.string.NATIVE_SMALL_UNIT_ID)
                .enableInterstitialsWithUnitId(R.string.INTERSTITIAL_UNIT_ID).build();

        adManager.initializeAds();

        // Holds every persistent key this screen uses: "alarma", "daily", "bd" and "language".
        prefs = getSharedPreferences("estados", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        alarmSet = prefs.getBoolean("alarma", false);
        dailyEstadoId = prefs.getInt("daily", -1);

        utils = new Utils(this);
        // On first run "bd" is absent, so the default full database name comes back and the branch
        // below shortens it to the code after the first underscore. For example, a name shaped
        // like statuses_en is stored as en.
        databaseCode = prefs.getString("bd", utils.getDatabaseName());

        if (databaseCode.equals(utils.getDatabaseName())) {
            prefsEditor.putString("bd", databaseCode.split("_")[1]);
        } else {
            prefsEditor.putString("bd", databaseCode);
        }
        prefsEditor.commit();
        // substring(length - 2) keeps the last two characters, so a full name ending in _en and a
        // bare en both give the code en. The string needs at least two characters, or substring
        // throws.
        frasesDatabase = new FrasesDatabaseHelper(this, utils.getDatabaseName(databaseCode.substring(databaseCode.length()-2)));

        // The default alarm fires daily at 12:00:00 on today's date. It is set only while "alarma"
        // is false, and the flag is then stored so a later launch does not overwrite a time the
        // user picked.
        if (!alarmSet) {
            alarmTime = Calendar.getInstance();
            alarmTime.set(Calendar.HOUR_OF_DAY, 12);
            alarmTime.set(Calendar.MINUTE, 0);
            alarmTime.set(Calendar.SECOND, 0);
            alarmIntent = PendingIntent.getBroadcast(MainActivity.this, 0, new Intent(MainActivity.this, Receiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
            prefsEditor.putBoolean("alarma", true);
            prefsEditor.commit();
        }

        // The toggle links the drawer to the toolbar's home icon; syncState draws that icon in its
        // current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // initElementos must run before setClickListeners, because the listeners are attached to
        // views that initElementos assigns.
        initElementos();
        setClickListeners();

    }

    /**
     * Finds the page views, loads all phrases and the favourites from frasesDatabase, picks the
     * phrase to show and fills both lists. The loading dialog stays up for the whole synchronous
     * load.
     */
    public void initElementos() {

        loadingDialog.show();
        dailyButton = (RelativeLayout) findViewById(R.id.daily_button);
        estadosButton = (RelativeLayout) findViewById(R.id.estados_button);
        favoritosButton = (RelativeLayout) findViewById(R.id.favoritos_button);
        shareButton = (RelativeLayout) findViewById(R.id.share_button);
        ajustesButton = (RelativeLayout) findViewById(R.id.ajustes_button);
        notificationSwitch = (Switch) navigationView.getHeaderView(0).findViewById(R.id.notificaciones);

        // Turning the header switch on opens the time dialog, which schedules the alarm. Turning
        // it off cancels the alarm by passing an equal PendingIntent to AlarmManager.cancel.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showTimeDialog();
                } else {
                    Intent alarmIntent = new Intent(MainActivity.this, Receiver.class);
                    MainActivity.this.alarmIntent = PendingIntent.getBroadcast(MainActivity.this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    alarmManager = (AlarmManager) MainActivity.this.getSystemService(MainActivity.this.ALARM_SERVICE);
                    alarmManager.cancel(MainActivity.this.alarmIntent);
                }
            }
        });

        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        firstTriangle = (ImageView) findViewById(R.id.triangle1);
        secondTriangle = (ImageView) findViewById(R.id.triangle2);
        thirdTriangle = (ImageView) findViewById(R.id.triangle3);
        estadosList = (ListView) findViewById(R.id.lista_estados);
        favoritosList = (ListView) findViewById(R.id.lista_favoritos);
        messageText = (TextView) findViewById(R.id.msg_text);
        shareDailyButton = (ImageView) findViewById(R.id.share);
        whatsAppShareButton = (ImageView) findViewById(R.id.share_w);
        favoritoImage = (ImageView) findViewById(R.id.favorito);

        // Both lists are loaded before the daily phrase is chosen, because getEstadoDia draws from
        // the estados list.
        estados = frasesDatabase.getAllEstados();
        favoritos = frasesDatabase.getAllEstadosFavoritos();

        // A stored id reuses the same phrase on later launches. Without one, a random phrase is
        // picked and its id is stored.
        if (dailyEstadoId != -1) {
            currentEstado = frasesDatabase.getEstado(dailyEstadoId);
        } else {
            currentEstado = getEstadoDia();
        }

        messageText.setText(currentEstado.getEstado());

        // The star icon shows the favourite state the database holds for the phrase on screen.
        if (currentEstado.isFavorito()) {
            favoritoIcon.setImageDrawable(getResources().getDrawable(R.mipmap.favorito_on));
        } else {
            favoritoIcon.setImageDrawable(getResources().getDrawable(R.mipmap.favorito_off));
        }

        // The full-list adapter gets adManager as well, while the favourites adapter below gets
        // only the database name.
        estadosAdapter = new EstadoAdapter(this,
                estados,
                frasesDatabase.getDatabaseName(),
                adManager);

        favoritosAdapter = new EstadoFavoritoAdapter(this, favoritos, frasesDatabase.getDatabaseName());

        favoritosList.setAdapter(favoritosAdapter);
        // The handler reads the phrase id from the tag on the row's text view and looks that
        // phrase up; the returned value is not kept.
        favoritosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int estadoId = (int) ((TextView) view.findViewById(R.id.texto)).getTag();
                frasesDatabase.getEstado(estadoId);
            }
        });

        estadosList.setAdapter(estadosAdapter);

        loadingDialog.dismiss();
    }

    /**
     * Picks a uniformly random phrase from estados and stores its id under "daily", so later
     * launches show the same one. With an empty list, nextInt throws IllegalArgumentException.
     */
    public Estado getEstadoDia() {
        Random r = new Random();
        // nextInt(size) returns 0 to size - 1; with 40 phrases, for example, pos lies in 0..39.
        int pos = r.nextInt(estados.size());
        Estado casual = estados.get(pos);
        prefsEditor.putInt("daily", casual.getId());
        prefsEditor.commit();
        return casual;
    }

    /**
     * Attaches the page-switch, share, ads and favourite handlers. Each page button moves the
     * flipper by the difference between flipperState and its own page index, then shows only the
     * triangle under that tab.
     */
    public void setClickListeners() {
        dailyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves back to page 0: one showPrevious from the list page, two from the
                // favourites page, and no move when the daily page is already showing.
                if (flipperState == 1) {
                    viewFlipper.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.push_left_out));
                    viewFlipper.showPrevious();
                } else if (flipperState == 2) {
                    viewFlipper.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.push_left_out));
                    viewFlipper.showPrevious();
                    viewFlipper.showPrevious();
                }
                flipperState = 0;
                firstTriangle.setVisibility(View.VISIBLE);
                secondTriangle.setVisibility(View.GONE);
                thirdTriangle.setVisibility(View.GONE);
            }
        });

        favoritosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The favourites are reloaded from the database on every visit, so phrases starred
                // on the daily page since the last load appear.
                favoritos = frasesDatabase.getAllEstadosFavoritos();
                favoritosAdapter = new EstadoFavoritoAdapter(MainActivity.this, favoritos, frasesDatabase.getDatabaseName());
                favoritosList.setAdapter(favoritosAdapter);
                // Moves forward to page 2: two showNext calls from page 0 and one from page 1.
                if (flipperState == 0) {
                    viewFlipper.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.push_left_in));
                    viewFlipper.showNext();
                    viewFlipper.showNext();
                } else if (flipperState == 1) {
                    viewFlipper.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.push_left_in));
                    viewFlipper.showNext();

                }
                flipperState = 2;
                firstTriangle.setVisibility(View.GONE);
                secondTriangle.setVisibility(View.GONE);
                thirdTriangle.setVisibility(View.VISIBLE);
            }
        });

        estadosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloading rebuilds the adapter from fresh database rows.
                estados = frasesDatabase.getAllEstados();
                // This applies the same full-name-to-code reduction as onCreate, so the adapter
                // gets the name built from the short code.
                String code = databaseCode;
                if (code.equals(utils.getDatabaseName())) {
                    code = code.split("_")[1];
                }
                estadosAdapter = new EstadoAdapter(MainActivity.this,
                        estados,
                        utils.getDatabaseName(code),
                        adManager);
                estadosList.setAdapter(estadosAdapter);
                // Page 1 sits between the other two pages, so it is one showNext from page 0 and
                // one showPrevious from page 2.
                if (flipperState == 0) {
                    viewFlipper.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.push_left_in));
                    viewFlipper.showNext();
                } else if (flipperState == 2) {
                    viewFlipper.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.push_left_out));
                    viewFlipper.showPrevious();
                }

                flipperState = 1;
                firstTriangle.setVisibility(View.GONE);
                secondTriangle.setVisibility(View.VISIBLE);
                thirdTriangle.setVisibility(View.GONE);
            }
        });

        ajustesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The drawer opens only inside the callback, so it opens after the interstitial
                // step and not straight away on the tap.
                adManager.displayInterstitial(remoteConfig.getDouble("ads_secondary_action_points"), new AdManager.InterstitialAction() {
                    @Override
                    public void doAfterInterstitialAction() {
                        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                        drawer.openDrawer(GravityCompat.START);
                    }
                });
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The Remote Config value "ads_secondary_action_points" is passed to each
                // interstitial call from this screen, and the real action runs in the callback.
                adManager.displayInterstitial(remoteConfig.getDouble("ads_secondary_action_points"), new AdManager.InterstitialAction() {
                    @Override
                    public void doAfterInterstitialAction() {
                        MainActivity.shareTextUrl(MainActivity.this);
                    }
                });

            }
        });

        shareDailyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                adManager.displayInterstitial(remoteConfig.getDouble("ads_secondary_action_points"), new AdManager.InterstitialAction() {
                    @Override
                    public void doAfterInterstitialAction() {
                        shareDaily(MainActivity.this);
                    }
                });
            }
        });

        whatsAppShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                adManager.displayInterstitial(remoteConfig.getDouble("ads_secondary_action_points"), new AdManager.InterstitialAction() {
                    @Override
                    public void doAfterInterstitialAction() {
                        // Reads currentEstado when the callback runs, so it shares whatever phrase
                        // is showing at that moment.
                        utils.shareWithWhatsApp(currentEstado.getEstado());
                    }
                });
            }
        });

        favoritoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                adManager.displayInterstitial(remoteConfig.getDouble("ads_secondary_action_points"), new AdManager.InterstitialAction() {
                    @Override
                    public void doAfterInterstitialAction() {
                        shareTextUrl(MainActivity.this);
                    }
                });
            }
        });

        favoritoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adManager.displayInterstitial(remoteConfig.getDouble("ads_secondary_action_points"), new AdManager.InterstitialAction() {
                    @Override
                    public void doAfterInterstitialAction() {
                        // The icon, the database row and the in-memory phrase are all flipped
                        // together. Updating currentEstado keeps the next tap's check in step with
                        // what was written.
                        if (currentEstado.isFavorito()) {
                            favoritoIcon.setImageDrawable(getResources().getDrawable(R.mipmap.favorito_off));
                            frasesDatabase.updateFavorito(currentEstado.getId(), false);
                            currentEstado.setFavorito(false);
                        } else {
                            favoritoIcon.setImageDrawable(getResources().getDrawable(R.mipmap.favorito_on));
                            frasesDatabase.updateFavorito(currentEstado.getId(), true);
                            currentEstado.setFavorito(true);
                        }
                    }
                });

            }
        });
    }

    /**
     * Back first closes an open drawer and leaves the activity only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every item first returns the flipper to the daily page and closes the drawer, and only then
     * runs the chosen action.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Applies the same step counts as the daily button, so flipperState is 0 before any action
        // below runs.
        if (flipperState == 1) {
            viewFlipper.setAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_left_out));
            viewFlipper.showPrevious();
        } else if (flipperState == 2) {
            viewFlipper.setAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.push_left_out));
            viewFlipper.showPrevious();
            viewFlipper.showPrevious();
        }
        flipperState = 0;
        firstTriangle.setVisibility(View.VISIBLE);
        secondTriangle.setVisibility(View.GONE);
        thirdTriangle.setVisibility(View.GONE);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Each language item stores its two-letter code under "bd" and restarts the screen through
        // changeLanguage. The restarted onCreate then opens the database named from that code.
        if (id == R.id.nav_gallery) {
            AppRater.rateNow(this);
        } else if (id == R.id.nav_slideshow) {
            MainActivity.shareTextUrl(this);
        } else if (id == R.id.more_app) {
            startActivity(new Intent(this, MoreAppsActivity.class));
        } else if (id == R.id.espannol) {
            // The helper assigned here is used only until changeLanguage finishes this activity;
            // the new instance builds its own helper from the stored code.
            frasesDatabase = new FrasesDatabaseHelper(this, "statuses_es");
            prefsEditor.putString("bd", "es");
            prefsEditor.commit();
            changeLanguage("es");
        } else if (id == R.id.ingles) {
            frasesDatabase = new FrasesDatabaseHelper(this, "statuses_en");
            prefsEditor.putString("bd", "en");
            prefsEditor.commit();
            changeLanguage("en");
        } else if (id == R.id.aleman) {
            frasesDatabase = new FrasesDatabaseHelper(this, "statuses_de");
            prefsEditor.putString("bd", "de");
            prefsEditor.commit();
            changeLanguage("de");
        } else if (id == R.id.portugues) {
            frasesDatabase = new FrasesDatabaseHelper(this, "statuses_pt");
            prefsEditor.putString("bd", "pt");
            prefsEditor.commit();
            changeLanguage("pt");
        } else if (id == R.id.ruso) {
            frasesDatabase = new FrasesDatabaseHelper(this, "statuses_ru");
            prefsEditor.putString("bd", "ru");
            prefsEditor.commit();
            changeLanguage("ru");
        } else if (id == R.id.italiano) {
            frasesDatabase = new FrasesDatabaseHelper(this, "statuses_it");
            prefsEditor.putString("bd", "it");
            prefsEditor.commit();
            changeLanguage("it");
        } else if (id == R.id.frances) {
            frasesDatabase = new FrasesDatabaseHelper(this, "statuses_fr");
            prefsEditor.putString("bd", "fr");
            prefsEditor.commit();
            changeLanguage("fr");
        }

        return true;
    }

    /**
     * Shares the text of the phrase on screen through the plain-text chooser, using the app name
     * as the subject.
     */
    public void shareDaily(Context c) {
        String final_string = currentEstado.getEstado();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, c.getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, final_string);
        c.startActivity(Intent.createChooser(share, c.getResources().getString(R.string.share)));
    }

    /**
     * Switches the app to the given language code, stores it under "language" and restarts
     * MainActivity, so every view and string is loaded again in the new locale.
     */
    private void changeLanguage(String lang) {
        Locale locale = new Locale(lang);
        // Changes the JVM default locale for the whole process, not only for this activity.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Pushes the new locale into the resource configuration, so resources loaded after this
        // point resolve to that language.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        prefsEditor.putString("language", lang);
        prefsEditor.commit();
        // Starting a fresh instance and finishing this one rebuilds the screen with the new
        // resources and the database named by "bd".
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }
}
