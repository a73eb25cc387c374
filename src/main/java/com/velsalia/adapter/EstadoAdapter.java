/*
 * Shows a list of Estado rows, each with its text and a heart icon, and opens a detail dialog that
 * offers favourite and share actions. A heart toggle, from a row or from the dialog, runs in a
 * callback handed to the AdManager. That callback writes the flag through FrasesDatabaseHelper,
 * reloads the whole list from it, and calls notifyDataSetChanged to rebind the rows. showDialog
 * stores the tapped row in selectedEstado, which the dialog's share buttons and shareDaily read
 * later, so shareDaily needs showDialog to have run first.
 */
package com.velsalia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybefen.ads.AdManager;
import com.velsalia.R;
import com.velsalia.helper.FrasesDatabaseHelper;
import com.velsalia.model.Estado;
import com.velsalia.utils.Utils;

import java.util.ArrayList;

public class EstadoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Estado> estados;
    FrasesDatabaseHelper databaseHelper;
    Dialog dialog;
    String text="";
    /**
     * Row last opened by showDialog. It is null until the first dialog, and the dialog listeners
     * and shareDaily read it.
     */
    Estado selectedEstado;
    Utils utils;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private AdManager adManager;

    public EstadoAdapter(Context context, ArrayList<Estado> estados,String database, AdManager adManager) {
        this.context = context;
        this.estados = estados;
        this.adManager = adManager;
        // One helper per adapter, opened on the database name passed in. Every favourite write and
        // list reload goes through it.
        databaseHelper = new FrasesDatabaseHelper(context,database);
        utils= new Utils(context);
        preferences = context.getSharedPreferences("estados", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Reads main_admob, or 0 when it is absent. Field initializers run before the constructor
        // body, so the declaration of mainAdmob below does not overwrite this value.
        mainAdmob = preferences.getInt("main_admob", 0);
    }

    int mainAdmob = 0;

    @Override
    public int getCount() {
        int count = 0;
        try {
            // A null list throws here and is caught, so the count falls back to 0.
            count = estados.size();
        }catch (Exception e){}
        return count;
    }

    @Override
    public Object getItem(int i) {
        try {
            // An index out of range or a null list yields null instead of an exception.
            return estados.get(i);
        }catch (Exception e){}
        return  null;
    }

    @Override
    public long getItemId(int i) {
        // Uses the position itself as the id, not the Estado's database id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        final Estado estado = estados.get(i);

        // Inflates the row and caches its two child views only for a fresh row; a recycled row
        // reuses the holder stored in its tag.
        if (view == null) {

            view = View.inflate(context, R.layout.estado_item, null);
            holder = new ViewHolder();

            holder.heartIcon = (ImageView) view.findViewById(R.id.corazon);

            holder.textView = (TextView) view.findViewById(R.id.texto);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();
        }


        holder.textView.setText(estado.getEstado());
        holder.textView.setTag(estado.getId());

        // The tag mirrors the icon state as "on" or "off". The click handler reads the tag, not
        // the Estado, to decide which way to toggle.
        if (estado.isFavorito()) {
            holder.heartIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_on));
            holder.heartIcon.setTag("on");
        } else {
            holder.heartIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_off));
            holder.heartIcon.setTag("off");
        }

        // Listeners are set again on every bind, so a recycled row's handler captures the Estado
        // now shown, not the one the row held before.
        holder.heartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The toggle body runs only when AdManager invokes this callback, so a tap changes
                // nothing until then.
                adManager.displayInterstitial(0.5, new AdManager.InterstitialAction() {
                    @Override
                    public void doAfterInterstitialAction() {
                        // Example: a row bound from a favourite has tag "on". A tap sets it to
                        // "off" and writes false for that id, and the reload then rebinds the icon
                        // from the stored flag.
                        if (holder.heartIcon.getTag().equals("on")) {
                            holder.heartIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_off));
                            holder.heartIcon.setTag("off");
                            databaseHelper.updateFavorito(estado.getId(), false);
                        } else {
                            holder.heartIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_on));
                            holder.heartIcon.setTag("on");
                            databaseHelper.updateFavorito(estado.getId(), true);
                        }

                        //get updated
                        estados = databaseHelper.getAllEstados();
                        // Rebinds the visible rows from the reloaded list. That list replaces the
                        // one passed to the constructor with every row getAllEstados returns.
                        notifyDataSetChanged();
                    }
                });
            }
        });

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                adManager.displayInterstitial(0.5, new AdManager.InterstitialAction() {
                    @Override
                    public void doAfterInterstitialAction() {
                        showDialog(estado);
                    }
                });
            }
        });

        return view;
    }

    private static class ViewHolder {
        public ImageView heartIcon;
        public TextView textView;
    }

    private void showDialog(Estado estado) {

        // Builds a new dialog on each call and keeps it in the field, so the close button
        // dismisses the most recent one.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_estado);

        selectedEstado = estado;

        boolean status = estado.isFavorito();

        TextView estadoTexto = (TextView) dialog.findViewById(R.id.estado_texto);
        ImageView cerrar = (ImageView) dialog.findViewById(R.id.cerrar);
        final ImageView favorito = (ImageView) dialog.findViewById(R.id.favorito);
        ImageView share = (ImageView) dialog.findViewById(R.id.share);
        ImageView share_w = (ImageView) dialog.findViewById(R.id.share_w);

        if (status)
            favorito.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_on));
        else
            favorito.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_off));

        estadoTexto.setText(estado.getEstado());

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog icon starts from the Estado's in-memory flag, not from a fresh database read.
        if (estado.isFavorito())
            favorito.setTag("on");
        else favorito.setTag("off");

        favorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same deferred toggle as the row heart, but keyed on selectedEstado. The list
                // reload lets the row behind the dialog show the new state.
                adManager.displayInterstitial(0.5, new AdManager.InterstitialAction() {
                    @Override
                    public void doAfterInterstitialAction() {
                        if (favorito.getTag().equals("on")) {
                            favorito.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_off));
                            favorito.setTag("off");
                            databaseHelper.updateFavorito(selectedEstado.getId(), false);
                        } else {
                            favorito.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_on));
                            favorito.setTag("on");
                            databaseHelper.updateFavorito(selectedEstado.getId(), true);
                        }

                        //get updated
                        estados = databaseHelper.getAllEstados();
                        notifyDataSetChanged();
                    }
                });
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDaily(context);
            }
        });

        share_w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.shareWithWhatsApp(selectedEstado.getEstado());
            }
        });

        dialog.show();

    }

    /**
     * Sends selectedEstado's text as plain text through the system chooser, with the app name as
     * subject. The context argument, not the field, starts the activity.
     */
    public void shareDaily(Context context) {
        String shareBody = selectedEstado.getEstado();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Clears the chosen share activity from this task when the task is reset.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share)));
    }
}
