/*
 * Shows the favourite Estado rows in list items and a detail dialog, and toggles the favourite
 * flag as soon as the heart is tapped. A toggle, from the row heart or the dialog icon, writes the
 * flag through FrasesDatabaseHelper. It then replaces the backing list with getAllEstadosFavoritos
 * before notifyDataSetChanged rebinds the rows. showDialog records the tapped row in
 * selectedEstado, which the dialog's listeners and shareDaily read, so shareDaily relies on a
 * dialog having been opened first.
 */
package com.velsalia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsalia.R;
import com.velsalia.helper.FrasesDatabaseHelper;
import com.velsalia.model.Estado;
import com.velsalia.utils.Utils;

import java.util.ArrayList;

/**
 * Adapter for the favourites list. It does the same work as EstadoAdapter but shows no ads. It
 * uses the database of MainActivity's lists.
 */
public class EstadoFavoritoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list. It starts as the list passed in and is replaced by the database's favourites
     * after each toggle.
     */
    private ArrayList<Estado> favoritos;
    FrasesDatabaseHelper databaseHelper;
    Dialog dialog;
    String text="";
    Estado selectedEstado;
    Utils utils;

    public EstadoFavoritoAdapter(Context context, ArrayList<Estado> estados, String database) {
        this.context = context;
        this.favoritos = estados;
        // Opened on the given database name; all favourite writes and reloads use this helper.
        databaseHelper = new FrasesDatabaseHelper(context, database);
        utils= new Utils(context);
    }


    @Override
    public int getCount() {
        try {
            // A null list is caught and reported as zero rows.
            return favoritos.size();
        }catch (Exception e){}
        return 0;
    }

    @Override
    public Object getItem(int i) {
        try {
            // Returns null for a bad index or a null list.
            return favoritos.get(i);
        }catch (Exception e){}
        return  null;
    }

    @Override
    public long getItemId(int i) {
        // Reports 0 for every position, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        final Estado estado = favoritos.get(i);

        // Inflates the row and caches its views only when no recycled row is given; otherwise it
        // takes the holder from the row's tag.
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

        // The "on"/"off" tag mirrors the icon and is what the click handler reads at click time.
        if (estado.isFavorito()) {
            holder.heartIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_on));
            holder.heartIcon.setTag("on");
        } else {
            holder.heartIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_off));
            holder.heartIcon.setTag("off");
        }

        // Reattached on each bind so the captured Estado matches the row now shown. The tag
        // decides whether true or false is written.
        holder.heartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
                favoritos = databaseHelper.getAllEstadosFavoritos();
                // The rows shown next are exactly those the reload returned, so a row the query no
                // longer returns drops out of the list here.
                notifyDataSetChanged();
            }
        });

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDialog(estado);
            }
        });

        return view;
    }

    private static class ViewHolder {
        public ImageView heartIcon;
        public TextView textView;
    }


    private void showDialog(Estado estado) {

        // A new dialog is built per call and kept in the field, so the close button dismisses the
        // latest one.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_estado);

        // Stored for the dialog's favourite, WhatsApp and shareDaily actions, which run after this
        // method returns.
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

        // The initial tag comes from the Estado's in-memory flag, not from a database read.
        if (estado.isFavorito())
            favorito.setTag("on");
        else favorito.setTag("off");

        favorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Example: opened on a favourite, the tag is "on". One tap writes false and a
                // second tap writes true again, even after the refresh has dropped the row behind
                // the dialog.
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
                favoritos = databaseHelper.getAllEstadosFavoritos();
                notifyDataSetChanged();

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
     * Shares selectedEstado's text as plain text through the system chooser, with the app name as
     * subject, starting the activity from the given context.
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
