/*
 * Base response with public Titulo, Mensaje and Identificador fields that every RS subclass shown
 * inherits.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

public class RespuestaServicioBE {
    public String Titulo;
    public String Mensaje;
    public int Identificador;
}
