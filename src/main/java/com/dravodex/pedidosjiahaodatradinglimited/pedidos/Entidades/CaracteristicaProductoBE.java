/*
 * Serializable record of one product characteristic, all fields public; UnidadCaja and TamanioCaja
 * start at 0.0, Seleccionado at false, Clicked at 0.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

import java.io.Serializable;

public class CaracteristicaProductoBE implements Serializable {

    public int CaracteristicaID;
    public int TipoCaracteristicaID;
    public String Nombre;
    /**
     * Precio is a boxed Double left null until assigned, so unboxing it before then throws
     * NullPointerException.
     */
    public Double Precio;
    public Double UnidadCaja = 0.0;
    public Double TamanioCaja = 0.0;
    public int ProductoID;
    public Boolean Seleccionado = false;
    public int Clicked = 0;

}
