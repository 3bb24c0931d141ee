/*
 * Holds a boxed RubroID, a Nombre and an Idioma string; toString returns Nombre alone.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

public class RubroBE {

    /**
     * Integer rather than int, so it is null until set and unboxing it before then throws
     * NullPointerException.
     */
    public Integer RubroID;
    /**
     * Only Idioma gets an initial value; Nombre stays null, so toString returns null until it is
     * set.
     */
    public String Nombre, Idioma = "";

    public RubroBE() {

    }

    @Override
    public String toString() {
        return Nombre;
    }

    public Integer getRubroID() {
        return RubroID;
    }

    public void setRubroID(Integer rubroID) {
        RubroID = rubroID;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }
}
