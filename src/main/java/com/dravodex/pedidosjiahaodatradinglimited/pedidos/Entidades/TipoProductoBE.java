/*
 * Public-field record linking a TipoProductID, Nombre and Imagen to a ProveedorID.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

public class TipoProductoBE {

    public int TipoProductID;
    public String Nombre, Imagen;
    public int ProveedorID;

    public TipoProductoBE(){

    }
}
