/*
 * Response type that extends RespuestaServicioBE with one public EmpleadoBE field, starting out
 * null.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;

public class RSEmployeeRegisterBE extends RespuestaServicioBE {
    public EmpleadoBE empleadoBE;
}
