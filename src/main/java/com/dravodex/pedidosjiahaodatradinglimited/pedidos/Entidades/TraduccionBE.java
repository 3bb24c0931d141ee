/*
 * Public-field record pairing Original with Traduccion under one IdiomaID.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

public class TraduccionBE {

    public  int TraduccionID;
    public  int  IdiomaID;
    public  String Original,Traduccion ;

    public TraduccionBE() {

    }
}
