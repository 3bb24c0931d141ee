/*
 * Response type that adds to the inherited RespuestaServicioBE fields a single public EmpleadoBE
 * reference.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;

public class RSEmployeeUpdateBE extends RespuestaServicioBE {
    public EmpleadoBE empleadoBE;
}
