/*
 * Pairs an integer PaisID with Nombre; toString returns Nombre alone, so any text rendering of the
 * object shows only that string.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

public class PaisBE {
    public int  PaisID;
    public String  Nombre;

    @Override
    public String toString(){
        return Nombre;
    }

    public PaisBE(){

    }

    public int getPaisID() {
        return PaisID;
    }

    public void setPaisID(int paisID) {
        PaisID = paisID;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }
}
