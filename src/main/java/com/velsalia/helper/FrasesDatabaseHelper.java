/*
 * Each instance opens the SQLite database named by name, at schema version 1. onCreate runs only
 * when that database does not exist yet. It creates the table and inserts each non-blank line of
 * the asset file, trimmed and in order, so row ids follow the order of those lines, starting at 1.
 * Every read goes through query, which sorts rows by id, and updateFavorito stores the favourite
 * flag as 1 or 0.
 */
package com.velsalia.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velsalia.model.Estado;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * One database of statuses per language ("statuses_es", "statuses_en"...). On first open the
 * table is filled from the assets file "statuses/<name>.txt", one status a line, so every language
 * keeps the same ids in the same order.
 */
public class FrasesDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Holds the columns id, estado and favorito.
     */
    private static final String TABLE = "estados";
    private final Context context;
    private final String name;

    public FrasesDatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
        this.context = context;
        this.name = name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // favorito defaults to 0, so every status starts as not a favourite.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, estado TEXT NOT NULL, favorito INTEGER NOT NULL DEFAULT 0)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("statuses/" + name + ".txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped and take no id; for example, the lines "A", "" and "B"
                // give ids 1 and 2.
                if (!line.trim().isEmpty()) {
                    ContentValues values = new ContentValues();
                    values.put("estado", line.trim());
                    db.insert(TABLE, null, values);
                }
            }
        } catch (IOException e) {
            // Throwing here leaves onCreate's transaction unsuccessful, so it is rolled back and
            // the table is not kept, and the next open runs onCreate again.
            throw new IllegalStateException("No statuses for " + name, e);
        }
    }

    /**
     * The version is fixed at 1, so this is never called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Estado> getAllEstados() {
        return query(null, null);
    }

    public ArrayList<Estado> getAllEstadosFavoritos() {
        return query("favorito = ?", new String[]{"1"});
    }

    public Estado getEstado(int id) {
        ArrayList<Estado> found = query("id = ?", new String[]{String.valueOf(id)});
        // Returns null when no row has that id.
        return found.isEmpty() ? null : found.get(0);
    }

    public void updateFavorito(int id, boolean favorito) {
        ContentValues values = new ContentValues();
        values.put("favorito", favorito ? 1 : 0);
        getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    private ArrayList<Estado> query(String selection, String[] args) {
        ArrayList<Estado> estados = new ArrayList<>();
        // This column order fixes the cursor indexes 0, 1 and 2 read below.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "estado", "favorito"},
                selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                // A status counts as a favourite only when the stored value is exactly 1.
                estados.add(new Estado(cursor.getInt(0), cursor.getString(1), cursor.getInt(2) == 1));
            }
        } finally {
            // Closed in finally, so it is closed even when building an Estado throws.
            cursor.close();
        }
        return estados;
    }
}
