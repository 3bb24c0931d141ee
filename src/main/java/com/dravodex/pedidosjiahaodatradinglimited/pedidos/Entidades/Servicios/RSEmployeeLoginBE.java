/*
 * Response type that adds one public EmpleadoBE field to the fields inherited from
 * RespuestaServicioBE.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;

public class RSEmployeeLoginBE extends RespuestaServicioBE {
    public EmpleadoBE empleadoBE;

}
