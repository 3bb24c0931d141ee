/*
 * Response type that extends RespuestaServicioBE with one public EmpleadoBE field, left null until
 * assigned.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;

public class RSEmployeeGetBE extends RespuestaServicioBE {
    public EmpleadoBE empleadoBE;
}
