package com.velsalia.model;

/**
 * One status: its row id, its text and whether it is a favourite.
 */
public class Estado {

    private int id;
    private String estado;
    private boolean favorito;

    public Estado(int id, String estado, boolean favorito) {
        this.id = id;
        this.estado = estado;
        this.favorito = favorito;
    }

    public int getId() {
        return id;
    }

    public String getEstado() {
        return estado;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }
}
